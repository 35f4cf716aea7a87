/*
 * Action item that carries an asset path for a typeface, which FontStyleQuickAction applies to the
 * item's title.
 */
package com.zaldavik.mitoprint.quickaction;

import net.londatiga.android.ActionItem;

public class FontStyleActionItem extends ActionItem {
	private String typeface;
	
	public String getTypeface() {
		return typeface;
	}

	public void setTypeface(String typeface) {
		this.typeface = typeface;
	}
	
	

}
