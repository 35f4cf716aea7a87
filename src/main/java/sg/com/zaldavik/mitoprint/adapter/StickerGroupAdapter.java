/*
 * Binds sticker groups to list rows: each row shows the title, the token count or "free", a
 * thumbnail loaded in the background, and download or trial labels picked by status. The
 * constructor draws one placeholder bitmap that every row shows until its thumbnail arrives.
 * getView reuses rows through a ViewHolder tag and calls checkProceed before each load, so a row
 * already bound to the same image is not reloaded. updateView rebinds one visible row in place.
 */
package sg.com.zaldavik.mitoprint.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavik.mitoprint.model.StickerGroupJsonModel;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.library.ImageDPI;
import sg.com.zaldavik.mitoprint.library.Utility;
import sg.com.zaldavik.mitoprint.library.custom.CustomDisplayImageView;

public class StickerGroupAdapter extends BaseAdapter {

	private ViewItems viewItems;
	private Theme theme;
	private List<StickerGroupJsonModel> stickerGroups;
	/**
	 * Placeholder drawn once in the constructor and shared by every row while its thumbnail loads.
	 */
	private Bitmap loadingBm;

	public StickerGroupAdapter(ViewItems viewItems, Theme theme, List<StickerGroupJsonModel> stickerGroups) {
		this.viewItems = viewItems;
		this.theme = theme;
		this.stickerGroups = stickerGroups;

		DisplayMetrics displayMetrics = theme.getResources().getDisplayMetrics();
		ImageDPI.getInstance(displayMetrics);
		int width = (int) ImageDPI.convertDPToPix(100);
		int height = (int) ImageDPI.convertDPToPix(100);

		Bitmap bm = BitmapFactory.decodeResource(theme.getResources(), theme.getDrawableID("loading"));
		float boxWidth = width * 0.25f;
		float boxHeight = width * 0.25f;
		float startX = width * 0.5f;
		float startY = height * 0.5f;
		// The loading icon is fitted into a box a quarter of the side, drawn centred, then shrunk
		// in place by scaling about the centre. If 100dp is 200px and the icon is 100px square,
		// scale is 0.5 and the icon spans 75 to 125 on each axis.
		float scale = Math.min(boxWidth / bm.getWidth(), boxHeight / bm.getHeight());

		loadingBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(loadingBm);
		c.scale(scale, scale, startX, startY);
		c.drawBitmap(bm, (width - bm.getWidth()) * 0.5f, (height - bm.getHeight()) * 0.5f, new Paint());
	}

	@Override
	public int getCount() {
		return stickerGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return stickerGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Removes the groups whose id is item, the key the store looks a group up by.
	 */
	public void deleteItem(String item) {
		// Walks from the end so that removing an entry does not shift the indices still to be
		// checked; every matching entry is removed.
		for (int i = stickerGroups.size() - 1; i >= 0; i--)
			if (stickerGroups.get(i).id.equals(item))
				stickerGroups.remove(i);
	}

	public void updateView(ListView lv, int position) {
		// Turns the adapter position into a child index among the visible rows: with first visible
		// position 5, position 7 is child 2. Rows off screen give null and are skipped.
		View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		if (v != null)
			this.getView(position, v, lv);
	}

	public class ViewHolder {
		CustomDisplayImageView imgStickerGroupDisplay;
		TextView txtTitle;
		TextView txtNo;
		TextView txtDl;
		TextView txtTrial;
	}

	@Override
	public synchronized View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View row = convertView;

		if (row == null) {
			row = theme.getOriginalTheme("lv_sticker_group_child", parent, false);
		}

		if (row.getTag() == null) {
			viewHolder = new ViewHolder();

			CustomDisplayImageView imgStickerGroupDisplay = (CustomDisplayImageView)row.findViewById(theme.getID("img_sticker_group_display"));

			TextView txtTitle = (TextView) row.findViewById(theme.getID("txt_title"));
			TextView txtNo = (TextView) row.findViewById(theme.getID("txt_no_token"));
			TextView txtDl = (TextView) row.findViewById(theme.getID("txt_dl"));
			TextView txtTrial = (TextView) row.findViewById(theme.getID("txt_trial"));

			viewHolder.imgStickerGroupDisplay = imgStickerGroupDisplay;
			viewHolder.txtTitle = txtTitle;
			viewHolder.txtNo = txtNo;
			viewHolder.txtDl = txtDl;
			viewHolder.txtTrial = txtTrial;

			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) row.getTag();
		}

		if (position % 2 == 0) {
			row.setBackgroundColor(Color.rgb(236, 145, 145));
		} else {
			row.setBackgroundColor(Color.rgb(240, 156, 156));
		}

		StickerGroupJsonModel stickerGroupJsonModel = (StickerGroupJsonModel) getItem(position);
		viewHolder.txtTitle.setText(stickerGroupJsonModel.title);

		String token = "free";
		// A token of "0" is shown as free; any other value is shown as it is.
		if (!stickerGroupJsonModel.token.equalsIgnoreCase("0")) {
			token = stickerGroupJsonModel.token;
		}
		viewHolder.txtNo.setText(token);

		// path format: xxx/xxx
		String folderName = null;
		String fileName = null;
		// The path must contain a slash, or folders[1] throws. For "a/b" the folder is "a" and the
		// file is "b_low.png". The URL is the group's download path, then "low/", then the md5 of
		// the name StickerFileManager returns.
		String[] folders = stickerGroupJsonModel.path.split("/");
		folderName = folders[0];
		fileName = folders[1]+"_low"+".png";

		String filename = Utility.md5(StickerFileManager.getFileNameOnly(fileName));
		String downloadPath = stickerGroupJsonModel.downloadPath+"low/"+filename;

		// find out whether the async thread for the same viewHolder should proceed to continue to execute the code below or not.
		if (checkProceed(viewHolder.imgStickerGroupDisplay, downloadPath, folderName, fileName)) {
			// The placeholder goes up first so a recycled row does not keep the previous group's
			// image while the new load runs.
			viewHolder.imgStickerGroupDisplay.setImageBitmap(loadingBm);

			viewHolder.imgStickerGroupDisplay.setFolderName(folderName);
			viewHolder.imgStickerGroupDisplay.setFileName(fileName);
			viewHolder.imgStickerGroupDisplay.setDownloadPath(downloadPath);
			viewHolder.imgStickerGroupDisplay.setAttempt(3);
			viewHolder.imgStickerGroupDisplay.setPosition(position);

			AsyncTask<Void, Void, Bitmap> displayLowImageThread = viewHolder.imgStickerGroupDisplay.displayLowImage();
			displayLowImageThread.execute();
		}

		// The download label shows only for status 1 and the trial label only for status 0; other
		// statuses hide both.
		if (stickerGroupJsonModel.status != 1) {
			viewHolder.txtDl.setVisibility(View.GONE);
		} else {
			viewHolder.txtDl.setVisibility(View.VISIBLE);
		}

		if (stickerGroupJsonModel.status != 0) {
			viewHolder.txtTrial.setVisibility(View.GONE);
		} else {
			viewHolder.txtTrial.setVisibility(View.VISIBLE);
		}

		return row;
	}

	/**
	 * True when the view has no stored key or its download path, folder or file name differs,
	 * ignoring case. False means the view already holds this image, so no load starts.
	 */
	public boolean checkProceed(CustomDisplayImageView customDisplayImageView, String downloadPath, String folderName, String fileName) {
		if(customDisplayImageView.getDownloadPath() == null || customDisplayImageView.getFolderName() == null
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
