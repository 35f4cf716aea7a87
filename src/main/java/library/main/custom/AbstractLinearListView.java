/*
 * Adds an editable-mode flag and a level ID to AbstractLinearLayout. The XML constructor runs all
 * of the base class's attribute handling first, then reads Property index 0 (default true) into
 * editableMode. Child count is 0 and child lookup returns null. setEditableForm and
 * setPropertyMode ignore their arguments, and isEditableForm returns true whatever editableMode
 * holds.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import library.main.R;
import library.main.property.PropertySetting;

public class AbstractLinearListView extends AbstractLinearLayout implements PropertySetting
{
	protected boolean editableMode = true;
	/**
	 * Stays "0" until setLevelID is called.
	 */
	protected String levelID = "0";
	
	public AbstractLinearListView(Context context) 
	{
		super(context);
	}
	
	public AbstractLinearListView(Context context, AttributeSet attrs, String childClsName) 
	{
		super(context, attrs, childClsName);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Property);
		// An absent attribute leaves the view editable.
		boolean editableMode = typedArray.getBoolean(0, true);
		this.setEditableMode(editableMode);
		typedArray.recycle();
	}

	@Override
	public int getChildNumber()
	{
		return 0;
	}

	@Override
	public Object getChildIndex(int i) 
	{
		return null;
	}

	@Override
	public void setEditableForm(boolean editable) 
	{
		
	}

	@Override
	public boolean isEditableForm()
	{
		// Independent of editableMode; only isEditableMode reports that flag.
		return true;
	}

	public void setEditableMode(boolean editable)
	{
		this.editableMode = editable;
	}

	public boolean isEditableMode()
	{
		return this.editableMode;
	}

	@Override
	public void setPropertyMode(boolean mode) 
	{
		
	}

	@Override
	public void setLevelID(String levelID) 
	{
		this.levelID = levelID;
	}

	@Override
	public String getLevelID()
	{
		return this.levelID;
	}

}
