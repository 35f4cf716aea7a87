/*
 * A TableLayout base with an editable-form flag for PropertyForm. The XML constructor rewrites the
 * attributes through Theme.getAttributes, keyed by "library.main.custom." plus path, then reads
 * Property_Form index 0 (default true). The value goes through setEditableForm, so a subclass
 * override of that setter also sees the XML value.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TableLayout;

import library.main.R;
import library.main.property.PropertyForm;
import library.main.theme.Theme;

public class AbstractTableLayout extends TableLayout implements PropertyForm
{
	protected Context context;
	protected boolean editableForm = true;
	protected Theme theme;
	
	public AbstractTableLayout(Context context)
	{
		super(context);
		this.context = context;
		this.theme = Theme.getInstance(context, false);
	}

	public AbstractTableLayout(Context context, AttributeSet attrs, String path)
	{
		super(context, Theme.getAttributes("library.main.custom." + path, attrs));
		this.context = context;
		this.theme = Theme.getInstance(context, false);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Property_Form);
		// An absent attribute leaves the form editable.
		boolean editableForm = typedArray.getBoolean(0, true);
		this.setEditableForm(editableForm);
		typedArray.recycle();
	}
	
	@Override
	public void setEditableForm(boolean editable) 
	{
		this.editableForm = editable;
	}
	
	@Override
	public boolean isEditableForm()
	{
		// Reports whatever setEditableForm last stored.
		return this.editableForm;
	}
}
