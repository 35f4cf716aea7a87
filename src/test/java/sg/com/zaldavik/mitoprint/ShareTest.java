/*
 * Robolectric tests that open PhotoDecorateActivity on a photo file, pick stickers and frames from
 * the bundled catalogue, then go through More and Share into ShareActivity. They check what each
 * share button hands on: Facebook's ShareDialog, Twitter's composer, the system chooser, and
 * Google+, which gets a temporary copy. setUp clears a leftover singleton and loads the catalogue
 * the way a first start does. share() records the file ShareActivity receives in `shared`, so
 * every assertion compares against it. A blocked save folder shows the failing path.
 */
package sg.com.zaldavik.mitoprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.setting.Configuration;
import library.main.theme.Theme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.management.Device;

/**
 * Sharing the decorated photo: PhotoDecorateActivity's menu Share opens ShareActivity, whose
 * buttons hand the photo and the caption to Facebook, Google+, Twitter or the system's chooser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
	/**
	 * "#mitoprint" first, then the tags of the picked items' groups, each once.
	 */
	private static final String CAPTION = "#mitoprint #classic #smiles";

	/**
	 * Set by decorate(); every later helper acts on this screen.
	 */
	private PhotoDecorateActivity decorate;
	/** The file ShareActivity was given. */
	private File shared;

	@Before
	public void setUp() throws Exception {
		// The app's singletons outlive a test in Robolectric's sandbox; a new install starts without them.
		Field dsm = DataSyncManager.class.getDeclaredField("dataSyncManager");
		dsm.setAccessible(true);
		dsm.set(null, null);
		// The bundled catalogue, as the app's first start loads it.
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		new Configuration(start).addNewSetting("databasename", "MitoDB");
		Theme.getInstance(start, false);
		// Theme and view items are set up first because Device takes both in its constructor.
		Device device = new Device(start, ViewItems.setInstance(start), Theme.refreshInstance(start));
		// Fills the catalogue from the bundled local_sticker.json, which the category and sticker
		// grids then list.
		device.localSyncSticker(device.dictionaryWithContentsOfJSONObject("local_sticker.json"), false);
	}

	/** PhotoDecorateActivity on the photo, as PhotoEditActivity hands it over. */
	private void decorate(File photo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDecorateActivity.class)
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		decorate = Robolectric.buildActivity(PhotoDecorateActivity.class, intent).setup().get();
		AppFlow.idle();
	}

	/** Opens the tool's first category and picks an item of its first group. */
	private void pick(int tool, int item) {
		decorate.findViewById(tool).performClick();
		((ViewGroup) decorate.findViewById(R.id.le_2nd_layer).findViewById(R.id.le_category)).getChildAt(0).performClick();
		AppFlow.idle();
		// The first row of the category list holds the grid of its first group.
		GridView grid = ((ListView) decorate.findViewById(R.id.lv_category)).getChildAt(0).findViewById(R.id.gd_sticker);
		// `item` is both the clicked cell and its position; the id is always 0.
		grid.performItemClick(grid.getChildAt(item), item, 0);
		AppFlow.idle();
	}

	/** More → Share; with unsaved edits the save dialog comes first and "Save new" is chosen. */
	private void menuShare() {
		// The screen draws the layers the save reads.
		View window = decorate.getWindow().getDecorView();
		// Draws the whole window once into a throwaway bitmap, so the saved image has content.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		decorate.findViewById(R.id.btn_more).performClick();
		ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks);
		// Finds the menu row by its title; every row whose title equals menu_share is clicked.
		for (int i = 0; i < items.getChildCount(); i++)
			if (decorate.getString(R.string.menu_share).equals(((TextView) items.getChildAt(i).findViewById(R.id.tv_title)).getText().toString()))
				items.getChildAt(i).performClick();
		AppFlow.idle();
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		// No dialog may be shown, for example when nothing was edited, so this is checked before
		// clicking.
		if (save != null && save.isShowing()) {
			save.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			AppFlow.idle();
		}
	}

	private ShareActivity share() throws Exception {
		menuShare();
		// peek leaves the intent in place, so AppFlow.next can still take it and build
		// ShareActivity.
		shared = new File(((Uri) shadowOf(decorate).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		return AppFlow.next(decorate, ShareActivity.class);
	}

	/** A sticker from "Smiles" and a frame from "Classic": two hashtags. */
	private ShareActivity shareWithTwoHashtags() throws Exception {
		decorate(AppFlow.photo("trip.png", 200, 300, 0xff3366cc));
		// Two stickers from the same group still give one hashtag.
		pick(R.id.btn_sticker, 0);
		pick(R.id.btn_sticker, 1);
		// The caption lists #classic before #smiles, although the stickers were picked first.
		pick(R.id.btn_frame, 1);
		return share();
	}

	@Test
	public void theCaptionIsMitoprintThenEachHashtagOnce() throws Exception {
		ShareActivity share = shareWithTwoHashtags();
		assertEquals(CAPTION, share.getHashTag());
	}

	@Test
	public void facebookGetsTheSavedPhotoWithTheCaption() throws Exception {
		ShareActivity share = shareWithTwoHashtags();
		// The published list outlives a single test, so the count is taken before this share.
		int before = ShareDialog.getPublished().size();
		share.findViewById(R.id.btn_share_fb).performClick();
		AppFlow.idle();

		ShadowActivity.IntentForResult asked = shadowOf(share).getNextStartedActivityForResult();
		// The Facebook screen is built from the asked intent, and its result is forwarded by hand.
		Activity facebook = Robolectric.buildActivity(FacebookActivity.class, asked.intent).create().get();
		shadowOf(share).receiveResult(asked.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());

		List<?> published = ShareDialog.getPublished();
		assertEquals(before + 1, published.size());
		// Index `before` is the entry this share added.
		SharePhoto photo = ((SharePhotoContent) published.get(before)).getPhotos().get(0);
		assertEquals(CAPTION, photo.getCaption());
		Bitmap saved = BitmapFactory.decodeFile(shared.getPath());
		// The bitmap given to Facebook must match the saved file pixel for pixel.
		assertTrue(saved.sameAs(photo.getBitmap()));
	}

	@Test
	public void twitterGetsTheFileAndTheCaptionWhenInstalled() throws Exception {
		ShareActivity share = shareWithTwoHashtags();
		share.findViewById(R.id.btn_share_twitter).performClick();
		// With no Twitter app installed, a toast is shown and nothing is started.
		assertEquals("No Twitter App found ! Please download.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(share).getNextStartedActivity());

		// The component given here is the one the tweet intent is expected to target.
		install("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
		share.findViewById(R.id.btn_share_twitter).performClick();
		Intent tweet = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerActivity"), tweet.getComponent());
		assertEquals(Uri.fromFile(shared), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(CAPTION, tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreAsksTheChooserToSendTheFile() throws Exception {
		ShareActivity share = shareWithTwoHashtags();
		share.findViewById(R.id.btn_share_more).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The chooser wraps a single ACTION_SEND whose stream is the saved file.
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aFailedSaveSaysSoAndSharesNothing() throws Exception {
		// a plain file where the save folder should be: the PNG cannot be written
		File blocker = new File(Environment.getExternalStorageDirectory(), "Mito/" + RuntimeEnvironment.getApplication().getString(R.string.app_name));
		// Only the parent is created, so the folder path can be taken by a plain file.
		blocker.getParentFile().mkdirs();
		assertTrue(blocker.createNewFile());
		decorate(AppFlow.photo("trip.png", 200, 300, 0xff3366cc));
		pick(R.id.btn_sticker, 0);
		menuShare();
		assertEquals(decorate.getString(R.string.image_not_saved), ShadowToast.getTextOfLatestToast());
		// After a failed save, ShareActivity is not started.
		assertNull(shadowOf(decorate).getNextStartedActivity());
	}

	/** The photo as it came, shared without edits: p.png, whose bare name recurs in its path. */
	private ShareActivity shareUnedited() throws Exception {
		decorate(AppFlow.photo("p.png", 60, 40, 0xffcc3333));
		return share();
	}

	/** Google+: the client connects, a copy of the photo goes to Google+ with the caption. */
	private File googlePlus(ShareActivity share) throws Exception {
		share.findViewById(R.id.btn_share_google_plus).performClick();
		AppFlow.idle();
		// Peeked, so callers can still take the same intent with getNextStartedActivityForResult.
		Intent plus = shadowOf(share).peekNextStartedActivityForResult().intent;
		assertEquals(PlusShare.PLUS_PACKAGE, plus.getPackage());
		// Nothing was picked, so the caption is just "#mitoprint".
		assertEquals("#mitoprint", plus.getStringExtra(Intent.EXTRA_TEXT));
		File copy = new File(((Uri) plus.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(shared.getParentFile(), copy.getParentFile());
		// The copy sits next to the shared file and is named after its bare name, such as
		// p_temp_123.png.
		assertTrue(copy.getName(), copy.getName().matches("p_temp_\\d+\\.png"));
		// The copy must be byte for byte the same as the shared file.
		assertArrayEquals(Files.readAllBytes(shared.toPath()), Files.readAllBytes(copy.toPath()));
		return copy;
	}

	@Test
	public void googlePlusSharesACopyThatTheResultDeletes() throws Exception {
		ShareActivity share = shareUnedited();
		File copy = googlePlus(share);
		// Any RESULT_OK, even with null data, deletes the copy; the shared original stays.
		shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertFalse(copy.exists());
		assertTrue(shared.exists());
	}

	@Test
	public void backAndLeavingDeleteTheCopy() throws Exception {
		ShareActivity share = shareUnedited();
		File copy = googlePlus(share);
		share.onBackPressed();
		assertFalse(copy.exists());
		assertTrue(share.isFinishing());

		// A second ShareActivity on the same intent checks that ending its lifecycle also deletes
		// the copy.
		ActivityController<ShareActivity> again = Robolectric.buildActivity(ShareActivity.class, share.getIntent()).setup();
		copy = googlePlus(again.get());
		// The copy must be gone once the screen is destroyed, not only after Back.
		again.pause().stop().destroy();
		assertFalse(copy.exists());
		assertTrue(shared.exists());
	}

	/** An app with a launcher activity, as the package manager then knows it. */
	private static void install(String pkg, String activity) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// The shadow package manager's records are what the app sees when it checks whether
		// Twitter is installed.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ComponentName launcher = new ComponentName(pkg, activity);
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// A MAIN/LAUNCHER filter makes the activity resolvable as the package's launcher.
		pm.addIntentFilterForActivity(launcher, filter);
	}
}
