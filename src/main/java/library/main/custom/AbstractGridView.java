/*
 * GridView base that stores its context and a Theme from Theme.getInstance(context, false) in
 * protected fields for subclasses, whichever constructor builds it.
 */
package library.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import library.main.theme.Theme;

/**
 * The XML constructor routes attributes through Theme.getAttributes, using the class name under
 * library.main.custom.
 */
public class AbstractGridView extends GridView
{
	protected Context context;
	protected Theme theme;

	public AbstractGridView(Context context)
	{
		super(context);
		this.context = context;
		this.theme = Theme.getInstance(context, false);
	}

	/**
	 * Subclasses pass their own simple class name, so the attributes resolved here are those of
	 * that subclass.
	 */
	public AbstractGridView(Context context, AttributeSet attrs, String childClsName)
	{
		super(context, Theme.getAttributes("library.main.custom." + childClsName, attrs));
		this.context = context;
		this.theme = Theme.getInstance(context, false);
	}
}
