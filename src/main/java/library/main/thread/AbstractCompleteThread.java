package library.main.thread;

/**
 * This class is the super class of the developer's own multi-threading choice
 * , this is useful to let the {@link CompleteThread} know of its status
 * @see CompleteThread
 *
 */
public class AbstractCompleteThread extends Thread {
	/**
	 * Stays false until the subclass's own work calls setComplete(true). CompleteThread and
	 * RunAllThread poll this flag, not whether the thread is alive.
	 */
	private volatile boolean complete = false;

	/**
	 * Initialize with a thread name
	 * @param threadName thread name
	 */
	public AbstractCompleteThread(String threadName) {
		this.setName(threadName);
	}

	/**
	 * Returns thread complete status
	 * @return thread complete status
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * set thread's complete status, true-complete , false-not complete
	 * @param complete status
	 */
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

}
