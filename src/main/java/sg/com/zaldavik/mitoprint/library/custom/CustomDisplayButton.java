/*
 * Shows an image loaded through ImageData as the top compound drawable of a Button. Each setter
 * stores its value and copies it into this view's own ImageData. Each display method registers
 * this view as imageData's display target, cancels the task kept from the previous call and starts
 * a new one. The resulting bitmap arrives through displayBitmap, which posts the drawable change
 * to the UI thread.
 */
package sg.com.zaldavik.mitoprint.library.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ListView;

import com.zaldavik.mitoprint.stickertype.ImageData;

public class CustomDisplayButton extends Button implements ImageData.ImageDataDisplay {

    private String folderName;
    private String fileName;
    private String downloadPath;
    private int attempt;
    private int position;
    private int imageWidth;
    private int imageHeight;
    private boolean encrypted;
    private String URLPath;
    /**
     * Each constructor creates its own ImageData, so request settings are not shared between
     * views.
     */
    private ImageData imageData;
    /**
     * Holds the last task started by a display method, kept so the next call can cancel it.
     */
    private AsyncTask<Void, Void, Bitmap> bmAsyncTask;

    public CustomDisplayButton(Context context) {
        super(context);
        imageData = new ImageData(context);
    }

    public CustomDisplayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageData = new ImageData(context);
    }

    @Override
    public void displayBitmap(final Bitmap bm) { //After async task done, call this function to display bitmap.

        try {
            // Only the queueing of the runnable is inside the try; an exception from the runnable
            // body surfaces later, on the UI thread. The bitmap becomes the top drawable, sized to
            // its intrinsic bounds, and the left, right and bottom drawables are cleared.
            post(new Runnable() {
                @Override
                public void run() {
                    Drawable d = new BitmapDrawable(bm);
                    setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public AsyncTask<Void, Void, Bitmap> displayLowImage() {
        // This must be cleared because the same ImageData is reused, and a ListView left by an
        // earlier displayLowImage(ListView) call would otherwise still be set.
        imageData.listView = null;
        imageData.imageDataDisplay = this;

        // cancel(true) may interrupt the running work, and a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute.
        if (bmAsyncTask != null) {
            bmAsyncTask.cancel(true);
        }

        bmAsyncTask = imageData.displayLowImage();

        return bmAsyncTask;
    }

    @Override
    public AsyncTask<Void, Void, Bitmap> displayLowImage(ListView listView) {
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
        imageData.listView = null;
        imageData.imageDataDisplay = this;

        if (bmAsyncTask != null) {
            bmAsyncTask.cancel(true);
        }

        // This follows the same sequence but starts imageData.displayImage(). The task is also
        // returned so the caller can hold or cancel it.
        bmAsyncTask = imageData.displayImage();

        return bmAsyncTask;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        // Every setter writes both copies, so assigning imageData's field directly would leave the
        // getter returning the old value.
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
}
