/*
 * Captures a display's metrics once and converts between dp and pixels using its density. All
 * values are static and are filled only by the first getInstance(metrics) call. Later calls keep
 * the first metrics, and getInstance() returns null until that first call.
 */
package sg.com.zaldavik.mitoprint.library;

import android.util.DisplayMetrics;

public class ImageDPI {
	private static float xdpi;
	private static float ydpi;
	private static double xPxPerInch;
	private static  double yPxPerInch;
	private static int densityDpi;
	private static float scaledDensity;
	private static float density;
	private static DisplayMetrics metrics;

	private static ImageDPI currentDPI = null;

	private ImageDPI(DisplayMetrics metrics) {
		this.metrics = metrics;
		xdpi = metrics.xdpi;
		ydpi = metrics.ydpi;
		densityDpi = metrics.densityDpi;
		scaledDensity = metrics.scaledDensity;
		density = metrics.density;
	}
	public static ImageDPI getInstance() {
		return currentDPI;
	}
	public static ImageDPI getInstance(DisplayMetrics metrics) {
		if (currentDPI == null)
			currentDPI = new ImageDPI(metrics);
		return currentDPI;
	}
	
	public static double convertPixToDP(double pixel) {
		// Divides by density: 300 px at density 2.0 gives 150 dp.
		return pixel / density;
	}

	//Converts a DP unit to equivalent pixels,
	public static double convertDPToPix(double dp) {
		// Multiplies by density: 24 dp at density 1.5 gives 36 px.
		return (dp * density);
	}


	public static DisplayMetrics getMetrics() {
		return metrics;
	}
}
