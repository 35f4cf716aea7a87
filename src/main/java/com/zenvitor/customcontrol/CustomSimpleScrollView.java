/*
 * Forwards each scroll offset change to the listener set by setScrollViewListener, after the
 * superclass has handled it; with no listener set, changes are ignored.
 */
package com.zenvitor.customcontrol;

import android.content.Context;

import library.main.custom.AbstractScrollView;
import library.main.event.ScrollViewListener;

/**
 * Scroll view that reports every scroll change to its ScrollViewListener.
 */
public class CustomSimpleScrollView extends AbstractScrollView {
	private ScrollViewListener scrollViewListener = null;

	public CustomSimpleScrollView(Context context) {
		super(context);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Null until setScrollViewListener is called, or after null is passed to it.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
