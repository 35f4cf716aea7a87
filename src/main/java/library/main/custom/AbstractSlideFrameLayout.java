/*
 * A FrameLayout base that keeps the context and the Theme instance. Its XML constructor rewrites
 * the attributes through Theme.getAttributes, keyed by "library.main.custom." plus the subclass
 * name.
 */
package library.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import library.main.theme.Theme;

public class AbstractSlideFrameLayout extends FrameLayout
{
	protected Context context;
	protected Theme theme;

	public AbstractSlideFrameLayout(Context context) 
	{
		super(context);
		this.context = context;
		this.theme = Theme.getInstance(context, false);
	}
	
	public AbstractSlideFrameLayout(Context context, AttributeSet attrs, String childClsName)
	{
		super(context, Theme.getAttributes("library.main.custom." + childClsName, attrs));
		this.context = context;
		this.theme = Theme.getInstance(context, false);
	}
}
