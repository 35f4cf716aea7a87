/*
 * Callback that receives a MotionEvent and answers with a boolean.
 */
package library.main.event;

import android.view.MotionEvent;

public interface OnInterceptTouchListener {
	public boolean onInterceptTouchEvent(MotionEvent event);
}
