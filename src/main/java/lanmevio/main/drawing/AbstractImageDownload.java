package lanmevio.main.drawing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import library.main.file.AbstractFileSaveLocation;
import library.main.property.PropertyImageSaveLocation;
import library.main.theme.Theme;

/**
 * Thread that downloads an image, stores it through its save location and then hands the stored
 * path to downloadDone on the UI thread. isComplete() turns true when the thread ends, whether
 * the download worked or not.
 */
public abstract class AbstractImageDownload extends Thread {
	protected Theme theme;
	private String imageURL;
	private AbstractFileSaveLocation saveLocation;
	private volatile String fileName;
	private volatile boolean complete = false;

	/**
	 * Stores the image in the property image folder.
	 */
	public AbstractImageDownload(Theme theme, String imageURL) {
		this(theme, imageURL, new PropertyImageSaveLocation(theme));
	}

	public AbstractImageDownload(Theme theme, String imageURL, ImageSaveLocation saveLocation) {
		this(theme, imageURL, (AbstractFileSaveLocation) saveLocation);
	}

	private AbstractImageDownload(Theme theme, String imageURL, AbstractFileSaveLocation saveLocation) {
		this.theme = theme;
		this.imageURL = imageURL;
		this.saveLocation = saveLocation;
	}

	/**
	 * Called on the UI thread with the stored file's path.
	 */
	public abstract void downloadDone(String savedFilePath);

	@Override
	public void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(imageURL).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			try {
				InputStream in = connection.getInputStream();
				try {
					fileName = saveLocation.save(imageURL, new BufferedInputStream(in));
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			final String saved = fileName;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					downloadDone(saved);
				}
			});
		} catch (Exception e) {
			Log.e("AbstractImageDownload", imageURL + " " + e);
		} finally {
			complete = true;
		}
	}

	public boolean isComplete() {
		return complete;
	}

	/**
	 * @return the stored file's path, null until the download is stored
	 */
	public String getFileName() {
		return fileName;
	}
}
