/*
 * Text view that renders its text as HTML, can cap its length, load a font from assets and size
 * its width from an inch value. Each setText(String) call applies the stored maximum length again
 * after parsing. In editable property mode a long press opens a PropertyManager on this view, and
 * getTextSize reports sp, not pixels.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import library.main.R;
import library.main.property.PropertyImageSaveLocation;
import library.main.property.PropertyManager;

import lanmevio.main.drawing.ImageDPI;

public class CustomTextView extends AbstractTextView{
	/**
	 * -1 means no length limit.
	 */
	private int maxValue = -1;
	private CustomTextView currentCls = this;
	
	public CustomTextView(Context context) {
		super(context);
	}
	
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs,"CustomTextView");
		// Attribute index 0 is read as an asset path for a font; null or empty keeps the default
		// typeface.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CustomSimpleTextView);
		final String field_attr = typedArray.getString(0);
		typedArray.recycle();
		if (field_attr != null && !field_attr.equalsIgnoreCase("")) {
			Typeface face=Typeface.createFromAsset(context.getAssets(), field_attr);
			setTypeface(face);
		}
	}
	
	public void setMaxLength(int maxValue) {
		try {
			this.maxValue = maxValue;
			if (maxValue != -1) {
				// Cuts to maxValue characters and parses as HTML again, so "Hello world" with 5
				// becomes "Hello". Shorter text makes subSequence throw, leaving the text
				// unchanged while maxValue is still stored.
				super.setText(Html.fromHtml(super.getText().toString().subSequence(0, maxValue).toString()));
			}
		} catch (Exception e) {
		}
	}
	
	public int getMaxLength() {
		return this.maxValue;
	}
	
	
	@Override
	public void setPropertyMode(boolean isProperty) {
		if (isProperty) {
			if (super.editableMode) {
				initCustomTextView();
			} else {
				super.setLongClickable(false);
			}
		} else {
			super.setLongClickable(false);
		}
	}
	
	@Override
	public float getTextSize() {
		return pixelsToSp(super.getTextSize());
	}
	
	public void initCustomTextView() {
		super.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				PropertyManager property = new PropertyManager(context,theme);
				property.setObject(levelID,currentCls);
				property.show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
			
		});
	}
	
	@Override
	public void setEditableMode(boolean isEditable) {
		super.setEditableMode(isEditable);
	}
	
	public void setText(String text) {
		super.setText(Html.fromHtml(text));
		setMaxLength(maxValue);
	}
	
	public float pixelsToSp(Float px) {
	    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	    // Example: 42 px with scaledDensity 3 returns 14 sp.
	    return px/scaledDensity;
	}
	
	public void setImage(String fileName) {
		PropertyImageSaveLocation pis = new PropertyImageSaveLocation(theme);
		super.setBackgroundDrawable(pis.getSaveImage(fileName));
	}
	
	@Override
	public void setValue(Object obj) {
		super.setValue(obj);
		// Shows the object's string form parsed as HTML, without applying maxValue.
		super.setText(Html.fromHtml(obj.toString()));
	}
	
	@Override
	public Object getValue() {
		// Returns the displayed CharSequence, not the object given to setValue.
		return super.getText();
	}
	
	public void setInch(int inch) {
		try {
			// Widens to double through its string form and delegates.
			setInch(Double.parseDouble(inch+""));
		} catch (Exception e) {
			Log.e("CustomTextView",e.getMessage()+ " inch " + inch);
		}
	}
	
	public void setInch(double inch) {
		try {
			int width = -1;
			ViewGroup vg = (ViewGroup) super.getParent();
	        // Only a parent whose class is exactly LinearLayout, TableRow or TableLayout gets new
	        // params, so subclasses are skipped; height is MATCH_PARENT. Example: inch 2 passes
	        // 290 to convertDPToPix. A missing parent throws and is only logged.
	        if (vg.getClass() == LinearLayout.class) {
	        	width = (int) ImageDPI.convertDPToPix(145d * inch) ;
	        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
	        	super.setLayoutParams(lp);
	        } else if (vg.getClass() == TableRow.class) {
	        	width = (int) ImageDPI.convertDPToPix(145d * inch) ;
	        	TableRow.LayoutParams lp = new TableRow.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
	        	super.setLayoutParams(lp);
	        } else if (vg.getClass() == TableLayout.class) {
	        	width = (int) ImageDPI.convertDPToPix(145d * inch) ;
	        	TableLayout.LayoutParams lp = new TableLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
	        	super.setLayoutParams(lp);
	        }
		} catch (Exception e) {
			Log.e("CustomTextView",e.getMessage()+ " inch " + inch);
		}
	}
	
}
