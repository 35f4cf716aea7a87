package com.zaldavik.mitoprint.stickertype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sg.com.zaldavik.mitoprint.R;

/**
 * Loads one sticker image for an ImageDataDisplay. The sticker is read through StickerFileManager
 * (bundled in the assets or downloaded) from folderName/fileName; when it is not there, the
 * preview is fetched from the server: URLPath + downloadPath, or, without URLPath, downloadPath
 * itself when it is a full URL, else the server's "url" setting + "/" + downloadPath. A fetch is
 * tried up to attempt times. The bitmap (null when nothing could be loaded) goes to
 * imageDataDisplay.displayBitmap on the UI thread.
 *
 * The returned tasks are not started; the caller executes them. Each task takes a copy of the
 * fields when it is created, so the fields may be set for the next load right away.
 */
public class ImageData {

	public ListView listView;
	public ImageDataDisplay imageDataDisplay;
	public String folderName;
	public String fileName;
	public String downloadPath;
	public int attempt;
	public int position;
	public int imageWidth;
	public int imageHeight;
	public boolean encrypted;
	public String URLPath;

	private Context context;

	public ImageData(Context context) {
		this.context = context;
	}

	/**
	 * The preview of a list row. With listView set, the load is skipped when row position is no
	 * longer on screen by the time the task starts.
	 */
	public AsyncTask<Void, Void, Bitmap> displayLowImage() {
		return new ImageDataTask(listView);
	}

	public AsyncTask<Void, Void, Bitmap> displayImage() {
		return new ImageDataTask(null);
	}

	public interface ImageDataDisplay {
		void displayBitmap(Bitmap bm);

		AsyncTask<Void, Void, Bitmap> displayLowImage();

		AsyncTask<Void, Void, Bitmap> displayLowImage(ListView listView);

		AsyncTask<Void, Void, Bitmap> displayImage();
	}

	private class ImageDataTask extends AsyncTask<Void, Void, Bitmap> {
		private final ListView listView;
		private final ImageDataDisplay imageDataDisplay = ImageData.this.imageDataDisplay;
		private final String folderName = ImageData.this.folderName;
		private final String fileName = ImageData.this.fileName;
		private final String downloadPath = ImageData.this.downloadPath;
		private final String URLPath = ImageData.this.URLPath;
		private final int attempt = ImageData.this.attempt;
		private final int position = ImageData.this.position;
		private final int imageWidth = ImageData.this.imageWidth;
		private final int imageHeight = ImageData.this.imageHeight;
		private final int generation = ImageDataStopper.getInstance().getGeneration();

		ImageDataTask(ListView listView) {
			this.listView = listView;
		}

		@Override
		protected void onPreExecute() {
			if (listView != null && (position < listView.getFirstVisiblePosition()
					|| position > listView.getLastVisiblePosition())) {
				cancel(false);
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if (listView != null && (position < listView.getFirstVisiblePosition()
					|| position > listView.getLastVisiblePosition())) {
				cancel(false);
			}
			if (isStopped()) {
				return null;
			}
			Bitmap bm = null;
			try {
				if (folderName != null && fileName != null) {
					bm = new StickerFileManager(context).readDecryptImage(folderName, fileName, 3);
				}
			} catch (Exception e) {
				Log.e(getClass().getName() + " - doInBackground", e.getMessage() + "");
			}
			if (bm == null && downloadPath != null) {
				String url = getURL();
				for (int i = 0; i < Math.max(1, attempt) && bm == null && !isStopped(); i++) {
					bm = fetch(url);
				}
			}
			if (bm != null && imageWidth > 0 && imageHeight > 0) {
				float scale = Math.min((float) imageWidth / bm.getWidth(), (float) imageHeight / bm.getHeight());
				bm = Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)),
						Math.max(1, (int) (bm.getHeight() * scale)), true);
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap bm) {
			if (!isStopped() && imageDataDisplay != null) {
				imageDataDisplay.displayBitmap(bm);
			}
		}

		private boolean isStopped() {
			return isCancelled() || ImageDataStopper.getInstance().isStopped(generation);
		}

		private String getURL() {
			if (URLPath != null && URLPath.length() > 0) {
				return URLPath + downloadPath;
			}
			if (downloadPath.startsWith("http://") || downloadPath.startsWith("https://")) {
				return downloadPath;
			}
			return context.getString(R.string.url) + "/" + downloadPath;
		}

		private Bitmap fetch(String url) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				if (connection.getResponseCode() / 100 != 2) {
					return null;
				}
				InputStream input = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(input);
				} finally {
					input.close();
				}
			} catch (Exception e) {
				Log.e(getClass().getName() + " - fetch", url + ": " + e.getMessage());
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}
}
