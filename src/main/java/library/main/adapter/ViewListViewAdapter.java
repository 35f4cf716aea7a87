package library.main.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import library.main.item.ViewItem;

/**
 * Lists sample views of a theme package, each above its label: a row shows viewItem[0] and
 * viewItem[1]. Entries without a sample view are left out. Each row is built once, since a sample
 * view can have only one parent.
 */
public class ViewListViewAdapter extends BaseAdapter {
	private Activity activity;
	private List<ViewItem> items = new ArrayList<ViewItem>();
	private List<LinearLayout> rows = new ArrayList<LinearLayout>();

	/**
	 * @param startID id of the theme package's "style" layout the samples come from
	 * @param res the theme package's resources
	 */
	public ViewListViewAdapter(Activity activity, int startID, List<ViewItem> viewItems, Resources res) {
		this.activity = activity;
		for (ViewItem item : viewItems) {
			if (item.viewItem != null && item.viewItem.length > 0 && item.viewItem[0] != null) {
				this.items.add(item);
				this.rows.add(null);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ViewItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = rows.get(position);
		if (row == null) {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.VERTICAL);
			View[] views = items.get(position).viewItem;
			row.addView(views[0]);
			if (views.length > 1 && views[1] != null) {
				row.addView(views[1]);
			}
			rows.set(position, row);
		}
		return row;
	}
}
