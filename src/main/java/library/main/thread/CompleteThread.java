package library.main.thread;

import android.os.Handler;
import android.os.Message;

/**
 * This is a thread runner class where it will help you to run the multi-thread
 * classes and return a complete state of all these thread execution
 * 
 * @see AbstractCompleteThread
 * @see RemoveViewThread
 */
public class CompleteThread extends Thread {
	/**
	 * A null handler selects the branch in run() that never calls threadBefore or threadFinished.
	 */
	private ThreadHandler handler = null;

	private AbstractCompleteThread[] threads;

	private boolean join = true;

	/**
	 * Initialize the thread with a name , handler , array of multi-thread(this
	 * class will run continuously if you pass in only one array of thread class
	 * ), This version of constructor use normal thread run which support
	 * join().You should only use this when you want the thread to sequentially
	 * finish it task.
	 * 
	 * @param threadName
	 *            this thread name
	 * @param threads
	 *            array of threads
	 * @see ThreadHandler
	 */
	public CompleteThread(String threadName, AbstractCompleteThread[] threads,
			ThreadHandler handler, boolean join) {
		this.threads = threads;
		this.handler = handler;
		this.join = join;
		this.setName(threadName);
	}
	
	/**
	 * Initialize the thread with an array of threads and no handler
	 * 
	 * @param threads
	 *            array of threads
	 */
	public CompleteThread(AbstractCompleteThread[] threads) {
		// Leaves handler null and join true, so run() takes the branch without callbacks.
		this.threads = threads;
	}
	
	/**
	 * Initialize the thread with a name , handler , array of multi-thread(this
	 * class will run continuously if you pass in only one array of thread
	 * class).This version of constructor use normal thread run which support
	 * join().You should only use this when you want the thread to sequentially
	 * finish it task.
	 * 
	 * @param threadName
	 *            this thread name
	 * @param threads
	 *            array of threads
	 * @see ThreadHandler
	 */
	public CompleteThread(String threadName, AbstractCompleteThread[] threads,
			ThreadHandler handler) {
		this(threadName, threads, handler, true);
	}

	@SuppressWarnings("deprecation")
	public synchronized void run() {
		if(handler == null) {
			try {
				// Threads are started only after this delay: 1000 ms here, and 500 ms after
				// threadBefore in the other branch.
				Thread.sleep(1000);
				threadStartHanlder.sendMessage(threadStartHanlder.obtainMessage());
				
				boolean complete = false;
				while (!complete) {
					// The scan stops at the first incomplete thread, so complete becomes true only
					// when every entry has reported. The array must hold at least one thread for
					// the loop to end.
					for (int i = 0; i < threads.length; i++) {
						if (!threads[i].isComplete()) {
							complete = false;
							break;
						} else {
							complete = true;
						}
					}
				}
			} catch(Exception e){
		
			}
		} else {
			try {
				beforeHandler.sendMessage(beforeHandler.obtainMessage());
				Thread.sleep(500);
				threadStartHanlder
						.sendMessage(threadStartHanlder.obtainMessage());

				boolean complete = false;
				int length2 = threads.length;
				if (join) {

					// In join mode threads finish in array order, so i moves on only once
					// threads[i] reports complete.
					int i = 0;
					while (!complete) {
						if (!threads[i].isComplete()) {
							complete = false;
						} else {
							if (i + 1 == length2) {
								complete = true;
							} else {
								i++;
								complete = false;
							}
						}
					}
				} else {
					// Each pass rechecks every thread and ends only on a pass where none is
					// incomplete.
					while (!complete) {
						complete = true;
						for (int i = 0; i < length2; i++) {
							if (!threads[i].isComplete()) {
								complete = false;
							}
						}
					}
				}

				// Posted only after all threads report complete, so threadFinished follows all
				// work.
				finishedHandler.sendMessage(finishedHandler.obtainMessage());

				this.interrupt();
				this.stop();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns this thread's sequential-type state
	 * @return thread sequential state
	 */
	public boolean isJoin() {
		return join;
	}

	/**
	 * Set the sequential type of this thread
	 * @param join set true if you want this thread to run sequentially
	 */
	public void setJoin(boolean join) {
		this.join = join;
	}

	/**
	 * Handlers built with the no-argument constructor bind to the Looper of the thread
	 * constructing this object. That thread must have a Looper, and the callbacks run on it.
	 */
	Handler beforeHandler = new Handler(){
		public void handleMessage(Message msg) {
			handler.threadBefore();
		}
	};
	
	Handler finishedHandler = new Handler() {
		public void handleMessage(Message msg) {
			handler.threadFinished();
		} 
	};

	/**
	 * With join set, each thread must die before the next one starts. The joins run on a worker
	 * thread started from the handler's Looper, so the Looper is not blocked.
	 */
	Handler threadStartHanlder = new Handler() {
		public void handleMessage(Message msg) {
			new Thread() {
				public void run() {
					try {
						for (int i = 0; i < threads.length; i++) {
							try {
								threads[i].start();
								if (join) {
									threads[i].join();
								}
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {

					}
				}
			}.start();
		}
	};

	/**
	 * This interface helps you to notify the {@link #handler} after the running
	 * thread successfully finished it execution
	 * 
	 * @see CompleteThread
	 */
	public interface ThreadHandler {
		/**
		 * do something before threads run
		 */
		public void threadBefore();
		
		/**
		 * To be called after all threads finished it execution
		 */
		public void threadFinished();

	}

}
