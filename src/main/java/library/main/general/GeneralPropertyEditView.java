/*
 * Builds an editor view for four property types by listing the int constants of a matching class
 * in a spinner beside a text field. Spinner position 0 is manual entry. Any other position locks
 * the field and fills it with that constant's value. getPropertyEditView must run before
 * getOnEditDoneSaveValue, which reads the field that getPropertyEditView sets up.
 */
package library.main.general;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import library.main.adapter.SpinAdapter;
import library.main.custom.CustomSpinner;
import library.main.parser.ItemParser;
import library.main.property.AbstractPropertyEditView;
import library.main.theme.Theme;

public class GeneralPropertyEditView extends AbstractPropertyEditView {
	private EditText edEdit;
	
	public GeneralPropertyEditView(Context _context, Theme _theme) {
		super(_context, _theme);
	}

	@Override
	public AbstractPropertyEditView getCurrentProperty(String type) {
		if(type.equalsIgnoreCase("Color") || type.equalsIgnoreCase("Gravity") || type.equalsIgnoreCase("TextLength") || type.equalsIgnoreCase("TextSize"))
			return this;
		else 
			return null;
	}

	@Override
	public View getPropertyEditView(String type, String methodName, String saveValue) {
		String classType = "";
		
		if(type.equalsIgnoreCase("Color")) {
			classType = "android.graphics.Color";
		} else if(type.equalsIgnoreCase("Gravity")) {
			classType = "android.view.Gravity";
		} else if(type.equalsIgnoreCase("TextLength")) {
			classType = "library.main.type.Type$TextLength";
		} else if(type.equalsIgnoreCase("TextSize")) {
			classType = "library.main.type.Type$TextSize";
		}
		
		View view = theme.getOriginalTheme("propertyedit");
		
		int selected = 0;
		List<String> selectionNMs = new ArrayList<String>();
		final List<String> selectionValues = new ArrayList<String>();
		
		selectionNMs.add("Manual : ");
		// Names and values are added in step, so one spinner position indexes both lists. The
		// empty value pairs with the manual entry.
		selectionValues.add("");
			
		int i = 0;
		ItemParser itemP = new ItemParser();
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName(classType);
			Field[] fields = c.getDeclaredFields();
			for (Field field : fields) {
				try {
					String name = field.getName();
					// getInt ignores its argument for static fields. Fields that are not static,
					// not int-readable or not accessible throw and are skipped without advancing
					// i. The kept ones follow getDeclaredFields order, which Java does not
					// specify.
					int value = field.getInt(c);
					selectionNMs.add(name);
					selectionValues.add(value+"");
					
					if(saveValue.equalsIgnoreCase(value+"")) {
						// Plus one for the manual entry: if saveValue equals the third kept
						// constant (i = 2), position 3 is selected. With no match, position 0
						// stays.
						selected = i + 1;
					}
					i++;
				} catch(Exception e) {			
					
				}
			}
		} catch(Exception e) {	}
		
		itemP.parse(new String[][]{selectionNMs.toArray(new String[selectionNMs.size()])});
					
		edEdit = (EditText) view
				.findViewById(theme.getID("edvalue"));

		edEdit.setText(saveValue);
		
		// initialize choice spinner
		CustomSpinner spChoice = (CustomSpinner) view
				.findViewById(theme.getID("spchoice"));

		final SpinAdapter adapter = new SpinAdapter(theme, context,
				android.R.layout.simple_spinner_item, 0, itemP.getList(), "combobox");
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.setSelectedPosition(selected);
		
		spChoice.setAdapter(adapter);
		spChoice.setSelection(selected);
		spChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				if(position == 0) 
					edEdit.setEnabled(true);
				else {
					edEdit.setEnabled(false);
					edEdit.setText(selectionValues.get(position));
				}

				adapter.setSelectedPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
			
		});	
		
		return view;
	}

	@Override
	public String getOnEditDoneSaveValue() {
		// Returns whatever the field holds, either typed in manually or filled in from the chosen
		// constant.
		return edEdit.getText().toString();
	}

}
