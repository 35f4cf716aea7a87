package library.main.event;

import android.widget.ListView;

import library.main.custom.CustomRefreshListView;

/**
 * Base for refresh actions tied to a CustomRefreshListView: subclasses implement refresh. The
 * owner marks the end of a refresh through setComplete, which notifies an optional
 * RefreshingHandler. getListView needs setCustomRefreshListView to have been called first.
 */
public abstract class RefreshListener {
	
	private CustomRefreshListView rlv;
	public void setCustomRefreshListView (CustomRefreshListView rlv) {
		this.rlv = rlv;
	}
	
	public interface RefreshingHandler {
		public void Refreshing();
		public void Refreshed();
	}
	
	private boolean complete;
	public boolean isComplete () {
		return complete;
	}
	/**
	 * Only true notifies Refreshed; false just clears the flag, and nothing is notified when no
	 * handler is set.
	 */
	public void setComplete(boolean b) {
		complete = b;
		if (b && refreshingHandler != null)
			refreshingHandler.Refreshed();
	}
	private RefreshingHandler refreshingHandler;
	public RefreshingHandler getRefreshingHandler () {
		return refreshingHandler;
	}
	public void setRefreshingHandler(RefreshingHandler refreshingHandler) {
		this.refreshingHandler = refreshingHandler;
	}
	public ListView getListView () {
		return rlv.getListView();
	}
	public abstract void refresh();

}
