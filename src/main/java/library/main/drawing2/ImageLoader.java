package library.main.drawing2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import library.main.theme.Theme;

/**
 * Shows an image file (or URL) in an ImageView: the theme's "noimage" drawable stands in while the
 * image is decoded on a worker thread; decoded images are kept in a memory cache shared by all
 * loaders. When a view is asked for another image meanwhile, the older result is dropped.
 */
public class ImageLoader {
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private Theme theme;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, Theme theme) {
		this.theme = theme;
	}

	/**
	 * Call on the UI thread.
	 */
	public void DisplayImage(final String path, final ImageView imageView) {
		requests.put(imageView, path);
		Bitmap cached = memoryCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(theme.getDrawableID("noimage"));
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path);
				if (bitmap != null) {
					memoryCache.put(path, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && path.equals(requests.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path) {
		try {
			if (path.startsWith("http://") || path.startsWith("https://")) {
				InputStream in = new URL(path).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			return BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			return null;
		}
	}
}
