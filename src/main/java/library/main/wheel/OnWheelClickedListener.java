package library.main.wheel;

import library.main.custom.CustomWheelView;

/**
 * Listener for item clicks on a CustomWheelView, identified by item index.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(CustomWheelView wheel, int itemIndex);
}
