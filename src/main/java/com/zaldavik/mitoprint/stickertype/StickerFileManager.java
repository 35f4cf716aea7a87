package com.zaldavik.mitoprint.stickertype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.library.Utility;

/**
 * Sticker files: bundled ones in assets/<folder>/<name>.png, downloaded ones in
 * getStickerDir()/<folder>/md5(<name>). Files are read as stored.
 */
public class StickerFileManager {
	private Context context;

	public StickerFileManager(Context context) {
		this.context = context;
	}

	/**
	 * Root of the downloaded sticker folders (sticker, bubble, frame, brush).
	 */
	public static File getStickerDir(Context context) {
		File dir = new File(context.getFilesDir(), "stickers");
		dir.mkdirs();
		return dir;
	}

	/**
	 * The path without its extension: "sticker/cat.png" gives "sticker/cat", "cat.png" gives "cat".
	 * The folder stays, because category paths are split into folder and name afterwards.
	 */
	public static String getFileNameOnly(String path) {
		if (path == null)
			return null;
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') + 1 ? path.substring(0, dot) : path;
	}

	/**
	 * The elements of array whose key holds value.
	 */
	public JSONArray findJsonArray(JSONArray array, String key, String value) {
		JSONArray result = new JSONArray();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null && item.has(key) && item.optString(key).equals(value))
				result.put(item);
		}
		return result;
	}

	/**
	 * assets/<folder>/<fileName>, or null when absent.
	 */
	public Bitmap readBitmapFromAssets(String folder, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(folder + "/" + fileName);
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A sticker image, bundled or downloaded, trying the decode up to attempts times; null when
	 * absent.
	 */
	public Bitmap readDecryptImage(String folder, String fileName, int attempts) {
		Bitmap bitmap = null;
		for (int i = 0; bitmap == null && i < Math.max(attempts, 1); i++) {
			bitmap = readImage(folder, fileName);
			if (bitmap == null && !getDownloadedFile(folder, fileName).exists())
				break;
		}
		return bitmap;
	}

	/**
	 * A sticker image, bundled or downloaded; null when absent.
	 */
	public Bitmap readImage(String folder, String fileName) {
		Bitmap bitmap = readBitmapFromAssets(folder, fileName);
		if (bitmap == null) {
			File file = getDownloadedFile(folder, fileName);
			if (file.exists()) {
				try {
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				} catch (OutOfMemoryError e) {
					Log.e(getClass().getName() + " - readImage", String.valueOf(e.getMessage()));
				}
			}
		}
		return bitmap;
	}

	private File getDownloadedFile(String folder, String fileName) {
		return new File(new File(getStickerDir(context), folder), Utility.md5(getFileNameOnly(fileName)));
	}
}
