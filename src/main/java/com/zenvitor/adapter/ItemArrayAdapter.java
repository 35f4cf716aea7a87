/*
 * Builds each list row in getView from the adapter's Item list, with one TextView per field of the
 * Item, so rows can have different lengths; setTextHoriSize changes the size only for rows built
 * after the call.
 */
package com.zenvitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import library.main.item.Item;

/**
 * Rows of Items, each shown as one horizontal line of its fields at the text size set by
 * setTextHoriSize (sp).
 */
public class ItemArrayAdapter extends ArrayAdapter<Item> {
	private Context context;
	private int textHoriSize = 14;

	public ItemArrayAdapter(Context context, List<Item> items) {
		super(context, 0, items);
		this.context = context;
	}

	public void setTextHoriSize(int textHoriSize) {
		this.textHoriSize = textHoriSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = getItem(position);
		// convertView is not used, so each call builds a fresh row and a new text size shows as
		// soon as the list redraws its rows.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// An Item whose getSize() is 0 gives an empty row.
		for (int i = 0; i < item.getSize(); i++) {
			TextView text = new TextView(context);
			text.setText(item.getItemItem(i));
			text.setTextSize(textHoriSize);
			text.setPadding(8, 4, 8, 4);
			row.addView(text);
		}
		return row;
	}
}
