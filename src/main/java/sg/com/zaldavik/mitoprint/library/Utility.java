package sg.com.zaldavik.mitoprint.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class Utility {

	/**
	 * 32 lower-case hex digits of the MD5 of the UTF-8 bytes; downloaded sticker files are named
	 * so.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format(Locale.US, "%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True for integer or decimal text such as "12", "-3" or "1.50"; false for null, "" and "null".
	 */
	public static boolean isNumeric(String text) {
		return text != null && text.matches("-?\\d+(\\.\\d+)?");
	}

	public static String roundTwoDecimal(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	public static boolean isCameraExist(Activity activity) {
		return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	public static String getApplicationName(Activity activity) {
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}

	/**
	 * Hands the file to the media scanner so the gallery shows it (or drops it once deleted).
	 */
	public static void scanFile(File file, Context context) {
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
	}

	/**
	 * Deletes the file; with scan, the gallery is told it is gone.
	 */
	public static boolean removeFile(File file, Context context, boolean scan) {
		boolean deleted = file.delete();
		if (scan)
			scanFile(file, context);
		return deleted;
	}
}
