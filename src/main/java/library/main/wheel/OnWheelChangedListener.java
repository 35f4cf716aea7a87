package library.main.wheel;

import library.main.custom.CustomWheelView;

/**
 * Both old and new values are passed, so listeners need keep no state of their own.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(CustomWheelView wheel, int oldValue, int newValue);
}
