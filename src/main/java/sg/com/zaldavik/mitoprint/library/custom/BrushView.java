/*
 * Lets the user draw on a transparent bitmap with a stroke brush, an eraser or a stamp brush that
 * repeats sticker bitmaps along the finger's path. Touch events run touch_start, touch_move and
 * touch_up in that order. Finished marks go into cacheBm through mCanvas. Until touch_up commits
 * them, onDraw draws the live stroke (mPath) or the live stamps (mStickerBrush) over that bitmap.
 * Before each stroke a copy of cacheBm is pushed on DrawCache, and undo swaps the latest copy back
 * in.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 繪圖筆刷
 * 
 */
public class BrushView extends View {
	/**
	 * 一般畫筆
	 */
	public final static int NORMAL_BRUSH = 1;
	/**
	 * 橡皮擦
	 */
	public final static int ERASER = -1;
	/**
	 * 貼圖畫筆
	 */
	public final static int STICKER_BRUSH = 2;

	/** 點滑動到surface時，有效等食容差值 **/
	private final static float TOUCH_TOLERANCE = 10.0f;
	/**
	 * Eraser width multiplier: at scale 1 the eraser is 20 × 2 = 40 pixels wide, while the normal
	 * brush is 20.
	 */
	private final static float eraserScale = 2.0f;
	private final static int DEFAULT_STROKEWIDTH = 20;

	private List<String> hashTag = new ArrayList<String>();

	private BrushViewListener brushViewListener;

	/**
	 * Starts at 0, which matches no brush constant, but the constructor's setColor call sets it to
	 * NORMAL_BRUSH.
	 */
	private int brushType = 0;
	/** 畫布cache **/
	private Bitmap cacheBm;
	/**
	 * Undo history of bitmap snapshots, one per stroke, holding at most 50.
	 */
	private DrawCache drawCache;
	/** 在畫布上畫畫的畫筆 **/
	private Canvas mCanvas;
	
	/** 預設筆刷縮放大小 **/
	private double scaleSize = 1;
	/**
	 * These bounds are checked only by setScaleSize; their own setters accept any value.
	 */
	private double scaleMinSize = 0.1;
	private double scaleMaxSize = 1.5;
	
	/** 正在畫畫的筆刷 **/
	private Path mPath;
	/** 畫圖筆刷 **/
	private Paint mPaint;
	private Paint cacheBmPaint;
	/** 畫圖筆刷的顏色 **/
	private int color;
	/** 畫圖筆刷的X軸 **/
	private float mX;
	/** 畫圖筆刷的Y軸 **/
	private float mY;
	
	/** 貼圖畫筆，依序替換 **/
	private Bitmap[] stickerBrushBm;
	/**
	 * Set on touch down with the sticker brush, so the first move takes its bearing as the
	 * reference instead of comparing with a stale one.
	 */
	private boolean start = false;
	private double degree = 0;
    private double angle = 0;
    /**
     * Outline of the last stamp placed in this stroke, used to keep the next stamp from
     * overlapping it; null until the first stamp.
     */
    private Path path = null;
	
	/**
	 * Collects the stamps of the current sticker stroke; touch_up copies it into cacheBm and wipes
	 * it.
	 */
	private Bitmap mStickerBrush;
	/** 目前貼圖畫筆的位置 **/
	private int curSticPos = 0;

	public BrushView(Context context, AttributeSet attrs) {
		super(context, attrs);

		/* 畫圖筆刷 */
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// setColor also switches to NORMAL_BRUSH and sets the width to 20 through setBrushType.
		setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		setStrokeWidth(DEFAULT_STROKEWIDTH * (float) scaleSize);

		// Both branches make a 320×480 placeholder; onSizeChanged replaces these with view-sized
		// bitmaps once layout runs.
		if (isInEditMode()) {
			/* IDE測試 */
			int DEFAULT_WIDTH = 320;
			int DEFAULT_HEIGHT = 480;
			cacheBm = Bitmap.createBitmap(DEFAULT_WIDTH, DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);
			cacheBm.eraseColor(Color.TRANSPARENT);
			
			mStickerBrush = Bitmap.createBitmap(DEFAULT_WIDTH, DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);
			mStickerBrush.eraseColor(Color.TRANSPARENT);	
		} else {
			cacheBm = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
			cacheBm.eraseColor(Color.TRANSPARENT);
			
			mStickerBrush = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
			mStickerBrush.eraseColor(Color.TRANSPARENT);
		}

		drawCache = new DrawCache(50);

		mCanvas = new Canvas(cacheBm);
		mPath = new Path();
		cacheBmPaint = new Paint(Paint.DITHER_FLAG);
	}

	/**
	 * Returns the view to its starting state: black normal brush at scale 1, blank drawing and
	 * overlay, empty undo history, no sticker set and no tags. It does not call invalidate itself.
	 */
	public void reset() {
		hashTag.clear();
		/* 重設畫筆 */
		scaleSize = 1;
		setColor(Color.BLACK);
		setStrokeWidth(DEFAULT_STROKEWIDTH * (float) scaleSize);
		
		cacheBm.eraseColor(Color.TRANSPARENT);

		mCanvas = new Canvas(cacheBm);
		mStickerBrush.eraseColor(Color.TRANSPARENT);
		drawCache = new DrawCache(50);
		mPath = new Path();
		cacheBmPaint = new Paint(Paint.DITHER_FLAG);
		
		mY = 0;
		mX = 0;
		
		start = false;
		degree = 0;
		angle = 0;
		
		stickerBrushBm = null;
		path = null;
		
		/* 重設貼圖畫筆參數 */
		curSticPos = 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Replaces both bitmaps at the new size, so any drawing made before a resize is lost.
		cacheBm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		cacheBm.eraseColor(Color.TRANSPARENT);
		mCanvas = new Canvas(cacheBm);
		
		mStickerBrush = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mStickerBrush.eraseColor(Color.TRANSPARENT);
	}

	/**
	 * Draws the committed bitmap first, then the in-progress mark on top. ERASER has no branch
	 * here because touch_move writes its segments straight into cacheBm.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		/* 畫在Cache畫面上 */
		if(!cacheBm.isRecycled()) {
			canvas.drawBitmap(cacheBm, 0, 0, cacheBmPaint);
		}
		
		if (brushType == NORMAL_BRUSH) {
			/* 一般畫筆 */
			canvas.drawPath(mPath, mPaint);
		} else if (brushType == STICKER_BRUSH) {
			if (currentStickerBitmap() != null) {
				/* 畫在暫存貼圖上 */
				canvas.drawBitmap(mStickerBrush, 0, 0, null);	
			}
		}
	}

	/**
	 * 取得現在的貼圖畫筆
	 */
	public Bitmap currentStickerBitmap() {
		// Precondition: a non-null array must be non-empty, since index 0 is read right after
		// setStickerBrushBm.
		return stickerBrushBm != null ? stickerBrushBm[curSticPos] : null;
	}
	
	/**
	 * 替換貼圖畫筆
	 */
	public void nextStickerBitmap() {
		if (stickerBrushBm != null) {
			// Wraps around: with three stickers the index goes 0, 1, 2, 0.
			if (curSticPos + 1 >= stickerBrushBm.length) {
				curSticPos = 0;
			} else {
				curSticPos++;
			}
		}		
	}

	private void touch_start(float x, float y) {
		/* 每次滑動開始 */
		curSticPos = 0;
		/* 每次滑動存入快取 */
		drawCache.cacheBitmap(cacheBm.copy(cacheBm.getConfig(), true));

		if (brushType == NORMAL_BRUSH || brushType == ERASER) {
			/* 一般畫筆或橡皮擦 */
			mPath.reset();
			mPath.moveTo(x, y);
			// A zero-length segment, so a tap without movement still leaves a round dot.
			mPath.quadTo(x, y, x, y);
		} else if (brushType == STICKER_BRUSH) {
			if (currentStickerBitmap() != null) {
				degree = 0;
				angle = 0;
				start = true;
			}
		}
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		if (brushType == ERASER) {
			/* 橡皮擦，需透明 */
			mPath.quadTo(x, y, x, y);
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			mPath.moveTo(mX, mY); 
		}
		if (brushType == NORMAL_BRUSH || brushType == ERASER) {
			/* 一般畫筆或橡皮擦 */
			mPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);			
		} else if (brushType == STICKER_BRUSH) {
			if (currentStickerBitmap() != null) {
				/* 取得箭頭 */
				double angle = pointPairToBearingDegrees(new PointF(mX, mY), new PointF(x, y));

		        // First move of a stroke: take this bearing as the reference and forget the
		        // previous stroke's last stamp.
		        if (start) {
		            this.angle = angle;
		            start = false;
		            path = null;
		        }

		        degree -= this.angle - angle;
		        this.angle = angle;
		        
				// Scaled stamp size, e.g. a 100×60 sticker at scale 1.5 gives 150×90.
				double bmWidth = currentStickerBitmap().getWidth() * scaleSize;
				double bmHeight = currentStickerBitmap().getHeight() * scaleSize;
		        
		        Path p = calculateCorners(x, y, (int)bmWidth, (int)bmHeight, (float) Math.toRadians(angle));
		        RectF rectF = new RectF();
		        p.computeBounds(rectF, true);

		        RectF rectF2 = new RectF();
		        // With no earlier stamp, rectF2 stays an empty rectangle at the origin, which the
		        // check below counts as overlap only when the new bounds strictly contain (0,0).
		        if (path != null) {
		        	path.computeBounds(rectF2, true);
		        }

		        /* 避免重複繪圖 */
		        if (!rectF.intersect(rectF2)){
		        	Matrix m = new Matrix();
	        		float centerBmX = currentStickerBitmap().getWidth() / 2f;
	        		float centerBmY = currentStickerBitmap().getHeight() / 2f;
	        		// Scale, then rotate about the bitmap's centre; the canvas translation then
	        		// moves that centre onto the touch point. Here this.angle equals the current
	        		// bearing.
	        		m.postScale((float)scaleSize, (float)scaleSize, centerBmX, centerBmY);
	        		m.postRotate((float) this.angle, centerBmX, centerBmY);

	        		Canvas canvas = new Canvas(mStickerBrush);
	        		canvas.save();

	        	    /* 評移到設定的中心點位置 */
	        		canvas.translate(x - centerBmX, y - centerBmY);
	        		canvas.drawBitmap(currentStickerBitmap(), m, new Paint());
	        	    /* 恢復位置 */
	        		canvas.translate(-(x - centerBmX), -(y - centerBmY));

	        		canvas.restore();

		        	path = p;
		        	
		        	// Each placed stamp advances the cycle, so a set of stickers repeats in order
		        	// along the stroke.
		        	nextStickerBitmap();
		        } 
			}
		}
		// Updated on every move, stamped or not, so bearings come from consecutive touch points.
		mX = x;
		mY = y;
	}

	private void touch_up() {

		if (brushType == NORMAL_BRUSH || brushType == ERASER) {
			/* 一般畫筆或橡皮擦 */
			mPath.lineTo(mX, mY);
			/* 畫到畫布上 */
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();			
		} else if (brushType == STICKER_BRUSH) {
			if (currentStickerBitmap() != null) {
				/* 畫到畫布上 */
				mCanvas.drawBitmap(mStickerBrush, 0, 0, null);	
				mStickerBrush.eraseColor(Color.TRANSPARENT);
			}
		}
		if (brushViewListener != null) {
			brushViewListener.setSavable(true);
			brushViewListener.onBrushTouch();
		}
	}

	/**
	 * Convert a pair of points to a bearing between 0 and 360 degrees.
	 * The input consists of two points in the format of PointF(x,y).
	 * The first point is the starting point and the second point is the end point.
	 *
	 * @param startingPoint, PointF(x,y), First set of x,y cartesian coordinates for starting point.
	 * @param endingPoint, PointF(x,y), Second set of x,y cartesian coordinates for end point.
	 * @return Bearing, value range between 0 and 360 degrees.
	 */
	public double pointPairToBearingDegrees(PointF startingPoint, PointF endingPoint) {
	    // Screen y grows downward, so bearings turn clockwise: (0,0) to (0,-10) gives atan2 of
	    // -90°, corrected to 270.
	    PointF originPoint = new PointF(endingPoint.x - startingPoint.x, endingPoint.y - startingPoint.y);  // get origin point to origin by subtracting end from start
	    double bearingRadians = Math.atan2(originPoint.y, originPoint.x); // get bearing in radians
	    double bearingDegrees = Math.toDegrees(bearingRadians); // convert to degrees
	    // Uses > rather than >=, so moving straight right (exactly 0) yields 360; results lie in
	    // (0, 360].
	    bearingDegrees = (bearingDegrees > 0.0 ? bearingDegrees : (360.0 + bearingDegrees)); // correct discontinuity
	    return bearingDegrees;
	}
	
	/**
     * This method is used to calculate where the four corners of a rotated image are. 
     * 
     * @param pivotX Center x value of the image.
     * @param pivotY Center y value of the image.
     * @param windowWidth Width of the image.
     * @param windowHeight Height of the image.
     * @param imageAngle Rotation of the image expressed in radians.
     * @return Closed path through the 4 corners.
     */
	public Path calculateCorners(float pivotX, float pivotY, int windowWidth, int windowHeight, float imageAngle) {

	    /* calculate pivot angle (angle between center of image to corner coordinate) */
	    float pivotAngle = (float)Math.atan2(windowHeight / 2, windowWidth / 2);

	    /* calculate distance from the center of the image to one of the corners */
	    float pointRadius = (float) Math.sqrt(((windowWidth / 2) * (windowWidth / 2)) + ((windowHeight / 2) * (windowHeight / 2)));
	    
	    // The halvings above are integer divisions, so odd sizes lose half a pixel. A 150×90 stamp
	    // gives a corner angle of atan2(45, 75) and a radius of √7650 ≈ 87.5.
	    Path p = new Path();
	    
	    float cx, cy;
	    /* calculate X and Y for each corner using the angle and pointRadius found above */
	    cx = pivotX + (-pointRadius * (float)Math.cos(-pivotAngle + imageAngle));
	    cy = pivotY + (-pointRadius * (float)Math.sin(-pivotAngle + imageAngle));
	    p.moveTo(cx, cy);

	    cx = pivotX + (pointRadius * (float)Math.cos(pivotAngle + imageAngle));
	    cy = pivotY + (pointRadius * (float)Math.sin(pivotAngle + imageAngle));
	    p.lineTo(cx, cy);
	    
	    cx = pivotX + (pointRadius * (float)Math.cos(-pivotAngle + imageAngle));
	    cy = pivotY + (pointRadius * (float)Math.sin(-pivotAngle + imageAngle));
	    p.lineTo(cx, cy);

	    cx = pivotX + (-pointRadius * (float)Math.cos(pivotAngle + imageAngle));
	    cy = pivotY + (-pointRadius * (float)Math.sin(pivotAngle + imageAngle));
	    p.lineTo(cx, cy);
	    p.close();

	    return p;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true while enabled keeps the gesture's move and up events coming here; a
		// disabled view returns false and draws nothing.
		if (isEnabled()) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 取得筆刷顏色
	 */
	public int getColor() {
		// Reads the paint, so in eraser mode it returns the eraser's transparent color, not the
		// stored brush color.
		return mPaint.getColor();
	}

	/**
	 * 設定一般畫筆顏色
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		// Saved so setBrushType can restore it after eraser mode.
		this.color = color;

		/** 移除Xfermode **/
		mPaint.setXfermode(null);

		mPaint.setColor(color);

		// Picking a color always switches back to the normal brush, leaving eraser or sticker
		// mode.
		setBrushType(BrushView.NORMAL_BRUSH);
	}

	public int getBrushType() {
		return brushType;
	}

	/**
	 * 設定畫筆類型
	 * 
	 * @param brushType
	 */
	public void setBrushType(int brushType) {
		this.brushType = brushType;

		if (brushType == BrushView.ERASER) {
			// CLEAR makes strokes reset pixels in cacheBm to transparent.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mPaint.setColor(0x00FF0000);

			setStrokeWidth((float) scaleSize * DEFAULT_STROKEWIDTH * eraserScale);
		} else {
			/** 移除Xfermode **/
			mPaint.setXfermode(null);

			mPaint.setColor(color);

			setStrokeWidth((float) scaleSize * DEFAULT_STROKEWIDTH);
		}
	}

	/**
	 * Any width set here is overwritten by the next setBrushType or setScaleSize call.
	 */
	public void setStrokeWidth(float strokeWith) {
		mPaint.setStrokeWidth(strokeWith);
	}

	public void clear() {
		// Wipes the drawing and the undo history but keeps brush type, color and size.
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawCache.clear();
		invalidate();
	}

	public void setFilter(MaskFilter filter) {
		mPaint.setMaskFilter(filter);
	}

	public void undo() {
		// Each undo pops one snapshot, with no redo. Null (empty history) leaves the picture
		// unchanged.
		Bitmap cacheBmBackup = drawCache.getUndo();
		if (null != cacheBmBackup) {
			Bitmap tmp = cacheBm;
			cacheBm = cacheBmBackup;

			// mCanvas must be rebuilt, or later strokes would keep drawing into the replaced
			// bitmap.
			mCanvas = new Canvas(cacheBm);

			invalidate();
		}
	}

	/**
	 * 取得貼圖畫筆
	 */
	public Bitmap[] getStickerBrushBm() {
		return stickerBrushBm;
	}

	/**
	 * 設置貼圖畫筆
	 * 
	 * @param stickerBrushBm
	 */
	public void setStickerBrushBm(Bitmap[] stickerBrushBm) {
		this.stickerBrushBm = stickerBrushBm;
		curSticPos = 0;
	}

	public double getScaleSize() {
		return scaleSize;
	}

	public void setScaleSize(double scaleSize) {
		// Out-of-range values are ignored without error. An accepted value also rescales the
		// current width: 1.5 gives 30, or 60 for the eraser.
		if(scaleMaxSize < scaleSize || scaleSize < scaleMinSize) {
			return;
		}
		
		this.scaleSize = scaleSize;
		if (brushType == ERASER) {
			setStrokeWidth((float) scaleSize * DEFAULT_STROKEWIDTH * eraserScale);
		} else {
			setStrokeWidth((float) scaleSize * DEFAULT_STROKEWIDTH);
		}
	}

	public BrushViewListener getBrushViewListener() {
		return brushViewListener;
	}

	public void setBrushViewListener(BrushViewListener brushViewListener) {
		this.brushViewListener = brushViewListener;
	}

	public Bitmap save() {
		// Returns a copy, so later strokes do not change the returned bitmap.
		return cacheBm != null ? cacheBm.copy(Bitmap.Config.ARGB_8888, true)
				: null;
	}

	public DrawCache getDrawCache() {
		return drawCache;
	}

	public void setDrawCache(DrawCache drawCache) {
		this.drawCache = drawCache;
	}

	public double getScaleMinSize() {
		return scaleMinSize;
	}

	public void setScaleMinSize(double scaleMinSize) {
		this.scaleMinSize = scaleMinSize;
	}

	public double getScaleMaxSize() {
		return scaleMaxSize;
	}

	public void setScaleMaxSize(double scaleMaxSize) {
		this.scaleMaxSize = scaleMaxSize;
	}

	/**
	 * Returns the live list, so changes made by callers show here; reset clears it.
	 */
	public List<String> getHashTag() {
		return hashTag;
	}

	public void addHashTag(String hashTag) {
		this.hashTag.add(hashTag);
	}
	
	/***
	 * 畫布繪畫時快取
	 * 
	 */
	public class DrawCache {
		/**
		 * Stack of snapshots: slots 0 to position-1 hold saved bitmaps, oldest first. position is
		 * both the count and the next free slot.
		 */
		private Bitmap[] cacheBitmap;
		private int position = 0;
		/**
		 * Replaced by the constructor's argument; BrushView passes 50.
		 */
		private int limit = 10;

		public DrawCache(int limit) {
			this.limit = limit;
			clear();
		}

		public Bitmap getUndo() {
			Bitmap bm = null;
			if (position == 0) {
				bm = null;
			} else {
				// Pops the newest snapshot; returns null when nothing is saved.
				bm = cacheBitmap[--position];
			}
			return bm;
		}

		public void cacheBitmap(Bitmap bitmap) {
			// When full, drops the oldest: with limit 50 the entry at 0 is discarded, slots 1–49
			// shift down, and the new bitmap goes into slot 49.
			if (position == limit) {
				for (int i = 0; i < limit - 1; i++) {
					cacheBitmap[i] = cacheBitmap[i + 1];
				}
				position--;
			}
			cacheBitmap[position] = bitmap;
			position++;
		}

		public void clear() {
			// A fresh array drops every snapshot reference.
			cacheBitmap = new Bitmap[limit];
			position = 0;
		}

		public Bitmap[] getCacheBitmap() {
			return cacheBitmap;
		}
	}

	/**
	 * Notified at the end of every stroke in touch_up: setSavable(true) first, then onBrushTouch.
	 */
	public interface BrushViewListener {
		public void setSavable(boolean savable);

		public void onBrushTouch();
	}
}
