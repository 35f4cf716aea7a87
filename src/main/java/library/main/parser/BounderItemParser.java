/*
 * Holds a header list and rows of BounderItem built from an Object[][] table, plus an optional
 * AdapterBindingListener. parse adds one BounderItem per input row and only logs failures, so
 * callers never see an exception. clone returns a new parser that shares the same header, row list
 * and listener objects, so a change made through either instance shows in both.
 */
package library.main.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import library.main.event.AdapterBindingListener;
import library.main.item.BounderItem;

public class BounderItemParser implements Cloneable {

	private List<String> header;
	private List<BounderItem> list;
	private AdapterBindingListener listener;

	public BounderItemParser() {
		header = new ArrayList<String>();
		list = new ArrayList<BounderItem>();
	}

	public BounderItemParser(List<String> header) {
		this.header = header;
		this.list = new ArrayList<BounderItem>();
	}

	public List<BounderItem> getList() {
		return list;
	}

	public void parse(Object[][] listItem) {
		BounderItem items = null;
		try {

			// An empty header stops parsing before any row is added, and the exception is caught
			// below and only logged.
			if (this.header.size() <= 0)
				throw new Exception("Please set header before parse item ! ");

			int length = listItem.length;

			for (int i = 0; i < length; i++) {
				items = new BounderItem(listItem[i]);

				// Rows are appended, so repeated parse calls accumulate until clear is called.
				list.add(items);
			}
		} catch (Exception e) {
			Log.e("BounderItemParser", e.getMessage());
		}
	}

	public void remove(int position) {
		list.remove(position);
	}

	public int size() {
		return list.size();
	}

	public List<String> getHeader() {
		return header;
	}

	public void setHeader(List<String> header) {
		this.header = header;
	}

	@Override
	public BounderItemParser clone() {

		BounderItemParser itemParser = new BounderItemParser();
		itemParser.header = this.header;
		itemParser.list = this.list;
		itemParser.listener = this.listener;

		return itemParser;
	}

	public AdapterBindingListener getListener() {
		return listener;
	}

	public void setListener(AdapterBindingListener listener) {
		this.listener = listener;
	}
	
	public void clear() {
		list.clear();
	}
}
