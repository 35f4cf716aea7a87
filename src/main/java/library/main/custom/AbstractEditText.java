/*
 * Edit field that stores the same kinds of property values as AbstractButton and can also drive a
 * suggestion list shared with other fields. addSuggestionList(View, list) wires the focus and text
 * listeners: gaining focus claims the list and loads this field's saved texts, typing filters
 * them, and losing focus hides the view only if this field still owns the list. The owner is
 * whichever PropertySuggestion was last set on the list, so filter and hide calls from other
 * fields are ignored.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import library.main.R;
import library.main.adapter.BounderAdapter;
import library.main.property.PropertyEvent;
import library.main.property.PropertyField;
import library.main.property.PropertySetting;
import library.main.property.PropertySuggestion;
import library.main.theme.Theme;

/**
 * EditText with the property fields of the library views. With addSuggestionList it offers the
 * texts saved for its textID/classNm/remark (DataTextSuggestion) in a shared CustomSuggestionList:
 * shown while it has focus, filtered by what is typed, and a picked text is copied in.
 * As a PropertySuggestion, setVisibility shows or hides that suggestion view.
 */
public class AbstractEditText extends EditText implements PropertySetting, PropertyField, PropertyEvent, PropertySuggestion {
	protected Context context;
	protected Theme theme;
	protected boolean editableMode = true;

	protected String levelID = "0";

	protected String fieldInNM = "";
	protected String fieldOutNM = "";
	protected String dataSourceInNM = "";
	protected String dataSourceOutNM = "";
	protected String functionNM = "";
	protected Object value;

	protected String[] events;
	protected int position;

	/**
	 * Together with textID and remark, this is the key that selects which saved suggestions the
	 * field loads; all three are set through the PropertySuggestion setters.
	 */
	private String classNm;
	private String textID;
	private String remark;
	private Object filteredData;
	/**
	 * Defaults to copying the picked text in, with the cursor at the end.
	 * setPropertySuggestionListener replaces it, and addSuggestionList installs the default only
	 * when none is set.
	 */
	private PropertySuggestionListener propertySuggestionListener;
	/**
	 * Set by addSuggestionList; while it is non-null, setVisibility acts on it instead of on this
	 * field.
	 */
	private View suggestionView;
	private CustomSuggestionList suggestionList;

	public AbstractEditText(Context context) {
		super(context);
		this.context = context;
		this.theme = Theme.getInstance(context, false);
	}

	public AbstractEditText(Context context, AttributeSet attrs, String childClsName) {
		// Unlike AbstractButton, this constructor reads no MainButton attributes. Empty text is
		// skipped, so setStringText is never given "".
		super(context, Theme.getAttributes("library.main.custom." + childClsName, attrs));
		this.context = context;
		this.theme = Theme.getInstance(context, false);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTextView);
		String text = typedArray.getString(0);
		if (text != null && !text.equalsIgnoreCase("")) {
			this.setStringText(text);
		}
		typedArray.recycle();

		typedArray = context.obtainStyledAttributes(attrs, R.styleable.Property_Form);
		this.setInFieldNM(typedArray.getString(3));
		this.setOutFieldNM(typedArray.getString(4));
		this.setInDataSource(typedArray.getString(1));
		this.setOutDataSource(typedArray.getString(2));
		this.setProcessFunctionNM(typedArray.getString(5));
		this.setEvent(typedArray.getString(6));
		typedArray.recycle();

		typedArray = context.obtainStyledAttributes(attrs, R.styleable.Property);
		this.setEditableMode(typedArray.getBoolean(0, true));
		typedArray.recycle();
	}

	/**
	 * "package:name": the theme's string of that name, else the string resource of that package.
	 */
	public void setStringText(String text) {
		// Null text throws on split and ends in the toast, which is why the constructor filters
		// out null and empty values first.
		try {
			String packageName = text.split(":")[0];
			text = text.split(":")[1];
			String word;
			try {
				word = theme.getString(text);
			} catch (Exception e) {
				Resources res = context.getPackageManager().getResourcesForApplication(packageName);
				word = res.getText(res.getIdentifier(text, "string", packageName)).toString();
			}
			this.setText(Html.fromHtml(word));
		} catch (Exception e) {
			Toast.makeText(context, "Text " + text + " no Exist", Toast.LENGTH_SHORT).show();
		}
	}

	public void setEditableMode(boolean editable) {
		this.editableMode = editable;
	}

	//====================================================== suggestion

	/**
	 * Attaches the suggestion view (holding list) to this field. The list is shared by several
	 * fields: the one that gains focus loads its own suggestions into it.
	 */
	public void addSuggestionList(final View suggestionView, final CustomSuggestionList list) {
		this.suggestionView = suggestionView;
		this.suggestionList = list;
		// Hidden at once, so the list only appears after this field gains focus.
		suggestionView.setVisibility(View.GONE);
		if (this.propertySuggestionListener == null) {
			this.propertySuggestionListener = new PropertySuggestionListener() {
				@Override
				public void setSelectedText(String textToDisplay, String textID, int i) {
					AbstractEditText.this.setText(textToDisplay);
					// The cursor is moved to the end so typing continues after the picked text.
					AbstractEditText.this.setSelection(AbstractEditText.this.getText().length());
				}
			};
		}
		// Replaces any earlier focus listener on this field.
		this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					addSuggestionList(getText().toString());
				} else if (suggestionList.getPropertySuggestion() == AbstractEditText.this) {
					// Only the current owner hides the list; a field that has already lost the
					// list to another field does nothing. setVisibility is overridden below, so
					// this hides the suggestion view, not the field.
					setVisibility(View.GONE);
				}
			}
		});
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text set while the field lacks focus, such as by setText from code, does not
				// filter. A picked suggestion copied in while the field has focus does filter.
				if (hasFocus()) {
					setSuggestionSelect(s.toString());
				}
			}
		});
	}

	/**
	 * Loads this field's saved texts into the list, filters them by str and shows the list.
	 */
	@Override
	public void addSuggestionList(String str) {
		if (suggestionList == null) {
			return;
		}
		// Ownership is claimed before loading so that setSuggestionSelect's owner check passes.
		// Any exception while loading returns before filtering and before the view is shown.
		try {
			suggestionList.setPropertySuggestion(this);
			// Selects the saved texts by this field's textID, classNm and remark; any of them is
			// still null if it was never set.
			suggestionList.setSuggestionSelect(textID, classNm, remark);
			suggestionList.updateData(suggestionList.getSuggestion());
			((BounderAdapter) suggestionList.getAdapter()).setPropertySuggestion(this);
		} catch (Exception e) {
			return;
		}
		setSuggestionSelect(str);
		suggestionView.setVisibility(View.VISIBLE);
	}

	/**
	 * Filters the shown suggestions to those containing str.
	 */
	@Override
	public void setSuggestionSelect(String str) {
		// Does nothing unless this field owns the list and the list's adapter is a BounderAdapter,
		// so a field that lost the list cannot filter another field's suggestions.
		if (suggestionList != null && suggestionList.getPropertySuggestion() == this
				&& suggestionList.getAdapter() instanceof BounderAdapter) {
			((BounderAdapter) suggestionList.getAdapter()).getFilter().filter(str);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// After addSuggestionList, visibility calls go to the suggestion view; before it, they act
		// on the field itself.
		if (suggestionView != null) {
			suggestionView.setVisibility(visibility);
		} else {
			super.setVisibility(visibility);
		}
	}

	@Override
	public void setClassNm(String classNm) {
		this.classNm = classNm;
	}

	@Override
	public String getClassNm() {
		return classNm;
	}

	@Override
	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String getRemark() {
		return remark;
	}

	@Override
	public void setTextID(String textID) {
		this.textID = textID;
	}

	@Override
	public String getTextID() {
		return textID;
	}

	@Override
	public void setFilteredData(Object filteredData) {
		this.filteredData = filteredData;
	}

	@Override
	public Object getFilteredData() {
		return filteredData;
	}

	@Override
	public void setPropertySuggestionListener(PropertySuggestionListener propertySuggestionListener) {
		this.propertySuggestionListener = propertySuggestionListener;
	}

	@Override
	public PropertySuggestionListener getPropertySuggestionListener() {
		return propertySuggestionListener;
	}

	//====================================================== property

	@Override
	public void setPropertyMode(boolean mode) {
	}

	@Override
	public void setLevelID(String levelID) {
		this.levelID = levelID;
	}

	@Override
	public String getLevelID() {
		return this.levelID;
	}

	@Override
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int getPosition() {
		return this.position;
	}

	@Override
	public void setInDataSource(String dataSourceInNM) {
		this.dataSourceInNM = dataSourceInNM;
	}

	@Override
	public void setInFieldNM(String fieldInNM) {
		this.fieldInNM = fieldInNM;
	}

	@Override
	public void setOutDataSource(String dataSourceOutNM) {
		this.dataSourceOutNM = dataSourceOutNM;
	}

	@Override
	public void setOutFieldNM(String fieldOutNM) {
		this.fieldOutNM = fieldOutNM;
	}

	@Override
	public String getInDataSource() {
		return this.dataSourceInNM;
	}

	@Override
	public String getInFieldNM() {
		return this.fieldInNM;
	}

	@Override
	public String getOutDataSource() {
		return this.dataSourceOutNM;
	}

	@Override
	public String getOutFieldNM() {
		return this.fieldOutNM;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public Object getValue() {
		return this.value;
	}

	@Override
	public void setProcessFunctionNM(String functionNM) {
		this.functionNM = functionNM;
	}

	@Override
	public String getProcessFunctionNM() {
		return this.functionNM;
	}

	@Override
	public void setEvent(String event) {
		// A null event keeps the earlier events. Commas split with no trimming, so "a, b" gives
		// "a" and " b".
		if (event != null) {
			this.events = event.split(",");
		}
	}

	@Override
	public String[] getEvent() {
		return this.events;
	}
}
