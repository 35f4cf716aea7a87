/*
 * Puts the grid cell built by GridImageAdapter into a Gallery and sizes it to wrap its content.
 * When a frame layout id is set, that layout is inflated anew for every position and the cell is
 * added inside it.
 */
package library.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.util.List;

import library.main.item.GridViewItem;
import library.main.theme.Theme;

/**
 * Menu gallery with the rows of GridImageAdapter. Each cell is placed in the given layout when it
 * is a ViewGroup.
 */
public class GalleryAdapter extends GridImageAdapter {
	private int layoutId;

	public GalleryAdapter(Theme theme, Context context, int layoutId, List<GridViewItem> items) {
		super(theme, context, null, 0, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = super.getView(position, convertView, parent);
		cell.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		if (layoutId != 0) {
			// Inflated with attachToRoot false so the Gallery adds the frame itself. A frame that
			// is not a ViewGroup is dropped and the bare cell is returned.
			View frame = LayoutInflater.from(context).inflate(layoutId, parent, false);
			if (frame instanceof ViewGroup) {
				((ViewGroup) frame).addView(cell);
				return frame;
			}
		}
		return cell;
	}
}
