package com.zenvitor.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery used as the page controller of SubMenu.
 */
public class CustomPageControllerGallery extends Gallery {

	public CustomPageControllerGallery(Context context) {
		super(context);
	}

	public CustomPageControllerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
