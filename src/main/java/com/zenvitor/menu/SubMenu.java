/*
 * Shows the items of the chosen main-menu entry as a grid or a list, chosen by the stored
 * SubMenuViewMode setting ("0" for grid, any other value for list). subMenuDataSources must hold
 * the selected MenuItem under "menu" and its index under "pageIndex". setFormSetting must run
 * first: it creates the Configuration every later method reads, then setLinearContent adds the
 * layout whose data callback calls setPage to fill it. The options menu switches the mode through
 * onMenuSelected, which rebuilds the content.
 */
package com.zenvitor.menu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.zenvitor.customcontrol.CustomDownLinearLayout;
import com.zenvitor.customcontrol.CustomLinearLayout;
import com.zenvitor.customcontrol.CustomLinearLayoutGridView;
import com.zenvitor.customcontrol.CustomLinearLayoutListView;
import com.zenvitor.customcontrol.CustomPageControllerGallery;
import com.zenvitor.customcontrol.CustomUpLinearLayout;
import com.zenvitor.pagecontent.GeneralPageContent;
import com.zenvitor.pagecontent.GeneralPageContentView;

import library.main.custom.CustomContentLinearLayout;
import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.PageContent;
import library.main.pagecontent.PageDataLoadingListener;
import library.main.pagecontent.PageLevel;
import library.main.pagecontent.ViewItems;
import library.main.setting.Configuration;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

public class SubMenu extends GeneralPageContentView {
	private ViewItems viewItems;
	private Theme theme;
	private int subMenuLevel = 2;
	private CustomLinearLayoutListView linearListView;
	private CustomLinearLayoutGridView linearGridView;
	private CustomPageControllerGallery pageControllerGallery;
	private Configuration conf;
	private ArrayAdapter adapter;
	private String[] itemsList = new String[3], itemsGrid = new String[3];
	private int width, height, menuColor, subMenuColor;
	private Activity activity;
	private CustomLinearLayout CustomLinear;
	private CustomUpLinearLayout linearUp;
	private CustomContentLinearLayout linearContent;
	private CustomDownLinearLayout linearDown;
	private AbstractDataSource subMenuDataSources;

	public SubMenu(Theme theme, ViewItems viewItems,
			CustomLinearLayout CustomLinear, int width, int height) {
		this.viewItems = viewItems;
		this.theme = theme;
		this.width = width;
		this.height = height;
		this.CustomLinear = CustomLinear;
		this.linearUp = CustomLinear.getCustomUpLinearLayout();
		this.linearContent = CustomLinear.getCustomContentLinearLayout();
		this.linearDown = CustomLinear.getCustomDownLinearLayout();
		// Each option array holds an icon name, a title, and the menu color as a decimal string,
		// the layout that menu items use. If a theme lookup fails, the remaining entries stay
		// null.
		activity = viewItems.getActivity();
		try {
			menuColor = theme.getResources().getColor(
					theme.getResourcesID("color", "menu"));
			subMenuColor = theme.getResources().getColor(
					theme.getResourcesID("color", "submenu"));
			itemsList[0] = "listview";
			itemsList[1] = theme.getString("list");
			itemsList[2] = menuColor + "";
			itemsGrid[0] = "gridview";
			itemsGrid[1] = theme.getString("grid");
			itemsGrid[2] = menuColor + "";
		} catch (Exception e) {

		}
	}

	public void setFormSetting() {
		conf = new Configuration(viewItems.getContext());
		setLinearContent();
	}

	/**
	 * Any failure, such as a missing data-source entry, is shown as a short toast instead of being
	 * thrown.
	 */
	public void setOtherFormSetting(String mode) {
		try {
			setPage((MenuItem) subMenuDataSources.getDataSource("menu"),
					(Integer) subMenuDataSources.getDataSource("pageIndex"),
					mode);
		} catch (Exception e) {
			Toast.makeText(viewItems.getContext(), e.getMessage() + "",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Drops cached views above the first subMenuLevel (2) entries, then registers the sub-menu
	 * view at page level 1 under the current page index.
	 */
	public void addViewCache() {
		while (viewItems.getList().size() > subMenuLevel) {
			viewItems.remove(viewItems.size() - 1);
		}
		String settingName = "SubMenuViewMode";
		String mode = conf.getSetting(settingName, "0")[0][0];
		if (mode.equalsIgnoreCase("0"))
			viewItems.add(activity.findViewById(theme.getID("submenu")),
					(Integer) subMenuDataSources.getDataSource("pageIndex"),
					-1, new PageLevel(Integer.valueOf(1)), this);
		else
			viewItems.add(activity.findViewById(theme.getID("submenu")),
					(Integer) subMenuDataSources.getDataSource("pageIndex"),
					-1, new PageLevel(Integer.valueOf(1)), this);
	}

	/**
	 * Page index 4 skips the sub-menu and opens page level 1, 4 with an empty bundle. Otherwise
	 * the grid layout (mode "0") or the list layout is added, and it is filled when its
	 * dataLoading callback passes the mode read here to setOtherFormSetting.
	 */
	public void setLinearContent() {
		String settingName = "SubMenuViewMode";
		final String mode = conf.getSetting(settingName, "0")[0][0];
		linearContent.removeAllViews();
		if (((Integer) subMenuDataSources.getDataSource("pageIndex")) == 4) {
			Bundle bundle = new Bundle();

			PageContent.getInstance().setPage(
					new PageLevel(Integer.valueOf(1), Integer.valueOf(4)), bundle);
		} else if (mode.equalsIgnoreCase("0")) {
			linearContent.addView(theme.getTheme("customlinearlayoutgridview"),
					-1, -1, new PageDataLoadingListener() {
						public void viewLoading() {
						}

						public void dataLoading() {
							try {
								setOtherFormSetting(mode);
							} catch (Exception e) {
							}
						}
					});
		} else {
			linearContent.addView(theme.getTheme("customlinearlayoutlistview"),
					-1, -1, new PageDataLoadingListener() {
						public void viewLoading() {
						}

						public void dataLoading() {
							try {
								setOtherFormSetting(mode);
							} catch (Exception e) {
							}
						}
					});
		}

	}

	/**
	 * Both the grid and the list view are looked up, but only one was added. Each setup step sits
	 * in its own try, so a null view for the inactive mode is skipped; the 5 dp list padding is
	 * converted to pixels.
	 */
	public void setPage(final MenuItem menu, int pageIndex, String mode) {
		linearGridView = (CustomLinearLayoutGridView) CustomLinear
				.findViewById(theme.getID("lineargridview"));
		linearListView = (CustomLinearLayoutListView) CustomLinear
				.findViewById(theme.getID("linearlistview"));
		try {
			linearGridView.setLinearGridViewImageDimension(70.0, 70.0);
		} catch (Exception e) {
		}
		try {
			int padding = (int) ImageDPI.convertDPToPix(5.0);
			linearListView.setTheme(theme);
			linearListView.setLinearListViewImageDimension(50.0, 50.0);
			linearListView.getLinearListView().setPadding(padding, padding,
					padding, padding);
			linearListView.getLinearListView().setCacheColorHint(
					Color.TRANSPARENT);
		} catch (Exception e) {
		}

		// The item's child menu must be a GlobalSubMenu. Its item arrays become the grid or list
		// entries.
		final GlobalSubMenu globalSubMenu = (GlobalSubMenu) menu.getSubMenu();
		String[][] imageID = globalSubMenu.getMenuItemMenu();

		if (mode.equalsIgnoreCase("0")) {
			linearGridView.setLinearGridViewImage(imageID);
			adapter = linearGridView.getLinearGridViewAdapter();

			linearGridView.getLinearGridView().setOnItemClickListener(
					new SubMenuSelectEvent(globalSubMenu));
		} else {
			linearListView.setLinearListViewImage(imageID);
			adapter = linearListView.getLinearListViewAdapter();

			linearListView.getLinearListView().setOnItemClickListener(
					new SubMenuSelectEvent(globalSubMenu));
		}

	}

	/**
	 * Maps a tapped row back to a sub-menu item. The adapter position goes to getMenu, which
	 * matches the stored position, so rows and items line up only when positions follow display
	 * order.
	 */
	class SubMenuSelectEvent implements AdapterView.OnItemClickListener {
		private GlobalSubMenu globalSubMenu;

		public SubMenuSelectEvent(GlobalSubMenu subMenu) {
			globalSubMenu = subMenu;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			MenuItem menu = globalSubMenu.getMenu(position);
			// Before the item's listener runs, this page's data source is stored on the shared
			// GlobalMenu, which must already exist.
			GlobalMenu.getInstance().setSubMenuDataSources(subMenuDataSources);
			menu.getMenuListener().MenuOnClickListener(v, menu.getPosition(),
					menu.getMenu());

		}

	}

	public boolean setMenuOnHold() {
		return true;
	}

	/**
	 * Returns no options menu (null) on page index 3. Otherwise it returns one item at position 0
	 * whose listener calls onMenuSelected.
	 */
	public Menu onMenuPressed() {
		GlobalSubMenu menu = new GlobalSubMenu(theme, viewItems);
		String[][] subMenuItems = new String[1][7];
		if (((Integer) subMenuDataSources.getDataSource("pageIndex")) == 3) {
			return null;
		}
		String settingName = "SubMenuViewMode";
		String mode = conf.getSetting(settingName, "0")[0][0];
		// offer switching to the view mode that is not active
		if (mode.equalsIgnoreCase("0")) {
			subMenuItems[0] = itemsList;
		} else {
			subMenuItems[0] = itemsGrid;
		}

		for (int i = 0; i < subMenuItems.length; i++) {
			menu.addGlobalSubMenu(new MenuListener() {

				@Override
				public String[] MenuOnClickListener(View parentView,
						int indexSelected, String[] menu) {
					onMenuSelected(indexSelected);
					return null;
				}
			}, subMenuItems[i], i, null);
		}
		return menu;
	}

	/**
	 * Flips the stored mode and offers the now-inactive mode as the bottom option. From "0" (grid)
	 * it stores "1", shows the grid option, and rebuilds the content as a list. The setting is
	 * saved before setLinearContent because that method reads it back; addViewCache then registers
	 * the view again.
	 */
	public void onMenuSelected(int indexSelected) {
		String settingName = "SubMenuViewMode";
		final String mode = conf.getSetting(settingName, "0")[0][0];
		final String[][] tabChild;
		String newValue;
		if (mode.equalsIgnoreCase("0")) {
			newValue = "1";
			tabChild = new String[1][7];
			tabChild[0] = itemsGrid;
		} else {
			newValue = "0";
			tabChild = new String[1][7];
			tabChild[0] = itemsList;
		}
		linearDown.setMenuView(tabChild);
		if (conf.isSettingExist(settingName)) {
			conf.overwriteSetting(settingName, newValue);
		} else {
			conf.addNewSetting(settingName, newValue);
		}
		setLinearContent();
		addViewCache();
	}

	/**
	 * Sets the up and down back-changeable flags on the shared page content, which must be a
	 * GeneralPageContent.
	 */
	public void onBackPressedLinearUp() {
		((GeneralPageContent) PageContent.getInstance())
				.setUpBackChangeable(true);
		((GeneralPageContent) PageContent.getInstance())
				.setDownBackChangeable(true);
	}

	/**
	 * Back from the bottom area only resizes the container layout.
	 */
	public void onBackPressedLinearDown() {
		CustomLinear.resize();
	}
}
