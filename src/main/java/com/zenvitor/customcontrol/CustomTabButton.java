/*
 * Tab button that is 100 dp wide, can cap its text at a maximum length, reports its text size in
 * sp and, in editable property mode, opens a PropertyManager for itself on long press. It also
 * keeps its starting background so a caller can restore it later.
 */
package com.zenvitor.customcontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import library.main.custom.AbstractButton;
import library.main.property.PropertyImageSaveLocation;
import library.main.property.PropertyManager;

import lanmevio.main.drawing.ImageDPI;

public class CustomTabButton extends AbstractButton{
	
	
	private Drawable origianl;
	private CustomTabButton currentCls;
	private int maxValue;
	public CustomTabButton(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomTabButton");
		init();
	}
	
	public CustomTabButton(Context context) {
		super(context);
		init();
	}
	
	public CustomTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, "CustomTabButton", defStyle);
		init();
	}
	
	{
		// Instance initializers run before any constructor body, so currentCls and maxValue are
		// already set when init and setText run.
		currentCls = this;
	}
	
	{
		// -1 means no length limit.
		maxValue = -1;
	}
	
	
	public void init(){
		this.setWidth((int)ImageDPI.convertDPToPix(100));
	}
	
	public void setThisOriginalDrawable(){
		origianl = getBackground();
	}
	public Drawable getOriginalDrawable(){
		return origianl;
	}
	
	public void setEventAble(boolean isEventAble){
		this.isEventAble = isEventAble;
		
	}
	
	
	public void setOverwritable(boolean isOverwritable){
		this.isOverwritable = isOverwritable;
	}
	
	/**
	 * Truncates through super.setText, so the overriding setText does not call back into this
	 * method. For example, maxValue 3 turns Settings into Set. If the text is shorter than
	 * maxValue, the substring throws and the exception is swallowed, leaving the text unchanged.
	 */
	public void setMaxLength(int maxValue){
		try{
			this.maxValue = maxValue;
			if(maxValue != -1){
				super.setText(getText().toString().subSequence(0, maxValue).toString());
			}
		}catch(Exception e){
			
		}
	}
	
	public int getMaxLength(){
		return maxValue;
	}
	
	/**
	 * The long-press editor is attached only when both property mode and editableMode are on; in
	 * every other case long clicks are disabled.
	 */
	@Override
	public void setPropertyMode(boolean isPropertyMode){
		if(isPropertyMode){
			if(editableMode){
				initCustomButton();
			}else{
				setLongClickable(false);
			}
		}else{
			setLongClickable(false);
		}
	}
	
	@Override
	public float getTextSize(){
		// Converts the pixel size to sp: 24 px at a scaled density of 2 reports 12.
		return pixelsToSp(super.getTextSize());
	}
	
	public void initCustomButton(){
		this.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				PropertyManager property = new PropertyManager(context, theme);
				property.setObject(levelID, currentCls);
				property.show();
				return true;
			}
		});
	}
	
	/**
	 * Reapplies the stored limit after every text change.
	 */
	public void setText(String text){
		super.setText(text);
		setMaxLength(maxValue);
	}
	
	public boolean isOverwritable(){
		return isOverwritable;
	}
	
	
	
	public float pixelsToSp(Float px) {
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    return px/metrics.scaledDensity;
	}
	
	public void setImage(String propertiesPath){
    	PropertyImageSaveLocation property = new PropertyImageSaveLocation(theme);
    	super.setBackgroundDrawable(property.getSaveImage(propertiesPath));
    }
	
}
