/*
 * A Spinner base that keeps the context, the Theme instance, an editable-mode flag and a level ID
 * for PropertySetting. The XML constructor rewrites the attributes through Theme.getAttributes and
 * then reads Property index 0 into editableMode. setPropertyMode ignores its argument.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Spinner;

import library.main.R;
import library.main.property.PropertySetting;
import library.main.theme.Theme;

public class AbstractSpinner extends Spinner implements PropertySetting
{
	protected Context context;
	protected boolean isEventAble = false;
	protected boolean isOverwritable = false;
	protected boolean editableMode = true;
	/**
	 * Stays "0" until setLevelID is called.
	 */
	protected String levelID = "0";
	protected Theme theme;
	
	public AbstractSpinner(Context context)
	{
		super(context);
		this.context = context;
		this.theme = Theme.getInstance(context, false);
	}
	
	public AbstractSpinner(Context context, AttributeSet attrs, String path)
	{
		// Here path is only a class-name suffix. A path of "X" gives the key
		// "library.main.custom.X".
		super(context, Theme.getAttributes("library.main.custom." + path, attrs));
		this.context = context;
		this.theme = Theme.getInstance(context, false);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Property);
		// When the attribute is absent, the spinner counts as editable.
		boolean editableMode = typedArray.getBoolean(0, true);
		this.setEditableMode(editableMode);
		// The array is recycled right after its one read, so it is never reused.
		typedArray.recycle();		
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
