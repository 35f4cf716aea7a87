/*
 * Builds the top-level menu and gives each item a listener that opens its sub-menu page. A
 * selection wraps the item's index and MenuItem in a SubMenuDataSource, puts it in a bundle under
 * "dataSources", and sends it to page level 1 of the shared PageContent. With more than four
 * items, the fourth slot opens an overflow popup.
 */
package com.zenvitor.menu;

import android.os.Bundle;
import android.view.View;

import com.zenvitor.datasources.SubMenuDataSource;
import com.zenvitor.menuaction.MenuAction;

import library.main.action.Action;
import library.main.action.ActionItem;
import library.main.pagecontent.PageContent;
import library.main.pagecontent.PageLevel;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public class GlobalMainMenu extends Menu {

	public GlobalMainMenu(Theme theme, ViewItems viewItems) {
		super(theme, viewItems);
	}

	public void addGlobalMainMenu(String[] menu, final int position,
			GlobalSubMenu menuChild) {
		// The menu array needs at least seven entries, because slot 6 is set to "highligh" on each
		// click and the array is returned.
		MenuListener menuListener = new MenuListener() {

			@Override
			public String[] MenuOnClickListener(View parentView,
					int indexSelected, String[] menu) {
				menu[6] = "highligh";
				// with more than four items, the fourth one opens a popup listing the rest
				if (menuItem.size() > 4 && indexSelected == 3) {
					MenuAction menuAction = new MenuAction(theme,
							viewItems.getContext());
					// Items are found by their stored position, not by list index. A missing
					// position makes getMenu return null, so the title and icon fall back to "No
					// title" and "noimage". With six items, the popup lists positions 3, 4 and 5.
					for (int i = 3; i < menuItem.size(); i++) {
						ActionItem actionItem1 = new ActionItem();
						try {
							actionItem1.setTitle(menuItem.get(i).getMenu()[1]);
						} catch (Exception e) {
							actionItem1.setTitle("No title");
						}

						try {
							actionItem1.setIcon(theme.getDrawable(menuItem.get(
									i).getMenu()[0]));
						} catch (Exception e) {
							actionItem1.setIcon(theme.getDrawable("noimage"));
						}

						menuAction.addActionItem(actionItem1);
					}

					menuAction
							.setOnActionItemClickListener(new Action.OnActionItemClickListener() {
								public void onItemClick(int position) {
									try {
										SubMenuDataSource dataLinkProcess = new SubMenuDataSource(
												ViewItems.getInstance());
										// Popup entries start at menu position 3, so tapping the
										// second entry (position 1) opens item 4. Any failure is
										// swallowed and no page opens.
										dataLinkProcess.setSources("pageIndex",
												(position + 3));
										dataLinkProcess.setSources("menu",
												getMenu(position + 3));
										Bundle bundle = new Bundle();
										bundle.putSerializable("dataSources",
												dataLinkProcess);
										PageContent
												.getInstance()
												.setPage(
														new PageLevel(
																Integer.valueOf(1)),
														bundle);
									} catch (Exception e) {

									}
								}
							});
					menuAction.show(parentView);
				} else {
					SubMenuDataSource dataLinkProcess = new SubMenuDataSource(
							ViewItems.getInstance());
					dataLinkProcess.setSources("pageIndex", indexSelected);
					dataLinkProcess.setSources("menu", getMenu(indexSelected));
					Bundle bundle = new Bundle();
					bundle.putSerializable("dataSources", dataLinkProcess);
					PageContent.getInstance().setPage(
							new PageLevel(Integer.valueOf(1)), bundle);
				}
				return menu;
			}
		};
		addMenu(menuListener, menu, position, menuChild);

	}

}
