package library.main.quickaction;

import android.content.Context;

/**
 * Base of the framework's popups: the same window as net.londatiga.android.PopupWindows. Subclasses
 * inflate mRootView, pass it to setContentView and call preShow() before showing the window.
 */
public class PopupWindows extends net.londatiga.android.PopupWindows {

	public PopupWindows(Context context) {
		super(context);
	}
}
