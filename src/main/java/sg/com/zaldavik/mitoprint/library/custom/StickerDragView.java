package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zaldavik.mitoprint.decorate.DragSticker;
import com.zaldavik.mitoprint.decorate.DragStickerBubble;
import com.zaldavik.mitoprint.decorate.DragTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer that holds the stickers and bubbles put on a photo. Each is drawn at (x, y), the
 * top-left of its unscaled bitmap, scaled by getScale() and turned by angrad about the bitmap's
 * centre; later ones are drawn above earlier ones. A new one is placed in the middle of the view.
 *
 * A touch selects the topmost sticker under it and brings it to the front; dragging moves it. The
 * selected sticker carries DragTool's handles: the remove handle takes it off, dragging the
 * enlarge handle scales and turns it about its centre. A double tap on a bubble is reported to
 * StickerDragListener. Every change calls StickerDragViewListener.setSavable(true). A disabled
 * view ignores touches and hides the handles.
 */
public class StickerDragView extends View implements DragTool.DragToolListener {

	private static final int NONE = 0, DRAG = 1, ENLARGE = 2;

	private List<DragSticker> dragStickers = new ArrayList<DragSticker>();
	private DragSticker selectedDragSticker = null;
	private DragTool dragTool;
	private StickerDragViewListener stickerDragViewListener;
	private StickerDragListener stickerDragListener;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	private int mode = NONE;
	private float lastX, lastY;
	private boolean moved;
	private double startScale, startDistance;
	private float startAngrad, startAngle;

	private DragSticker lastTapSticker = null;
	private long lastTapTime = 0;

	public StickerDragView(Context context) {
		super(context);
		init();
	}

	public StickerDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		dragTool = new DragTool(getContext());
		dragTool.setDragToolListener(this);
	}

	public void addSticker(DragSticker dragSticker) {
		add(dragSticker);
	}

	public void addStickerBubble(DragStickerBubble dragStickerBubble) {
		add(dragStickerBubble);
	}

	private void add(DragSticker dragSticker) {
		Bitmap bm = dragSticker.drawBm();
		dragSticker.x = (getWidth() - bm.getWidth()) / 2f;
		dragSticker.y = (getHeight() - bm.getHeight()) / 2f;
		dragStickers.add(dragSticker);
		selectedDragSticker = dragSticker;
		setSavable();
		invalidate();
	}

	public List<DragSticker> getDragStickers() {
		return dragStickers;
	}

	public void reset() {
		dragStickers.clear();
		selectedDragSticker = null;
		lastTapSticker = null;
		mode = NONE;
		invalidate();
	}

	/**
	 * The stickers alone, without the handles, on a transparent bitmap of the view's size.
	 */
	public Bitmap save() {
		Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		for (DragSticker dragSticker : new ArrayList<DragSticker>(dragStickers)) {
			drawSticker(canvas, dragSticker);
		}
		return bm;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (DragSticker dragSticker : dragStickers) {
			drawSticker(canvas, dragSticker);
		}
		if (selectedDragSticker != null && isEnabled()) {
			dragTool.drawTools(canvas, selectedDragSticker);
		}
	}

	private void drawSticker(Canvas canvas, DragSticker dragSticker) {
		Bitmap bm = dragSticker.drawBm();
		if (bm == null) {
			return;
		}
		float centreX = dragSticker.x + bm.getWidth() * 0.5f;
		float centreY = dragSticker.y + bm.getHeight() * 0.5f;
		float scale = (float) dragSticker.getScale();
		canvas.save();
		canvas.translate(centreX, centreY);
		canvas.rotate((float) Math.toDegrees(dragSticker.angrad));
		canvas.scale(scale, scale);
		canvas.drawBitmap(bm, -bm.getWidth() * 0.5f, -bm.getHeight() * 0.5f, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			mode = NONE;
			lastX = x;
			lastY = y;
			if (selectedDragSticker != null) {
				// A hit on the remove handle ends in onRemove, one on the enlarge handle in
				// onEnlarge.
				dragTool.moving(x, y);
				if (dragTool.checkRemoveHit(selectedDragSticker, (int) x, (int) y)
						|| dragTool.checkEnlargeHit(selectedDragSticker, (int) x, (int) y)) {
					return true;
				}
			}
			selectedDragSticker = null;
			for (int i = dragStickers.size() - 1; i >= 0; i--) {
				DragSticker dragSticker = dragStickers.get(i);
				if (dragSticker.isHit((int) x, (int) y)) {
					selectedDragSticker = dragSticker;
					dragStickers.remove(i);
					dragStickers.add(dragSticker);
					mode = DRAG;
					break;
				}
			}
			if (selectedDragSticker instanceof DragStickerBubble && selectedDragSticker == lastTapSticker
					&& event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
				lastTapSticker = null;
				mode = NONE;
				if (stickerDragListener != null) {
					stickerDragListener.onBubbleDoubleTapListsner((DragStickerBubble) selectedDragSticker);
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				selectedDragSticker.x += x - lastX;
				selectedDragSticker.y += y - lastY;
			} else if (mode == ENLARGE) {
				dragTool.moving(x, y);
				Bitmap bm = selectedDragSticker.drawBm();
				float centreX = selectedDragSticker.x + bm.getWidth() * 0.5f;
				float centreY = selectedDragSticker.y + bm.getHeight() * 0.5f;
				double distance = Math.hypot(x - centreX, y - centreY);
				if (startDistance > 0) {
					selectedDragSticker.setScale(startScale * distance / startDistance);
				}
				selectedDragSticker.angrad = startAngrad
						+ ((float) Math.atan2(y - centreY, x - centreX) - startAngle);
			}
			if (mode != NONE && (x != lastX || y != lastY)) {
				moved = true;
				setSavable();
				invalidate();
			}
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mode == DRAG && !moved) {
				lastTapSticker = selectedDragSticker;
				lastTapTime = event.getEventTime();
			} else {
				lastTapSticker = null;
			}
			mode = NONE;
			return true;
		}
		return false;
	}

	@Override
	public void onRemove(DragSticker dragSticker) {
		dragStickers.remove(dragSticker);
		if (selectedDragSticker == dragSticker) {
			selectedDragSticker = null;
		}
		mode = NONE;
		setSavable();
		invalidate();
	}

	/**
	 * Scaling and turning follow the touch from here: the scale by its distance from the
	 * sticker's centre, the angle by its direction, both relative to where it started.
	 */
	@Override
	public void onEnlarge(DragSticker dragSticker, float x, float y) {
		Bitmap bm = dragSticker.drawBm();
		float centreX = dragSticker.x + bm.getWidth() * 0.5f;
		float centreY = dragSticker.y + bm.getHeight() * 0.5f;
		startScale = dragSticker.getScale();
		startDistance = Math.hypot(x - centreX, y - centreY);
		startAngrad = dragSticker.angrad;
		startAngle = (float) Math.atan2(y - centreY, x - centreX);
		mode = ENLARGE;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mode = NONE;
		invalidate();
	}

	private void setSavable() {
		if (stickerDragViewListener != null) {
			stickerDragViewListener.setSavable(true);
		}
	}

	public void setStickerDragViewListener(StickerDragViewListener stickerDragViewListener) {
		this.stickerDragViewListener = stickerDragViewListener;
	}

	public void setStickerDragListener(StickerDragListener stickerDragListener) {
		this.stickerDragListener = stickerDragListener;
	}

	public interface StickerDragViewListener {
		void setSavable(boolean savable);
	}

	public interface StickerDragListener {
		void onBubbleDoubleTapListsner(DragStickerBubble dragStickerBubble);
	}
}
