/*
 * Draws a photo centred in the view through an offscreen cache bitmap, optionally covered by a
 * frame image that is chosen by the photo's orientation. With a frame, the photo is scaled to
 * cover the fitted frame and the parts outside the frame are cleared. Without one, the photo is
 * scaled to fit. Each draw records the kept rectangle in x, y, width and height, and save() crops
 * the cache to it. Frame bitmaps load lazily per orientation and are dropped when the frame name
 * changes, and the listener hears setSavable(true) after content changes.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.zaldavik.mitoprint.stickertype.StickerFileManager;

public class PhotoView extends View {

	/**
	 * Rectangle in view pixels kept by the last onDraw, either the frame or the fitted photo; save
	 * reads it.
	 */
	private float x, y, width, height;
	private String hashTag = "";

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	/**
	 * cacheBm is created at view size on the first draw. The three frame bitmaps are cached
	 * separately for portrait, square and landscape photos.
	 */
	private Bitmap cacheBm, frameBmP, frameBmS, frameBmL;

	private Paint clearPaint;

	private PhotoViewListener photoViewListener;
	private String frameImageName = "";
	/**
	 * The first photo set counts as the initial load and does not notify the listener; each later
	 * one does.
	 */
	private boolean firstTimeInitBm = false;

	private Bitmap bm;

	public void init(Context context) {
		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		// CLEAR mode makes any pixel covered by drawRect fully transparent in the cache.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		clearPaint.setColor(Color.TRANSPARENT);
	}

	/**
	 * Recycles the photo passed to setImageBitmap, so the caller must not use it afterwards. With
	 * cacheBm null, save returns null until the next draw.
	 */
	public void reset() {
		hashTag = "";
		if (bm != null) {
			bm.recycle();
			bm = null;
		}
		
		if(frameBmP!=null){
			frameBmP.recycle();
			frameBmP = null;
		}
			
		if (frameBmS != null) {
			frameBmS.recycle();
			frameBmS = null;
		}

		if (frameBmL != null) {
			frameBmL.recycle();
			frameBmL = null;
		}
		
		if(cacheBm!=null){
			cacheBm.recycle();
			cacheBm = null;
		}
		init(getContext());
		frameImageName = "";
		x = 0;
		y = 0;
		width = 0;
		height = 0;
		firstTimeInitBm = false;
	}

	/**
	 * A null argument is ignored, leaving the previous photo and flag unchanged. The new photo
	 * shows on the next onDraw.
	 */
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			this.bm = bm;

			if (!firstTimeInitBm) {
				firstTimeInitBm = true;
			} else {
				if (photoViewListener != null) {
					photoViewListener.setSavable(true);
				}
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		if (cacheBm == null) {
			cacheBm = Bitmap
					.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		}
		cacheBm.eraseColor(Color.TRANSPARENT);

		if (bm != null) {

			float width = bm.getWidth();
			float height = bm.getHeight();

			Bitmap frame = null;

			// The orientation picks the file suffix, and each frame is read only once until the
			// frame name changes or reset runs.
			StickerFileManager stickerFileManager = new StickerFileManager(
					getContext());

			if (width < height) {
				if (frameBmP == null) {
					frameBmP = stickerFileManager.readDecryptImage("frame",
							frameImageName + "_portrait.png", 3);
				}
				frame = frameBmP;

			} else if (width == height) {
				if (frameBmS == null) {
					frameBmS = stickerFileManager.readDecryptImage("frame",
							frameImageName + "_square.png", 3);
				}
				frame = frameBmS;
				
			} else if (width > height) {
				if (frameBmL == null) {
					frameBmL = stickerFileManager.readDecryptImage("frame",
							frameImageName + "_land.png", 3);
				}
				frame = frameBmL;
				
			}

			float limitWidth = getWidth();
			float limitHeight = getHeight();
			float frameX = 0f, frameY = 0f;
			float frameCenterX = 0f, frameCenterY = 0f;
			float frameScale = 0f;

			if (frame != null) {
				
				float frameWidth = frame.getWidth();
				float frameHeight = frame.getHeight();

				// The frame is centred at native size and then scaled about its centre to fit the
				// view. A 500x500 frame in a 1000x800 view gets min(2, 1.6) = 1.6, covering
				// 800x800.
				frameX = (getWidth() - frameWidth) *.5f;
				frameY = (getHeight() - frameHeight) *.5f;

				frameCenterX = frameX + frameWidth * .5f;
				frameCenterY = frameY + frameHeight * .5f;

				frameScale = Math.min(getWidth() / frameWidth,
						getHeight() / frameHeight);

				limitWidth = frameWidth * frameScale;
				limitHeight = frameHeight * frameScale;
				
			}

			float x = (getWidth() - width) *.5f;
			float y = (getHeight() - height) *.5f;

			float centerX = x + width * .5f;
			float centerY = y + height * .5f;

			float scale = 0f;
			
			// With a frame, the larger ratio makes the photo cover the frame area, and the
			// overflow is cleared below. Continuing the example, a 400x300 photo gets max(2,
			// 2.667) = 2.667 and becomes about 1067x800.
			if(frame != null){
				scale = Math.max(limitWidth / width,
						limitHeight / height);
			}else{
				scale = Math.min(limitWidth / width,
						limitHeight / height);
			}
			

			Canvas c = new Canvas(cacheBm);

			c.save();
			c.scale(scale, scale, centerX, centerY);
			c.drawBitmap(bm, x, y, null);
			c.restore();

			if (frame != null) {
				
				//draw frame on top of cacheBm
				c.save();
				c.scale(frameScale, frameScale, frameCenterX, frameCenterY);
				c.drawBitmap(frame, frameX, frameY, null);
				c.restore();

				//processing for cropping process
				float halfWidth = (centerX - x) * scale;
				float halfHeight = (centerY - y) * scale;

				float halfFrameWidth = (frameCenterX - frameX) * frameScale;
				float halfFrameHeight = (frameCenterY - frameY) * frameScale;

				float oriX = (getWidth() / 2 - halfWidth);
				float oriY = (getHeight() / 2 - halfHeight);

				float oriFrameX = (getWidth() / 2 - halfFrameWidth);
				float oriFrameY = (getHeight() / 2 - halfFrameHeight);

				//left
				c.drawRect(oriX, oriY, oriFrameX, oriY + height * scale,
						clearPaint);
				//top
				c.drawRect(oriX, oriY, oriX + width * scale, oriFrameY,
						clearPaint);
				//right
				c.drawRect(oriFrameX + halfFrameWidth * 2, oriY, oriX + width * scale,
						oriY + height * scale, clearPaint);
				//bottom
				c.drawRect(oriX, oriFrameY + halfFrameHeight * 2, oriX + width * scale,
						oriY + height * scale, clearPaint);

				// save crops to the frame rectangle, so the stored image is only the framed area.
				this.x = oriFrameX;
				this.y = oriFrameY;
				this.width = halfFrameWidth * 2;
				this.height = halfFrameHeight * 2;
				
				
			} else {
				
				float halfWidth = (centerX - x) * scale;
				float halfHeight = (centerY - y) * scale;

				float oriX = (getWidth() / 2 - halfWidth);
				float oriY = (getHeight() / 2 - halfHeight);
				
				this.x = oriX;
				this.y = oriY;
				this.width = halfWidth * 2;
				this.height = halfHeight * 2;
				
			}

			// The cache is copied to the screen only when a photo is set.
			canvas.drawBitmap(cacheBm, 0f, 0f, null);
		}

	}

	public String getFrameImageName() {
		return frameImageName;
	}

	/**
	 * Dropping the cached frames makes the next draw load the files for the new name. The listener
	 * is notified even if the name is unchanged.
	 */
	public void setFrameImageName(String frameImageName) {
		this.frameImageName = frameImageName;
		frameBmP = null;
		frameBmS = null;
		frameBmL = null;

		if (photoViewListener != null) {
			photoViewListener.setSavable(true);
		}
	}

	/**
	 * Returns the region recorded by the last draw, clamped to cacheBm's bounds. Returns null if
	 * no photo has been drawn since construction or reset.
	 */
	public Bitmap save() {
		Bitmap bitmap = null;
		if (cacheBm != null && this.width > 0 && this.height > 0) {
			int x;
			// Negative origins clamp to 0, and casts truncate, so 100.7 becomes 100.
			if (this.x < 0) {
				x = 0;
			} else {
				x = (int) this.x;
			}

			int y;
			if (this.y < 0) {
				y = 0;
			} else {
				y = (int) this.y;
			}

			int width;
			if (this.width > cacheBm.getWidth()) {
				width = cacheBm.getWidth();
			} else {
				width = (int) this.width;
			}

			int height;
			if (this.height > cacheBm.getHeight()) {
				height = cacheBm.getHeight();
			} else {
				height = (int) this.height;
			}

			bitmap = Bitmap.createBitmap(cacheBm, x, y, width, height);
		}

		return bitmap;

	}

	public PhotoViewListener getPhotoViewListener() {
		return photoViewListener;
	}

	public void setPhotoViewListener(PhotoViewListener photoViewListener) {
		this.photoViewListener = photoViewListener;
	}

	/**
	 * The code here only ever passes true.
	 */
	public interface PhotoViewListener {
		public void setSavable(boolean savable);
	}

	public String getHashTag() {
		return hashTag;
	}

	public void setHashTag(String hashTag) {
		this.hashTag = hashTag;
	}
}
