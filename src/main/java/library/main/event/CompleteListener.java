/*
 * A single callback to run when an operation finishes; TimerService passes one to SyncDirection.
 */
package library.main.event;

public abstract class CompleteListener {
	public abstract void complete();
}
