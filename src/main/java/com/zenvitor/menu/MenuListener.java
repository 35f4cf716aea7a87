/*
 * Callback run when a menu item is chosen; it receives the item's view, index and array.
 */
package com.zenvitor.menu;

import android.view.View;

public abstract class MenuListener {
	public abstract String[] MenuOnClickListener(View parentView,int indexSelected,
			String[] menu);
}
