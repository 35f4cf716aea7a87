/*
 * Keeps menu items, each holding its string array, listener, position, child menu, and this menu
 * as its parent.
 */
package com.zenvitor.menu;

import java.util.ArrayList;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public class Menu implements Cloneable {
	protected ItemMenu menuItem = new ItemMenu();
	protected ViewItems viewItems;
	protected Theme theme;

	public Menu(Theme theme, ViewItems viewItems) {
		this.theme = theme;
		this.viewItems = viewItems;
	}

	protected void addMenu(MenuListener menuListener, String[] menu,
			int position, Menu menuChild) {
		MenuItem item = new MenuItem();
		item.setMenu(menu);
		item.setMenuListener(menuListener);
		item.setPosition(position);
		item.setSubMenu(menuChild);
		item.setParentMenu(this);
		menuItem.add(item);
	}

	/**
	 * Finds an item by its stored position, not by list index, and returns the first match or
	 * null. getMenuItemMenu lists arrays in insertion order, so the two agree only when items are
	 * added with positions 0, 1, 2 in that order.
	 */
	public MenuItem getMenu(int index) {
		return menuItem.get(index);
	}

	public String[][] getMenuItemMenu() {
		return menuItem.getMenu();
	}

	/**
	 * The copy shares this menu's item list, so items added to either menu appear in both.
	 */
	public Menu clone() {
		Menu tmp = new Menu(theme, viewItems);
		tmp.menuItem = menuItem;
		return tmp;
	}

	class ItemMenu {
		private List<MenuItem> menuList = new ArrayList<MenuItem>();

		public ItemMenu() {

		}

		public int size() {
			return menuList.size();
		}

		public void add(MenuItem menu) {
			menuList.add(menu);
		}

		public String[][] getMenu() {
			String[][] tmp = new String[menuList.size()][];
			for (int i = 0; i < menuList.size(); i++) {
				tmp[i] = menuList.get(i).getMenu();
			}
			return tmp;
		}

		public MenuItem get(int position) {
			return contain(position);
		}

		public MenuItem contain(int position) {
			MenuItem rsMenu = null;
			for (int i = 0; i < menuList.size(); i++) {
				MenuItem tmpMenu = menuList.get(i);
				if (tmpMenu.getPosition() == position) {
					rsMenu = tmpMenu;
					break;
				}
			}
			return rsMenu;
		}
	}
}
