/*
 * Caches one device's display density values in static fields and converts between pixels and
 * density-independent units. The first getInstance(DisplayMetrics) call creates the single
 * instance and fills the fields. Later calls ignore their argument, and getInstance() returns null
 * until that first call.
 */
package net.londatiga.android;

import android.util.DisplayMetrics;

public class ImageDPI {
	private static float xdpi;
	private static float ydpi;
	private static int densityDpi;
	private static float scaledDensity;
	private static float density;
	private static double xPxPerInch;
	private static double yPxPerInch;
	private static DisplayMetrics metrics;

	private static ImageDPI currentDPI = null;

	private ImageDPI(DisplayMetrics metrics) {
		ImageDPI.metrics = metrics;

		xdpi = metrics.xdpi;
		ydpi = metrics.ydpi;
		densityDpi = metrics.densityDpi;
		scaledDensity = metrics.scaledDensity;
		density = metrics.density;
	}

	public static ImageDPI getInstance() {
		return currentDPI;
	}

	/**
	 * Only the metrics given on the first call are kept. Before any call, density is 0, so
	 * convertPixToDP gives infinity or NaN and convertDPToPix gives 0.
	 */
	public static ImageDPI getInstance(DisplayMetrics metrics) {
		// Return the instance
		if (currentDPI == null) {
			currentDPI = new ImageDPI(metrics);
		}

		return currentDPI;
	}

	/**
	 * Divides by the logical density; at density 2.0, 100 px becomes 50 dp.
	 */
	public static double convertPixToDP(double px) {
		return px / density;
	}

	public static double convertDPToPix(double dp) {
		return dp * density;
	}

	public static DisplayMetrics getMetrics() {
		return metrics;
	}

}
