/*
 * Callback that receives a parent view with its new width and height.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.view.View;

public interface AutoLayout {
	
	public void resized(View parent, int width, int height);
}
