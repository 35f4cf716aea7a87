/*
 * Table of "label : value" rows, each a themed "gridtextview" row whose left and right text views
 * get field names and whose centre shows " : ". Row names come from requireFieldNM, a
 * comma-separated list, or from the array given to setFieldNM when that setting is "*" or "ALL".
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;

import library.main.R;

public class CustomStandard extends AbstractTableLayout{
	
	private String requireFieldNM = "*";
	private String[] fieldNM;
	
	public CustomStandard(Context context) {
		super(context);
	}
	
	public CustomStandard(Context context, AttributeSet attrs) {
		super(context, attrs,"CustomStandard");
		// Attribute index 0, when present, replaces the default "*" and builds the rows at once.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CustomStandard);
	    final String field_attr = typedArray.getString(0);
		if (field_attr != null) {
			setRequireFieldNM(field_attr);
		}
		typedArray.recycle();	
	}
	
	public void setFieldNM(String[] fieldNM) {
		this.fieldNM = fieldNM;
		// Example: with requireFieldNM "name,age", rows ("name_label","name") and
		// ("age_label","age") are built whatever fieldNM holds. Rows past the new count stay in
		// place.
		if (this.requireFieldNM.trim().equalsIgnoreCase("*") || this.requireFieldNM.trim().equalsIgnoreCase("ALL")) {
			for (int i = 0; i < fieldNM.length; i++) {
				try {
					setView(i,fieldNM[i]+"_label",fieldNM[i]);
				} catch (Exception e) {
					Log.e("CustomStandard",e.getMessage() + "");
				}
			}
		} else {
			String[] fieldNMTemp = this.requireFieldNM.split(",");
			for (int i = 0; i < fieldNMTemp.length; i++) {
				try {
					setView(i,fieldNMTemp[i]+"_label",fieldNMTemp[i]);
				} catch (Exception e) {
					Log.e("CustomStandard",e.getMessage() + "");
				}
			}
		}
	}
	
	public void setRequireFieldNM(String requireFieldNM) {
		this.requireFieldNM = requireFieldNM;
		// All rows are removed first; the value is split without the "*" check, so "*" yields one
		// row named "*".
		super.removeAllViews();
		String[] fieldNMTemp = this.requireFieldNM.split(",");
		for (int i = 0; i < fieldNMTemp.length; i++) {
			try {
				setView(i,fieldNMTemp[i]+"_label",fieldNMTemp[i]);
			} catch (Exception e) {
			}
		}
	}
	
	public void setView(int index, String label, String value) {
		// A negative index gets no row.
		if (index < 0) {
			return;
		} else {
			TableRow tr;
			try {
	             // getChildAt returns null past the last row, so this throws and a new row is
	             // inflated and appended at the end, with WRAP_CONTENT width and MATCH_PARENT
	             // height.
	             tr = (TableRow) super.getChildAt(index);
	             tr.setVisibility(View.VISIBLE);
	         } catch (Exception e) {
	        	 tr = (TableRow) theme.getTheme("gridtextview");
	        	 tr.setVisibility(View.VISIBLE);
	             super.addView(tr, -2, -1);
	         }
		
			CustomTextView txtLeft = (CustomTextView) tr.findViewById(theme.getID("txtLeft"));
			txtLeft.setInFieldNM(label);
			CustomTextView txtCenter = (CustomTextView) tr.findViewById(theme.getID("txtCenter"));
			txtCenter.setText(" : ");
			CustomTextView txtRight = (CustomTextView) tr.findViewById(theme.getID("txtRight"));
			txtRight.setInFieldNM(value);
		}
	}
	
}
