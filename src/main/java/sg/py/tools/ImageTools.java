/*
 * Decodes Android bitmaps from resources or files at reduced sample sizes, rescales them by width
 * or height while keeping the aspect ratio, and writes them to disk as compressed images. The
 * sampled decoders first read only the image bounds, pass them to calculateInSampleSize, then
 * decode the pixels. The safe decoders instead retry with a doubling sample size after each
 * OutOfMemoryError.
 */
package sg.py.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

	
	/**
	 * Decodes the same resource twice: the first pass only fills outWidth and outHeight, and the
	 * second decodes the pixels at the computed sample size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
	    // First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);
	    // Calculate inSampleSize
	    options.inSampleSize = ImageTools.calculateInSampleSize(options, reqWidth, reqHeight);
	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    return BitmapFactory.decodeResource(res, resId, options);
	}
	
	
	
	/**
	 * Uses the same two-pass scheme as the resource variant, reading the file twice.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filepath, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filepath, options);
	    options.inSampleSize = ImageTools.calculateInSampleSize(options, reqWidth, reqHeight);
	    options.inJustDecodeBounds = false;
	    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    return BitmapFactory.decodeFile(filepath, options);
	}

	public static Bitmap decodeBitmapFromFile(String filepath) {
		return BitmapFactory.decodeFile(filepath);
	}
	    
	    
	/**
	 * Returns 1 unless the image exceeds the requested size on either side; otherwise it divides
	 * the shorter side by its requested length and rounds, e.g. a 4000x3000 image with 800x600
	 * requested gives round(3000/600) = 5.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    int height = options.outHeight;
	    int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        }
	    }

	    return inSampleSize;
	}
	
	
	
	/**
	 * Tries a full-size decode and, on OutOfMemoryError, falls back to the sampled retry starting
	 * at a sample size of 2.
	 */
	public static Bitmap decodeBitmapSafely(Resources res, int resId) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(res, resId);
			bitmap.getWidth();
			bitmap.getHeight();

		} catch (OutOfMemoryError E) {
			bitmap = decodeBitmapSafely(res, resId, 2);
		}

		return bitmap;
	}

	public static Bitmap decodeBitmapSafely(Resources res, int resId, int sampleSize) {
		Bitmap bitmap = null;

		// Check the sample size
		if (sampleSize >= 16) {
			bitmap = null;
			return bitmap;
		}

		// Requests a garbage collection before each sampled attempt.
		System.gc();
		Log.i("PINGYANG", "Attemp to scale down image with sampleSize: " + sampleSize);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeResource(res, resId, options);
		} catch (OutOfMemoryError E) {
			bitmap = decodeBitmapSafely(res, resId, sampleSize * 2);
		}

		return bitmap;
	}
	
	public static Bitmap decodeBitmapSafelyToWidth(Resources res, int resId, int toWidth) {
		Bitmap bitmap = null;
		
		try {
			bitmap = decodeBitmapSafely(res, resId );
			
			// If scaling throws OutOfMemoryError, the empty catch below leaves bitmap holding the
			// unscaled decode.
			bitmap = resizeBitmapToWidth(bitmap, toWidth);
			
		} catch (OutOfMemoryError E) {
		
		}

		return bitmap;
	}
	
	/**
	 * Keeps the aspect ratio: 1000x500 resized to width 400 gives height 400/1000*500 = 200; an
	 * equal width returns the same instance.
	 */
	public static Bitmap resizeBitmapToWidth(Bitmap bitmap, int toWidth) {
		if (bitmap.getWidth() != toWidth){
			int newWidth = toWidth;
			int newHeight = (int) ((double)newWidth/(double)bitmap.getWidth()*bitmap.getHeight());
			
			return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		}
		else{
			return bitmap;
		}
	}
	
	/**
	 * Unlike the width variant, this always calls createScaledBitmap, deriving the width from the
	 * height ratio and truncating it.
	 */
	public static Bitmap resizeBitmapToHeight(Bitmap bitmap, int toHeight) {
		int newHeight = toHeight;
		int newWidth = (int) ((double)newHeight/(double)bitmap.getHeight()*bitmap.getWidth());
		
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
	
	public static void saveImageAsFile(String imagePath, Bitmap image) throws IOException{
		
		// Defaults to JPEG at quality 90.
		saveImageAsFile(imagePath, image, Bitmap.CompressFormat.JPEG, 90);
		
		
	}
	
	public static void saveImageAsFile(String imagePath, Bitmap image, Bitmap.CompressFormat format, int quality) throws IOException{
		
		File file = new File(imagePath);
		// Creates missing parent directories before opening the stream, so writing to a new path
		// has a folder to go into.
		File path = new File( file.getParent() + "/");
		if (!path.exists()) {
			path.mkdirs();
		}
		
		FileOutputStream fos = new FileOutputStream(imagePath);
		
		image.compress(format, quality, fos);
	    fos.close();
	}
	
}
