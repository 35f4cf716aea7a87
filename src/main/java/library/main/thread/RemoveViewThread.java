package library.main.thread;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * This class will help you to remove your view after a certain amount of time
 * interval
 * 
 *
 */
public class RemoveViewThread extends Thread {
	private View v;
	/**
	 * setProceed(false) cancels the removal. The flag is read on the handler thread when the delay
	 * ends.
	 */
	private boolean proceed = true;

	private int timeLimit;

	/**
	 * Initialize by putting the view which want to removed and the time
	 * interval for waiting it to remove
	 * 
	 * @param v
	 *            view
	 * @param timeLimit
	 *            time interval in millisecond
	 */
	public RemoveViewThread(View v, int timeLimit) {
		this.v = v;
		this.timeLimit = timeLimit;
	}

	public synchronized void run() {
		try {
			// run() holds this monitor, so wait acts as a timed delay of timeLimit ms. A timeLimit
			// of 0 waits until notified.
			this.wait(timeLimit);
			listHandle.sendMessage(listHandle.obtainMessage());
		} catch (Exception e) {

		}
	}

	/**
	 * Removes the children, not v itself. Only a RelativeLayout or LinearLayout is changed; other
	 * views are left as they are.
	 */
	Handler listHandle = new Handler() {
		public void handleMessage(Message msg) {
			if(proceed){
				try {
					((RelativeLayout) v).removeAllViews();
				} catch (Exception ex) {
					try {
						((LinearLayout) v).removeAllViews();
					} catch (Exception ex2) {

					}
				}
			}
		}
	};

	/**
	 * Sets whether the view should still be removed once the time interval
	 * has passed.
	 * 
	 * @param proceed
	 *            stop/run
	 */
	public void setProceed(boolean proceed) {
		this.proceed = proceed;
	}

}
