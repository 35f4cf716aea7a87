/*
 * Serves a fixed set of eight tutorial images to an adapter view, one image per position, reusing
 * tagged row views through a ViewHolder.
 */
package sg.com.zaldavik.mitoprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.Serializable;

import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.R;

public class TutorialAdapter extends BaseAdapter {

	/**
	 * Images are shown in array order, so position 6 shows tutorial_08 and position 7 shows
	 * tutorial_07; the array length sets the count.
	 */
	private int drawableID[] = { R.drawable.tutorial_01, R.drawable.tutorial_02, R.drawable.tutorial_03, R.drawable.tutorial_04, R.drawable.tutorial_05, R.drawable.tutorial_06, R.drawable.tutorial_08, R.drawable.tutorial_07, };
	private Theme theme;

	public TutorialAdapter(Theme theme) {
		this.theme = theme;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View row = convertView;

		if (row == null || row.getTag() == null) {
			// A missing or untagged row is replaced by a fresh inflation with no parent.
			row = theme.getOriginalTheme("gly_tutorial_child", null, false);
		}

		if (row.getTag() == null) {
			viewHolder = new ViewHolder();

			viewHolder.imgTutorial = (ImageView) row.findViewById(theme.getID("img_tutorial"));

			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) row.getTag();
		}

		viewHolder.imgTutorial.setImageResource(drawableID[position]);

		return row;
	}

	@Override
	public int getCount() {
		return drawableID.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable resource id, and the item id is the position itself.
		return drawableID[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder implements Serializable {
		public ImageView imgTutorial;
	}
}
