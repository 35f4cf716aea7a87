package sg.com.zaldavik.mitoprint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.management.Device;
import sg.com.zaldavik.mitoprint.management.User;

/** Test support: drives the app as a user goes, from one screen to the next. */
public final class AppFlow {
	private AppFlow() {
	}

	/** Runs the main looper until the app's background work (AsyncTasks, posts) has settled. */
	public static void idle() {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until no dialog the app showed is open any more (its progress dialogs
	 * close when their background work ends), for at most two minutes.
	 */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean open = false;
			for (Dialog d : ShadowDialog.getShownDialogs())
				open |= d.isShowing();
			if (!open) {
				idle();
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("the app's background work did not finish");
	}

	/**
	 * Plays the screen's frames for the given time: Robolectric draws none, so each 16 ms step draws
	 * the window, which runs the views' scrolls and animations (computeScroll) as a display would.
	 */
	public static void frames(Activity activity, long millis) {
		View window = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			window.draw(canvas);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Forgets the app's process-wide singletons, which outlive a test in Robolectric's sandbox; a
	 * new install starts without them.
	 */
	public static void newInstall() throws Exception {
		forget(DataSyncManager.class, "dataSyncManager");
		forget(ViewItems.class, "currentCls");
		forget(User.class, "currentObject");
	}

	private static void forget(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** A new install's first start: MainActivity once its start-up work (sync included) is over. */
	public static MainActivity launch() throws Exception {
		newInstall();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	/** Puts the bundled catalogue (local_sticker.json) into the tables, as the first run's sync does. */
	public static void bundledCatalogue() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Theme.getInstance(activity, false);
		Device device = new Device(activity, ViewItems.getInstance(activity), Theme.refreshInstance(activity));
		device.localSyncSticker(device.dictionaryWithContentsOfJSONObject("local_sticker.json"), false);
		// The app's own first screen is the one ViewItems keeps.
		forget(ViewItems.class, "currentCls");
	}

	/** Opens PhotoDecorateActivity on the photo, as PhotoEditActivity's hand-off does. */
	public static PhotoDecorateActivity decorate(File photo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDecorateActivity.class);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		PhotoDecorateActivity activity = Robolectric.buildActivity(PhotoDecorateActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** A solid photo of the given size, as a PNG file in external storage. */
	public static File photo(String name, int width, int height, int color) throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Starts, as the system would, the activity that {@code from} asked for last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return nextScreen(from, type).get();
	}

	/** As next, keeping the screen's controller to pause and resume it as the system would. */
	public static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		idle();
		return screen;
	}
}
