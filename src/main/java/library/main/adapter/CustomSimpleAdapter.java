package library.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Base of the simple list and grid adapters: rows are maps from field key to text. While loading
 * is on, one more row is counted at the end for the "loading / more" line.
 */
public abstract class CustomSimpleAdapter extends BaseAdapter
{
	protected List<? extends Map<String, String>> items;
	protected boolean loading = false;
	/**
	 * Field key of the column that shows the 1-based row number instead of data.
	 */
	protected String runningNo = "runningNo";

	public CustomSimpleAdapter(Context context, List<? extends Map<String, String>> data, int resource, String[] from, int[] to)
	{
		this.items = data;
	}

	@Override
	public int getCount()
	{
		return items.size() + (loading ? 1 : 0);
	}

	/**
	 * @return the row's map, or null for the loading row
	 */
	@Override
	public Map<String, String> getItem(int position)
	{
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void setLoading(boolean loading)
	{
		this.loading = loading;
	}

	public boolean isLoading()
	{
		return loading;
	}

	/**
	 * @return the number of fields of a row (those of the first row), 0 when there is none
	 */
	public int getColumnCount()
	{
		return items.isEmpty() ? 0 : items.get(0).size();
	}
}
