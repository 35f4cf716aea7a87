/*
 * Robolectric tests that drive MainActivity into PhotoEditActivity, either through GalleryActivity
 * or through a camera capture, and then through rotate, crop or the tick into
 * PhotoDecorateActivity. Each test checks which file every screen is handed, and what bitmap is
 * shown or saved. setUp declares a camera and registers MediaImages, an in-memory MediaStore
 * table, seeded with three photos in two albums. The gallery reads its albums and grid from that
 * table, and capture targets are resolved and written through it. Helpers chain main(), gallery(),
 * a grid click and returnTo(), which forwards the gallery's result to MainActivity. AppFlow.idle()
 * follows each step so posted work runs before the asserts.
 */
package sg.com.zaldavik.mitoprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Choosing a photo (gallery, camera) and preparing it (rotate, crop) from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFlowTest {
	/**
	 * The seeded files that tests compare with intent extras, result paths and shown bitmaps.
	 */
	private File tripOld, tripNew, work;

	@Before
	public void setUp() throws Exception {
		// Reports a camera on the device, which the capture tests rely on to reach the camera
		// chooser.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		// Routes every resolver call for the MediaStore authority, from the app and from addRow,
		// to the in-memory table below.
		Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
		// Two albums: "Trip" holds two photos and is the newest; "Work" holds one older photo.
		work = addImage("work.png", 120, 90, Color.GREEN, "1", "Work", 100);
		// The date_modified values set the order: Trip's newest date (300) is later than Work's
		// (100), so Trip is the first album.
		tripOld = addImage("trip_old.png", 300, 200, Color.RED, "2", "Trip", 200);
		// Same bucket id as tripOld, but a later date (300 > 200), so this photo is grid cell 0
		// and tripOld is cell 1.
		tripNew = addImage("trip_new.png", 200, 300, Color.BLUE, "2", "Trip", 300);
	}

	@Test
	public void pickFromAlbumOpensPhotoEditWithIt() {
		MainActivity main = main();
		GalleryActivity gallery = gallery(main);
		// The gallery opens on the album of the newest photo.
		assertEquals("Trip", ((Button) gallery.findViewById(R.id.btn_photo)).getText().toString());
		GridView grid = gallery.findViewById(R.id.gd_photo);
		assertEquals(2, grid.getAdapter().getCount());

		// newest first: the older photo of the album is the second cell
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// A grid click both sets the gallery's result and finishes it.
		assertTrue(gallery.isFinishing());
		PhotoEditActivity edit = returnTo(main, gallery);

		assertEquals(Uri.fromFile(tripOld), edit.getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
		Bitmap shown = shownPhoto(edit);
		assertEquals(300, shown.getWidth());
		assertEquals(200, shown.getHeight());
	}

	@Test
	public void albumPopupSwitchesGridAndTitle() {
		GalleryActivity gallery = gallery(main());
		Button btnPhoto = gallery.findViewById(R.id.btn_photo);
		btnPhoto.performClick();
		AppFlow.idle();
		// A popup is not an activity, so it is fetched from the application shadow as the latest
		// one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView albums = popup.getContentView().findViewById(R.id.lv_photo_album);
		// Entry 0 is the capture action; the albums follow, newest first.
		assertEquals(3, albums.getAdapter().getCount()); // capture photo, Trip, Work

		// Position 2 is "Work", the older album.
		albums.performItemClick(albums.getChildAt(2), 2, 2);
		AppFlow.idle();
		assertFalse(popup.isShowing());
		assertEquals("Work", btnPhoto.getText().toString());
		GridView grid = gallery.findViewById(R.id.gd_photo);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The gallery returns a plain path string under "imagePath", not a Uri.
		assertEquals(work.getAbsolutePath(), shadowOf(gallery).getResultIntent().getStringExtra("imagePath"));
	}

	@Test
	public void backingOutOfGalleryChangesNothing() {
		MainActivity main = main();
		GalleryActivity gallery = gallery(main);
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
		// Back leaves the gallery's result at its default; MainActivity gets it and must start no
		// other screen.
		shadowOf(main).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		AppFlow.idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void cameraCaptureOpensItsFile() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.btn_camera).performClick();
		// The camera button starts a chooser whose EXTRA_INTENT is the capture intent that
		// takePicture reads.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		takePicture(chooser);
		// The result data is empty, so the app must find the picture through the target it chose
		// before the capture.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		AppFlow.idle();

		PhotoEditActivity edit = AppFlow.next(main, PhotoEditActivity.class);
		File shot = new File(((Uri) edit.getIntent().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// Captures go to a "<app_name>_Camera" folder inside the save folder.
		assertEquals(new File(mitoDir(), main.getString(R.string.app_name) + "_Camera"), shot.getParentFile());
		// The new shot is handed to the media scanner so it joins the device's photos.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getAbsolutePath()));
		// 64 is the width takePicture wrote, so the screen shows the captured picture and not a
		// seeded one.
		assertEquals(64, shownPhoto(edit).getWidth());
	}

	@Test
	public void cameraCaptureOpensItsFileAfterTheScreensAreRecreated() throws Exception {
		// The system may recreate a screen while the camera app is in front, e.g. on rotation.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		AppFlow.idle();
		screen.get().findViewById(R.id.btn_camera).performClick();
		Intent chooser = shadowOf(screen.get()).getNextStartedActivity();
		takePicture(chooser);
		// Recreation happens between starting the camera and getting its result, so the chosen
		// target must outlive the first MainActivity instance.
		MainActivity main = screen.recreate().get();
		AppFlow.idle();
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		AppFlow.idle();
		assertEquals(64, shownPhoto(AppFlow.next(main, PhotoEditActivity.class)).getWidth());

		main.findViewById(R.id.btn_gallery).performClick();
		ActivityController<GalleryActivity> galleryScreen = AppFlow.nextScreen(main, GalleryActivity.class);
		// The same check for a capture started from the gallery's popup.
		chooser = captureFromPopup(galleryScreen.get());
		takePicture(chooser);
		GalleryActivity gallery = galleryScreen.recreate().get();
		shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		assertEquals(64, BitmapFactory.decodeFile(shadowOf(gallery).getResultIntent().getStringExtra("imagePath")).getWidth());
	}

	@Test
	public void galleryCaptureReturnsItsFile() throws Exception {
		GalleryActivity gallery = gallery(main());
		Button btnPhoto = gallery.findViewById(R.id.btn_photo);
		// a cancelled capture leaves the gallery as it was
		Intent chooser = captureFromPopup(gallery);
		// A cancel arrives with null data and must not finish the gallery or switch its album.
		shadowOf(gallery).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertFalse(gallery.isFinishing());
		assertEquals("Trip", btnPhoto.getText().toString());

		chooser = captureFromPopup(gallery);
		takePicture(chooser);
		shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent());

		// After a successful capture the gallery finishes at once, returning the shot's path as if
		// it had been picked.
		assertTrue(gallery.isFinishing());
		String path = shadowOf(gallery).getResultIntent().getStringExtra("imagePath");
		assertEquals(64, BitmapFactory.decodeFile(path).getWidth());
	}

	@Test
	public void rotateThenTickSavesSwappedPng() {
		// Rotating tripOld (300x200) by +90 degrees should give 200x300.
		PhotoEditActivity edit = prepare(tripOld, R.id.btn_rotate, R.id.btn_positive_90);
		File saved = decorated(edit);
		// Changed photos are saved as new PNGs directly in the save folder.
		assertEquals(mitoDir(), saved.getParentFile());
		assertTrue(saved.getName().endsWith(".png"));
		Bitmap bm = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(200, bm.getWidth());
		assertEquals(300, bm.getHeight());
		assertEquals(edit.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void squareCropThenTickSavesSquarePng() {
		PhotoEditActivity edit = prepare(tripOld, R.id.btn_crop, R.id.btn_1x1);
		Bitmap bm = BitmapFactory.decodeFile(decorated(edit).getPath());
		// A 1:1 crop of 300x200 keeps the shorter side: 200x200.
		assertEquals(200, bm.getWidth());
		assertEquals(200, bm.getHeight());
	}

	@Test
	public void tickOnUnchangedPhotoOpensOriginalAndHomeGoesBack() {
		PhotoEditActivity edit = pick(tripNew);
		click(edit, R.id.btn_tick);
		// With no edit the original file goes on as it is, and the save folder is never created.
		assertEquals(tripNew, decorated(edit));
		assertFalse(mitoDir().exists());

		// Home leaves the edit screen by finishing it.
		click(edit, R.id.btn_home);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void failedSaveSaysSoAndOpensNothing() throws Exception {
		// a plain file where the save folder should be: the PNG cannot be written
		File blocker = mitoDir();
		// Only the parent is created, so the save folder's own path can be taken by a plain file.
		blocker.getParentFile().mkdirs();
		assertTrue(blocker.createNewFile());
		PhotoEditActivity edit = prepare(tripOld, R.id.btn_rotate, R.id.btn_negative_90);

		assertEquals(edit.getString(R.string.image_not_saved), ShadowToast.getTextOfLatestToast());
		// After a failed save, PhotoDecorateActivity is not started.
		assertNull(shadowOf(edit).getNextStartedActivity());
	}

	@Test
	public void anotherAppOpensPhotoTurnedByExifAndScaledToTextureLimit() throws Exception {
		// 4096x256, stored turned: EXIF says rotate 90; the limit is 2048 when GL reports none
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 4096x256 picture, wider than the 2048 limit, so both rotation and scaling show in the
		// result.
		Bitmap.createBitmap(4096, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		byte[] body = jpeg.toByteArray();
		File f = new File(Environment.getExternalStorageDirectory(), "wide.jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(body, 0, 2); // SOI, then an APP1 Exif segment: big-endian TIFF, one IFD entry
		out.write(new byte[] { (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
				0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) ExifInterface.ORIENTATION_ROTATE_90, 0, 0, 0, 0, 0, 0 });
		// The rest of the JPEG follows, so the Exif segment sits right after SOI.
		out.write(body, 2, body.length - 2);
		out.close();

		// opened by another app through the MediaStore
		Uri row = addRow(f, "3", "Downloads", 400);
		// ACTION_EDIT carries the Uri as the intent's data, not as EXTRA_STREAM.
		PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class, new Intent(Intent.ACTION_EDIT, row)).setup().get();
		AppFlow.idle();
		Bitmap shown = shownPhoto(edit);
		// Rotated by 90 degrees, 4096x256 becomes 256x4096; halving to fit 2048 on the long side
		// gives 128x2048.
		assertEquals(128, shown.getWidth());
		assertEquals(2048, shown.getHeight());
	}

	// --- helpers ---

	private static MainActivity main() {
		// setup() runs create, start and resume; idle then runs what those posted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppFlow.idle();
		return main;
	}

	private static GalleryActivity gallery(MainActivity main) {
		// The gallery is started from MainActivity, so its result comes back to MainActivity.
		main.findViewById(R.id.btn_gallery).performClick();
		return AppFlow.next(main, GalleryActivity.class);
	}

	private static PhotoEditActivity returnTo(MainActivity main, GalleryActivity gallery) {
		// Robolectric does not deliver results by itself, so the gallery's code and intent are
		// forwarded by hand.
		shadowOf(main).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		AppFlow.idle();
		return AppFlow.next(main, PhotoEditActivity.class);
	}

	/** From MainActivity through the gallery to PhotoEditActivity with the given photo. */
	private PhotoEditActivity pick(File photo) {
		MainActivity main = main();
		GalleryActivity gallery = gallery(main);
		GridView grid = gallery.findViewById(R.id.gd_photo);
		// Only Trip photos can be picked this way: tripNew is cell 0 and anything else is taken as
		// cell 1 (tripOld).
		int pos = photo.equals(tripNew) ? 0 : 1;
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		return returnTo(main, gallery);
	}

	/** Picks the photo, then in PhotoEditActivity chooses a mode and one of its choices, then the tick. */
	private PhotoEditActivity prepare(File photo, int mode, int choice) {
		PhotoEditActivity edit = pick(photo);
		click(edit, mode);
		click(edit, choice);
		// The tick runs last, so the saved file and the next screen reflect the chosen edit.
		click(edit, R.id.btn_tick);
		return edit;
	}

	/** Opens the album popup and chooses its "capture photo" entry; gives the camera chooser. */
	private static Intent captureFromPopup(GalleryActivity gallery) {
		gallery.findViewById(R.id.btn_photo).performClick();
		AppFlow.idle();
		ListView albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_photo_album);
		// Position 0 is the capture entry above the albums.
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		return shadowOf(gallery).getNextStartedActivity();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Every click is followed by idle so that handlers posted by it have run.
		AppFlow.idle();
	}

	private static Bitmap shownPhoto(PhotoEditActivity edit) {
		ImageView img = edit.findViewById(R.id.img_photo);
		// Assumes the photo is set as a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) img.getDrawable()).getBitmap();
	}

	/** The file PhotoDecorateActivity was opened with. */
	private static File decorated(PhotoEditActivity edit) {
		Intent next = shadowOf(edit).getNextStartedActivity();
		// Fails unless the next started screen is PhotoDecorateActivity.
		assertEquals(PhotoDecorateActivity.class.getName(), next.getComponent().getClassName());
		return new File(((Uri) next.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	private static File mitoDir() {
		// Mirrors the app's save folder: Mito/<app_name> under external storage.
		return new File(Environment.getExternalStorageDirectory(), "Mito/" + RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}

	/** Plays the camera app: writes a 64x48 picture to the target the capture intent carries. */
	private static void takePicture(Intent chooser) throws Exception {
		Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// openOutputStream goes through MediaImages.openFile, which opens the file recorded in the
		// row.
		OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(target);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static File addImage(String name, int w, int h, int color, String bucketId, String bucket, long modified) throws Exception {
		// AppFlow.photo writes the image file; the row makes it visible to the gallery.
		File f = AppFlow.photo(name, w, h, color);
		addRow(f, bucketId, bucket, modified);
		return f;
	}

	private static Uri addRow(File f, String bucketId, String bucket, long modified) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		v.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
		v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		// The returned Uri is the row's, from MediaImages.insert, such as .../images/media/1.
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/**
	 * The device's image table, as the media provider serves it: one SQLite table, queried with the
	 * caller's selection and order (an id in the Uri picks its row). The system asks it ("scan_file")
	 * for the row of a file:// camera target and hands the camera that row's content Uri, whose file
	 * it then opens.
	 */
	public static class MediaImages extends ContentProvider {
		/**
		 * One in-memory database per provider instance, so every test starts with an empty table.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The columns match the MediaStore keys that addRow and call write.
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("images");
			// EXTERNAL_CONTENT_URI has three segments (external, images, media); a fourth is a row
			// id, which replaces any selection given.
			if (uri.getPathSegments().size() > 3) {
				selection = "_id = ?";
				selectionArgs = new String[] { uri.getLastPathSegment() };
			}
			// No grouping; the caller's sortOrder is passed through, and it sets grid and album
			// order.
			return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// db.insert gives the new row id (or -1 if it fails), which is appended to the table
			// Uri.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			if ("scan_file".equals(method)) {
				File f = new File(arg);
				ContentValues v = new ContentValues();
				v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
				// The bucket id is the hash of the lowercased parent path, and the album name is
				// the parent folder's name.
				v.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(f.getParent().toLowerCase().hashCode()));
				v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, f.getParentFile().getName());
				// lastModified is in milliseconds; the column holds seconds, like the seeded 100
				// to 300.
				v.put(MediaStore.Images.Media.DATE_MODIFIED, f.lastModified() / 1000);
				// The row's content Uri goes back under EXTRA_STREAM.
				out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
			}
			return out;
		}

		/** Asked for a file "in its original format": nothing here is transcoded, so the caller keeps its own. */
		@Override
		public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
			// Only requests whose options carry "file_descriptor" fail; all others go to the
			// default handling.
			if (opts != null && opts.containsKey("file_descriptor"))
				throw new FileNotFoundException("already original");
			return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Table Uris with no row id cannot be opened.
			if (uri.getPathSegments().size() <= 3)
				throw new FileNotFoundException(uri.toString());
			Cursor c = query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			try {
				if (!c.moveToFirst())
					throw new FileNotFoundException(uri.toString());
				// Opens the row's recorded path directly, and the mode string ("r", "w" and so on)
				// sets read or write.
				return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
			} finally {
				// Closed in finally, so the cursor is released also when the row is missing and an
				// exception is thrown.
				c.close();
			}
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			// Rows never change or disappear; both calls report 0 rows.
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri is reported as image/png.
			return "image/png";
		}
	}
}
