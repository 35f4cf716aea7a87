package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop rectangle over it. The rectangle keeps the ratio
 * set by setRatio; reset() makes it the largest one of that ratio, centred. A drag inside it moves
 * it; a drag from a corner resizes it about the opposite corner. It always stays inside the
 * bitmap. The rectangle is kept in the bitmap's own pixels, so getCropBitmap cuts exactly that
 * part, whatever size the view has.
 */
public class CropImageView extends View {

	private static final int NONE = 0, MOVE = 1, RESIZE = 2;

	private Bitmap bm;
	private int ratioWidth = 0, ratioHeight = 0;
	private RectF cropRect = new RectF();

	private float handleRadius;
	private float minCropSize;

	private int mode = NONE;
	private float lastX, lastY;
	private float anchorX, anchorY;

	private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint shadePaint = new Paint();
	private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context) {
		super(context);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		handleRadius = 24 * density;
		minCropSize = 40 * density;
		shadePaint.setColor(Color.argb(136, 0, 0, 0));
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		handlePaint.setColor(Color.WHITE);
	}

	/**
	 * null clears the image; getCropBitmap then returns null.
	 */
	public void setImageBitmap(Bitmap bm) {
		this.bm = bm;
		reset();
	}

	public void setRatio(int width, int height) {
		ratioWidth = width;
		ratioHeight = height;
	}

	/**
	 * The largest rectangle of the ratio that fits the bitmap, centred; the whole bitmap when no
	 * ratio is set.
	 */
	public void reset() {
		mode = NONE;
		if (bm == null) {
			cropRect.setEmpty();
			return;
		}
		float bw = bm.getWidth();
		float bh = bm.getHeight();
		float w = bw, h = bh;
		if (ratioWidth > 0 && ratioHeight > 0) {
			float ratio = (float) ratioWidth / ratioHeight;
			if (bw / bh > ratio) {
				w = bh * ratio;
			} else {
				h = bw / ratio;
			}
		}
		cropRect.set((bw - w) / 2f, (bh - h) / 2f, (bw + w) / 2f, (bh + h) / 2f);
	}

	/**
	 * The crop rectangle's part of the bitmap, in its own pixels; null when no bitmap is set.
	 */
	public Bitmap getCropBitmap() {
		if (bm == null) {
			return null;
		}
		Rect r = new Rect(Math.round(cropRect.left), Math.round(cropRect.top),
				Math.round(cropRect.right), Math.round(cropRect.bottom));
		r.intersect(0, 0, bm.getWidth(), bm.getHeight());
		if (r.width() <= 0 || r.height() <= 0) {
			return null;
		}
		return Bitmap.createBitmap(bm, r.left, r.top, r.width(), r.height());
	}

	/**
	 * Bitmap pixels per view pixel are 1 / getScale(); the fitted bitmap is centred.
	 */
	private float getScale() {
		return Math.min((float) getWidth() / bm.getWidth(), (float) getHeight() / bm.getHeight());
	}

	private float getOffsetX() {
		return (getWidth() - bm.getWidth() * getScale()) / 2f;
	}

	private float getOffsetY() {
		return (getHeight() - bm.getHeight() * getScale()) / 2f;
	}

	private RectF getViewCropRect() {
		float scale = getScale();
		return new RectF(getOffsetX() + cropRect.left * scale, getOffsetY() + cropRect.top * scale,
				getOffsetX() + cropRect.right * scale, getOffsetY() + cropRect.bottom * scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bm == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = getScale();
		RectF image = new RectF(getOffsetX(), getOffsetY(), getOffsetX() + bm.getWidth() * scale,
				getOffsetY() + bm.getHeight() * scale);
		canvas.drawBitmap(bm, null, image, bitmapPaint);

		RectF crop = getViewCropRect();
		canvas.drawRect(image.left, image.top, image.right, crop.top, shadePaint);
		canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shadePaint);
		canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shadePaint);
		canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shadePaint);
		canvas.drawRect(crop, framePaint);

		float r = handleRadius / 3f;
		canvas.drawCircle(crop.left, crop.top, r, handlePaint);
		canvas.drawCircle(crop.right, crop.top, r, handlePaint);
		canvas.drawCircle(crop.left, crop.bottom, r, handlePaint);
		canvas.drawCircle(crop.right, crop.bottom, r, handlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bm == null || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			RectF crop = getViewCropRect();
			mode = NONE;
			// The corner nearest the touch, if within reach, is dragged; the opposite one stays.
			float[][] corners = { { crop.left, crop.top }, { crop.right, crop.top },
					{ crop.right, crop.bottom }, { crop.left, crop.bottom } };
			float best = handleRadius;
			for (int i = 0; i < 4; i++) {
				float d = (float) Math.hypot(x - corners[i][0], y - corners[i][1]);
				if (d <= best) {
					best = d;
					mode = RESIZE;
					anchorX = i == 0 || i == 3 ? cropRect.right : cropRect.left;
					anchorY = i == 0 || i == 1 ? cropRect.bottom : cropRect.top;
				}
			}
			if (mode == NONE && crop.contains(x, y)) {
				mode = MOVE;
			}
			lastX = x;
			lastY = y;
			return mode != NONE;
		case MotionEvent.ACTION_MOVE:
			float scale = getScale();
			if (mode == MOVE) {
				moveBy((x - lastX) / scale, (y - lastY) / scale);
			} else if (mode == RESIZE) {
				resizeTo((x - getOffsetX()) / scale, (y - getOffsetY()) / scale);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			return true;
		}
		return false;
	}

	/**
	 * Moves the rectangle by (dx, dy) bitmap pixels, stopping at the bitmap's edges.
	 */
	private void moveBy(float dx, float dy) {
		dx = Math.max(-cropRect.left, Math.min(dx, bm.getWidth() - cropRect.right));
		dy = Math.max(-cropRect.top, Math.min(dy, bm.getHeight() - cropRect.bottom));
		cropRect.offset(dx, dy);
	}

	/**
	 * Spans the rectangle from the anchor corner towards (px, py), in bitmap pixels, keeping the
	 * ratio, no smaller than minCropSize on screen and no larger than the room up to the bitmap's
	 * edges on that side.
	 */
	private void resizeTo(float px, float py) {
		float dirX = px >= anchorX ? 1 : -1;
		float dirY = py >= anchorY ? 1 : -1;
		float roomW = dirX > 0 ? bm.getWidth() - anchorX : anchorX;
		float roomH = dirY > 0 ? bm.getHeight() - anchorY : anchorY;
		float w = Math.abs(px - anchorX);
		float h = Math.abs(py - anchorY);
		float min = minCropSize / getScale();

		if (ratioWidth > 0 && ratioHeight > 0) {
			float ratio = (float) ratioWidth / ratioHeight;
			w = Math.max(w, h * ratio);
			w = Math.max(w, Math.max(min, min * ratio));
			w = Math.min(w, Math.min(roomW, roomH * ratio));
			h = w / ratio;
		} else {
			w = Math.min(Math.max(w, min), roomW);
			h = Math.min(Math.max(h, min), roomH);
		}

		float left = dirX > 0 ? anchorX : anchorX - w;
		float top = dirY > 0 ? anchorY : anchorY - h;
		cropRect.set(left, top, left + w, top + h);
	}
}
