package library.main.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

import library.main.item.GridViewItem;
import library.main.theme.Theme;

/**
 * List form of GridImageAdapter: each row shows its image beside its label.
 */
public class ListImageAdapter extends GridImageAdapter {

	public ListImageAdapter(Theme theme, Context context, String name, int textViewResourceId, List<GridViewItem> items) {
		super(theme, context, name, textViewResourceId, items);
		this.orientation = LinearLayout.HORIZONTAL;
	}

	/**
	 * Size of the images in pixels; takes the height first (as LayoutControl passes it).
	 */
	public void setListViewChildImageDimension(int height, int width) {
		setGridViewChildImageDimension(width, height);
	}

	public void setListViewChildImageHeight(int height) {
		setGridViewChildImageHeight(height);
	}

	public void setListViewChildImageWidth(int width) {
		setGridViewChildImageWidth(width);
	}

	/**
	 * Size of each row in dp.
	 */
	public void setListViewChildDimension(double width, double height) {
		setGridViewChildDimension(width, height);
	}
}
