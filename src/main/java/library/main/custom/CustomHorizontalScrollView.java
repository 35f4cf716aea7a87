/*
 * A plain HorizontalScrollView whose constructors pass straight to the platform ones.
 */
package library.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal counterpart of AbstractScrollView, the base of CustomSimpleListView.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView
{
	public CustomHorizontalScrollView(Context context)
	{
		super(context);
	}

	/**
	 * Unlike the Abstract views, XML attributes reach the platform unchanged, not through Theme.
	 */
	public CustomHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
