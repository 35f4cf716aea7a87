/*
 * Turns a two-dimensional string table into an in-memory list of GridViewItem rows, one per inner
 * array, and exposes list-style access to them.
 */
package com.zenvitor.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import library.main.item.GridViewItem;

public class GalleryPageControllerItemParser {
	public String message;
	private List<GridViewItem> list;

	public GalleryPageControllerItemParser(Context context) {
		list = new ArrayList<GridViewItem>();
	}

	public List<GridViewItem> getList() {
		return list;
	}

	public void parse(final String[][] str) {
		try {
			// Rows accumulate across parse calls until clear(). If a row throws, the loop stops,
			// the error text goes to message, and items already added stay in the list.
			for (int index = 0, total = str.length; index < total; index++) {
				final GridViewItem item = new GridViewItem(str[index]);
				list.add(item);
			}
		} catch (Exception e) {
			message = e.getMessage();
		}
	}

	public void remove(int index) {
		list.remove(index);
	}

	public int size() {
		return list.size();
	}

	public int size(int index) {
		return list.get(index).getSize();
	}

	public void clear() {
		list.clear();
	}

}
