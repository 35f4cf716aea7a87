/*
 * Backs a spinner whose choices are all held in the first Item of the list: the count is that
 * Item's size and each position's text is getItemItem(position). Closed rows inflate the given
 * layout. Drop-down rows come from the theme, fall back to getView when the theme gives no view,
 * and are styled by passing each attribute triple to LibraryTools.setStringMethod.
 * setSelectedPosition must be kept in step with the spinner so the on image marks the right row.
 */
package library.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import library.main.general.LibraryTools;
import library.main.item.Item;
import library.main.theme.Theme;

/**
 * Spinner adapter over one Item whose entries are the choices. Drop-down rows come from the theme
 * layout named at construction (TextView "txtCombobox", ImageView "imgCombobox"); the
 * {method, type, value} settings of the three attribute lists are applied to them by reflection,
 * the "on" image settings to the selected row and the "off" ones to the others.
 */
public class SpinAdapter extends ArrayAdapter<Item>
{
	private Theme theme;
	private Context context;
	private List<Item> items;
	private int resource;
	private int textViewResourceId;
	private String dropDownLayoutName;
	/**
	 * The drop-down row that gets the "on" image settings. It starts at 0 and changes only through
	 * setSelectedPosition.
	 */
	private int selectedPosition = 0;
	private List<String[]> attrsDropDownTextView = new ArrayList<String[]>();
	private List<String[]> attrsDropDownOnImageView = new ArrayList<String[]>();
	private List<String[]> attrsDropDownOffImageView = new ArrayList<String[]>();

	public SpinAdapter(Theme theme, Context context, int resource, int textViewResourceId, List<Item> items, String dropDownLayoutName)
	{
		super(context, resource, textViewResourceId, items);
		this.theme = theme;
		this.context = context;
		this.items = items;
		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
		this.dropDownLayoutName = dropDownLayoutName;
	}

	@Override
	public int getCount()
	{
		// An empty list gives 0 rows instead of failing on get(0).
		return items.isEmpty() ? 0 : items.get(0).getSize();
	}

	/**
	 * Every position belongs to the one Item; its getItemItem(position) is the choice.
	 */
	@Override
	public Item getItem(int position)
	{
		return items.get(0);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new view is inflated each time; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(resource, parent, false);
		// A textViewResourceId of 0 means the inflated layout itself is taken as the TextView.
		TextView text = (TextView) (textViewResourceId == 0 ? view : view.findViewById(textViewResourceId));
		text.setText(items.get(0).getItemItem(position));
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// When the theme gives no view for this name, the drop-down row falls back to the
		// closed-row look.
		View row = theme.getTheme(dropDownLayoutName);
		if (row == null)
		{
			return getView(position, convertView, parent);
		}
		TextView text = (TextView) row.findViewById(theme.getID("txtCombobox"));
		ImageView image = (ImageView) row.findViewById(theme.getID("imgCombobox"));
		if (text != null)
		{
			text.setText(items.get(0).getItemItem(position));
			apply(attrsDropDownTextView, text);
		}
		if (image != null)
		{
			// Example: with selectedPosition 2, row 2 gets the on settings and rows 0, 1 and 3 get
			// the off ones.
			apply(position == selectedPosition ? attrsDropDownOnImageView : attrsDropDownOffImageView, image);
		}
		return row;
	}

	private void apply(List<String[]> attrs, View view)
	{
		for (String[] attr : attrs)
		{
			// Each triple needs at least three entries: attr[1] and attr[2] are each passed as a
			// one-element array and attr[0] goes last.
			LibraryTools.setStringMethod(new String[] { attr[1] }, new String[] { attr[2] }, view, attr[0]);
		}
	}

	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
	}

	public void setAttrsDropDownTextView(List<String[]> attrsDropDownTextView)
	{
		this.attrsDropDownTextView = attrsDropDownTextView;
	}

	public void setAttrsDropDownOnImageView(List<String[]> attrsDropDownOnImageView)
	{
		this.attrsDropDownOnImageView = attrsDropDownOnImageView;
	}

	public void setAttrsDropDownOffImageView(List<String[]> attrsDropDownOffImageView)
	{
		this.attrsDropDownOffImageView = attrsDropDownOffImageView;
	}
}
