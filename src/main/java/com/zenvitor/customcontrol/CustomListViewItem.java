/*
 * List view that keeps its context and, only when built with attributes, turns on fast scrolling,
 * a vertical scroll bar drawn over the outside edge, and animation caching.
 */
package com.zenvitor.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import library.main.custom.AbstractListView;

public class CustomListViewItem extends AbstractListView {

	public CustomListViewItem(Context context) {
		super(context);

		this.context = context;

	}

	public CustomListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs, CustomListViewItem.class.getSimpleName());

		this.context = context;

		// Any failure while applying these options is swallowed, so the view is still constructed.
		try {

			this.setFastScrollEnabled(true);
			this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			this.setVerticalScrollBarEnabled(true);
			this.setAnimationCacheEnabled(true);

		} catch (Exception e) {
		}

	}

}
