/*
 * Callback that receives an AbstractScrollView with its new and previous scroll offsets.
 */
package library.main.event;

import library.main.custom.AbstractScrollView;

public interface ScrollViewListener {
	public void onScrollChanged(AbstractScrollView view,
            int x, int y, int oldx, int oldy);
}
