/*
 * Shows an image loaded through ImageData in an ImageView, drawing a broken-image placeholder when
 * the result is null. The setters store each value and copy it into this view's own ImageData.
 * Each display method clears the cached bitmap, points imageData at this view, cancels the
 * previous task and starts a new one. displayBitmap caches the result and posts a
 * DisplayBitmapRunnable, which shows either the bitmap or the placeholder on the UI thread.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaldavik.mitoprint.stickertype.ImageData;

import sg.com.zaldavik.mitoprint.R;
import sg.com.zaldavik.mitoprint.library.ImageDPI;

public class CustomDisplayImageView extends ImageView implements ImageData.ImageDataDisplay {

    private String folderName;
    private String fileName;
    private String downloadPath;
    private int attempt;
    private int position;
    private int imageWidth;
    private int imageHeight;
    private boolean encrypted;
    private String URLPath;
    private ImageData imageData;
    private AsyncTask<Void, Void, Bitmap> bmAsyncTask;
    /**
     * Holds the last bitmap handed to displayBitmap or setBm. Each display call resets it to null,
     * so getBm() returns null until a new result arrives.
     */
    private Bitmap bm = null;
    /**
     * The placeholder is built once, the first time a null result arrives while the view has a
     * non-zero size. It is then reused even if the view is later resized.
     */
    private Bitmap imgBrokenCover;

    public CustomDisplayImageView(Context context) {
        super(context);
        imageData = new ImageData(context);
    }

    public CustomDisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageData = new ImageData(context);
    }

    @Override
    public void displayBitmap(final Bitmap bm) { //After async task done, call this function to display bitmap.
        // The bitmap is stored on the caller's thread before the post, so getBm() sees it even
        // before the runnable has run.
        this.bm = bm;

        // The bitmap is passed into the runnable, so a later change to this.bm does not change
        // what this runnable shows.
        post(new DisplayBitmapRunnable(bm));
    }

    @Override
    public AsyncTask<Void, Void, Bitmap> displayLowImage() {
        // bm is cleared first so getBm() cannot return the previous request's bitmap while the new
        // one loads.
        bm = null;
        imageData.listView = null;
        imageData.imageDataDisplay = this;

        if (bmAsyncTask != null) {
            bmAsyncTask.cancel(true);
        }

        bmAsyncTask = imageData.displayLowImage();

        return bmAsyncTask;
    }

    @Override
    public AsyncTask<Void, Void, Bitmap> displayLowImage(ListView listView) {
        bm = null;
        imageData.listView = listView;
        imageData.imageDataDisplay = this;

        if (bmAsyncTask != null) {
            bmAsyncTask.cancel(true);
        }

        bmAsyncTask = imageData.displayLowImage();

        return bmAsyncTask;
    }

    @Override
    public AsyncTask<Void, Void, Bitmap> displayImage() {
        bm = null;
        imageData.listView = null;
        imageData.imageDataDisplay = this;

        if (bmAsyncTask != null) {
            bmAsyncTask.cancel(true);
        }

        bmAsyncTask = imageData.displayImage();

        return bmAsyncTask;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
        imageData.folderName = folderName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        imageData.fileName = fileName;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        imageData.downloadPath = downloadPath;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
        imageData.attempt = attempt;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        imageData.position = position;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
        imageData.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
        imageData.imageHeight = imageHeight;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        imageData.encrypted = encrypted;
    }

    public String getURLPath() {
        return URLPath;
    }

    public void setURLPath(String URLPath) {
        this.URLPath = URLPath;
        imageData.URLPath = URLPath;
    }

    public Bitmap getBm() {
        return bm;
    }

    /**
     * This only sets the cached value; nothing is drawn until displayBitmap runs.
     */
    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public class DisplayBitmapRunnable implements Runnable {
        private Bitmap bm;

        public DisplayBitmapRunnable(Bitmap bm) {
            this.bm = bm;
        }

        @Override
        public void run() {
            if (bm == null) {
                // If the view has no size yet and no placeholder exists, this block is skipped and
                // setImageBitmap(null) below clears the image instead.
                if (getWidth() > 0 && getHeight() > 0 && imgBrokenCover == null) {
                    // A new ARGB_8888 bitmap starts fully transparent, so only the centred icon
                    // shows over the view's background.
                    imgBrokenCover =
                            Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

                    // getInstance is called with the display metrics before the static
                    // convertDPToPix calls, and its returned instance is unused.
                    ImageDPI.getInstance(getContext().getResources().getDisplayMetrics());
                    int imgBrokenSize = (int) ImageDPI.convertDPToPix(20);

                    // Example: if the icon size comes to 40 in a 100x60 view, the icon is drawn at
                    // (30, 10). The offsets use integer division, and the icon is scaled with
                    // filtering turned off.
                    Canvas imgBorkenCanvas = new Canvas(imgBrokenCover);

                    // Read image from resource.
                    Bitmap imgBroken = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.img_broken);

                    // Scale broken image.
                    imgBroken = Bitmap.createScaledBitmap(imgBroken,
                            (int) ImageDPI.convertDPToPix(20),
                            (int) ImageDPI.convertDPToPix(20),
                            false);

                    // Draw scaled broken image.
                    imgBorkenCanvas.drawBitmap(imgBroken,
                            (getWidth() - imgBrokenSize) / 2,
                            (getHeight() - imgBrokenSize) / 2,
                            new Paint());
                }

                setImageBitmap(imgBrokenCover);
            } else {
                setImageBitmap(bm);
            }

            // The view is invalidated in both branches, so a redraw is requested whether the
            // bitmap or the placeholder was set.
            invalidate();
        }
    }

}
