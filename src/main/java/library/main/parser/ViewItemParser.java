/*
 * Wraps each row of a View[][] in a ViewItem and appends it to a list that parse never clears,
 * logging each item at debug level. An exception stops the loop, keeps the rows added so far and
 * stores its message in message.
 */
package library.main.parser;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import library.main.item.ViewItem;

public class ViewItemParser {

	private final static String tag = "ViewItemParser";
	private final List<ViewItem> viewItem = new ArrayList<ViewItem>();
	public String message;

	public List<ViewItem> getList() {
		return viewItem;
	}

	public void parse(View[][] viewItem) {
		ViewItem items = null;

		try {

			int length = viewItem.length;

			for (int i = 0; i < length; i++) {
				items = new ViewItem(viewItem[i]);

				this.viewItem.add(items);
				Log.d(tag, items.toString());
			}

		} catch (Exception e) {
			this.message = e.getMessage();
			Log.d("ImageManager", "Error: " + e);

		}
	}

	public void remove(int position) {
		viewItem.remove(position);
	}

	public int size() {
		return viewItem.size();
	}
}
