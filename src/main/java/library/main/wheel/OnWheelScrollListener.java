package library.main.wheel;

import library.main.custom.CustomWheelView;

/**
 * Listener for the start and the end of scrolling on a CustomWheelView, as two separate callbacks.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(CustomWheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(CustomWheelView wheel);
}
