package lanmevio.main.drawing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image files of the item folders. Next to each image a thumbnail of the current size is kept in
 * the sub-folder getCurrentImageFolder() ("<width>x<height>", pixels of a 120dp square).
 */
public class ImageReformat {
	private static final int THUMBNAIL_DP = 120;

	private ImageReformat() {
	}

	public static int getCurrentImageWidth() {
		return (int) (THUMBNAIL_DP * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int getCurrentImageHeight() {
		return getCurrentImageWidth();
	}

	public static String getCurrentImageFolder() {
		return getCurrentImageWidth() + "x" + getCurrentImageHeight();
	}

	/**
	 * Decodes an image file, subsampled so that it is not much larger than the screen.
	 *
	 * @return the bitmap, or null when the file cannot be decoded
	 */
	public static Bitmap imageDecoder(String filePath) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return decode(filePath, metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Writes the thumbnail of originalPath ("<dir>/<name>.<ext>") to
	 * "<dir>/<current folder>/<name>.<ext>" when it is not there yet: scaled to fit the current
	 * size, aspect ratio kept. Nothing happens when the original cannot be decoded.
	 */
	public static void checkResize(String originalPath) {
		File original = new File(originalPath);
		File resized = new File(new File(original.getParentFile(), getCurrentImageFolder()), original.getName());
		if (resized.exists()) {
			return;
		}
		int maxWidth = getCurrentImageWidth();
		int maxHeight = getCurrentImageHeight();
		Bitmap bitmap = decode(originalPath, maxWidth, maxHeight);
		if (bitmap == null) {
			return;
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		resized.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(resized);
			try {
				boolean jpeg = original.getName().toLowerCase().endsWith(".jpg") || original.getName().toLowerCase().endsWith(".jpeg");
				scaled.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			resized.delete();
		}
	}

	/**
	 * @return the bytes of a base64 text
	 */
	public static InputStream image64Decoder(String base64) {
		return new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT));
	}

	/**
	 * Writes the stream to targetPath, creating its folder. An existing file is replaced only when
	 * overwrite is true.
	 */
	public static void imageEncoder(InputStream in, String targetPath, boolean overwrite) throws IOException {
		File target = new File(targetPath);
		if (target.exists() && !overwrite) {
			return;
		}
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		boolean complete = false;
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			complete = true;
		} finally {
			try {
				out.close();
				in.close();
			} finally {
				if (!complete) {
					target.delete();
				}
			}
		}
	}

	private static Bitmap decode(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
