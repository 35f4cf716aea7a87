/*
 * Side child-menu button on the "sidechildmenu" background, matching CustomButton in text, length
 * limit, property mode and value handling except for the right-hand drawable. setValue splits its
 * value on "|", shows the first part as the label and pairs later parts with the XML gravity
 * tokens; for "right" the part is text that drawText renders onto a scaled number-bubble image
 * instead of a theme drawable name.
 */
package com.zenvitor.customcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenvitor.R;

import library.main.custom.AbstractButton;
import library.main.property.PropertyImageSaveLocation;
import library.main.property.PropertyManager;

import lanmevio.main.drawing.ImageDPI;

/**
 * Child menu button that can draw a number bubble image on its right side.
 *
 */
public class CustomChildMenuButton extends AbstractButton{

	/**
	 * Passed to PropertyManager from inside the long-click listener, where this means the
	 * listener.
	 */
	private CustomChildMenuButton currentCls = this;
	
	private int maxValue = -1;
	
	private String drawableGravity;
	
	public CustomChildMenuButton(Context context) {
		super(context);
		
		this.setWidth((int) ImageDPI.convertDPToPix(100));
		this.setHeight((int) ImageDPI.convertDPToPix(40));
		
		this.setBackgroundDrawable(theme.getDrawable("sidechildmenu"));
	}
    
	public CustomChildMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs,"CustomChildMenuButton");
        
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CustomMenuButton);
        
        drawableGravity = styledAttributes.getString(0);
        
        styledAttributes.recycle();
        
        this.setWidth((int) ImageDPI.convertDPToPix(100));
		this.setHeight((int) ImageDPI.convertDPToPix(40));
		
		this.setBackgroundDrawable(theme.getDrawable("sidechildmenu"));
    }
	
	public void setEventAble(boolean isEventAble){
		this.isEventAble = isEventAble;
	}
	
	public void setOverwritable(boolean isOverwritable){
		this.isOverwritable = isOverwritable;
	}
	
	/**
	 * Truncates to max characters when max is not -1; a text shorter than max makes subSequence
	 * throw, and the text is left unchanged.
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

	/**
	 * Only with b and editableMode both true is the property long-click listener attached;
	 * otherwise long clicks are turned off.
	 */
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
	 * Returns sp: the pixel size divided by scaledDensity.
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
	
	/**
	 * Each new text is cut again to the stored maximum.
	 */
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
		
		String[] tmp = value.toString().split("\\|");
		
		try{
			
			this.setText(tmp[0]);
			
		}catch(Exception e){
			
		}
		
		Drawable drawableLeft = null;
		Drawable drawableTop =null;
		Drawable drawableRight=null;
		Drawable drawableBottom=null;
	    
		// Example: gravity "top|right" and value "Inbox|mail|7" give the mail drawable on top and
		// a bubble showing 7 on the right. A null drawableGravity or too few parts stops the loop,
		// and unresolved sides stay null.
		try{
			String[] position = drawableGravity.split("\\|");
			
			for(int i = 0;i < position.length;i++ ){
				
				if(position[i].equalsIgnoreCase("left"))
					drawableLeft = theme.getDrawable(tmp[i+1]);
				else if(position[i].equalsIgnoreCase("top"))
					drawableTop = theme.getDrawable(tmp[i+1]);
				else if(position[i].equalsIgnoreCase("right"))
					drawableRight = drawText(tmp[i+1]);
				else if(position[i].equalsIgnoreCase("bottom"))
					drawableBottom = theme.getDrawable(tmp[i+1]);
				
			}
			
		}catch(Exception e){
			
		}
	    
	    this.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
	}
	
	public Drawable drawText(String textval){
		
		int width = 0 , height = 0;
		
		// Copied as a mutable ARGB_8888 bitmap before being scaled to 50 by 40 dp.
		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), theme.getDrawableID("numberbubble")).copy(Bitmap.Config.ARGB_8888, true);
        
		ImageDPI idpi = ImageDPI.getInstance();
		
		//width
		width = (int) idpi.convertDPToPix(50);
		height = (int) idpi.convertDPToPix(40);
		
		bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
	
		Canvas cs = null;
        Paint paint = new Paint();
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        paint.setStyle(Paint.Style.FILL);
        
        // If the theme has no white color, the exception is ignored and the Paint keeps its
        // default black.
        try{
        	paint.setColor(getResources().getColor(theme.getResourcesID("color", "white")));
        }catch(Exception e){
        	
        }
        
        // 18 is in pixels, so the text does not scale with screen density while the bubble does.
        int textSize = 18;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        
        cs = new Canvas(bitmapOrg);

        int xPos = (cs.getWidth() / 2);

        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs:
        // height 80 px, ascent -14 and descent 4 give 40 + 5 = 45.
        int yPos = (int) ((cs.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;
        
        cs.drawText(textval, xPos, yPos, paint);
        
        return new BitmapDrawable(bitmapOrg);
	}
	
}
