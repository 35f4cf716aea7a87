/*
 * Lets the user drag this linear layout around its parent with a finger and, on release, brings it
 * back inside the parent's bounds. A touch listener installed at construction sends down, move and
 * up/cancel events to onTouchDown, onTouchMove and onTouchUp. Down records the finger's offset
 * from the view's corner, move lays the view out at the finger minus that offset, and up either
 * jumps the view back or animates it back through setBackView. Positioning goes through setLayout,
 * which also records the rectangle in the dragDrop fields, and the complete flag is cleared while
 * a return is in progress. A static weak reference tracks the most recently constructed instance.
 */
package library.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

public class CustomLinearDragDrop extends AbstractLinearLayout {


	private Context context;
	private int dragDropLeft;
	private int dragDropTop;
	private int dragDropRight;
	private int dragDropBottom;
	/**
	 * Finger-to-corner offsets captured on ACTION_DOWN and subtracted on every later event, so the
	 * view keeps the point where it was grabbed instead of its corner jumping to the finger.
	 */
	private int leftRemain = 0, topRemain = 0;
	/**
	 * False while onTouchUp or a setBackView animation is moving the view back, true otherwise.
	 */
	private boolean complete = true;
	private static boolean editable = false;
	/** Weak, so a destroyed screen's view and its tree can still be freed. */
	private static WeakReference<CustomLinearDragDrop> currentObject = new WeakReference<CustomLinearDragDrop>(null);

	public CustomLinearDragDrop(Context context) {
		super(context);
		this.context = context;
		initLinearDragDrop();
	}

	public CustomLinearDragDrop(Context context, AttributeSet attr) {
		super(context, attr, "CustomLinearDragDrop");
		this.context = context;
		initLinearDragDrop();
	}

	public CustomLinearDragDrop(Context context, AttributeSet attr,
			String childClsName) {
		super(context, attr, childClsName);
		this.context = context;
		initLinearDragDrop();
	}

	/**
	 * Returns the most recently constructed instance, or null if none was built or it has been
	 * garbage collected.
	 */
	public static CustomLinearDragDrop getInstance() {
		return currentObject.get();
	}

	public void initLinearDragDrop() {
		// Each new instance replaces the static reference, so getInstance sees only the latest
		// one.
		currentObject = new WeakReference<CustomLinearDragDrop>(this);

		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					onTouchDown(v, e);
				} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
					onTouchMove(v, e);
				} else if (e.getAction() == MotionEvent.ACTION_UP
						|| e.getAction() == MotionEvent.ACTION_CANCEL) {
					onTouchUp(v, e);
				}
				// Returning true claims the whole gesture; without it the view would get no MOVE
				// or UP events after DOWN.
				return true;
			}
		});
	}

	/**
	 * Slides v by a TranslateAnimation from (deltaToX, deltaToY) to (deltaFromX, deltaFromY) over
	 * 500 ms, then lays it out at (left, top, right, bottom). The translation is relative to v's
	 * current layout, so callers pass 0 as the start and the correction as the end.
	 */
	public void setBackView(View v, float deltaToX, float deltaFromX,
			float deltaToY, float deltaFromY, int left, int top, int right,
			int bottom) {
		setComplete(false);
		TranslateAnimation anim = new TranslateAnimation(deltaToX, deltaFromX,
				deltaToY, deltaFromY);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation a) {
				setComplete(false);
			}

			@Override
			public void onAnimationRepeat(Animation a) {
				setComplete(false);
			}

			@Override
			public void onAnimationEnd(Animation a) {
				try {
					// The animation is removed before the new layout, so the view is not shifted
					// by both the held translation and the new position.
					v.setAnimation(null);
					((CustomLinearDragDrop) v)
							.setLayout(left, top, right, bottom);
					updateView();
				} catch (Exception e) {
				}
				setComplete(true);
			}
		});
		v.startAnimation(anim);
	}

	public void onTouchDown(View v, MotionEvent e) {
		// getRawX is in screen coordinates and getLeft in parent coordinates, but onTouchMove uses
		// the same mix, so the parent's screen offset cancels. Example: a touch at rawX 300 with
		// getLeft 100 stores 200, and a later rawX of 350 gives left 150, a 50 px move.
		setLeftRemain((int) (e.getRawX() - this.getLeft()));
		setTopRemain((int) (e.getRawY() - this.getTop()));
	}

	public void onTouchMove(View v, MotionEvent e) {
		int left = (int) (e.getRawX() - getLeftRemain());
		int top = (int) (e.getRawY() - getTopRemain());
		// Width and height come from the current view, so dragging only moves it.
		int right = left + v.getWidth();
		int bottom = top + v.getHeight();
		ViewGroup parent = (ViewGroup) this.getParent();
		((CustomLinearDragDrop) v).setLayout(left, top, right, bottom);
	}

	/**
	 * On release, moves the view back inside its parent's bounds if it was
	 * dropped partly or fully outside of them.
	 */
	public void onTouchUp(View v, MotionEvent e) {
		// The drop position is recomputed from the final event exactly as in onTouchMove.
		int left = (int) (e.getRawX() - getLeftRemain());
		int top = (int) (e.getRawY() - getTopRemain());
		int right = left + v.getWidth();
		int bottom = top + v.getHeight();
		ViewGroup parent = (ViewGroup) this.getParent();

		setComplete(false);
		View parentView = (View) (v.getParent());
		float parentWidth = parentView.getWidth();
		float parentHeight = parentView.getHeight();

		// A parent that reports zero size, for example before it has been measured, is treated as
		// the size of the view itself.
		if (parentWidth == 0)
			parentWidth = v.getWidth();
		if (parentHeight == 0)
			parentHeight = v.getHeight();

		// Corners are tested before single edges, so a view hanging over two sides is corrected on
		// both axes at once. If it lies entirely above the parent (top <= -height) it jumps;
		// otherwise it animates. Example: left -30, top -20 and size 100x80 give right 70 and
		// bottom 60; it slides by (30, 20) and ends at (0, 0, 100, 80).
		if (left < 0 && top < 0) {
			try {
				if (top <= -v.getHeight()) {
					((CustomLinearDragDrop) v).setLayout(0, 0, v.getWidth(),
							v.getHeight());
					updateView();
				} else {
					bottom = bottom - top;
					setBackView(v, 0, -left, 0, -top, 0, 0, right - left,
							bottom);
				}
			} catch (Exception e1) {
			}
		} else if (top < 0 && right > parentWidth) {
			try {
				if (top <= -v.getHeight()) {
					((CustomLinearDragDrop) v).setLayout(
							(int) (parentWidth - v.getWidth()), 0,
							(int) parentWidth, v.getHeight());
					updateView();
				} else {
					bottom = bottom - top;
					// The new left is left minus the overhang: with parent width 400, left 350 and
					// right 450, the view ends at 300..400.
					setBackView(v, 0, parentWidth - right, 0, -top, left
							- (int) (right - parentWidth), 0, (int) parentWidth,
							bottom);
				}
			} catch (Exception e1) {
			}
		} else if (bottom > parentHeight && right > parentWidth) {
			float deltaY = parentHeight - bottom;
			try {
				// deltaY is minus the overhang below the parent; at or below -height the view lies
				// entirely below and jumps to the bottom-right corner.
				if (deltaY <= -v.getHeight()) {
					((CustomLinearDragDrop) v).setLayout(
							(int) (parentWidth - v.getWidth()),
							(int) (parentHeight - v.getHeight()),
							(int) parentWidth, (int) parentHeight);
					updateView();
				} else {

					deltaY = parentHeight - bottom;
					// Top and bottom both move up by the overhang, so the height is kept.
					top = top - (int) (bottom - parentHeight);
					bottom = (int) parentHeight;
					setBackView(v, 0, parentWidth - right, 0, deltaY, left
							- (int) (right - parentWidth), top,
							(int) parentWidth, bottom);
				}
			} catch (Exception e1) {
			}
		} else if (left < 0 && bottom > parentHeight) {

			float deltaY = parentHeight - bottom;
			try {
				if (deltaY <= -v.getHeight()) {
					((CustomLinearDragDrop) v).setLayout(0,
							(int) (parentHeight - v.getHeight()), v.getWidth(),
							(int) parentHeight);
					updateView();
				} else {
					deltaY = parentHeight - bottom;
					top = top - (int) (bottom - parentHeight);
					bottom = (int) parentHeight;
					setBackView(v, 0, -left, 0, deltaY, 0, top, right - left,
							bottom);
				}
			} catch (Exception e1) {
			}
		} else if (left < 0) {

			float deltaX = -left;
			// right is shifted before left is zeroed so the width is kept: left -30 and right 70
			// become 0..100.
			right = right - left;
			left = 0;
			try {
				setBackView(v, 0, deltaX, 0, 0, left, top, right, bottom);
			} catch (Exception e1) {
			}
		} else if (right > parentWidth) {
			float deltaX = (parentWidth - right);
			left = left - (int) (right - parentWidth);
			right = (int) parentWidth;
			try {
				setBackView(v, 0, deltaX, 0, 0, left, top, right, bottom);
			} catch (Exception e1) {
			}
		} else if (top < 0) {
			try {
				// Entirely above the parent: jump to top 0, keeping the height, since bottom - top
				// is the height.
				if (top <= -v.getHeight()) {
					((CustomLinearDragDrop) v).setLayout(left, 0, right, bottom
							- top);
					updateView();

				} else {
					setBackView(v, 0, 0, 0, -top, left, 0, right, bottom - top);
				}
			} catch (Exception e1) {
			}
		} else if (bottom > parentHeight) {

			float deltaY = parentHeight - bottom;
			try {
				// Entirely below the parent jumps up by the overhang; otherwise it slides up by
				// the same amount.
				if (deltaY <= -v.getHeight()) {
					((CustomLinearDragDrop) v).setLayout(left, top
							- (int) (bottom - parentHeight), right,
							(int) parentHeight);
					updateView();
				} else {
					setBackView(v, 0, 0, 0, parentHeight - bottom, left, top
							- (int) (bottom - parentHeight), right,
							(int) parentHeight);
				}

			} catch (Exception e1) {
			}
		}

		// A drop fully inside the parent matches no branch and leaves the view where it was
		// dragged. When setBackView was called, its listener clears the flag again when the
		// animation starts and sets it at the end.
		setComplete(true);

	}

	@Override
	public int getChildNumber() {
		return 0;
	}

	@Override
	public Object getChildIndex(int index) {
		return null;
	}

	public static boolean getEditable() {
		return editable;
	}

	@Override
	public boolean isEditableForm() {
		return true;
	}

	@Override
	public void setEditableForm(boolean editableForm) {

	}

	/**
	 * Positions the view directly through View.layout without changing its layout params, and
	 * records the rectangle in the dragDrop fields.
	 */
	public void setLayout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);
		setDragDropLeft(l);
		setDragDropTop(t);
		setDragDropRight(r);
		setDragDropBottom(b);
	}

	public void updateView() {

	}

	public int getDragDropLeft() {
		return dragDropLeft;
	}

	public void setDragDropLeft(int dragDropLeft) {
		this.dragDropLeft = dragDropLeft;
	}

	public int getDragDropTop() {
		return dragDropTop;
	}

	public void setDragDropTop(int dragDropTop) {
		this.dragDropTop = dragDropTop;
	}

	public int getDragDropRight() {
		return dragDropRight;
	}

	public void setDragDropRight(int dragDropRight) {
		this.dragDropRight = dragDropRight;
	}

	public int getDragDropBottom() {
		return dragDropBottom;
	}

	public void setDragDropBottom(int dragDropBottom) {
		this.dragDropBottom = dragDropBottom;
	}

	public int getTopRemain() {
		return topRemain;
	}

	public void setTopRemain(int topRemain) {
		this.topRemain = topRemain;
	}

	public int getLeftRemain() {
		return leftRemain;
	}

	public void setLeftRemain(int leftRemain) {
		this.leftRemain = leftRemain;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
