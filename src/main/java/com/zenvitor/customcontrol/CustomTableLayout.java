/*
 * Table layout that adds no behavior; the XML constructor only passes the name CustomTableLayout
 * to its base class.
 */
package com.zenvitor.customcontrol;

import android.content.Context;
import android.util.AttributeSet;

import library.main.custom.AbstractTableLayout;

public class CustomTableLayout extends AbstractTableLayout {

	public CustomTableLayout(Context context, AttributeSet arr) {
		super(context, arr, "CustomTableLayout");
	}
	
	
	
	public CustomTableLayout(Context context) {
		super(context);
	}
}
