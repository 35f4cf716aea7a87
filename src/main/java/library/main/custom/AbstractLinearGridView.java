/*
 * LinearLayout-based grid container built on AbstractLinearLayout that adds an editable-mode flag,
 * read from Property index 0 and true by default, and a level ID for PropertySetting.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import library.main.R;
import library.main.property.PropertySetting;

public class AbstractLinearGridView extends AbstractLinearLayout implements PropertySetting {

	protected boolean editableMode=true;

	//Parameter of Property Setting
	protected String levelID= "0";


	/**
	 * Programmatic constructor: editable mode stays true and the level ID stays "0".
	 */
	public AbstractLinearGridView(final Context context) {
		super(context);
	}

	public AbstractLinearGridView(final Context context, final AttributeSet attrs, final String childClassName) {
		super(context, attrs, childClassName);

		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.Property);
		boolean mode=a.getBoolean(0,true);							
		setEditableMode(mode);						
		a.recycle();		
	}

	/**
	 * Reports zero children and null for any index.
	 */
	@Override
	public int getChildNumber() {
		return 0;
	}

	@Override
	public Object getChildIndex(final int i) {
		return null;
	}

	public void setEditableMode(final boolean isEditable) {
		editableMode=isEditable;
	}

	public boolean isEditableMode() {		
		return editableMode;
	}

	@Override
	public void setLevelID(final String levelID) {
		this.levelID = levelID;		
	}

	@Override
	public String getLevelID() {
		return levelID;
	}

	/**
	 * The property-mode and form-editable flags are not kept, and isEditableForm always returns
	 * true.
	 */
	@Override
	public void setPropertyMode(final boolean isPropertyMode) {				
	}

	@Override
	public void setEditableForm(final boolean isEditable) {				
	}
	@Override
	public boolean isEditableForm() {
		return true;
	}

}
