/*
 * Makes addMenu public so callers can add sub-menu items with their own listener.
 */
package com.zenvitor.menu;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public class GlobalSubMenu extends Menu {

	public GlobalSubMenu(Theme theme, ViewItems viewItems) {
		super(theme, viewItems);
	}

	public void addGlobalSubMenu(MenuListener menuListener, String[] menu,
			int position, GlobalSubMenu menuChild) {
		addMenu(menuListener, menu, position, menuChild);
	}

}
