package library.main.adapter;

import android.content.Context;

import java.util.List;

import library.main.item.GridViewItem;
import library.main.theme.Theme;

/**
 * GridImageAdapter whose images are drawables of the given resource package.
 */
public class GridAdapter extends GridImageAdapter {

	public GridAdapter(Theme theme, Context context, String name, String packageName, int textViewResourceId, List<GridViewItem> items) {
		super(theme, context, name, textViewResourceId, items);
		this.packageName = packageName;
	}
}
