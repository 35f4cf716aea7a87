/*
 * Fills a grid with one image cell per entry of a sticker JSON array. The constructor draws a
 * shared placeholder in the same way as StickerGroupAdapter. getView uses each entry's
 * "lowdisplay" flag to pick which image to fetch, shows the placeholder and starts a background
 * load. The load is guarded by checkProceed, so a cell already bound to that image is not
 * reloaded. Every image URL is built on the base path given through setDownloadPath, so it is set
 * before the grid binds.
 */
package sg.com.zaldavik.mitoprint.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.library.ImageDPI;
import sg.com.zaldavik.mitoprint.library.Utility;
import sg.com.zaldavik.mitoprint.library.custom.CustomDisplayImageView;

public class StickerGroupDetailDetailAdapter extends BaseAdapter {

	private ViewItems viewItems;
	private Theme theme;
	private JSONArray jsonArray;
	/**
	 * Placeholder shared by every cell: a 100dp square with the loading icon shrunk to a quarter
	 * of the side at its centre.
	 */
	private Bitmap loadingBm;

	private String downloadPath;

	public StickerGroupDetailDetailAdapter(ViewItems viewItems, Theme theme, JSONArray jsonArray) {
		this.viewItems = viewItems;
		this.theme = theme;
		this.jsonArray = jsonArray;

		DisplayMetrics displayMetrics = theme.getResources().getDisplayMetrics();
		ImageDPI.getInstance(displayMetrics);
		int width = (int) ImageDPI.convertDPToPix(100);
		int height = (int) ImageDPI.convertDPToPix(100);

		Bitmap bm = BitmapFactory.decodeResource(theme.getResources(), theme.getDrawableID("loading"));
		float boxWidth = width * 0.25f;
		float boxHeight = width * 0.25f;
		float startX = width * 0.5f;
		float startY = height * 0.5f;
		float scale = Math.min(boxWidth / bm.getWidth(), boxHeight / bm.getHeight());

		loadingBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(loadingBm);
		c.scale(scale, scale, startX, startY);
		c.drawBitmap(bm, (width - bm.getWidth()) * 0.5f, (height - bm.getHeight()) * 0.5f, new Paint());
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the position is outside the array or the entry is not a JSON object;
		// getView's catch then leaves the cell as it is.
		JSONObject jsonObject = null;
		try {
			jsonObject = jsonArray.getJSONObject(position);
		} catch (Exception e) {

		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public synchronized View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			row = theme.getOriginalTheme("lv_sticker_group_detail_detail_child", parent, false);
		}

		try {
			JSONObject jsonObject = (JSONObject) getItem(position);

			// The inflated layout's root must itself be a CustomDisplayImageView;
			// StickerGroupDetailAdapter's click listener casts the cell the same way.
			CustomDisplayImageView displayImageView = (CustomDisplayImageView) row;
			String[] folders = jsonObject.getString("path").split("/");
			// A true "lowdisplay" flag loads through displayImage the file without the _low
			// suffix: for "a/b" that is "b.png" at the base path, a slash and the md5 of the file
			// name. Otherwise the file is "b_low.png" under the base path plus "low/", loaded
			// through displayLowImage.
			if(!jsonObject.isNull("lowdisplay") && jsonObject.getBoolean("lowdisplay")) {
				// path format: xxx/xxx
				String folderName = folders[0];
				String fileName = folders[1] + ".png";
				String filename = Utility.md5(StickerFileManager.getFileNameOnly(fileName));
				String downloadPath = getDownloadPath() + "/" + filename;

				// find out whether the async thread for the same viewHolder should proceed to continue to execute the code below or not.
				if (checkProceed(displayImageView, downloadPath, folderName, fileName)) {
					displayImageView.setImageBitmap(loadingBm);
					displayImageView.setFolderName(folderName);
					displayImageView.setFileName(fileName);
					displayImageView.setDownloadPath(downloadPath);
					displayImageView.setAttempt(1);
					displayImageView.setPosition(position);

					AsyncTask<Void, Void, Bitmap> displayImageThread = displayImageView.displayImage();
					displayImageThread.execute();
				}
			} else {
				// path format: xxx/xxx
				String folderName = folders[0];
				String fileName = folders[1]+"_low"+".png";
				String filename = Utility.md5(StickerFileManager.getFileNameOnly(fileName));
				String downloadPath = getDownloadPath()+"low/"+filename;

				// find out whether the async thread for the same viewHolder should proceed to continue to execute the code below or not.
				if (checkProceed(displayImageView, downloadPath, folderName, fileName)) {
					displayImageView.setImageBitmap(loadingBm);
					displayImageView.setFolderName(folderName);
					displayImageView.setFileName(fileName);
					displayImageView.setDownloadPath(downloadPath);
					displayImageView.setAttempt(1);
					displayImageView.setPosition(position);

					AsyncTask<Void, Void, Bitmap> displayLowImageThread = displayImageView.displayLowImage();
					displayLowImageThread.execute();
				}
			}
		} catch (Exception e) {

		}

		return row;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	/**
	 * True when the cell has no stored key or its download path, folder or file name differs,
	 * ignoring case.
	 */
	public boolean checkProceed(CustomDisplayImageView customDisplayImageView, String downloadPath, String folderName, String fileName) {
		if (customDisplayImageView.getDownloadPath() == null || customDisplayImageView.getFolderName() == null
				|| customDisplayImageView.getFileName() == null
				|| !customDisplayImageView.getDownloadPath().equalsIgnoreCase(downloadPath)
				|| !customDisplayImageView.getFolderName().equalsIgnoreCase(folderName)
				|| !customDisplayImageView.getFileName().equalsIgnoreCase(fileName)) {
			return true;
		} else {
			return false;
		}
	}
}
