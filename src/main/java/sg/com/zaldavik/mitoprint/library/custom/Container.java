/*
 * A LinearLayout that moves itself to a stored offset. The setters save rounded coordinates and
 * invalidate, and onDraw calls layout to place the view there at its current size.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Container extends LinearLayout {
	private int x = 0;
	private int y = 0;

	public Container(Context context) {
		super(context);
		// A layout skips onDraw unless told otherwise, and onDraw applies the offsets.
		setWillNotDraw(false);
	}

	public Container(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setContainerX(float x) {
		// Adds 0.9, then truncates toward zero: 3.2 becomes 4, but 3.05 becomes 3.
		this.x = (int) (x + 0.9);
		invalidate();
	}

	public void setContainerY(float y) {
		this.y = (int) (y + 0.9);
		invalidate();
	}

	public int getContainerX() {
		return getLeft();
	}

	public int getContainerY() {
		return getTop();
	}

	@Override
	public void onDraw(Canvas canvas) {
		layout(x, y, x + getWidth(), y + getHeight());
	}
}
