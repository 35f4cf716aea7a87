/*
 * Shows its children as full-size pages laid out side by side and moves between them by scrolling
 * itself. onInterceptTouchEvent decides whether a gesture is a horizontal swipe. If so, it takes
 * the gesture from the children, and onTouchEvent drags the scroll position. On release,
 * onTouchEvent picks a target page and snapToScreen starts a Scroller animation with nextScreen
 * set. computeScroll runs on each frame. It advances the animation and, once the Scroller is
 * finished, commits nextScreen to currentScreen and notifies the listener. currentScreen therefore
 * changes only after an animation finishes.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children out side by side as pages of its own size and shows one at a time. A
 * horizontal swipe drags the pages; on release it settles on the next or previous page when the
 * fling was fast enough, otherwise on the page that shows the most. Once it has settled on another
 * page, OnScreenSwitchListener.onScreenSwitched gets that page's 0-based index.
 */
public class HorizontalPager extends ViewGroup {

	/**
	 * Fling speed in dp per second; init converts it to pixels, e.g. density 2.0 gives 600 px/s.
	 */
	private static final int SNAP_VELOCITY_DP = 300;
	/**
	 * Marks that no settle is pending in nextScreen.
	 */
	private static final int INVALID_SCREEN = -1;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private OnScreenSwitchListener onScreenSwitchListener;

	private int currentScreen = 0;
	/**
	 * The page a running snap animation is heading to; it becomes currentScreen in computeScroll.
	 */
	private int nextScreen = INVALID_SCREEN;
	private int touchSlop;
	private int snapVelocity;
	private boolean dragging = false;
	/**
	 * X of the previous event; each move scrolls by its difference from the new X.
	 */
	private float lastMotionX;
	/**
	 * Where the gesture began, used to measure distance against the touch slop and to compare
	 * horizontal with vertical movement.
	 */
	private float downX, downY;

	public HorizontalPager(Context context) {
		super(context);
		init();
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		snapVelocity = (int) (SNAP_VELOCITY_DP * getResources().getDisplayMetrics().density);
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		this.onScreenSwitchListener = onScreenSwitchListener;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is forced to exactly the pager's size, so each page fills the view.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children take no page slot, so later children shift left.
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + width, b - t);
				left += width;
			}
		}
		// After a size change the scroll is re-aligned to the current page; e.g. width 400 to 720
		// on page 2 moves scrollX from 800 to 1440. It is skipped while an animation runs.
		if (changed && scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			// A touch while the pages still move takes them over at once.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Only movement beyond the slop that is more horizontal than vertical is taken;
			// vertical gestures stay with the children. lastMotionX is reset here so the first
			// drag step does not jump by the slop distance.
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				lastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// True sends the rest of the gesture to onTouchEvent instead of the child.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Created on the first event of a gesture and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			// A finger moving left lowers x, which raises scrollX and brings later pages in.
			int scrollX = (int) (getScrollX() + lastMotionX - x);
			// Kept within 0 and the last page's start; e.g. 3 pages at width 400 allow 0 to 800.
			scrollTo(Math.max(0, Math.min(scrollX, maxScroll)), 0);
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			// The 1000 unit gives velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// A fling moves at most one page; positive velocity means the finger moved right,
			// which goes back a page.
			if (velocityX > snapVelocity && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -snapVelocity && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else {
				snapToDestination();
			}
			releaseVelocityTracker();
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ignores velocity and settles on the nearest page.
			snapToDestination();
			releaseVelocityTracker();
			dragging = false;
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Settles on the page that covers most of the view.
	 */
	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Adding half a width before the integer division rounds to the nearest page; width
			// 400 with scrollX 650 gives 2, with 550 gives 1.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	private void snapToScreen(int whichScreen) {
		// Out-of-range targets are clamped to a real page; with no children the result is 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		nextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// Two milliseconds per pixel, capped at 600; a 200 px distance takes 400 ms, while 400 px
		// is capped at 600.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(600, Math.abs(delta) * 2));
		// The redraw this triggers calls computeScroll, which drives the animation.
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the Scroller is still running, each frame moves to its position and asks for
		// another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		// The switch is committed only once the animation is over, and the listener hears only of
		// a real change of page.
		if (scroller.isFinished() && nextScreen != INVALID_SCREEN) {
			int previous = currentScreen;
			currentScreen = nextScreen;
			nextScreen = INVALID_SCREEN;
			if (currentScreen != previous && onScreenSwitchListener != null) {
				onScreenSwitchListener.onScreenSwitched(currentScreen);
			}
		}
	}

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}
}
