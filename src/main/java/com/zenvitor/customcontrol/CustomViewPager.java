package com.zenvitor.customcontrol;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitor.adapter.PageControllerAdapter;

import library.main.custom.AbstractViewPager;

/**
 * Pager of CustomTabController. When a page is selected, the item-selected listener gets the
 * page's holder: a LinearLayout whose first child wraps the page view.
 */
public class CustomViewPager extends AbstractViewPager {

	public CustomViewPager(Context context) {
		super(context);
		setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (listener != null) {
					listener.onItemSelected(null, getPageView(position), position, position);
				}
			}
		});
	}

	private View getPageView(int position) {
		if (adapter instanceof PageControllerAdapter) {
			return ((ViewGroup) ((PageControllerAdapter) adapter).getOutsideLinear()[position].getChildAt(0)).getChildAt(0);
		}
		return null;
	}
}
