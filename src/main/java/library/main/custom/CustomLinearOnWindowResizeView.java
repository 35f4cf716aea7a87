package library.main.custom;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * LinearLayout wrapping a dialog's body; Alert reads its laid-out size as the room the dialog has.
 */
public class CustomLinearOnWindowResizeView extends LinearLayout
{
	public CustomLinearOnWindowResizeView(Context context)
	{
		super(context);
	}
}
