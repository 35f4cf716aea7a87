/*
 * A RelativeLayout base whose XML constructor rewrites its attributes through Theme.getAttributes,
 * keyed by "library.main.custom." plus the subclass name. Unlike its siblings, neither constructor
 * assigns theme, so it stays null unless a subclass sets it. Touch interception defers unchanged
 * to RelativeLayout.
 */
package library.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import library.main.theme.Theme;

public class AbstractRelativeLayout extends RelativeLayout
{
	protected Context context;
	protected Theme theme;
	
	public AbstractRelativeLayout(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public AbstractRelativeLayout(Context context, AttributeSet attrs, String childClsName)
	{
		super(context, Theme.getAttributes("library.main.custom." + childClsName, attrs));
		this.context = context;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) 
	{
		return super.onInterceptTouchEvent(event);
	}
}
