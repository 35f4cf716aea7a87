/*
 * Fills a gallery grid with one thumbnail row per PhotoAdapterData entry. Each image is loaded
 * asynchronously from its file path through the process-wide ImageLoader singleton. The
 * constructor initialises that singleton before any row is drawn and builds one
 * DisplayImageOptions that every row reuses. getView recycles rows passed in as convertView.
 */
package sg.com.zaldavik.mitoprint.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

/**
 * The gallery grid: one thumbnail per photo file, loaded by Universal Image Loader.
 */
public class PhotoAdapter extends BaseAdapter {

	private Theme theme;
	private List<PhotoAdapterData> photoAdapterData;
	private DisplayImageOptions options;

	public PhotoAdapter(ViewItems viewItems, Theme theme, List<PhotoAdapterData> photoAdapterData) {
		this.theme = theme;
		this.photoAdapterData = photoAdapterData;
		initImageLoader(viewItems.getContext());
		options = getDisplayImageOptions();
	}

	/**
	 * Universal Image Loader needs one init per process before its first use.
	 */
	static synchronized void initImageLoader(Context context) {
		// The isInited check lets many adapters be built without re-initialising the singleton.
		// The synchronized modifier keeps two adapters built at once from both calling init.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	/**
	 * Thumbnails are decoded down to the view's size and kept in memory only.
	 */
	static DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return photoAdapterData.size();
	}

	@Override
	public Object getItem(int position) {
		return photoAdapterData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A new row comes from the theme only when no recycled row is passed in.
		if (row == null) {
			row = theme.getOriginalTheme("photo_child", parent, false);
		}
		ImageView imgPhoto = (ImageView) row.findViewById(theme.getID("img_photo_thumb"));
		ImageLoader.getInstance().displayImage("file://" + photoAdapterData.get(position).getData(), imgPhoto, options);
		return row;
	}
}
