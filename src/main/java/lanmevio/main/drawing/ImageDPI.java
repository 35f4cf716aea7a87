/*
 * Stores display metrics from the first DisplayMetrics passed in, in static fields, and converts
 * between pixels and dp using the stored density. The static conversions rely on
 * getInstance(metrics) having run.
 */
package lanmevio.main.drawing;

import android.util.DisplayMetrics;

public class ImageDPI {
    private static float xdpi,ydpi;
    private static int densityDpi;
    private static float scaledDensity;
    private static float density;
    private static ImageDPI currentDPI = null;
    private static DisplayMetrics metrics;
    private static double xPxPerInch,yPxPerInch;

    private ImageDPI(DisplayMetrics metrics) {
        ImageDPI.metrics = metrics;
        ImageDPI.xdpi = metrics.xdpi;
        ImageDPI.ydpi = metrics.ydpi;
        ImageDPI.densityDpi = metrics.densityDpi;
        ImageDPI.scaledDensity = metrics.scaledDensity;
        ImageDPI.density = metrics.density;
    }
    /**
     * Returns null until the overload that takes metrics has run.
     */
    public static ImageDPI getInstance(){
        return currentDPI;
    }
    /**
     * Metrics passed after the first call are ignored.
     */
    public static ImageDPI getInstance(DisplayMetrics metrics) {
        if (currentDPI == null) {
			currentDPI = new ImageDPI(metrics);
		}
		return currentDPI;
    }

    /**
     * With density 2.0, 300 px gives 150 dp; convertDPToPix reverses this.
     */
    public static double convertPixToDP(double px){
        return px/density;
    }
    public static double convertDPToPix(double dp){
        return density*dp;
    }
    public static DisplayMetrics getMetrics(){
        return metrics;
    }
}
