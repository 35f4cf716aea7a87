package scratchscreens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.com.zaldavik.mitoprint.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensScratchTest {

	private void idle() {
		for (int i = 0; i < 5; i++) {
			Robolectric.flushBackgroundThreadScheduler();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private File photo() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff00ff00);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	@Test
	public void main() {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		a.findViewById(a.getResources().getIdentifier("btn_tutorial", "id", a.getPackageName())).performClick();
		idle();
	}

	@Test
	public void gallery() {
		Robolectric.buildActivity(GalleryActivity.class).setup();
		idle();
	}

	@Test
	public void edit() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class);
		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo()));
		Activity a = Robolectric.buildActivity(PhotoEditActivity.class, i).setup().get();
		idle();
		a.findViewById(a.getResources().getIdentifier("btn_crop", "id", a.getPackageName())).performClick();
		idle();
	}

	@Test
	public void decorate() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoDecorateActivity.class);
		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo()));
		Activity a = Robolectric.buildActivity(PhotoDecorateActivity.class, i).setup().get();
		idle();
		for (String b : new String[] { "btn_frame", "btn_bubble", "btn_brush", "btn_sticker" }) {
			a.findViewById(a.getResources().getIdentifier(b, "id", a.getPackageName())).performClick();
			idle();
		}
	}

	@Test
	public void share() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo()));
		i.putExtra("hashTags", new String[] { "a" });
		Robolectric.buildActivity(ShareActivity.class, i).setup();
		idle();
	}

	@Test
	public void store() {
		Robolectric.buildActivity(StoreActivity.class).setup();
		idle();
	}

	@Test
	public void inapp() {
		Robolectric.buildActivity(InAppPurchaseActivity.class).setup();
		idle();
	}
}
