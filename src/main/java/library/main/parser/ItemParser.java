/*
 * Builds one Item per String[] row and appends it to a list that parse never clears, logging each
 * item at debug level. An exception stops the loop, keeps the rows added so far and stores its
 * message in message.
 */
package library.main.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import library.main.item.Item;

public class ItemParser {

	private final static String tag = "CountryParser";
	private final List<Item> list = new ArrayList<Item>();
	public String message;

	public List<Item> getList() {
		return list;
	}

	public void parse(String[][] listItem) {
		Item items = null;

		try {

			int length = listItem.length;

			for (int i = 0; i < length; i++) {
				items = new Item(listItem[i]);

				list.add(items);
				Log.d(tag, items.toString());
			}

		} catch (Exception e) {
			this.message = e.getMessage();
			Log.d("ImageManager", "Error: " + e);

		}
	}

	public void remove(int position) {
		list.remove(position);
	}

	public int size() {
		return list.size();
	}
}
