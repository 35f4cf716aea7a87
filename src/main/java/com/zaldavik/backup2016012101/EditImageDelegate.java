package com.zaldavik.backup2016012101;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.MaskFilter;
import android.view.MotionEvent;

/**
 * Host of the edit image view, used by the editing tools. The String constants are preference
 * keys, so changing their values makes entries stored under the old keys unreachable.
 */
public interface EditImageDelegate {
	/** Preferences key for the last edited image name. */
	public static final String IMAGE_NAME = "sg.com.zaldavik.mitoprint.edit.IMAGE_NAME";
	
	/** Preferences key for whether the image was saved as new. */
	public static final String BOOL_SAVE_AS_NEW = "sg.com.zaldavik.mitoprint.edit.BOOL_SAVE_AS_NEW";
	
	/** Preferences key. */
	public static final String PREFS_KEY = "sg.com.zaldavik.mitoprint.PREFS_KEY";
	
	/**
	 * get the bitmap that currently is rendered in edit image view.
	 * 
	 * @return the base image.
	 */
	public Bitmap getBaseImage();
	
	/**
	 * call when modify input image (such as rotate, scale)
	 */
	public void reloadBaseImage();
	
	/**
	 * adds a DragView with the given bitmap.
	 * 
	 * @param bitmap the bitmap to assign to the DragView's image source
	 * @param event the event whose info is passed to the new DragView 
	 */
	public void addImageToDragView(final Bitmap bitmap, final int category, final int id, final MotionEvent event, final String tag);
	
	/**
	 * rotate base image using the angle num
	 * 
	 * @param angle which is to be base rotate
	 */
	public void rotateBaseImage(final int angle);
	
	/**
	 * invalidate the edit view.
	 */
	public void invalidate();
	
	/**
	 * set the edit image view is edited or not.
	 * 
	 * @param isEdited is edited or not.
	 */
	public void setEdited(boolean isEdited);
	
	/**
	 * get the stroke width of pen stroke.
	 * 
	 * @return the stroke width of pen stroke
	 */
	public int getStrokeWidth();
	
	/**
	 * set the filter of draw.
	 * 
	 * @param filter the <code>MaskFilter</code> of Paint.
	 */
	public void setFilter(MaskFilter filter);
	
	/**
	 * set the font size.
	 * 
	 * @param width size of the text
	 */
	public void setFontSize(final int width);
	
	/**
	 * set current effect index.
	 * 
	 * @param index the index of effect.
	 */
	public void setCurEffectMode(int index);
	
	/**
	 * get current index of effect.
	 * 
	 * @return index of effect
	 */
	public int getCurEffectMode();
	
	/** set frame to edit view. */
	public void setFrame(int frameId, int startValue);
	
	/**
	 * Takes no arguments and returns nothing, so it can act only on the implementer's own state.
	 */
	public void initSelect();
	
	/** if reload base image complete. */
	public boolean isReloadBitmapComplete();
	
	public void enableCrop();
	
	public void disableCrop();
	
	public void finishConfigureBubble();
	
	public void undoCanvas();
	
	/** get the activity. */
	public Activity getActivity();
}
