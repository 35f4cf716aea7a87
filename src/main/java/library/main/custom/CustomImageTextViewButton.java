/*
 * A compound button that shows a 48dp image next to or above a text label and forwards most text
 * settings to the inner label. Both constructors build the children through
 * setCustomImageTextViewButtonForm, which reads the orientation field, so that field must be set
 * before the call. setBackgroundImageBitmap keeps the unscaled bitmap that
 * setBackgroundImageDimension later rescales, so it must be called first. setPropertyMode decides
 * whether a long click opens a PropertyManager editor for this button, and setSelectedImage
 * rebuilds the children so a themed overlay sits on the image.
 */
package library.main.custom;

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

import library.main.property.PropertyImageSaveLocation;
import library.main.property.PropertyManager;

import lanmevio.main.drawing.ImageDPI;

public class CustomImageTextViewButton extends AbstractImageTextView{

	private CustomTextView textView;
	private CustomImageView imageView;
	private int orientation=LinearLayout.VERTICAL;
	/**
	 * Kept so anonymous listeners can hand the button itself to PropertyManager.setObject, since
	 * inside them "this" is the listener.
	 */
	private CustomImageTextViewButton currentCls=this;
	/**
	 * Unscaled source bitmap; each resize starts from it, so repeated resizes do not compound
	 * scaling loss.
	 */
	private Bitmap ori;
	
	public CustomImageTextViewButton(Context context, int orientationVal) {
		super(context);
		// Assigned before building the form because setCustomImageTextViewButtonForm chooses
		// padding, gravity and orientation from it.
		this.orientation=orientationVal;
		setCustomImageTextViewButtonForm();
	}
	
	/**
	 * The XML path keeps the default VERTICAL orientation and starts with the label "Submit".
	 */
	public CustomImageTextViewButton(Context context, AttributeSet attr) {
		super(context, attr, "CustomImageTextViewButton");
		setCustomImageTextViewButtonForm();
		textView.setText("Submit");
	}
	
	//Listeners
	final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() { 
        @Override
        public void onLongPress(MotionEvent e) { 
        		// Opens the same property editor as the long-click listener in
        		// initCustomImageTextViewButton.
        		PropertyManager property = new PropertyManager(context, theme);
    			property.setObject(levelID, currentCls);
    			property.show();
    	    } 
    });
	
	/**
	 * Both children get 3dp bottom padding. The image is always added before the text, so it sits
	 * on top in vertical mode and on the left in horizontal mode.
	 */
	public void setCustomImageTextViewButtonForm()
	{
		this.textView=new CustomTextView(context);
		this.textView.setPadding(0, 0, 0, (int)(ImageDPI.convertDPToPix(3)));
		this.imageView=new CustomImageView(context);
		this.imageView.setPadding(0, 0, 0, (int)(ImageDPI.convertDPToPix(3)));
		this.imageView.setLayoutParams(new LinearLayout.LayoutParams((int)ImageDPI.convertDPToPix(48), (int)ImageDPI.convertDPToPix(48)));
		this.textView.setTextColor(Color.BLACK);
		this.textView.setTextSize(11f);
		this.textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Any orientation value other than VERTICAL or HORIZONTAL skips this block, leaving the
		// layout's orientation and gravity untouched.
		if((this.orientation  == LinearLayout.VERTICAL) || (this.orientation == LinearLayout.HORIZONTAL) )
		{
			if(this.orientation  == LinearLayout.HORIZONTAL) {
				//text horizontal
				this.textView.setPadding((int)ImageDPI.convertDPToPix(8), (int)ImageDPI.convertDPToPix(8), 0, 0);
				this.textView.setGravity(Gravity.CENTER_VERTICAL);
			}
			else
			{
				this.setGravity(Gravity.CENTER);
			}
			this.setOrientation(this.orientation);
		}
		
		this.addView(this.imageView);
		this.addView(this.textView);
	}
	
	/**
	 * The long-click editor is installed only when both the argument and editableMode are true. In
	 * every other case long clicks are turned off, which blocks any listener installed earlier.
	 */
	public void setPropertyMode(boolean isPropertymode)
	{
		if(isPropertymode)
		{
			if(editableMode)
				initCustomImageTextViewButton();
			else
				setLongClickable(false);
		}
		else
		{
			setLongClickable(false);
		}
	}
	
	public void initCustomImageTextViewButton()
	{
		// setOnLongClickListener also makes the view long-clickable again, undoing an earlier
		// setLongClickable(false).
		setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				PropertyManager property = new PropertyManager(context, theme);
				property.setObject(levelID, currentCls);
				property.show();
				// Returning true consumes the long click.
				return true;
			}
		});
	}
	
	public void setBackgroundImageBitmap(Bitmap ori)
	{
		try{
			this.ori=ori;
			imageView.setImageDrawable(new BitmapDrawable(ori));
		}catch(Exception ex)
		{
			// A failure is reported to the user as a short toast rather than thrown to the caller.
			Toast.makeText(this.context, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Needs a prior setBackgroundImageBitmap; with ori still null, getResizedBitmap fails on
	 * bm.getWidth().
	 */
	public void setBackgroundImageDimension(int width,int height)
	{
		Bitmap resized=   this.getResizedBitmap(this.ori,width,height);
		imageView.setImageDrawable(new BitmapDrawable(resized));
	}
	
	
	/**
	 * The bitmap is scaled by the ratio of target to source size on each axis. For example, 96x48
	 * to 48x48 gives scaleWidth 0.5 and scaleHeight 1.0. The float cast stops integer division
	 * from rounding 48/96 to 0.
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

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,

		matrix, false);

		return resizedBitmap;
	}
	
	/**
	 * The name is resolved to a resource id through the theme before it is applied.
	 */
	public void setTextBackground(String imgName)
	{
		this.textView.setBackgroundResource(theme.getDrawableID(imgName));
	}
	
	public void setTextBackgroundColor(int color)
	{
		this.textView.setBackgroundColor(color);
	}
	
	public void setTextColor(int color)
	{
		this.textView.setTextColor(color);
	}
	
	public void setText(String text)
	{
		this.textView.setText(text);
	}
	
	public void setTextSize(int size)
	{
		this.textView.setTextSize(size);
	}
	
	public void setTextMaxLength(int maxValue)
	{
		this.textView.setMaxLength(maxValue);
	}
	
	public void setTextGravity(int gravity)
	{
		this.textView.setGravity(gravity);
	}
	
	public void setTextImage(String imagePath)
	{
		this.textView.setImage(imagePath);
	}
	
	public void setImageImage(String imagePath)
	{
		this.imageView.setImage(imagePath);
	}
	
	public String getText()
	{
		return this.textView.getText().toString();
	}
	
	public float getTextSize()
	{
		return this.textView.getTextSize();
	}
	
	public int getTextMaxLength()
	{
		return this.textView.getMaxLength();
	}
	
	public int getTextGravity()
	{
		return this.textView.getGravity();
	}
	
	/**
	 * Sets the button's own background, whereas setImageImage sets the inner image view.
	 */
	public void setImage(String imagePath)
	{
		PropertyImageSaveLocation saveLocation = new PropertyImageSaveLocation(theme);
		super.setBackgroundDrawable(saveLocation.getSaveImage(imagePath));
	}
	/**
	 * Rebuilds the children as a centered RelativeLayout holding the image plus a themed overlay,
	 * followed by the label. If the theme lookup fails, the overlay container stays empty but is
	 * still added.
	 */
	public void setSelectedImage(String layoutName)
	{
		this.removeAllViews();
		try{
			RelativeLayout r=new RelativeLayout(this.context);
			RelativeLayout r2=new RelativeLayout(this.context);
			try{
			r2.addView(theme.getTheme(layoutName));
			}catch(Exception ex){
				 
			}
		 
			r.setGravity(Gravity.CENTER);
			// A view can have only one parent, so the image must be detached before addView, which
			// otherwise throws IllegalStateException.
			if(imageView.getParent() != null)
				((ViewGroup) imageView.getParent()).removeView(imageView);
			r.addView(imageView,(int)ImageDPI.convertDPToPix(48),(int)ImageDPI.convertDPToPix(48));
			// The overlay size is 30 raw pixels, while the image size is converted from dp.
			r.addView(r2,30,30);
			this.addView(r);
			this.addView(textView);
		}
		catch(Exception ex){
			
		}
	}
	
	/**
	 * After setSelectedImage, index 0 is the RelativeLayout wrapper rather than the image view
	 * itself.
	 */
	public Object getChildIndex(int i) {
		return this.getChildAt(i);
	}
	
	public int getChildNumber() {
		return this.getChildCount();
	}
	
	
}
