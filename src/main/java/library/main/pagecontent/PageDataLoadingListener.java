/*
 * Callback with separate hooks for loading a page's view and data.
 */
package library.main.pagecontent;

public abstract class PageDataLoadingListener {
	public abstract void viewLoading();
	public abstract void dataLoading();
}
