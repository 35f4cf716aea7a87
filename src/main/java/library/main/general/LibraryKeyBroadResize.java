/*
 * Callback contract receiving the new left, top, right and bottom bounds on a window resize.
 */
package library.main.general;

public abstract class LibraryKeyBroadResize {

	public abstract void onWindowResize(int left, int top, int right, int bottom);
}
