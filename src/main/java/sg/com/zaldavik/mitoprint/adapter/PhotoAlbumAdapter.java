/*
 * Turns a list of PhotoAlbumAdapterData into rows for an AdapterView, one row per entry, with
 * position doubling as the item id. The constructor prepares the image loader and its display
 * options once. getView reuses a recycled row when the list offers one, otherwise inflates the
 * themed layout, then fills in the title and starts the cover load.
 */
package sg.com.zaldavik.mitoprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

/**
 * The album list of the album popup: each row shows the album's cover, loaded by Universal Image
 * Loader from its uri, and its title.
 */
public class PhotoAlbumAdapter extends BaseAdapter {

	private Theme theme;
	private List<PhotoAlbumAdapterData> photoAlbumAdapterData;
	private DisplayImageOptions options;

	public PhotoAlbumAdapter(ViewItems viewItems, Theme theme, List<PhotoAlbumAdapterData> photoAlbumAdapterData) {
		this.theme = theme;
		this.photoAlbumAdapterData = photoAlbumAdapterData;
		// Runs before any row is drawn, so the loader is ready by the first displayImage call in
		// getView.
		PhotoAdapter.initImageLoader(viewItems.getContext());
		// Fetched once here and shared by every row's cover load.
		options = PhotoAdapter.getDisplayImageOptions();
	}

	@Override
	public int getCount() {
		return photoAlbumAdapterData.size();
	}

	@Override
	public Object getItem(int position) {
		return photoAlbumAdapterData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// A new row is inflated only when there is no recycled one to reuse; a reused row
			// keeps its old title and cover until the lines below overwrite them.
			row = theme.getOriginalTheme("photo_album_child", parent, false);
		}
		PhotoAlbumAdapterData data = photoAlbumAdapterData.get(position);

		ImageView imgCover = (ImageView) row.findViewById(theme.getID("img_album_cover"));
		TextView txtTitle = (TextView) row.findViewById(theme.getID("txt_album_title"));

		txtTitle.setText(data.getTitle());
		// Universal Image Loader fills imgCover from the uri using the shared options; a reused
		// row gets its new cover through this call.
		ImageLoader.getInstance().displayImage(data.getImageUri(), imgCover, options);
		return row;
	}
}
