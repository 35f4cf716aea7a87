package library.main.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import library.main.custom.AbstractProgressDialog;

/**
 * This class is a multi-thread runner which will sequentially run the thread
 * and let the progress show until all the thread finished their job
 *
 * @see AbstractCompleteThread
 *
 */
public class RunAllThread extends Thread {

	private List<AbstractCompleteThread> threads;
	private AbstractProgressDialog progressBar;

	public RunAllThread(AbstractProgressDialog progressBar,
			List<AbstractCompleteThread> threads) {
		this.threads = threads;
		this.progressBar = progressBar;
	}

	public synchronized void run() {
		try {

			for (int i = 0; i < threads.size(); i++) {
				boolean complete = false;
				
				// arg1 carries the list index, so each message starts exactly one thread.
				Message msg = new Message();
				msg.arg1 = i; 
				threadStartHanlder.sendMessage(msg);
				
				
				while (!complete) {
					Thread.sleep(100);
					if (!threads.get(i).isComplete()) {
						complete = false;
						continue;
					} else {
						complete = true;
					}
				}
			}

			// Skipped if any earlier step throws, because the catch lies after it.
			progressBar.dismiss();
		} catch (Exception e) {

		}
	}

	/**
	 * Bound to the constructing thread's Looper. run waits for each thread to complete before the next
	 * message is sent, so threads run in list order.
	 */
	Handler threadStartHanlder = new Handler() {
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			try {
			
				threads.get(index).start();
			} catch (Exception e) {

			}
		}
	};

}
