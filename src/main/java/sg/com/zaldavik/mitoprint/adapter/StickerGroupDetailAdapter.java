/*
 * Binds sticker groups to list rows, each holding a tiled header with the group title, a
 * low-resolution group image loaded in the background, and a grid of that group's stickers. Each
 * getView builds a fresh StickerGroupDetailDetailAdapter over the group's JSON array. It sizes the
 * grid with StickerGroupDetailAdapterData.getMeasureHeight so the grid takes its full height
 * inside the row. A tap on a sticker whose bitmap has loaded is passed to the listener set through
 * setStickerGroupDetailListener, together with the group position and the sticker's grid position.
 */
package sg.com.zaldavik.mitoprint.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.io.Serializable;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

import org.json.JSONArray;

import sg.com.zaldavik.mitoprint.library.Utility;
import sg.com.zaldavik.mitoprint.library.custom.CustomDisplayImageView;

public class StickerGroupDetailAdapter extends BaseAdapter {

	private ViewItems viewItems;
	private Theme theme;
	private List<StickerGroupDetailAdapterData> stickerGroupDetailAdapterDatas;
	/**
	 * Receives sticker taps; while it is null, taps are ignored.
	 */
	private StickerGroupDetailListener stickerGroupDetailListener;

	public StickerGroupDetailAdapter(ViewItems viewItems, Theme theme, List<StickerGroupDetailAdapterData> stickerGroupDetailAdapterDatas) {
		this.viewItems = viewItems;
		this.theme = theme;
		this.stickerGroupDetailAdapterDatas = stickerGroupDetailAdapterDatas;
	}

	@Override
	public int getCount() {
		return stickerGroupDetailAdapterDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return stickerGroupDetailAdapterDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public class ViewHolder implements Serializable {
		public View vStickerGroup;
		public TextView txtTitle;
		public CustomDisplayImageView imgDisplay;
		public GridView gdSticker;
	}

	@Override
	public synchronized View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		View row = convertView;

		if (row == null) {
			row = theme.getOriginalTheme("lv_sticker_group_detail_child", parent, false);
		}

		if (row.getTag() == null) {
			viewHolder = new ViewHolder();
			viewHolder.vStickerGroup = row.findViewById(theme.getID("v_sticker_group"));
			viewHolder.txtTitle = (TextView) row.findViewById(theme.getID("txt_title"));
			viewHolder.imgDisplay = (CustomDisplayImageView) row.findViewById(theme.getID("img_sticker_group_display"));
			viewHolder.gdSticker = (GridView) row.findViewById(theme.getID("gd_sticker"));
			// The header background is tiled only when the holder is first made, at 35dp tall
			// using the system display metrics; recycled rows keep it.
			DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
			ImageDPI.getInstance(displayMetrics);
			repeatBackgroundX(viewHolder.vStickerGroup, (float) ImageDPI.convertDPToPix(35), theme.getDrawableID("collection_cell_header_bg"));

			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) row.getTag();
		}

		final StickerGroupDetailAdapterData stickerGroupDetailAdapterData = (StickerGroupDetailAdapterData) getItem(position);

		TextView txtTitle = viewHolder.txtTitle;
		txtTitle.setText(stickerGroupDetailAdapterData.getTitle());

		// display image
		CustomDisplayImageView displayImageView = viewHolder.imgDisplay;

		// path format: xxx/xxx
		String folderName = null;
		String fileName = null;
		String[] folders = stickerGroupDetailAdapterData.getPath().split("/");
		folderName = folders[0];
		fileName = folders[1]+"_low"+".png";

		String filename = Utility.md5(StickerFileManager.getFileNameOnly(fileName));
		String downloadPath = stickerGroupDetailAdapterData.getDownloadPath()+"low/"+filename;

		// find out whether the async thread for the same viewHolder should proceed to continue to execute the code below or not.
		if (checkProceed(displayImageView, downloadPath, folderName, fileName)) {
			displayImageView.setFolderName(folderName);
			displayImageView.setFileName(fileName);
			displayImageView.setDownloadPath(downloadPath);
			displayImageView.setAttempt(1);
			displayImageView.setPosition(position);

			AsyncTask<Void, Void, Bitmap> displayLowImageThread = displayImageView.displayLowImage();
			displayLowImageThread.execute();
		}

		JSONArray jsonArray = stickerGroupDetailAdapterData.getJsonArray();

		GridView gdSticker = viewHolder.gdSticker;
		// A new grid adapter is built on every bind, and it is handed the group's download path as
		// the base for each sticker's image URL.
		StickerGroupDetailDetailAdapter stickerGroupDetailDetailAdapter = new StickerGroupDetailDetailAdapter(viewItems, theme, jsonArray);
		stickerGroupDetailDetailAdapter.setDownloadPath(stickerGroupDetailAdapterData.getDownloadPath());
		// The listener captures the group position stored in the data, not the list position, so
		// callers get the index the data carries.
		gdSticker.setOnItemClickListener(new StickerGroupOnItemClickListener(stickerGroupDetailAdapterData.getStickerGroupPosition()));
		gdSticker.setAdapter(stickerGroupDetailDetailAdapter);
		gdSticker.setVerticalScrollBarEnabled(false);
		// The grid gets an explicit pixel height for the parent's width and has its scroll bar
		// turned off. It is sized to hold all its rows as getMeasureHeight computes them.
		gdSticker.getLayoutParams().height = stickerGroupDetailAdapterData.getMeasureHeight(parent.getWidth());

		return row;
	}

	public class StickerGroupOnItemClickListener implements AdapterView.OnItemClickListener {

		private int stickerGroupPosition;

		public StickerGroupOnItemClickListener(int stickerGroupPosition) {
			this.stickerGroupPosition = stickerGroupPosition;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Grid cells are the CustomDisplayImageView rows made by
			// StickerGroupDetailDetailAdapter, so the cast matches. A cell whose bitmap has not
			// loaded yet does not fire the listener.
			CustomDisplayImageView imgDisplay = (CustomDisplayImageView) view;
			if(stickerGroupDetailListener != null && imgDisplay.getBm() != null) {
				stickerGroupDetailListener.onItemClick(imgDisplay.getBm(), stickerGroupPosition, position);
			}
		}
	}

	/**
	 * Scales the drawable to the given pixel height, keeping its aspect ratio, then tiles it
	 * horizontally only. At 70px tall, a 20x40 image becomes 35x70 and repeats across the view.
	 */
	public void repeatBackgroundX(View view, float height, int drawableID) {
		Bitmap bm = BitmapFactory.decodeResource(theme.getResources(), drawableID);
		float scale = height / bm.getHeight();
		bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * scale), (int) (height), false);

		BitmapDrawable imgBg = new BitmapDrawable(bm);
		imgBg.setTileModeX(Shader.TileMode.REPEAT);
		view.setBackgroundDrawable(imgBg);
	}

	public StickerGroupDetailListener getStickerGroupDetailListener() {
		return stickerGroupDetailListener;
	}

	public void setStickerGroupDetailListener(StickerGroupDetailListener stickerGroupDetailListener) {
		this.stickerGroupDetailListener = stickerGroupDetailListener;
	}

	public interface StickerGroupDetailListener {
		public void onItemClick(Bitmap bm, int stickerGroupPosition, int position);
	}

	/**
	 * True when the view has no stored key or its download path, folder or file name differs,
	 * ignoring case. False skips reloading an image the view already has.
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
