package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: progress 0 at the bottom, max at the top. It is measured, laid out
 * and drawn as a horizontal bar rotated by -90 degrees, and takes touches along its height. The
 * change listener is called by this class: from a touch with fromUser true, from setProgress with
 * fromUser false.
 */
public class VerticalSeekBar extends SeekBar {

	private Drawable seekBarThumb;
	private OnSeekBarChangeListener onSeekBarChangeListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		seekBarThumb = thumb;
	}

	public Drawable getSeekBarThumb() {
		return seekBarThumb;
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		onSeekBarChangeListener = l;
	}

	@Override
	public synchronized void setProgress(int progress) {
		changeProgress(progress, false);
		updateThumb();
	}

	/**
	 * Places the thumb again for the current progress.
	 */
	public void updateThumb() {
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	private void changeProgress(int progress, boolean fromUser) {
		int old = getProgress();
		super.setProgress(progress);
		if (onSeekBarChangeListener != null && getProgress() != old) {
			onSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			if (onSeekBarChangeListener != null) {
				onSeekBarChangeListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			getParent().requestDisallowInterceptTouchEvent(false);
			if (onSeekBarChangeListener != null) {
				onSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (onSeekBarChangeListener != null) {
				onSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	/**
	 * Maps the touch height on the track (padding excluded; the bar's left and right padding lie
	 * along its height once turned) to a progress, the top being max.
	 */
	private void trackTouch(MotionEvent event) {
		int available = getHeight() - getPaddingLeft() - getPaddingRight();
		float fromBottom = getHeight() - getPaddingLeft() - event.getY();
		float ratio = available > 0 ? Math.max(0f, Math.min(1f, fromBottom / available)) : 0f;
		changeProgress(Math.round(ratio * getMax()), true);
		updateThumb();
	}
}
