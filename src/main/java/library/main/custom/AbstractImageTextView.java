/*
 * LinearLayout-based view built on AbstractLinearLayout that adds an editable-mode flag, read from
 * Property index 0 and true by default, and a level ID for PropertySetting.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import library.main.R;
import library.main.property.PropertySetting;
import library.main.theme.Theme;

public class AbstractImageTextView extends AbstractLinearLayout implements PropertySetting{

	protected Theme theme;			
	protected boolean editableMode=true;

	//Parameter of Property Setting
	protected String levelID= "0";

	/**
	 * Programmatic constructor: editable mode keeps its default of true and the level ID stays
	 * "0".
	 */
	public AbstractImageTextView(Context context) {		
		super(context);
		this.context=context;					
		this.theme=Theme.getInstance(context, false);			
	}
	public AbstractImageTextView(final Context context,AttributeSet attrs, String childClsName) {
		super(context,attrs, childClsName);
		this.context=context;		
		theme=Theme.getInstance(context, false);		
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.Property);
		boolean mode=a.getBoolean(0,true);							
		setEditableMode(mode);						
		a.recycle();							
	}	

	/**
	 * Reports zero children and returns null for every index.
	 */
	@Override
	public int getChildNumber() {		
		return 0;
	}

	@Override
	public Object getChildIndex(int i) {		
		return null;
	}

	public void setEditableMode(boolean isEditable) {
		this.editableMode=isEditable;
	}

	public boolean isEditableMode() {		
		return editableMode;
	}

	@Override
	public void setLevelID(String levelID) {
		this.levelID = levelID;		
	}

	@Override
	public String getLevelID() {
		return levelID;
	}

	@Override
	public void setPropertyMode(boolean isPropertyMode) {				
	}

	/**
	 * The form-editable flag is not kept: setEditableForm has an empty body and isEditableForm
	 * always answers true.
	 */
	@Override
	public void setEditableForm(boolean isEditable) {				
	}
	@Override
	public boolean isEditableForm() {
		return true;
	}
}
