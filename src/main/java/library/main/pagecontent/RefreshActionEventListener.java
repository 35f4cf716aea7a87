/*
 * Callback whose single onAction hook implementers fill in.
 */
package library.main.pagecontent;

public abstract class RefreshActionEventListener {
	public abstract void onAction();
}
