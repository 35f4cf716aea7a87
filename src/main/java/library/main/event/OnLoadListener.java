package library.main.event;

import android.app.Activity;

import library.main.theme.Theme;

/**
 * Told by PageContent when it is created. The page list is shown only after isLoading() turns
 * false, so an implementation backs it with a volatile flag.
 */
public interface OnLoadListener {
	public void onLoad(Activity activity, Theme theme);

	public boolean isLoading();
}
