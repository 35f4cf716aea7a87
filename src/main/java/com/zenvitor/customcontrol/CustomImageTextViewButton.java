/*
 * Button-like layout that shows a 48 dp image with a small caption, either stacked vertically and
 * centred, or side by side with the caption inset. The text and image setters forward to the two
 * child views. setBackgroundImageBitmap stores the source bitmap that setBackgroundImageDimension
 * later stretches to a new size. In editable property mode a long click opens a PropertyManager
 * for this view, and setSelectedImage rebuilds the children to lay a themed overlay over the
 * image.
 */
package com.zenvitor.customcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import library.main.custom.AbstractImageTextView;
import library.main.custom.CustomImageView;
import library.main.custom.CustomTextView;
import library.main.property.PropertyImageSaveLocation;
import library.main.property.PropertyManager;

import lanmevio.main.drawing.ImageDPI;

public class CustomImageTextViewButton extends AbstractImageTextView {
	private CustomTextView textView;
	private CustomImageView imageView;
	private Bitmap ori;
	private int orientation = LinearLayout.VERTICAL;
	/**
	 * Holds this view so the anonymous listeners can hand it to PropertyManager.
	 */
	private CustomImageTextViewButton currentCls = this;
	/**
	 * Opens the property editor for this view on a long press, like the listener set in
	 * initCustomImageTextViewButton.
	 */
	final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		@Override
        public void onLongPress(MotionEvent e) {
        	PropertyManager property = new PropertyManager(context, theme);
        	property.setObject(levelID, currentCls);
        	property.show();
        }
    });
	

	public CustomImageTextViewButton(Context context, int orientation) {
		super(context);
		// Assigned after the field initializer, so it replaces the vertical default before the
		// form is built; the attribute constructor keeps vertical.
		this.orientation = orientation;
		setCustomImageTextViewButtonForm();
	}
	
	public CustomImageTextViewButton(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomImageTextViewButton");
		setCustomImageTextViewButtonForm();
		textView.setText("Submit");
	}
	
	public void setCustomImageTextViewButtonForm(){
		this.textView = new CustomTextView(this.context);
		this.textView.setPadding(0, 0, 0, (int) ImageDPI.convertDPToPix(3));
		this.imageView = new CustomImageView(this.context);
		this.imageView.setPadding(0, 0, 0, (int) ImageDPI.convertDPToPix(3));
		this.imageView.setLayoutParams(new LinearLayout.LayoutParams((int) ImageDPI.convertDPToPix(48), (int) ImageDPI.convertDPToPix(48)));
		this.textView.setTextColor(Color.BLACK);
		this.textView.setTextSize(11);
		this.textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Any orientation value other than the two LinearLayout constants skips both gravity and
		// orientation, leaving the layout's existing settings.
		if (this.orientation == LinearLayout.VERTICAL || this.orientation == LinearLayout.HORIZONTAL){
			if (this.orientation == LinearLayout.HORIZONTAL){
				// Side by side, the caption gets 8 dp of left and top padding and is centred
				// vertically next to the image.
				this.textView.setPadding((int) ImageDPI.convertDPToPix(8), (int) ImageDPI.convertDPToPix(8), 0, 0);
				this.textView.setGravity(Gravity.CENTER_VERTICAL);
			}
			else {
				setGravity(Gravity.CENTER);
			} 
			setOrientation(this.orientation);
		}
		addView(this.imageView);
		addView(this.textView);
	}	
	
	
	@Override
	public void setPropertyMode(boolean editableMode){
		// The long-click editor is installed only when both the argument and the inherited
		// editableMode field are true; in every other case long clicks are turned off.
		if (editableMode){
			if (this.editableMode){
				initCustomImageTextViewButton();
			}
			else {
				setLongClickable(false);
			}
		} 
		else {
			setLongClickable(false);
		}			
	}
	public void initCustomImageTextViewButton(){
		OnLongClickListener onLongClick = new OnLongClickListener()
		{
			@Override
		    public boolean onLongClick(View v) {
		    	PropertyManager property = new PropertyManager(context, theme);
		    	property.setObject(levelID, currentCls);
		    	property.show();
		    	// Returning true consumes the long click.
		    	return true;
		    }
		};
		this.setOnLongClickListener(onLongClick);
	}
	
	public void setBackgroundImageBitmap(Bitmap ori)
	{
		try {
			this.ori = ori;
			this.imageView.setImageDrawable(new BitmapDrawable(ori));
		}
		catch (Exception e) {
			Toast.makeText(this.context, e.getMessage(), Toast.LENGTH_SHORT).show(); 
		}
	}
	/**
	 * Resizes from the bitmap kept by setBackgroundImageBitmap, so that method must be called
	 * first, because getResizedBitmap reads the bitmap's width at once.
	 */
	public void setBackgroundImageDimension(int width, int height)
	{
		Bitmap resized = getResizedBitmap(this.ori, width, height);
		this.imageView.setImageDrawable(new BitmapDrawable(resized));
	}
	
    /**
     * Scales each axis on its own, so the aspect ratio is not kept; a 100 by 50 bitmap resized to
     * 48 by 48 uses factors 0.48 and 0.96.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    // create a matrix for the manipulation
	    Matrix matrix = new Matrix();
	    // resize the bit map
	    matrix.postScale(scaleWidth, scaleHeight);
	    // recreate the new Bitmap
	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	    return resizedBitmap;
    }
	
	public void setTextBackground(String imgName)
	{
		this.textView.setBackgroundResource(theme.getDrawableID(imgName));
	}
	
	public void setTextBackgroundColor(int color) {
		this.textView.setBackgroundColor(color);
	}	
	
	public void setTextColor(int color) {
		this.textView.setTextColor(color);
	}	
	public void setText(String text) {
		this.textView.setText(text);
	}
	public void setTextSize(int size) {
		this.textView.setTextSize(size);
	}
	public void setTextMaxLength(int maxValue) {
		this.textView.setMaxLength(maxValue);
	}
	public void setTextGravity(int gravity){
		this.textView.setGravity(gravity);
	}
	public void setTextImage(String imagePath)
	{
		this.textView.setImage(imagePath);
	}
	public void setImageImage(String imagePath) {
		this.imageView.setImage(imagePath);
	}
	
	public String getText() {
		return this.textView.getText().toString();
	}
	public float getTextSize() {
		return this.textView.getTextSize();
	}
	public int getTextMaxLength() {
		return this.textView.getMaxLength();
	}
	public int getTextGravity(){
		return this.textView.getGravity();
	}
	/**
	 * Unlike setImageImage, which changes only the icon, this sets the background of the whole
	 * view from the image resolved through the save location.
	 */
	public void setImage(String imagePath){
		PropertyImageSaveLocation saveLocation = new PropertyImageSaveLocation(theme); 
		super.setBackgroundDrawable(saveLocation.getSaveImage(imagePath));
	}
	public void setSelectedImage(String layoutName){
		// Clears the current children, then rebuilds them as a container holding the icon and a
		// themed overlay, followed by the caption.
		this.removeAllViews();
		try {
			RelativeLayout container = new RelativeLayout(this.context);
			RelativeLayout themeHolder = new RelativeLayout(this.context);
			try {
				// If the layout cannot be loaded, the overlay stays empty and the icon still
				// shows.
				themeHolder.addView(theme.getTheme(layoutName));
			}
			catch (Exception e){} 
			container.setGravity(Gravity.CENTER);
			// A view may have only one parent. After an earlier call the icon sits in the old
			// container, and removeAllViews does not detach it from there, so it is removed before
			// being added again.
			if (this.imageView.getParent() != null) {
				((ViewGroup) this.imageView.getParent()).removeView(this.imageView);
			}
			container.addView(this.imageView, (int) ImageDPI.convertDPToPix(48),(int) ImageDPI.convertDPToPix(48));
			// The overlay is sized in 30 raw pixels, not converted from dp like the icon.
			container.addView(themeHolder, 30, 30);
			this.addView(container);
			this.addView(this.textView);
		}
		catch (Exception e){}
	}
	@Override
	public int getChildNumber() {
		// Counts direct children: two in the initial layout, and two again after setSelectedImage
		// (container and caption).
		return this.getChildCount();
	}
	@Override
	public Object getChildIndex(int i) {
		return this.getChildAt(i);
	}	
}
