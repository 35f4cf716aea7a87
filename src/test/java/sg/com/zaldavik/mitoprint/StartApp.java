package sg.com.zaldavik.mitoprint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.MitoServer;
import server.TestServers;

/**
 * Starts the app as its host does (README "Start the app"): the replacement server runs on the
 * port of the "url" setting, MainActivity is launched under Robolectric, its start-up work
 * (InitialThread, then Device.sync) finishes, and the window is written to
 * target/start/main_activity.png. Not a test; surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		MitoServer server = TestServers.start(RuntimeEnvironment.getApplication().getString(R.string.url));
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			AppFlow.settle();

			View window = activity.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(shot));
			File file = new File(System.getProperty("start.dir", "target/start"), "main_activity.png").getAbsoluteFile();
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + file);
		} finally {
			server.stop();
		}
	}
}
