package library.main.update;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * This thread will display a progress bar until the all update module finished
 * its jobs
 * 
 * @see Update
 * @see UpdateThread
 *
 */
public class UpdateCompleteThread extends Thread {
	private UpdateThread[] threads;
	private ProgressDialog progressBar;

	/**
	 * Initialize the thread with a array of UpdateThread
	 * 
	 * @param threads
	 *            array of {@link UpdateThread}
	 * @see UpdateThread
	 */
	public UpdateCompleteThread(UpdateThread[] threads,
			ProgressDialog progressBar) {
		this.threads = threads;
		this.progressBar = progressBar;
	}

	public synchronized void run() {
		try {
			// Starting is posted after a 1000 ms delay.
			Thread.sleep(1000);
			threadStartHanlder.sendMessage(threadStartHanlder.obtainMessage());

			boolean complete = false;
			while (!complete) {
				complete = true;
				// UpdateThread sets complete after failures too, so a failed update does not hold
				// the dialog open.
				for (int i = 0; i < threads.length; i++) {
					if (!threads[i].isComplete()) {
						complete = false;
						break;
					} else {
						complete = true;
					}
				}
			}

		} catch (Exception e) {
		}

		// Lies outside the try, so the dialog is dismissed even if the wait was interrupted.
		progressBar.dismiss();
	}

	/**
	 * Runs the threads one after another on a worker thread started from the handler's Looper
	 * thread, joining each before starting the next.
	 */
	Handler threadStartHanlder = new Handler() {
		public void handleMessage(Message msg) {
			new Thread() {
				public void run() {
					try {
						for (int i = 0; i < threads.length; i++) {
							try {
								threads[i].start();
								threads[i].join();
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {

					}
				}
			}.start();
		}
	};

}
