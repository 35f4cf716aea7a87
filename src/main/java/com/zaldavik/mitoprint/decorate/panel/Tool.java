package com.zaldavik.mitoprint.decorate.panel;

import android.view.View;

public abstract class Tool {
	
	/**
	 * Codes naming each kind of decoration tool, kept as strings.
	 */
	public static final String NONE = "0";
	public static final String STICKER = "1";
	public static final String BUBBLE = "2";
	public static final String FRAME = "3";
	public static final String BRUSHSTICKER = "4";
	
	/**
	 * Draw the respective bar.
	 */
	public abstract View drawTool();
	
	/**
	 * Update the data and refresh the view in the bar.
	 */
	public abstract void refresh();
}
