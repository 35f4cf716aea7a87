/*
 * Callback that is notified when the library URL is switched.
 */
package library.main.pagecontent;

public abstract class LibraryUrlChangeListener{

	public abstract void urlSwitch();

}
