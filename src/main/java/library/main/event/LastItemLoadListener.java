/*
 * A single abstract callback for subclasses to implement, with no arguments and no result.
 */
package library.main.event;

public abstract class LastItemLoadListener {
	public abstract void setLastItemLoadListener();
}
