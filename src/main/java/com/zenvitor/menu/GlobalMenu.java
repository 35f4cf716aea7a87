/*
 * Holds the most recently built menu in a static field, so getInstance returns null until a
 * subclass is constructed. It also carries the sub-menu data source that a sub-menu click stores
 * before that item's listener runs.
 */
package com.zenvitor.menu;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public abstract class GlobalMenu {
	public static GlobalMenu currentObj = null;
	protected Theme theme;
	protected ViewItems viewItems;
	protected AbstractDataSource subMenuDataSources;

	public static GlobalMenu getInstance() {
		return currentObj;
	}

	public GlobalMenu(Theme theme, ViewItems viewItems) {
		this.theme = theme;
		this.viewItems = viewItems;
		currentObj = this;
	}

	public AbstractDataSource getSubMenuDataSources() {
		return this.subMenuDataSources;
	}

	public void setSubMenuDataSources(AbstractDataSource subMenuDataSources) {
		this.subMenuDataSources = subMenuDataSources;
	}

	public abstract GlobalMainMenu getGlobalMainMenu();
}
