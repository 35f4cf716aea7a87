/*
 * Runs PhotoDecorateActivity through its tools against a local test server. setUp starts the
 * server on the app's URL and launches MainActivity through AppFlow; open() then runs
 * DirectPhotoDecorateThread on a generated photo and takes the decorate screen's controller, which
 * each test calls before any helper. The helpers click tools and categories, pick grid items, drag
 * on the sticker layer and pick More menu items. The menu helper draws the window first and
 * returns any save dialog shown. Saved PNGs are read back from the app's folder in external
 * storage and sampled at points derived from the 360x270 photo area.
 */
package sg.com.zaldavik.mitoprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavik.mitoprint.decorate.DragSticker;
import com.zaldavik.mitoprint.decorate.DragStickerBubble;

import java.io.File;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.theme.Theme;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MitoServer;
import server.TestServers;
import sg.com.zaldavik.mitoprint.library.custom.PhotoView;
import sg.com.zaldavik.mitoprint.library.custom.StickerDragView;

/**
 * Decorating a photo in PhotoDecorateActivity, reached as PhotoEditActivity hands it on
 * (DirectPhotoDecorateThread with the photo's file Uri) after the app has started and synced.
 * The screen is 360x640 px, so the drag layer is 360x480 and a 400x300 photo shows at 360x270.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DecorateFlowTest {
	/**
	 * Colours the tests expect to sample from the bundled sticker, bubble and frame art.
	 */
	private static final int SMILE = 0xfff4c20d, SMILE2 = 0xff7cb342, TALK = 0xff26a69a, CLASSIC1 = 0xff5e35b1;
	/**
	 * Child indices in the More popup's list, passed to menu(); index 1 has no constant because no
	 * test picks it.
	 */
	private static final int MENU_CHOOSE = 0, MENU_SAVE = 2, MENU_SHARE = 3, MENU_MAIN = 4, MENU_BACK = 5;

	/**
	 * Started for each test in setUp and stopped in tearDown.
	 */
	private MitoServer server;
	private MainActivity main;
	/**
	 * Kept so a test can pause and resume the decorate screen, as when coming back from the store.
	 */
	private ActivityController<PhotoDecorateActivity> controller;
	private PhotoDecorateActivity decorate;

	@Before
	public void setUp() throws Exception {
		server = TestServers.start(RuntimeEnvironment.getApplication().getString(R.string.url));
		main = AppFlow.launch();
	}

	@After
	public void tearDown() {
		// Null when setUp failed before the server started, so tearDown does not hide that failure
		// behind a NullPointerException.
		if (server != null)
			server.stop();
	}

	private void open(File photo) {
		// The thread gets the main screen, its theme and the photo path; idle lets it finish and
		// start the decorate screen, which nextScreen then builds.
		new DirectPhotoDecorateThread(main, Theme.refreshInstance(main), photo.getPath()).execute();
		AppFlow.idle();
		controller = AppFlow.nextScreen(main, PhotoDecorateActivity.class);
		decorate = controller.get();
	}

	private void tool(int id) {
		// Calls the activity's onClick with the tool's view directly, then lets posted work run.
		decorate.onClick(decorate.findViewById(id));
		AppFlow.idle();
	}

	/** The category strip of the tool bar shown in le_2nd_layer. */
	private ViewGroup bar() {
		// Searches le_category only inside le_2nd_layer; overlay() searches the whole window for
		// the same id.
		return (ViewGroup) decorate.findViewById(R.id.le_2nd_layer).findViewById(R.id.le_category);
	}

	private void category(int i) {
		// A click on a category opens the group overlay, and a second click on it closes it again.
		bar().getChildAt(i).performClick();
		AppFlow.idle();
	}

	private View overlay() {
		// The first view with id le_category in the window; its visibility tells whether the group
		// overlay is open.
		return decorate.findViewById(R.id.le_category);
	}

	private GridView grid(int group) {
		ListView groups = decorate.findViewById(R.id.lv_category);
		// getChildAt counts the laid-out rows of the group list, so group indexes a row on screen,
		// whose gd_sticker grid is returned.
		return groups.getChildAt(group).findViewById(R.id.gd_sticker);
	}

	private void pick(int group, int position) {
		GridView grid = grid(group);
		// Passes the laid-out child at that position, as a user's tap would.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		AppFlow.idle();
	}

	private StickerDragView layer() {
		return decorate.findViewById(R.id.sticker_drag_view);
	}

	private void touch(View v, int action, float x, float y) {
		// Down time and event time are the same, which is enough for each single action sent here.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	private void drag(View v, float fromX, float fromY, float toX, float toY) {
		// One move between down and up; with equal start and end points this is a tap in place.
		touch(v, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(v, MotionEvent.ACTION_MOVE, toX, toY);
		touch(v, MotionEvent.ACTION_UP, toX, toY);
	}

	/** The screen as the display draws it (the photo layer renders what SaveTask takes). */
	private Bitmap screen() {
		// Draws the window at its full size into an ARGB_8888 bitmap.
		View window = decorate.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		return shot;
	}

	/** Picks an item of the More menu; returns the save dialog it shows, if any. */
	private AlertDialog menu(int item) {
		// Draws the screen first so the views have rendered before any save reads them.
		screen();
		decorate.findViewById(R.id.btn_more).performClick();
		ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		items.getChildAt(item).performClick();
		AppFlow.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Items that start another screen show no dialog and return null, which the tests assert;
		// a dialog left from an earlier step counts only while it is still showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		AppFlow.idle();
	}

	private static boolean offers(AlertDialog dialog, int button) {
		// Unused dialog buttons are hidden, so visibility tells whether the dialog offers that
		// choice.
		return dialog.getButton(button).getVisibility() == View.VISIBLE;
	}

	private File[] saved() {
		// listFiles returns null when the folder does not exist yet, which counts here as no saved
		// files.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Mito/" + decorate.getString(R.string.app_name)).listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	public void categoriesOfTheDeviceOpenInTheOverlayAndClose() throws Exception {
		open(AppFlow.photo("trip.png", 400, 300, Color.BLUE));
		// The sticker tool is open first; its one category on the device is the bundled one.
		assertEquals(1, bar().getChildCount());
		assertEquals("Sticker", ((TextView) bar().getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
		assertNotNull(((ImageView) bar().getChildAt(0).findViewById(R.id.img_category_display)).getDrawable());

		category(0);
		assertEquals(View.VISIBLE, overlay().getVisibility());
		// The overlay title is upper case while the bar's item reads "Sticker".
		assertEquals("STICKER", ((TextView) overlay().findViewById(R.id.txt_title)).getText().toString());
		ListView groups = decorate.findViewById(R.id.lv_category);
		assertEquals(1, groups.getAdapter().getCount());
		assertEquals("Smiles", ((TextView) groups.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
		// Smiles is bundled; Hearts and Stars from the server are not on the device.
		assertEquals(2, grid(0).getAdapter().getCount());

		// Clicking the open category again closes the overlay; btn_close closes it too.
		category(0);
		assertEquals(View.GONE, overlay().getVisibility());
		category(0);
		tool(R.id.btn_close);
		assertEquals(View.GONE, overlay().getVisibility());
	}

	@Test
	public void twoStickersFromABundledCategoryAreSavedOverThePhoto() throws Exception {
		open(AppFlow.photo("trip.png", 400, 300, Color.BLUE));
		category(0);
		pick(0, 0);
		// Picking a sticker closes the overlay, so the category is opened again for the second
		// pick.
		assertEquals(View.GONE, overlay().getVisibility());
		category(0);
		pick(0, 1);

		List<DragSticker> stickers = layer().getDragStickers();
		assertEquals(2, stickers.size());
		// 30% of the 360 px screen.
		assertEquals(108.0, stickers.get(0).getBm().getWidth() * stickers.get(0).getScale(), 0.01);
		// Each sticker carries its group's hashtag.
		assertEquals("#smiles", stickers.get(1).hashTag);
		// The second one, on top in the middle, is dragged to the left.
		drag(layer(), 180, 240, 60, 240);

		AlertDialog dialog = menu(MENU_SAVE);
		// A first save has no earlier file to overwrite, so the positive button is hidden and the
		// neutral one saves a new file.
		assertFalse(offers(dialog, DialogInterface.BUTTON_POSITIVE));
		answer(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(decorate.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
		File[] files = saved();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".png"));
		Bitmap png = BitmapFactory.decodeFile(files[0].getPath());
		// The PNG is the photo area as shown, 360x270, not the photo's own 400x300.
		assertEquals(360, png.getWidth());
		assertEquals(270, png.getHeight());
		// The photo sits centred in the 480 px tall layer, (480 - 270) / 2 = 105 px down, so layer
		// y 240 is PNG y 135. There the sticker dragged to x 60 shows, the first one stays at the
		// centre, and plain photo shows at x 300.
		assertEquals(SMILE2, png.getPixel(60, 135));
		assertEquals(SMILE, png.getPixel(180, 135));
		assertEquals(Color.BLUE, png.getPixel(300, 135));
		// At y 20 only the photo shows, clear of both stickers.
		assertEquals(Color.BLUE, png.getPixel(180, 20));
	}

	@Test
	public void aFrameDrawsInTheFormOfThePhotoAndTheFirstEntryTakesItOff() throws Exception {
		// A wide photo: its frame is the landscape form (4:3), which crops it.
		open(AppFlow.photo("wide.png", 400, 200, Color.BLUE));
		PhotoView photo = decorate.findViewById(R.id.photo_view);
		tool(R.id.btn_frame);
		assertEquals("Frame", ((TextView) bar().getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
		category(0);
		// "No frame" comes first, then the bundled Classic frames.
		assertEquals(3, grid(0).getAdapter().getCount());
		pick(0, 1);
		assertEquals(View.GONE, overlay().getVisibility());
		screen();
		// Drawn before save() so it reflects the frame just picked.
		Bitmap framed = photo.save();
		// The saved image has the frame's 4:3 ratio although the photo is 2:1.
		assertEquals(4 / 3f, framed.getWidth() / (float) framed.getHeight(), 0.02);
		// The frame's border in its colour, the photo through its middle.
		assertEquals(CLASSIC1, framed.getPixel(1, framed.getHeight() / 2));
		assertEquals(Color.BLUE, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
		assertEquals("#classic", photo.getHashTag());

		category(0);
		// Entry 0 takes the frame off: the ratio goes back to the photo's 400:200 and the hashtag
		// is emptied.
		pick(0, 0);
		screen();
		Bitmap plain = photo.save();
		assertEquals(2f, plain.getWidth() / (float) plain.getHeight(), 0.02);
		assertEquals(Color.BLUE, plain.getPixel(plain.getWidth() / 2, plain.getHeight() / 2));
		assertEquals("", photo.getHashTag());
	}

	@Test
	public void aBubbleAppearsCentredAndItsEditReplacesIt() throws Exception {
		open(AppFlow.photo("trip.png", 400, 300, Color.BLUE));
		tool(R.id.btn_bubble);
		category(0);
		// The blank bubble comes first, then Talk's two.
		assertEquals(3, grid(0).getAdapter().getCount());
		// Position 1 is Talk's first bubble, after the blank one.
		pick(0, 1);

		DragStickerBubble bubble = (DragStickerBubble) layer().getDragStickers().get(0);
		Bitmap bm = bubble.getBm();
		// The bubble is as wide as the 360 px layer and centred in it: its centre is at x 180 and
		// at y 240, half the 480 px height.
		assertEquals(360, bm.getWidth());
		assertEquals(180f, bubble.x + bm.getWidth() / 2f, 0.5);
		assertEquals(240f, bubble.y + bm.getHeight() / 2f, 0.5);
		// Made from the full bubble image, not the list's lighter thumbnail.
		assertEquals(TALK, bm.getPixel(180, bm.getHeight() / 2));
		assertEquals("#talk", bubble.hashTag);

		// A double tap opens the bubble editor, whose result replaces the bubble.
		drag(layer(), 180, 240, 180, 240);
		touch(layer(), MotionEvent.ACTION_DOWN, 180, 240);
		touch(layer(), MotionEvent.ACTION_UP, 180, 240);
		ShadowActivity.IntentForResult started = shadowOf(decorate).getNextStartedActivityForResult();
		assertEquals(BubbleEditActivity.class.getName(), started.intent.getComponent().getClassName());
		// Built from the started intent itself, without parcelling it.
		BubbleEditActivity edit = Robolectric.buildActivity(BubbleEditActivity.class, started.intent).setup().get();
		AppFlow.idle();
		((EditText) edit.findViewById(R.id.ed_text)).setText("Hello");
		edit.onClick(edit.findViewById(R.id.btn_tick));
		AppFlow.idle();
		assertTrue(edit.isFinishing());
		// Hands the editor's code and result intent back as the answer to the started intent.
		shadowOf(decorate).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		AppFlow.idle();

		// Still one sticker, the same object, with the new text and its hashtag kept.
		assertEquals(1, layer().getDragStickers().size());
		assertSame(bubble, layer().getDragStickers().get(0));
		assertEquals("Hello", bubble.text);
		assertEquals("#talk", bubble.hashTag);
	}

	@Test
	public void savingAgainWithOverwriteKeepsOneFile() throws Exception {
		open(AppFlow.photo("trip.png", 400, 300, Color.BLUE));
		category(0);
		pick(0, 0);
		// The first save takes the neutral button and makes the one file.
		answer(menu(MENU_SAVE), DialogInterface.BUTTON_NEUTRAL);
		File first = saved()[0];

		// Moves the sticker from the layer centre to x 60.
		drag(layer(), 180, 240, 60, 240);
		AlertDialog dialog = menu(MENU_SAVE);
		// With a file saved before, the dialog now offers overwriting it through the positive
		// button.
		assertTrue(offers(dialog, DialogInterface.BUTTON_POSITIVE));
		answer(dialog, DialogInterface.BUTTON_POSITIVE);

		File[] files = saved();
		assertEquals(1, files.length);
		// The same path as before, not a second file.
		assertEquals(first, files[0]);
		Bitmap png = BitmapFactory.decodeFile(files[0].getPath());
		// PNG y 135 is layer y 240: the moved sticker now shows at x 60 and the centre is plain
		// photo again.
		assertEquals(SMILE, png.getPixel(60, 135));
		assertEquals(Color.BLUE, png.getPixel(180, 135));
	}

	@Test
	public void backWithUnsavedChangesAsksToSave() throws Exception {
		open(AppFlow.photo("trip.png", 400, 300, Color.BLUE));
		// With the overlay open, Back only closes it.
		category(0);
		decorate.onBackPressed();
		assertEquals(View.GONE, overlay().getVisibility());
		assertFalse(decorate.isFinishing());

		category(0);
		pick(0, 0);
		// A sticker added since opening counts as unsaved, so Back asks first.
		decorate.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(decorate.getString(R.string.confirm_save), shadowOf(dialog).getMessage().toString());
		assertFalse(decorate.isFinishing());
		// The negative answer leaves without saving.
		answer(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(decorate.isFinishing());
		assertEquals(0, saved().length);
	}

	@Test
	public void shareSavesFirstAndSendsTheHashTagsAndTheFile() throws Exception {
		// A sticker group without a hashtag adds none.
		new DataHelper(main).execQuery("UPDATE StickerGroup SET Json = replace(Json, '#smiles', '') WHERE SticGrpID = '1'");
		open(AppFlow.photo("trip.png", 400, 300, Color.BLUE));
		category(0);
		pick(0, 0);
		tool(R.id.btn_frame);
		category(0);
		pick(0, 1);

		AlertDialog dialog = menu(MENU_SHARE);
		// The share dialog has no negative button.
		assertFalse(offers(dialog, DialogInterface.BUTTON_NEGATIVE));
		// The neutral button saves before ShareActivity starts, and that saved file is the one
		// sent.
		answer(dialog, DialogInterface.BUTTON_NEUTRAL);
		Intent share = shadowOf(decorate).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// Exactly one tag: the sticker's emptied hashtag is not sent as an empty string.
		assertArrayEquals(new String[] { "#classic" }, share.getStringArrayExtra("hashTags"));
		assertEquals(Uri.fromFile(saved()[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void moreMenuChoosesAnotherPhotoGoesToTheMainMenuAndBack() throws Exception {
		open(AppFlow.photo("trip.png", 400, 300, Color.BLUE));
		File other = AppFlow.photo("other.png", 200, 300, Color.GREEN);
		// Choosing a photo shows no dialog; it opens the gallery for a result.
		assertNull(menu(MENU_CHOOSE));
		ShadowActivity.IntentForResult gallery = shadowOf(decorate).getNextStartedActivityForResult();
		assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
		// The gallery's answer carries the new photo's path under "imagePath".
		shadowOf(decorate).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("imagePath", other.getPath()));
		AppFlow.idle();
		Intent edit = shadowOf(decorate).getNextStartedActivity();
		assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
		// The flags are compared whole, so CLEAR_TOP must be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, edit.getFlags());
		// The chosen photo goes to PhotoEditActivity as a file Uri in EXTRA_STREAM.
		assertEquals(Uri.fromFile(other), edit.getParcelableExtra(Intent.EXTRA_STREAM));

		assertNull(menu(MENU_MAIN));
		Intent home = shadowOf(decorate).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

		category(0);
		// With the overlay open, Back in the menu closes it and also finishes the screen.
		assertNull(menu(MENU_BACK));
		assertEquals(View.GONE, overlay().getVisibility());
		assertTrue(decorate.isFinishing());
	}

	@Test
	public void storeOpensFromTheBarAndADownloadThereShowsOnReturn() throws Exception {
		open(AppFlow.photo("trip.png", 400, 300, Color.BLUE));
		// The decorate bar's store button starts StoreActivity; only the intent is checked here.
		decorate.onStoreClick(decorate.findViewById(R.id.btn_decorate_store));
		assertEquals(StoreActivity.class.getName(), shadowOf(decorate).getNextStartedActivity().getComponent().getClassName());

		tool(R.id.btn_bubble);
		category(0);
		// Before the download the bubble group has three items.
		assertEquals(3, grid(0).getAdapter().getCount());
		tool(R.id.btn_close);
		decorate.findViewById(R.id.le_2nd_layer).findViewById(R.id.btn_store).performClick();
		// This time the store screen is built and used through AppFlow.next.
		StoreActivity store = AppFlow.next(decorate, StoreActivity.class);
		AppFlow.settle();
		ListView list = store.findViewById(R.id.lv_sticker_group);
		// Rows are built through the adapter's getView so every row is checked, not only the
		// laid-out ones; performItemClick takes a null view here.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_title)).getText().toString().equals("Talk"))
				list.performItemClick(null, i, 0);
		AppFlow.settle();
		StoreDetailActivity detail = AppFlow.next(store, StoreDetailActivity.class);
		detail.findViewById(R.id.btn_download).performClick();
		AppFlow.settle();
		detail.onClick(detail.findViewById(R.id.btn_back));
		store.onClick(store.findViewById(R.id.btn_back));
		// Pausing and resuming the decorate screen, as on returning from the store, makes it
		// reload the categories.
		controller.pause().resume();
		AppFlow.idle();

		category(0);
		// The downloaded bubble is appended as a fourth item with path bubble/talk3.
		assertEquals(4, grid(0).getAdapter().getCount());
		assertEquals("bubble/talk3", ((JSONObject) grid(0).getAdapter().getItem(3)).getString("path"));
	}
}
