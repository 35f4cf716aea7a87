package sg.com.zaldavik.mitoprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import library.main.theme.Theme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** PhotoDecorateActivity's brush and filter tools, as a user draws, filters and saves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushFilterTest {
	private static final int PHOTO = 0xFF2196F3;

	private PhotoDecorateActivity activity;
	private Theme theme;
	/** The three stacked layers (photo, brush, stickers); touches go to whichever takes them. */
	private View layers;
	private float cx, cy;

	@Before
	public void setUp() throws Exception {
		AppFlow.newInstall();
		AppFlow.bundledCatalogue();
		activity = AppFlow.decorate(AppFlow.photo("brush.png", 200, 150, PHOTO));
		theme = Theme.refreshInstance(activity);
		layers = (View) view("brush_view").getParent();
		cx = layers.getWidth() / 2f;
		cy = layers.getHeight() / 2f;
	}

	private View view(String id) {
		return activity.findViewById(theme.getID(id));
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		layers.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger drawn from (x1, y1) to (x2, y2) in small steps. */
	private void stroke(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 20; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 20, y1 + (y2 - y1) * i / 20);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private void menu(int position) {
		view("btn_more").performClick();
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		items.getChildAt(position).performClick();
		AppFlow.idle();
	}

	/** Menu, Save, "Save new"; the saved PNG. The photo fills the layers' width, so a saved pixel is a layer pixel. */
	private Bitmap save() {
		// The screen draws a frame first, as it has long done before a user reaches the menu.
		drawFrame();
		menu(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppFlow.idle();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Mito/" + theme.getString("app_name")).listFiles();
		File last = saved[0];
		for (File f : saved)
			if (f.getName().compareTo(last.getName()) > 0)
				last = f;
		Bitmap bm = BitmapFactory.decodeFile(last.getPath());
		assertEquals(layers.getWidth(), bm.getWidth());
		return bm;
	}

	private void drawFrame() {
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private int centre(Bitmap saved, int dx, int dy) {
		return saved.getPixel(saved.getWidth() / 2 + dx, saved.getHeight() / 2 + dy);
	}

	private void chooseColour(int color) {
		ViewGroup swatches = (ViewGroup) view("le_brush_color");
		for (int i = 0; i < swatches.getChildCount(); i++)
			if (swatches.getChildAt(i).getTag().equals(color))
				swatches.getChildAt(i).performClick();
	}

	@Test
	public void strokeInTheChosenColourIsSavedAndUndoTakesItBack() {
		view("btn_brush").performClick();
		chooseColour(Color.RED);
		stroke(cx - 60, cy, cx + 60, cy);

		Bitmap saved = save();
		assertEquals(Color.RED, centre(saved, -50, 0));
		assertEquals(Color.RED, centre(saved, 0, 0));
		assertEquals(Color.RED, centre(saved, 50, 0));
		assertEquals(PHOTO, centre(saved, 0, 30));

		view("btn_brush_undo").performClick();
		saved = save();
		assertEquals(PHOTO, centre(saved, 0, 0));
		assertEquals(PHOTO, centre(saved, 50, 0));
	}

	@Test
	public void eraserClearsWhatItCrosses() {
		view("btn_brush").performClick();
		chooseColour(Color.RED);
		stroke(cx - 60, cy, cx + 60, cy);
		view("btn_brush_eraser").performClick();
		stroke(cx, cy - 40, cx, cy + 40);

		Bitmap saved = save();
		assertEquals(PHOTO, centre(saved, 0, 0));
		assertEquals(Color.RED, centre(saved, -50, 0));
		assertEquals(Color.RED, centre(saved, 50, 0));
	}

	@Test
	public void stickerBrushStrokeLeavesItsStickersOnTheFinger() throws Exception {
		view("btn_brush").performClick();
		view("btn_brush_eraser").performClick();
		view("btn_brush_sticker").performClick();
		AppFlow.idle();
		// The brush category opens on its first group: the plain brush, then one entry per brush.
		View category = view("le_category");
		assertEquals(View.VISIBLE, category.getVisibility());
		GridView brushes = (GridView) ((ViewGroup) ((ViewGroup) view("lv_category")).getChildAt(0)).getChildAt(0);
		brushes.performItemClick(brushes.getChildAt(1), 1, 0);
		AppFlow.idle();
		assertEquals(View.GONE, category.getVisibility());
		assertTrue(((TextView) view("btn_brush_pen")).isShown());
		// A sticker brush draws now: neither Pen nor Eraser is highlighted.
		assertFalse(view("btn_brush_pen").isSelected() || view("btn_brush_eraser").isSelected());

		stroke(cx - 120, cy, cx + 120, cy);

		Bitmap dot = BitmapFactory.decodeStream(activity.getAssets().open("brush/dot1.png"));
		int ink = dot.getPixel(dot.getWidth() / 2, dot.getHeight() / 2);
		Bitmap saved = save();
		int inked = 0, gaps = 0;
		for (int x = saved.getWidth() / 2 - 110; x <= saved.getWidth() / 2 + 110; x++) {
			int pixel = saved.getPixel(x, saved.getHeight() / 2);
			if (pixel == ink)
				inked++;
			else if (pixel == PHOTO)
				gaps++;
		}
		// Stickers stamped one after another along the stroke, with the photo between them.
		assertTrue("inked " + inked, inked > 100);
		assertTrue("gaps " + gaps, gaps > 10);
		// Each stamp's centre is on the stroke: the ink lies evenly above and below it.
		int top = saved.getHeight(), bottom = 0;
		for (int y = 0; y < saved.getHeight(); y++)
			for (int x = 0; x < saved.getWidth(); x++)
				if (saved.getPixel(x, y) == ink) {
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
		assertEquals(saved.getHeight() / 2f, (top + bottom) / 2f, 1.5);

		// Its first entry is the normal brush again: Pen.
		view("btn_brush_sticker").performClick();
		AppFlow.idle();
		brushes = (GridView) ((ViewGroup) ((ViewGroup) view("lv_category")).getChildAt(0)).getChildAt(0);
		brushes.performItemClick(brushes.getChildAt(0), 0, 0);
		AppFlow.idle();
		assertTrue(view("btn_brush_pen").isSelected());
		assertFalse(view("btn_brush_eraser").isSelected());
	}

	@Test
	public void brushOfOneStickerDrawsAfterAStrokeWithABrushOfTwo() throws Exception {
		view("btn_brush").performClick();
		stickerBrush(1);
		// One stamp: the dot brush, whose two stickers take turns, is left on its second.
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx + 5, cy);
		touch(MotionEvent.ACTION_UP, cx + 5, cy);
		// The line brush has one sticker; the screen draws with it before the next stroke.
		stickerBrush(2);
		drawFrame();
		stroke(cx - 120, cy + 100, cx + 120, cy + 100);

		Bitmap line = BitmapFactory.decodeStream(activity.getAssets().open("brush/line1.png"));
		int ink = line.getPixel(line.getWidth() / 2, line.getHeight() / 2);
		Bitmap saved = save();
		int inked = 0;
		for (int x = saved.getWidth() / 2 - 110; x <= saved.getWidth() / 2 + 110; x++)
			if (saved.getPixel(x, saved.getHeight() / 2 + 100) == ink)
				inked++;
		assertTrue("inked " + inked, inked > 100);
	}

	/** Opens the brush list and picks its entry: 0 the plain brush, then one per sticker brush. */
	private void stickerBrush(int entry) {
		view("btn_brush_sticker").performClick();
		AppFlow.idle();
		GridView brushes = (GridView) ((ViewGroup) ((ViewGroup) view("lv_category")).getChildAt(0)).getChildAt(0);
		brushes.performItemClick(brushes.getChildAt(entry), entry, 0);
		AppFlow.idle();
	}

	@Test
	public void filterChangesTheSavedPhotoAndTheOriginalUndoesIt() {
		menu(1);
		ViewGroup filters = (ViewGroup) view("le_filter");
		assertEquals(theme.getString("filter_original"), ((TextView) ((ViewGroup) filters.getChildAt(0)).getChildAt(1)).getText().toString());

		filters.getChildAt(1).performClick();
		int filtered = centre(save(), 0, 0);
		assertNotEquals(PHOTO, filtered);
		// Gray: the three channels are equal.
		assertEquals(Color.red(filtered), Color.blue(filtered));

		filters.getChildAt(0).performClick();
		assertEquals(PHOTO, centre(save(), 0, 0));
	}
}
