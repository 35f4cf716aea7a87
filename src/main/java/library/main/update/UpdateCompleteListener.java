/*
 * Abstract callback to run once a data update has finished.
 */
package library.main.update;

public abstract class UpdateCompleteListener {

	public abstract void completeHandler();
}
