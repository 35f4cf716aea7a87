/*
 * Turns each String[] row into a GridViewItem and rebuilds the list from scratch on every parse.
 * Exceptions are not thrown; their message goes to the public message field. size(int) returns
 * getSize of the item at that index.
 */
package library.main.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import library.main.item.GridViewItem;

public class GridViewItemParser {

	private List<GridViewItem> list = new ArrayList<GridViewItem>();
	public String message;

	public GridViewItemParser(Context context) {

	}

	public List<GridViewItem> getList() {
		return list;
	}

	public void parse(String[][] gridViewItem) {
		GridViewItem items = null;

		try {

			int length = gridViewItem.length;
			// Clearing first means a failure midway leaves only the rows built before it.
			list.clear();

			for (int i = 0; i < length; i++) {
				items = new GridViewItem(gridViewItem[i]);

				list.add(items);
			}

		} catch (Exception e) {
			this.message = e.getMessage();
		}
	}

	public void remove(int position) {
		list.remove(position);
	}

	public int size() {
		return list.size();
	}

	public int size(int groupPosition) {
		return list.get(groupPosition).getSize();
	}

}
