/*
 * Drop-down selector whose items come from a theme string array or a plain String array, parsed by
 * ItemParser and shown through a SpinAdapter. Three lists of {name, type, value} entries record
 * styling for the drop-down text and its on and off images; setAdapter and notifyAdapter pass
 * these lists to the adapter. The chosen value is read back either as a position or as the integer
 * stored in the named array, and setSelectionValue finds a position from JSON entries that carry a
 * "value" field. In editable property mode a long press opens a PropertyManager on this spinner.
 */
package library.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import library.main.adapter.SpinAdapter;
import library.main.parser.ItemParser;
import library.main.property.PropertyImageSaveLocation;
import library.main.property.PropertyManager;

import org.json.JSONObject;

public class CustomSpinner extends AbstractSpinner{
	
	/**
	 * Each entry is {method name, type tag, value as text}, with type tags "int", "flt" or "str"
	 * here; the setters below keep each name at most once per list.
	 */
	private List<String[]> attrsDropDownOnImageView = new ArrayList<String[]>();
	private List<String[]> attrsDropDownOffImageView = new ArrayList<String[]>();
	private List<String[]> attrsDropDownTextView = new ArrayList<String[]>();
	private SpinAdapter adapter;
	/**
	 * Held so the anonymous long-press listener can pass this spinner, not itself, to
	 * PropertyManager.
	 */
	private CustomSpinner currentCls = this;
	/**
	 * Set only by updateData(String); while it is null, getValue returns the position instead of
	 * an array value.
	 */
	private String arrayName;
	private CharSequence prompt = null;
	
	public CustomSpinner(Context context) {
		super(context);
	}
	
	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs,"CustomSpinner");
	}
	
	public void setTextColor(int color) {
		setTextViewAttribute("setTextColor", "int", color+"");
	}
	
	public void setMaxLength(int maxValue) {
		setTextViewAttribute("setMaxLength", "int", maxValue+"");
	}
	
	public void setTextSize(float size) {
		setTextViewAttribute("setTextSize", "flt", size+"");
	}

	public void setTextGravity(int size) {
		setTextViewAttribute("setGravity", "int", size+"");
	}

	public void setTextBackgroundColor(int color) {
		setTextViewAttribute("setBackgroundColor", "int", color+"");
	}
	
	public void setTextWidth(int color) {
		setTextViewAttribute("setWidth", "int", color+"");
	}
	
	public void setTextHeight(int color) {
		setTextViewAttribute("setHeight", "int", color+"");
	}
	
	public void setTextMinWidth(int color) {
		setTextViewAttribute("setMinWidth", "int", color+"");
	}
	
	public void setTextMinHeight(int color) {
		setTextViewAttribute("setMinHeight", "int", color+"");
	}
	
	public void setTextImage(String imageName) {
		setTextViewAttribute("setImage", "str", imageName+"");
	}
	
	public void setOnImage(String imageName) {
		setOnImageViewAttribute("setImage", "str", imageName+"");
	}
	
	public void setOffImage(String imageName) {
		setOffImageViewAttribute("setImage", "str", imageName+"");
	}
	
	public void setImage(String fileName) {
		PropertyImageSaveLocation pis = new PropertyImageSaveLocation(theme);
		super.setBackgroundDrawable(pis.getSaveImage(fileName));
	}

	public void updateData(String arrayNM) {
		try {
			arrayName = arrayNM;
			// Any failure in the lookup or parsing is swallowed, so the spinner keeps the adapter
			// it already had.
			updateData(theme.getStringArray(arrayNM));
		} catch (Exception e) {
		}
	}
	
	public void updateData(String[] comboboxValue) {
		try {		
			ItemParser itemP = new ItemParser();
			// The array is passed as the only row of a two-dimensional input.
			itemP.parse(new String[][]{comboboxValue});
	        adapter = new SpinAdapter(theme,context,android.R.layout.simple_spinner_item, 0, itemP.getList(),"combobox");
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        setOnItemSelectedListener(new OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view,
	            		int position, long id) {
	                // Keeps the adapter's record of the selected position in step with the
	                // spinner.
	                adapter.setSelectedPosition(position);
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {

	            }
	        });
	        // Resolves to this class's setAdapter(SpinAdapter), which also passes the three
	        // attribute lists on.
	        setAdapter(adapter);
		} catch (Exception e) {
		}
        
    }
	
	public void setSelectionValue(int selectionValue) {
		// Selection starts at 0, so it stays there when no entry matches or the lookup fails.
		super.setSelection(0);
		try {
			String[] comboValue = theme.getArrayResources(arrayName).getStringArray(theme.getResourcesID("array", arrayName));
			for (int i=0;i<comboValue.length;i++) {
				JSONObject jsonObject;
				try {
					// Entries that are not JSON are skipped. Example: entries {"value":5} and
					// {"value":9} with selectionValue 9 select position 1.
					jsonObject = new JSONObject(comboValue[i]);
				} catch (Exception e) {
					super.setSelection(0);
					continue;
				}
				try {
					// Entries without an integer "value" throw here and are skipped too; the first
					// match wins.
					if (jsonObject.getInt("value")==selectionValue) {
						super.setSelection(i);
						return;
				   }
				} catch (Exception e) {
					super.setSelection(0);
					continue;
				}
			}
		} catch (Exception e) {
			super.setSelection(0);
		}
	}
	
	/**
	 * Replaces the entry whose name matches case-insensitively, keeping its place, or appends a
	 * new one; calling setTextColor twice leaves one entry with the later value. An adapter
	 * already set sees the change only after notifyAdapter.
	 */
	public void setTextViewAttribute(String Name,String Type,String Value) {
		boolean isChange = false;
		for (int i=0;i<attrsDropDownTextView.size();i++) {
			if (attrsDropDownTextView.get(i)[0].equalsIgnoreCase(Name)) {
				attrsDropDownTextView.remove(i);
				try {
					// After the removal, i is at most the list size, so inserting at i restores
					// the old position; the catch appends at the end instead.
					attrsDropDownTextView.add(i,new String[]{Name,Type,Value});
				} catch (Exception e) {
					attrsDropDownTextView.add(new String[]{Name,Type,Value});
				}
				isChange = true;
				break;
			}
		}
		if (!isChange) {
			attrsDropDownTextView.add(new String[]{Name,Type,Value});
		}
	}
		
	/**
	 * Same replace-or-append rule as setTextViewAttribute, applied to the on-image list.
	 */
	public void setOnImageViewAttribute(String Name,String Type,String Value) {
		boolean isChange = false;
		for (int i=0;i<attrsDropDownOnImageView.size();i++) {
			if (attrsDropDownOnImageView.get(i)[0].equalsIgnoreCase(Name)) {
				attrsDropDownOnImageView.remove(i);
				try {
					attrsDropDownOnImageView.add(i,new String[]{Name,Type,Value});
				} catch (Exception e) {
					attrsDropDownOnImageView.add(new String[]{Name,Type,Value});
				}
				isChange = true;
				break;
			}
		}
		if (!isChange) {
			attrsDropDownOnImageView.add(new String[]{Name,Type,Value});
		}
	}
	
	public void setOffImageViewAttribute(String Name,String Type,String Value) {
		boolean isChange = false;
		for (int i=0;i<attrsDropDownOffImageView.size();i++) {
			if (attrsDropDownOffImageView.get(i)[0].equalsIgnoreCase(Name)) {
				attrsDropDownOffImageView.remove(i);
				try {
					attrsDropDownOffImageView.add(i,new String[]{Name,Type,Value});
				} catch (Exception e) {
					attrsDropDownOffImageView.add(new String[]{Name,Type,Value});
				}
				isChange = true;
				break;
			}
		}
		if (!isChange) {
			attrsDropDownOffImageView.add(new String[]{Name,Type,Value});
		}
	}
	
	public void setAdapter(SpinAdapter adapter) {
		super.setAdapter(adapter);
        this.adapter=adapter;
        try {
        	setAdapterItem();
		} catch (Exception e) {
		} 
	}
	
	/**
	 * Re-sends the attribute lists, then has the adapter redraw; call it after changing attributes
	 * once an adapter is set, which this method requires.
	 */
	public void notifyAdapter() {
        try {
        	setAdapterItem();
		} catch (Exception e) {
		}
        this.adapter.notifyDataSetChanged();
	}
	
	public void setAdapterItem() {
        adapter.setAttrsDropDownTextView(attrsDropDownTextView);
        adapter.setAttrsDropDownOnImageView(attrsDropDownOnImageView);
        adapter.setAttrsDropDownOffImageView(attrsDropDownOffImageView);
	}

	@Override
	public void setPropertyMode(boolean isProperty) {
		// Long press opens the property editor only when property mode and editableMode are both
		// on; otherwise long clicks are turned off.
		if (isProperty) {
			if (super.editableMode) {
				initCustomSpinner();
			} else {
				super.setLongClickable(false);
			}
		} else {
			super.setLongClickable(false);
		}
	}
	
	public void initCustomSpinner() {
		super.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				PropertyManager property = new PropertyManager(context,theme);
				property.setObject(levelID,currentCls);
				property.show();
				// Returning true consumes the long press.
				return true;
			}
			
		});
	}
	
	/**
	 * Without a named array, returns the selected position; with one, parses the string at that
	 * position as an integer. Example: entries "10" and "20" at position 1 return 20; a
	 * non-numeric entry or a bad position returns -1.
	 */
	public int getValue() {
		if(arrayName == null){
			return getSelectedItemPosition();
		} else {
			try {
				String[] comboboxValue = theme.getStringArrayValue(arrayName);
				return Integer.parseInt(comboboxValue[getSelectedItemPosition()]);
			} catch (Exception e) {
				return -1;
			}
		} 
	}
	
}
