/*
 * Theme-styled button, 100 by 40 dp on the "tab_page" background, whose value string carries both
 * its label and the names of compound drawables. setValue splits the value on "|", shows the first
 * part through setText, which reapplies any maximum length, and pairs the remaining parts with the
 * gravity tokens read from XML. In property mode with editableMode set, a long click opens a
 * PropertyManager on this button.
 */
package com.zenvitor.customcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenvitor.R;

import library.main.custom.AbstractButton;
import library.main.property.PropertyImageSaveLocation;
import library.main.property.PropertyManager;

import lanmevio.main.drawing.ImageDPI;

public class  CustomButton extends AbstractButton{

	/**
	 * Lets the anonymous long-click listener hand the button itself to PropertyManager, since
	 * inside the listener this means the listener.
	 */
	private CustomButton currentCls = this;
	
	private int maxValue = -1;
	
	private String drawableGravity;
	
	public CustomButton(Context context) {
		super(context);
		
		this.setWidth((int) ImageDPI.convertDPToPix(100));
		this.setHeight((int) ImageDPI.convertDPToPix(40));
		
		this.setBackgroundDrawable(theme.getDrawable("tab_page"));
	}
    
	public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs,"CustomButton");
        
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CustomMenuButton);
        
        // Index 0 of the CustomMenuButton styleable, a "|"-separated list such as "left|right"; it
        // stays null with the one-argument constructor.
        drawableGravity = styledAttributes.getString(0);
        
        styledAttributes.recycle();
        
        this.setWidth((int) ImageDPI.convertDPToPix(100));
		this.setHeight((int) ImageDPI.convertDPToPix(40));
		
		this.setBackgroundDrawable(theme.getDrawable("tab_page"));
    }
	
	public void setEventAble(boolean isEventAble){
		this.isEventAble = isEventAble;
	}
	
	public void setOverwritable(boolean isOverwritable){
		this.isOverwritable = isOverwritable;
	}
	
	/**
	 * Cuts the current text to max characters, so "Settings" with 3 becomes "Set". -1 means no
	 * limit; a text shorter than max makes subSequence throw, which is swallowed, so the text
	 * stays as it is.
	 */
	public void setMaxLength(int max){
		try{
			maxValue = max;
			if(max != -1)
				super.setText(this.getText().toString().subSequence(0, max).toString());
		}catch(Exception e){
			
		}
	}
	
	public int getMaxLength(){
		return maxValue;
	}

	@Override
	public void setPropertyMode(boolean b) {
		if(b){
			if(editableMode){
				initCustomButton();
			}else{
				setLongClickable(false);
			}
		}else{
			setLongClickable(false);
		}
		
	}
	
	/**
	 * Reports sp instead of pixels: 36 px at a scaledDensity of 2.0 gives 18.
	 */
	public float getTextSize(){	
		return pixelsToSp(super.getTextSize());
	}
	
	public void initCustomButton(){
		
		setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				PropertyManager propManager = new PropertyManager(context, theme);
				
				propManager.setObject(levelID, currentCls);
				propManager.show();
				
				return true;
			}
		});
	}
	
	public void setText(String value){
		super.setText(value);
		setMaxLength(maxValue);
	}
	
	public float pixelsToSp(Float px) {
	    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	    return px / scaledDensity;
	}
	
	
	public void setImage(String file){
		PropertyImageSaveLocation pisl = new PropertyImageSaveLocation(theme);
		
		super.setBackgroundDrawable(pisl.getSaveImage(file));
	}
	
	public boolean isOverwritable(){
		return isOverwritable;
	}
	
	@Override
	public void setValue(Object value){
		
		super.setValue(value);
		
		// Example: gravity "left|right" and value "Home|icon_a|icon_b" give the text "Home",
		// icon_a on the left and icon_b on the right. value must not be null, as toString is
		// called outside any try.
		String[] tmp = value.toString().split("\\|");
		
		try{
			
			this.setText(tmp[0]);
			
		}catch(Exception e){
			
		}
		
		Drawable drawableLeft = null;
		Drawable drawableTop =null;
		Drawable drawableRight=null;
		Drawable drawableBottom=null;
	    
		// Any failure, including a null drawableGravity or too few parts, ends the loop; sides not
		// yet resolved stay null, so the call below clears them.
		try{
			String[] position = drawableGravity.split("\\|");
			
			for(int i = 0;i < position.length;i++ ){
				
				if(position[i].equalsIgnoreCase("left"))
					drawableLeft = theme.getDrawable(tmp[i+1]);
				else if(position[i].equalsIgnoreCase("top"))
					drawableTop = theme.getDrawable(tmp[i+1]);
				else if(position[i].equalsIgnoreCase("right"))
					drawableRight = theme.getDrawable(tmp[i+1]);
				else if(position[i].equalsIgnoreCase("bottom"))
					drawableBottom = theme.getDrawable(tmp[i+1]);
				
			}
			
		}catch(Exception e){
			
		}
	    
	    this.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
	}
}
