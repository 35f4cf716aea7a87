package library.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel that the library.main.wheel listeners report on. Nothing in the tree builds one yet.
 */
public class CustomWheelView extends View
{
	public CustomWheelView(Context context)
	{
		super(context);
	}

	public CustomWheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
