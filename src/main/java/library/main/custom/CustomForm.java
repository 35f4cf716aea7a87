/*
 * Applies stored property values to the views inside this container and switches property mode on
 * or off across the whole view tree. bindPropertyView reads database rows whose fieldID begins
 * with this form's levelID and an underscore. It resolves the following segment to a view id
 * through theme.getID and calls the named setter on that view by reflection; spinners are
 * refreshed afterwards. loop walks the children by reflection and gives each leaf, or each view of
 * the four excluded kinds, this levelID and the mode. setPropertyMode runs both steps and swallows
 * any exception.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import library.main.R;
import library.main.databaselitesql.DataHelper;
import library.main.general.LibraryTools;
import library.main.property.PropertyForm;
import library.main.property.PropertySetting;

public class CustomForm extends AbstractLinearLayout implements PropertySetting, PropertyForm {
	private DataHelper dh;
	private String tableNM = "property";
	/**
	 * The queries below read each row by these positions: 0 fieldID, 1 type, 2 method name, 3
	 * value.
	 */
	private String[] fieldNM = new String[] { "fieldID", "type", "proNM", "proValue" };
	private String propertyTableNMINFO = "PropertyFieldNMINFO";
	private String[] propertyFieldNMINFO = new String[] { "varArgType" };
	private String propertTableNM = "PropertyFieldNM";
	private String[] propertFieldNM = new String[] { "varNM", "varMethodNM"};
	private boolean editableForm = true;
	private String levelID;

	public CustomForm(Context context) {
		super(context);
	}

	public CustomForm(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomForm");
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Property_Form);
		boolean editableForm = a.getBoolean(0, true);
		setEditableForm(editableForm);
		a.recycle();
	}

	@Override
	public int getChildNumber() {
		return 0;
	}

	@Override
	public Object getChildIndex(int index) {
		return null;
	}

	public void setLevelID(String levelID) {
		this.levelID = levelID;
	}

	public String getLevelID() {
		return this.levelID;
	}

	@Override
	public void setPropertyMode(boolean mode) {
		try {
			bindPropertyView();
			// Binding always runs; with mode true and editableForm false, the children's property
			// mode is left unchanged.
			if (mode) {
				if (editableForm)
					loop(this, true);
			} else {
				loop(this, false);
			}
		} catch (Exception ex) {
		}
	}

	// Escapes single quotes for use inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// Escapes LIKE wildcards so they match literally with ESCAPE '\'
	private static String escapeLike(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	public void bindPropertyView() {
		List<String> ids = new ArrayList<String>();
		dh = new DataHelper(context);
		// In LIKE, "%" matches any run, and the escaped "_" after levelID matches only an underscore.
		// The pattern therefore selects fieldIDs made of levelID followed by an underscore.
		String[][] items = dh.selectTBFLD(tableNM, fieldNM, " fieldID LIKE '" + escapeSql(escapeLike(this.levelID))
				+ "\\_%' ESCAPE '\\' ");
		for (int i = 0; i < items.length; i++) {
			// A row is applied only if its type and method name are registered together in
			// PropertyFieldNM.
			String[][] checkItems = dh.selectTBFLD(propertTableNM, propertFieldNM, " varNM = '" + escapeSql(items[i][1])
					+ "' AND varMethodNM = '" + escapeSql(items[i][2]) + "' ");
			if (checkItems.length > 0) {
				// split keeps only the text between the first and second underscores, so a fieldID
				// of main_title resolves the name title.
				String id = theme.getID(items[i][0].split("_")[1]) + "";
				try {
					View v = this.findViewById(Integer.parseInt(id));
					// Ids 0, 1 and -1 are skipped.
					if (!id.equalsIgnoreCase("0") && !id.equalsIgnoreCase("1") && !id.equalsIgnoreCase("-1")) {
						// Only the view's direct superclass is checked, so a class that extends
						// one of these through an intermediate class is left unchanged.
						if (v.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractTextView")
								|| v.getClass().getSuperclass().getName()
										.equalsIgnoreCase("library.main.custom.AbstractEditText")
								|| v.getClass().getSuperclass().getName()
										.equalsIgnoreCase("library.main.custom.AbstractButton")
								|| v.getClass().getSuperclass().getName()
										.equalsIgnoreCase("library.main.custom.AbstractImageView")
								|| v.getClass().getSuperclass().getName()
										.equalsIgnoreCase("library.main.custom.AbstractSpinner")
								|| v.getClass().getSuperclass().getName()
										.equalsIgnoreCase("library.main.custom.AbstractImageTextView")
								|| v.getClass().getSuperclass().getName()
										.equalsIgnoreCase("library.main.custom.AbstractLinearGridView")
								|| v.getClass().getSuperclass().getName()
										.equalsIgnoreCase("library.main.custom.AbstractLinearListView")
								|| v.getClass().getSuperclass().getName()
										.equalsIgnoreCase("library.main.custom.AbstractToggleButton")) {
							// The argument type name comes from the first PropertyFieldNMINFO row
							// for the method, and the stored value is passed as a string.
							String[][] strType = dh.selectTBFLD(this.propertyTableNMINFO, this.propertyFieldNMINFO,
									" varMethodNM = '" + escapeSql(items[i][2]) + "' ");
							String[] argType = new String[] { strType[0][0] };
							String[] arg = new String[] { items[i][3] };
							LibraryTools.setStringMethod(argType, arg, v, items[i][2]);

						}
						// Spinner ids are collected once each, so every spinner gets a single
						// notifyAdapter call after all of its properties are set.
						if (v.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractSpinner"))
							if (!ids.contains(id))
								ids.add(id);
					}
				} catch (Exception ex) {
				}
			}
		}
		for (int i = 0; i < ids.size(); i++) {
			try {
				View v = this.findViewById(Integer.parseInt(ids.get(i)));
				LibraryTools.setStringMethod(new String[] {}, new String[] {}, v,
						"notifyAdapter");
			} catch (Exception ex) {
			}
		}
	}

	public void loop(Object v, boolean mode) {
		try {
			// For these kinds the throw sends control to the catch, so they are handled as leaves
			// and their children are not visited.
			if( v.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractSpinner") 
					|| v.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractImageTextView")
					|| v.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractLinearGridView")
					|| v.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractLinearListView")){
				throw new Exception();
			}
			// A view without getChildCount makes the reflective call throw, so it is also handled
			// as a leaf.
			Object b = LibraryTools.reflectionCall(v, v.getClass().getName(), "getChildCount", new Class[] {}, new Object[] {});
			int numberOfChild = Integer.parseInt(b.toString());
			for (int i = 0; i < numberOfChild; i++) {
				Object c = LibraryTools.reflectionCall(v, v.getClass().getName(), "getChildAt", new Class[] { int.class },
						new Object[] { i });
				if (mode) {
					try {
						// When mode is on, a nested PropertyForm passes its own editable flag
						// down, so a form marked not editable turns property mode off for its
						// subtree. A child of a container that is not a PropertyForm fails the
						// cast and gets true.
						boolean editableForm = ((PropertyForm) v).isEditableForm();
						this.loop(c, editableForm);
					} catch (Exception ex) {
						this.loop(c, true);
					}
				} else {
					this.loop(c, false);
				}
			}
		} catch (Exception ex) {
			try {
				// Only leaves get levelID and the mode; containers that were walked are not
				// called. A leaf without these methods is ignored.
				LibraryTools.reflectionCall(v, v.getClass().getName(), "setLevelID", new Class[] { String.class },
						new Object[] { this.levelID });
				LibraryTools.reflectionCall(v, v.getClass().getName(), "setPropertyMode", new Class[] { boolean.class },
						new Object[] { mode });
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void setEditableForm(boolean editableForm) {
		this.editableForm = editableForm;
	}

	@Override
	public boolean isEditableForm() {
		return this.editableForm;
	}
}
