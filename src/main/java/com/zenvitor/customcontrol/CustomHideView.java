/*
 * A text view that stays hidden and keeps whatever value was last set, returning that value from
 * getValue.
 */
package com.zenvitor.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import library.main.custom.AbstractTextView;

public class CustomHideView extends AbstractTextView {
	
	private Object value;
	
	public CustomHideView(Context context){
		super(context);
		// This goes through the override below, so the view still ends up GONE.
		setVisibility(View.VISIBLE);		
	}
	public CustomHideView(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomHideView");
		setVisibility(View.VISIBLE);
	}
	
	// always stays hidden, whatever visibility is requested
	@Override
	public void setVisibility(int v){
		super.setVisibility(View.GONE);
	}
	@Override
	public void setValue(Object value){
		super.setValue(value);
		this.value = value;
	}
	@Override
	public Object getValue(){
		return this.value;
	}
}
