package sg.com.zaldavik.mitoprint.library.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zaldavik.mitoprint.decorate.DragSticker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A 400x200 bitmap: red on the left half, blue on the right half. */
	private static Bitmap halves() {
		Bitmap bm = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		canvas.drawRect(200, 0, 400, 200, blue);
		return bm;
	}

	@Test
	public void cropRectangleAtRatioMapsBackToBitmapPixels() {
		CropImageView crop = new CropImageView(context);
		// The view is twice the bitmap's size, so one bitmap pixel is two view pixels.
		crop.layout(0, 0, 800, 400);
		assertNull(crop.getCropBitmap());

		crop.setImageBitmap(halves());
		crop.setRatio(3, 4);
		crop.reset();
		// 3:4 at full height is 150x200, centred: bitmap x 125..275, so blue starts at x 75.
		Bitmap cut = crop.getCropBitmap();
		assertEquals(150, cut.getWidth());
		assertEquals(200, cut.getHeight());
		assertEquals(Color.RED, cut.getPixel(74, 100));
		assertEquals(Color.BLUE, cut.getPixel(75, 100));

		// Dragging the rectangle 100 view pixels left moves it 50 bitmap pixels: x 75..225.
		touch(crop, MotionEvent.ACTION_DOWN, 400, 200);
		touch(crop, MotionEvent.ACTION_MOVE, 300, 200);
		touch(crop, MotionEvent.ACTION_UP, 300, 200);
		cut = crop.getCropBitmap();
		assertEquals(150, cut.getWidth());
		assertEquals(Color.RED, cut.getPixel(124, 100));
		assertEquals(Color.BLUE, cut.getPixel(125, 100));

		// Dragging the bottom-right corner (view 450,400) to (300,200) resizes it about the
		// top-left corner (bitmap 75,0) to bitmap (150,100): 75x100, still 3:4.
		touch(crop, MotionEvent.ACTION_DOWN, 450, 400);
		touch(crop, MotionEvent.ACTION_MOVE, 300, 200);
		touch(crop, MotionEvent.ACTION_UP, 300, 200);
		cut = crop.getCropBitmap();
		assertEquals(75, cut.getWidth());
		assertEquals(100, cut.getHeight());
		assertEquals(Color.RED, cut.getPixel(74, 99));

		crop.setImageBitmap(null);
		assertNull(crop.getCropBitmap());
	}

	@Test
	public void stickerIsHitMovedScaledRemovedAndSavedWithoutHandles() {
		StickerDragView dragView = new StickerDragView(context);
		dragView.layout(0, 0, 400, 400);
		final List<Boolean> savable = new ArrayList<Boolean>();
		dragView.setStickerDragViewListener(new StickerDragView.StickerDragViewListener() {
			@Override
			public void setSavable(boolean value) {
				savable.add(value);
			}
		});

		Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		DragSticker sticker = new DragSticker(context);
		sticker.dragScreenWidth = 400;
		sticker.dragScreenHeight = 400;
		sticker.setBm(red);
		sticker.setScale(1.0);
		dragView.addSticker(sticker);
		// Placed in the middle: x, y 150..250.
		assertEquals(150f, sticker.x, 0.01f);
		assertEquals(150f, sticker.y, 0.01f);

		// Hit and moved by (50, 20): now 200..300 x 170..270.
		savable.clear();
		touch(dragView, MotionEvent.ACTION_DOWN, 200, 200);
		touch(dragView, MotionEvent.ACTION_MOVE, 250, 220);
		touch(dragView, MotionEvent.ACTION_UP, 250, 220);
		assertEquals(200f, sticker.x, 0.01f);
		assertEquals(170f, sticker.y, 0.01f);
		assertTrue(savable.contains(true));

		// Drawn once, the handles take their size; the enlarge handle sits on the top-right corner
		// (300, 170). Dragging it twice as far from the centre (250, 220) doubles the scale.
		dragView.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		touch(dragView, MotionEvent.ACTION_DOWN, 300, 170);
		touch(dragView, MotionEvent.ACTION_MOVE, 350, 120);
		touch(dragView, MotionEvent.ACTION_UP, 350, 120);
		assertEquals(2.0, sticker.getScale(), 0.02);
		assertEquals(0f, sticker.angrad, 0.01f);

		// The sticker now spans 150..350 x 120..320; the remove handle is centred on (150, 120).
		Bitmap shown = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		dragView.draw(new Canvas(shown));
		Bitmap saved = dragView.save();
		assertEquals(400, saved.getWidth());
		assertEquals(Color.RED, saved.getPixel(250, 220));
		assertNotEquals(0, shown.getPixel(145, 115));
		assertEquals(0, saved.getPixel(145, 115));

		touch(dragView, MotionEvent.ACTION_DOWN, 150, 120);
		touch(dragView, MotionEvent.ACTION_UP, 150, 120);
		assertTrue(dragView.getDragStickers().isEmpty());
	}

	@Test
	public void pagerReportsThePageItSwitchedTo() {
		HorizontalPager pager = new HorizontalPager(context);
		for (int i = 0; i < 3; i++) {
			pager.addView(new View(context));
		}
		pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 300, 200);
		final List<Integer> screens = new ArrayList<Integer>();
		pager.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
			@Override
			public void onScreenSwitched(int screen) {
				screens.add(screen);
			}
		});

		swipe(pager, 250, 50);
		assertEquals(300, pager.getScrollX());
		// A short slow drag settles back on the same page and reports nothing.
		swipe(pager, 100, 140);
		assertEquals(300, pager.getScrollX());
		swipe(pager, 250, 50);
		swipe(pager, 50, 250);
		assertEquals(300, pager.getScrollX());
		assertEquals(List.of(1, 2, 1), screens);
	}

	/** Drags from fromX to toX over 400 ms, then lets the pages settle. */
	private static void swipe(HorizontalPager pager, float fromX, float toX) {
		touch(pager, MotionEvent.ACTION_DOWN, fromX, 100);
		for (int i = 1; i <= 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			touch(pager, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 100);
		}
		touch(pager, MotionEvent.ACTION_UP, toX, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
	}
}
