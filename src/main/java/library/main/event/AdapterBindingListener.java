/*
 * Abstract callbacks that receive a row view, its position and its parent: one binds, the other
 * takes a touch event and returns an object.
 */
package library.main.event;

import android.view.MotionEvent;
import android.view.View;

public abstract class AdapterBindingListener {
	
	public abstract void binding(View view, int position, View parent);
	public abstract Object binding(View view, MotionEvent event, int position, View parent);

}
