/*
 * Checks the round trip between PhotoDecorateActivity and BubbleEditActivity for one speech
 * bubble. setUp opens a 200x150 white photo, opens the bubble tool and adds the second item of its
 * first group, so the canvas holds one DragStickerBubble kept in the fields. Each test double taps
 * that bubble's centre and builds the editor from a parcelled copy of the intent the decorate
 * screen started. It then works in the editor and feeds a parcelled result back through
 * receiveResult. The assertions then read the same bubble object to see what the edit changed and
 * what it kept: text, size, colour, centre, shown width and image.
 */
package sg.com.zaldavik.mitoprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavik.mitoprint.decorate.DragStickerBubble;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.library.custom.StickerDragView;
import sg.com.zaldavik.mitoprint.management.Device;

/** Editing a speech bubble's text from PhotoDecorateActivity's double tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone tall enough that a screen-wide square bubble fits the canvas at its full size.
@Config(qualifiers = "w360dp-h640dp")
public class BubbleEditTest {
	/**
	 * The screen under test; helpers read its started intents and feed results back through its
	 * shadow.
	 */
	private PhotoDecorateActivity decorate;
	/**
	 * view() resolves id names through this theme, refreshed for the decorate screen in setUp.
	 */
	private Theme theme;
	/**
	 * The drag layer the taps go to and whose sticker list is read after each edit.
	 */
	private StickerDragView canvas;
	/**
	 * The one sticker setUp adds; tests compare later reads against it by identity, so an edit
	 * must update this object and not add a new sticker.
	 */
	private DragStickerBubble bubble;

	/** A photo in PhotoDecorateActivity with a bubble from the bubble tool's first group. */
	@Before
	public void setUp() throws Exception {
		// AppFlow.newInstall and AppFlow.bundledCatalogue run before the photo opens; the store
		// test relies on the bubble picker then listing a single group.
		AppFlow.newInstall();
		AppFlow.bundledCatalogue();
		decorate = AppFlow.decorate(AppFlow.photo("bubble.png", 200, 150, Color.WHITE));
		theme = Theme.refreshInstance(decorate);
		view(decorate, "btn_bubble").performClick();
		// The view with id 0 inside the second-layer bar; its click opens the group list that the
		// grid below is read from.
		view(decorate, "le_2nd_layer").findViewById(0).performClick();
		// Lets the click's posted work run so the list and its grids are laid out before
		// getChildAt reads them.
		AppFlow.idle();
		// The first group: the plain bubble, then talk1 (a square), talk2.
		GridView bubbles = (GridView) ((ViewGroup) ((ViewGroup) view(decorate, "lv_category")).getChildAt(0)).getChildAt(0);
		// Position 1 skips the plain bubble and adds talk1 to the canvas.
		bubbles.performItemClick(bubbles.getChildAt(1), 1, 0);
		AppFlow.idle();
		canvas = (StickerDragView) view(decorate, "sticker_drag_view");
		// Index 0, as setUp adds just this one sticker.
		bubble = (DragStickerBubble) canvas.getDragStickers().get(0);
	}

	/**
	 * Finds a view by its id name through the theme, so one helper serves both the decorate screen
	 * and the editor.
	 */
	private View view(Activity activity, String id) {
		return activity.findViewById(theme.getID(id));
	}

	/**
	 * Sends one down and one up at the same point, 50 ms apart, straight to the canvas; two calls
	 * in a row make the double tap that opens the editor. Events are recycled after dispatch
	 * because obtain takes them from a pool.
	 */
	private void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		canvas.dispatchTouchEvent(down);
		canvas.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	/**
	 * The bubble's centre in unscaled bitmap units: left edge plus half the bitmap width, so with
	 * x 0 and a 360 px bitmap it is 180.
	 */
	private float centreX() {
		return bubble.x + bubble.getBm().getWidth() / 2f;
	}

	/**
	 * The vertical centre the same way, from the top edge and half the bitmap height.
	 */
	private float centreY() {
		return bubble.y + bubble.getBm().getHeight() / 2f;
	}

	/** The intent as the other side gets it: the system hands over a copy, never the sender's objects. */
	private static Intent delivered(Intent intent) {
		// Writes the intent to a parcel and rewinds to position 0 before reading it back; without
		// the rewind createFromParcel would start after the written data. The copy holds only what
		// survives parcelling, so a test fails if either screen relies on sharing objects through
		// extras.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/**
	 * Double taps the bubble centre, checks that the decorate screen asked for BubbleEditActivity,
	 * and builds that editor through setup() from the parcelled copy; the controller is returned
	 * so a test can drive the editor's lifecycle.
	 */
	private ActivityController<BubbleEditActivity> openEditor() {
		tap(centreX(), centreY());
		tap(centreX(), centreY());
		// getNextStartedActivity removes the intent it returns, so each call to openEditor sees
		// only its own start.
		Intent intent = shadowOf(decorate).getNextStartedActivity();
		assertEquals(BubbleEditActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<BubbleEditActivity> screen = Robolectric.buildActivity(BubbleEditActivity.class, delivered(intent)).setup();
		AppFlow.idle();
		return screen;
	}

	/**
	 * For tests that need only the editor, not its controller.
	 */
	private BubbleEditActivity doubleTapBubble() {
		return openEditor().get();
	}

	/**
	 * Closes the editor with the named button and checks that it is finishing with the expected
	 * code. It then hands that code and a parcelled copy of the result intent to the decorate
	 * screen, naming the editor's own intent as the request being answered.
	 */
	private void finish(BubbleEditActivity edit, String button, int result) {
		view(edit, button).performClick();
		AppFlow.idle();
		assertTrue(edit.isFinishing());
		assertEquals(result, shadowOf(edit).getResultCode());
		shadowOf(decorate).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), delivered(shadowOf(edit).getResultIntent()));
	}

	/** The size popup's bar and label, as shown. */
	private PopupWindow sizePopup(BubbleEditActivity edit) {
		// The size bar lives in a popup, so it is read from the latest popup window the
		// application showed, not from the editor's views.
		view(edit, "btn_font_size").performClick();
		AppFlow.idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Counts pixels whose ARGB value equals the colour exactly, so blended edge pixels of drawn
	 * text are left out; every pixel is read once.
	 */
	private static int count(Bitmap bm, int color) {
		int n = 0;
		for (int x = 0; x < bm.getWidth(); x++)
			for (int y = 0; y < bm.getHeight(); y++)
				if (bm.getPixel(x, y) == color)
					n++;
		return n;
	}

	@Test
	public void typedTextSizeAndColourGoOntoTheCanvasBubble() {
		// Centre and shown width (bitmap width times scale) are taken before the edit, so
		// afterwards the bubble can be checked for staying in place at the same size.
		float x = centreX(), y = centreY();
		float width = (float) (bubble.getBm().getWidth() * bubble.getScale());
		// The bitmap before editing; later sameAs checks compare pixels against it.
		Bitmap image = bubble.getBm();

		BubbleEditActivity edit = doubleTapBubble();
		EditText text = (EditText) view(edit, "ed_text");
		// The bubble's image, full width, behind the edit box.
		assertEquals(edit.getWindow().getDecorView().getWidth(), text.getWidth());
		assertTrue(((BitmapDrawable) text.getBackground()).getBitmap().sameAs(image));

		// Appending to the Editable goes through the field's input filters, as typing would.
		text.getText().append("Hello\nWorld");
		PopupWindow size = sizePopup(edit);
		View bar = size.getContentView().findViewById(R.id.sb);
		long now = SystemClock.uptimeMillis();
		// A touch at half the bar's width moves the seek bar there; the label then shows the
		// chosen size, which must be above 100 for the check made on reopening.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, bar.getHeight() / 5f, 0);
			bar.dispatchTouchEvent(event);
			event.recycle();
		}
		// The label's text is parsed so it can be compared with bubble.textSize after the tick.
		float chosen = Float.parseFloat(((TextView) size.getContentView().findViewById(R.id.txt)).getText().toString());
		assertTrue("size " + chosen, chosen > 100);
		size.dismiss();
		ViewGroup colours = (ViewGroup) view(edit, "le_text_color");
		// Clicks each swatch whose tag equals the boxed Color.RED; Integer.equals compares values,
		// not instances.
		for (int i = 0; i < colours.getChildCount(); i++)
			if (colours.getChildAt(i).getTag().equals(Color.RED))
				colours.getChildAt(i).performClick();
		assertEquals(Color.RED, text.getCurrentTextColor());
		finish(edit, "btn_tick", Activity.RESULT_OK);

		// assertSame shows the result edited the existing sticker and did not put a replacement at
		// index 0.
		assertSame(bubble, canvas.getDragStickers().get(0));
		assertEquals("Hello\nWorld", bubble.text);
		assertEquals(chosen, bubble.textSize, 0);
		assertEquals(Color.RED, bubble.textColor);
		// Centre and shown width must stay within half a pixel of the values taken before the
		// edit.
		assertEquals(x, centreX(), 0.5);
		assertEquals(y, centreY(), 0.5);
		assertEquals(width, bubble.getBm().getWidth() * bubble.getScale(), 0.5);
		// The text is not written into getBm: its pixels still match the image taken before the
		// edit.
		assertTrue(bubble.getBm().sameAs(image));
		// The canvas draws the written bubble: red text over the bubble's image.
		assertTrue(count(bubble.drawBm(), Color.RED) > 100);
		// The plain image has no pure red pixels, so the red counted in drawBm can only come from
		// the text.
		assertEquals(0, count(image, Color.RED));

		// Editing again opens on what the bubble now carries, the size bar included (above 100).
		edit = doubleTapBubble();
		text = (EditText) view(edit, "ed_text");
		assertEquals("Hello\nWorld", text.getText().toString());
		// The cursor opens at the end of the restored text.
		assertEquals(text.length(), text.getSelectionStart());
		assertEquals(Color.RED, text.getCurrentTextColor());
		size = sizePopup(edit);
		// The label shows the size as a whole number: a size of 120.6 reads "120", hence the int
		// cast.
		assertEquals(String.valueOf((int) chosen), ((TextView) size.getContentView().findViewById(R.id.txt)).getText().toString());
	}

	@Test
	public void anEditAfterASaveAsksToSaveOnBack() {
		// More, Save, "Save new", after the screen has drawn once.
		View root = decorate.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		view(decorate, "btn_more").performClick();
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		// Child 2 of the More popup's list is the Save entry whose dialog is answered next.
		items.getChildAt(2).performClick();
		AppFlow.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppFlow.idle();
		// The toast confirms the save finished before the bubble is edited.
		assertEquals(decorate.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());

		BubbleEditActivity edit = doubleTapBubble();
		((EditText) view(edit, "ed_text")).getText().append("Later");
		// Confirmed after the save, so the decorate screen must count this edit as a new unsaved
		// change.
		finish(edit, "btn_tick", Activity.RESULT_OK);
		decorate.onBackPressed();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(decorate.getString(R.string.confirm_save), shadowOf(dialog).getMessage().toString());
		// Back only shows the dialog; the screen stays open until it is answered.
		assertFalse(decorate.isFinishing());
	}

	@Test
	public void textKeepsToThreeLinesAndCancelLeavesTheBubble() {
		// Position, scale and the drawn bitmap are kept to show that a cancel changes nothing on
		// the canvas.
		float x = bubble.x, y = bubble.y;
		double scale = bubble.getScale();
		Bitmap drawn = bubble.drawBm();

		BubbleEditActivity edit = doubleTapBubble();
		EditText text = (EditText) view(edit, "ed_text");
		text.getText().append("one\ntwo\nthree");
		// The fourth line comes in a separate append, which the field's limit must reject whole,
		// keeping the first three lines as they were.
		text.getText().append("\nfour");
		assertEquals("one\ntwo\nthree", text.getText().toString());
		assertEquals(3, text.getLineCount());
		// findViewWithTag matches by equals, so the boxed Color.RED finds the red swatch; the
		// colour is picked only to be thrown away by the cancel.
		view(edit, "le_text_color").findViewWithTag(Color.RED).performClick();
		finish(edit, "btn_cancel", Activity.RESULT_CANCELED);

		// The bubble keeps its defaults from setUp: empty text and white text colour.
		assertEquals("", bubble.text);
		assertEquals(Color.WHITE, bubble.textColor);
		assertEquals(x, bubble.x, 0);
		assertEquals(y, bubble.y, 0);
		assertEquals(scale, bubble.getScale(), 0);
		// drawBm returns the same bitmap instance, so the cancel did not redraw the bubble.
		assertSame(drawn, bubble.drawBm());
	}

	@Test
	public void bubblesDownloadedFromTheStoreShowWhenTheEditorComesBack() throws Exception {
		// The controller is kept so the editor can be stopped and restarted as if the store had
		// covered it.
		ActivityController<BubbleEditActivity> screen = openEditor();
		BubbleEditActivity edit = screen.get();
		view(edit, "btn_bubble_shape").performClick();
		AppFlow.idle();
		ListView groups = (ListView) view(edit, "lv_category");
		// Before the download the shape picker lists one group.
		assertEquals(1, groups.getAdapter().getCount());

		view(edit, "le_2nd_layer").findViewById(theme.getID("btn_store")).performClick();
		// The store is only started, not built; the test stops the editor itself below.
		assertEquals(StoreActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		screen.pause().stop();
		// The store's download: a second bubble group in the tables; the bubble flag set, the brush one not.
		Device device = new Device(edit, ViewItems.refreshContext(edit), theme);
		JSONObject catalogue = device.dictionaryWithContentsOfJSONObject("local_sticker.json");
		// The first group's JSON is copied through its string form, so the puts below change a
		// separate object and the catalogue's own first entry stays as read.
		JSONObject group = new JSONObject(catalogue.getJSONArray("Table").getJSONObject(0).toString());
		group.put("SticGrpID", "50").put("SticGrpCatID", "2").put("SticGrpName", "Shout");
		JSONObject sticker = new JSONObject().put("SticID", "50").put("SticGrpID", "50").put("SticCode", "talk2").put("SticCatID", "2").put("SticTypeID", "2").put("SticBruID", "0");
		// The catalogue now holds only the new group in Table and its one sticker in Table1 when
		// it is synced into the local tables.
		catalogue.put("Table", new JSONArray().put(group)).put("Table1", new JSONArray().put(sticker));
		device.localSyncSticker(catalogue, true);
		DataSyncManager.getInstance(edit).setBubbleRefresh(true);
		DataSyncManager.getInstance(edit).setBrushStickerRefresh(false);
		// Restarting the editor is what must read the refresh flag and reload the shape groups.
		screen.restart().start().resume();
		AppFlow.idle();

		// The list grows from one group to two once the editor resumes.
		assertEquals(2, groups.getAdapter().getCount());
	}

	@Test
	public void anotherShapeReplacesTheImageAndTheBoxFollowsIt() {
		// Taken before the shape change: the new image must keep the bubble's centre and shown
		// width.
		float x = centreX(), y = centreY();
		float width = (float) (bubble.getBm().getWidth() * bubble.getScale());

		BubbleEditActivity edit = doubleTapBubble();
		view(edit, "btn_bubble_shape").performClick();
		AppFlow.idle();
		// The first group starts with the plain bubble (bubble/imgsticker_bubble_00, 400x250).
		GridView shapes = (GridView) ((ViewGroup) ((ViewGroup) view(edit, "lv_category")).getChildAt(0)).getChildAt(0);
		// Position 0 in the first group is the plain bubble.
		shapes.performItemClick(shapes.getChildAt(0), 0, 0);
		AppFlow.idle();
		// Picking a shape closes the picker overlay and brings back the text tools.
		assertEquals(View.GONE, view(edit, "le_category").getVisibility());
		assertTrue(view(edit, "btn_font_size").isShown());
		EditText text = (EditText) view(edit, "ed_text");
		// The box takes the new image's 400:250 ratio: a 360 px wide box is 225 px tall, give or
		// take one pixel.
		assertEquals(text.getWidth() * 250 / 400, text.getHeight(), 1);
		// The box background is the new shape at the box's width; the bubble must end up with
		// exactly these pixels.
		Bitmap shape = ((BitmapDrawable) text.getBackground()).getBitmap();
		assertEquals(text.getWidth(), shape.getWidth());
		finish(edit, "btn_tick", Activity.RESULT_OK);

		assertTrue(bubble.getBm().sameAs(shape));
		// After the tick the bubble's centre stays put and its shown width is kept, whatever the
		// new bitmap's own width.
		assertEquals(x, centreX(), 0.5);
		assertEquals(y, centreY(), 0.5);
		assertEquals(width, bubble.getBm().getWidth() * bubble.getScale(), 0.5);
	}
}
