/*
 * Gallery that keeps the shared Theme instance, fetched in both constructors; the attribute
 * constructor first hands its XML attributes to the Theme under a class name.
 */
package library.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import library.main.theme.Theme;

public class AbstractGalleryView extends Gallery
{
	protected Theme theme;

	public AbstractGalleryView(Context context)
	{
		super(context);
		this.theme = Theme.getInstance(context, false);
	}

	public AbstractGalleryView(Context context, AttributeSet attrs, String childClsName)
	{
		// childClsName is appended to the "library.main.custom." prefix, so a subclass passes its
		// simple class name.
		super(context, Theme.getAttributes("library.main.custom." + childClsName, attrs));
		this.theme = Theme.getInstance(context, false);
	}
}
