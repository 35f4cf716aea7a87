/*
 * Builds every page's wrapper chain once, in the constructor, then adds those same outside layouts
 * to the pager container in instantiateItem and removes them in destroyItem, so a page's identity
 * is its outside layout. The pager given to setViewPager is read only when a page is instantiated,
 * to size that page's scroll view.
 */
package com.zenvitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenvitor.customcontrol.CustomViewPager;

import java.util.List;

import library.main.adapter.LibraryPagerAdapter;

/**
 * Pages of a CustomViewPager. Each page view is wrapped so it can scroll: outside LinearLayout >
 * ScrollView (child 0) > LinearLayout > LinearLayout > page.
 */
public class PageControllerAdapter extends LibraryPagerAdapter {
	private LinearLayout[] outsideLinear;
	private CustomViewPager viewPager;

	public PageControllerAdapter(Context context, List<View> pages) {
		// One slot per page, in the order of the pages list, so getCount and every position index
		// follow that list.
		outsideLinear = new LinearLayout[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			LinearLayout wrapper = new LinearLayout(context);
			wrapper.addView(pages.get(i), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout holder = new LinearLayout(context);
			holder.addView(wrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ScrollView scroll = new ScrollView(context);
			scroll.addView(holder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			outsideLinear[i] = new LinearLayout(context);
			outsideLinear[i].addView(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * The pager whose size the pages' scroll views take.
	 */
	public void setViewPager(CustomViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public LinearLayout[] getOutsideLinear() {
		return outsideLinear;
	}

	@Override
	public int getCount() {
		return outsideLinear.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = outsideLinear[position];
		// Before the pager is laid out its width is 0, and the scroll view keeps its MATCH_PARENT
		// size; otherwise it is fixed to the pager's pixel size, for example 720 by 1100.
		if (viewPager != null && viewPager.getWidth() > 0) {
			page.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(viewPager.getWidth(), viewPager.getHeight()));
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the outside layout that instantiateItem returned, so removing it here lets
		// the same instance be added again later.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
