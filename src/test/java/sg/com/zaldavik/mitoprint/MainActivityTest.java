/*
 * Checks MainActivity on a new install against the test server started in setUp. The start-up work
 * covers the progress dialog, the database tables, the stored version, the store sync and the
 * shortcut asked for once; the tutorial pager and the buttons that open other screens are tested
 * after it. launch() builds the activity and settles AppFlow so background work ends before any
 * assertion. Helpers read single values from the database, collect shortcut broadcasts, and tell
 * images apart by their centre pixel.
 */
package sg.com.zaldavik.mitoprint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import library.main.databaselitesql.DataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MitoServer;
import server.TestServers;
import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.library.custom.HorizontalPager;

/** MainActivity's jobs, from the launcher's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private MitoServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The install is reset before the server starts and before any launch, so each test sees a
		// first start.
		AppFlow.newInstall();
		server = TestServers.start(RuntimeEnvironment.getApplication().getString(R.string.url));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * settle lets the start-up's background work and the server's replies complete.
	 */
	private MainActivity launch() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppFlow.settle();
		return main;
	}

	/** A tap on the view, which its android:onClick hands to MainActivity.onClick. */
	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private String value(String sql) {
		// The first column of the first row, or null when there are no rows; counts come back as
		// strings such as "0".
		String[][] rows = new DataHelper(main).selectTBFromQuery(sql);
		return rows.length == 0 ? null : rows[0][0];
	}

	private List<Intent> shortcutRequests() {
		List<Intent> found = new ArrayList<Intent>();
		// Broadcasts the application has sent so far in this test, kept only if they carry the
		// launcher's install-shortcut action.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				found.add(i);
		return found;
	}

	@Test
	public void startUpShowsProgressChecksTablesAndVersionAsksForTheShortcutOnceAndSyncs() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Read before settle, while start-up is still running.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue("progress dialog while starting", progress.isShowing());
		AppFlow.settle();

		assertFalse(progress.isShowing());
		// Account exists and Account_temp does not remain after the table check.
		assertEquals("1", value("SELECT COUNT(*) FROM sqlite_master WHERE name = 'Account'"));
		assertEquals("0", value("SELECT COUNT(*) FROM sqlite_master WHERE name = 'Account_temp'"));
		assertEquals(main.getString(R.string.dbVersion), main.getSharedPreferences("sg.com.zaldavik.mitoprint.DataManager", Context.MODE_PRIVATE).getString("dbVersion", null));
		// Store groups have been synced from the server.
		assertNotEquals("0", value("SELECT COUNT(*) FROM StickerGroup WHERE Store = 'true'"));
		assertFalse(DataSyncManager.getInstance(main).isFirstTime());

		List<Intent> asked = shortcutRequests();
		assertEquals(1, asked.size());
		assertEquals(main.getString(R.string.app_name), asked.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent opens = asked.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

		// A second launch in the same test adds no broadcast, while the list still holds the first
		// one.
		launch();
		assertEquals("the shortcut is asked for once", 1, shortcutRequests().size());
	}

	private int centre(Bitmap bm) {
		return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
	}

	private int shown(int page) {
		// Finds img_tutorial_NN by name: page 3 looks up img_tutorial_03.
		ImageView img = main.findViewById(main.getResources().getIdentifier(String.format("img_tutorial_%02d", page), "id", main.getPackageName()));
		return centre(((BitmapDrawable) img.getDrawable()).getBitmap());
	}

	private int art(String name) {
		// Decodes the named drawable and samples its centre, to compare with what a view shows.
		return centre(BitmapFactory.decodeResource(main.getResources(), main.getResources().getIdentifier(name, "drawable", main.getPackageName())));
	}

	private int skipButtonColour() {
		// getCurrent picks the drawable for the button's present state, so this reads the art it
		// shows now.
		return centre(((BitmapDrawable) main.findViewById(R.id.btn_tutorial_skip).getBackground().getCurrent()).getBitmap());
	}

	private void swipeLeft(HorizontalPager pager) {
		long t = SystemClock.uptimeMillis();
		// Starts at 90% of the width and moves left 15% of the width per step for five steps, 75%
		// in all: on a 320 px pager, from 288 to 48. Events are 10 ms apart, with the up at 60 ms.
		float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 5; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * pager.getWidth() * 0.15f, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, from - 5 * pager.getWidth() * 0.15f, y, 0));
		// AppFlow.frames runs the main screen on before the page is read, so the pager can finish
		// snapping.
		AppFlow.frames(main, 800);
	}

	@Test
	public void tutorialShowsItsPagesInOrderEndsWithTheEndArtAndClosesBySkipOrBack() throws Exception {
		launch();
		View tutorial = main.findViewById(R.id.re_tutorial);
		click(R.id.btn_tutorial);
		AppFlow.idle();
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		assertEquals(art("tutorial_01"), shown(1));
		int skipArt = art("btn_tutorial_skip_normal");
		assertEquals(skipArt, skipButtonColour());

		HorizontalPager pager = main.findViewById(R.id.hp_tutorial);
		// Pages 7 and 8 show tutorial_08 and tutorial_07, in that order.
		String[] order = { "tutorial_02", "tutorial_03", "tutorial_04", "tutorial_05", "tutorial_06", "tutorial_08", "tutorial_07" };
		for (int page = 2; page <= 8; page++) {
			swipeLeft(pager);
			// getCurrentScreen counts from zero, so page 2 is screen 1.
			assertEquals("page " + page, page - 1, pager.getCurrentScreen());
			assertEquals("page " + page, art(order[page - 2]), shown(page));
			// Only the last page swaps the skip button to the end art.
			assertEquals(page == 8 ? art("btn_tutorial_end_normal") : skipArt, skipButtonColour());
		}

		click(R.id.btn_tutorial_skip);
		assertEquals(View.GONE, tutorial.getVisibility());

		click(R.id.btn_tutorial);
		// The first Back closes the tutorial and keeps the app open; the second finishes it.
		main.onBackPressed();
		assertEquals(View.GONE, tutorial.getVisibility());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void bannerStoreAndGalleryButtonsOpenTheirScreens() throws Exception {
		launch();
		click(R.id.img_join_anim);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(Uri.parse("https://social.example/page"), page.getData());

		click(R.id.btn_store);
		assertNotNull(AppFlow.next(main, StoreActivity.class));

		click(R.id.btn_gallery);
		ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
		// The gallery is opened for a result, with request code 123456.
		assertEquals(123456, gallery.requestCode);
	}

	/** With a camera, the capture into the camera folder is PhotoFlowTest.cameraCaptureOpensItsFile. */
	@Test
	public void cameraButtonWithoutACameraSaysSo() throws Exception {
		launch();
		// Marked missing before the click, so the button must check the feature when clicked.
		shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
		click(R.id.btn_camera);
		assertEquals(main.getString(R.string.camera_feature_not_found), ShadowToast.getTextOfLatestToast());
		// After the toast nothing has been started for a result.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}
}
