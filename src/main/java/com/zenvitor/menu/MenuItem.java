package com.zenvitor.menu;

import java.io.Serializable;

/**
 * One menu entry: its row (image name, label, ...), its listener, its position, the menu it opens
 * and the menu it belongs to.
 */
public class MenuItem implements Serializable {
	private String[] menu;
	private MenuListener menuListener;
	private int position;
	private Menu subMenu;
	private Menu parentMenu;

	public MenuItem() {
	}

	public void setMenu(String[] menu) {
		this.menu = menu;
	}

	public String[] getMenu() {
		return menu;
	}

	public void setMenuListener(MenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public MenuListener getMenuListener() {
		return menuListener;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setSubMenu(Menu subMenu) {
		this.subMenu = subMenu;
	}

	public Menu getSubMenu() {
		return subMenu;
	}

	public void setParentMenu(Menu parentMenu) {
		this.parentMenu = parentMenu;
	}
}
