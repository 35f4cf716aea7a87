/*
 * An image view that decides how to display each value it receives. setValue optionally shows a
 * loading drawable, then either hides the view or shows a placeholder for "noimage", passes the
 * value to the lazy loader, or loads a theme drawable. The XML constructor copies styled
 * attributes into the flags and loader settings. An optional click listener opens a dialog with
 * the image decoded from oriImagePath, and property mode installs a long-click PropertyManager
 * editor.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import library.main.R;
import library.main.general.Alert;
import library.main.property.PropertyImageSaveLocation;
import library.main.property.PropertyManager;

import lanmevio.main.drawing.ImageReformat;

public class CustomImageView extends AbstractImageView {

	private String imageLocation="/sdcard/.aps/image";
	private String oriImagePath="";
	/**
	 * Lets the anonymous long-click listener pass this view, not the listener, to PropertyManager.
	 */
	private CustomImageView currentCls=this;
	private boolean imageEnlarge=false;
	private boolean noImageInvisible=false;
	/**
	 * Defaults to true, but setValue overwrites it with false on Android 2.1, and that stays in
	 * force for all later values.
	 */
	private boolean lazyLoad=true;
	private String loadingImage="";
	
	public CustomImageView(Context context) {
		super(context);
	}

	/**
	 * Styled attributes are read by index 1 to 9. When an attribute is absent, the defaults are:
	 * no enlarge, placeholder shown, lazy loading on, delays of 200 and 1000, and memory cache on
	 * with disc cache off.
	 */
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomImageView");
		
		//setting value for attributes
		TypedArray a = context.obtainStyledAttributes(attrs,
	            R.styleable.CustomImageView);
		// When true, setImageEnlarge installs the click listener right away.
		setImageEnlarge(a.getBoolean(1, false));
		setNoImageInvisible(a.getBoolean(2, false));
		setLazyLoad(a.getBoolean(3, true));
		setImageDelayTime(a.getInteger(4, 200));
		setThreadDelayTime(a.getInteger(5, 1000));
		setLoadingImage(a.getString(6));
		setBitmapConfig(a.getInteger(7, 0));
		setMemoryCache(a.getBoolean(8, true));
		setDiscCache(a.getBoolean(9, false));
		a.recycle();
	}
	
	public void setImageEnlargeListener() {
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The listener is attached to this view, so arg0 is this view and the path is its
				// own oriImagePath.
				String oriImagePath=((CustomImageView)arg0).getOriImagePath();
				Alert alert = new Alert(context);              
				ImageView img = new ImageView(context);
				// The sentinel "noimage" is matched ignoring case and shows the theme's
				// placeholder, which must be a BitmapDrawable for the cast to work.
				if(oriImagePath.equalsIgnoreCase("noimage"))
					img.setImageBitmap((((BitmapDrawable)theme.getDrawable("noimage")).getBitmap()));
				else
					img.setImageBitmap(ImageReformat.imageDecoder(oriImagePath));
				// The dialog title is the file name up to its first dot: "/a/b/photo.jpg" becomes
				// "photo.jpg", then "photo". A path with no slash gives lastIndexOf -1 and keeps
				// the whole string.
				String fileNM= oriImagePath.substring(oriImagePath.lastIndexOf('/')+1).split("\\.")[0];
				alert.setAlertLayout(img, fileNM);
				alert.showAlertFixDialog();
			}
		});
	}

	public void setImage(String imagePath)
	{
		imagePath.indexOf(imageLocation);
		// Clears the foreground drawable so the background image set next is not covered.
		super.setImageDrawable(null);
		PropertyImageSaveLocation saveLocation = new PropertyImageSaveLocation(theme);
		super.setBackgroundDrawable(saveLocation.getSaveImage(imagePath));
	}
	
	/**
	 * The long-click editor is installed only in property mode with editableMode on; otherwise
	 * long clicks are disabled.
	 */
	public void setPropertyMode(boolean isPropertymode)
	{
		if(isPropertymode)
		{
			if(editableMode)
			{
				initCustomImageView();
			}
			else
				setLongClickable(false);
		}
		else
		{
			setLongClickable(false);
		}
	}
	
	public void initCustomImageView() {
		setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				PropertyManager property = new PropertyManager(context, theme);
				property.setObject(levelID, currentCls);
				property.show();
				return true;
			}
		});
	}
	
	public String getOriImagePath() {
		return oriImagePath;
	}

	public void setOriImagePath(String oriImagePath) {
		this.oriImagePath = oriImagePath;
	}
	
	public boolean isImageEnlarge() {
		return imageEnlarge;
	}

	/**
	 * Passing false does not remove a listener installed by an earlier true call.
	 */
	public void setImageEnlarge(boolean imageEnlarge) {
		this.imageEnlarge = imageEnlarge;
		if(imageEnlarge==true)
		{
			//assign listener
			setImageEnlargeListener();
		}
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		
		// The loading drawable is shown first and stays visible until the loader or theme replaces
		// it.
		if(loadingImage!=null && !loadingImage.equalsIgnoreCase("")){
			setImageDrawable(theme.getDrawable(loadingImage));
		}
		
		// value must not be null, because its toString is used for every routing decision.
		if(value.toString().equalsIgnoreCase("noimage"))
			setImageLoaderNoImage();
		else
		{
			if(lazyLoad)
			{
				// Checks the release string, and treats any failure while checking the same way as
				// an old release.
				try {
					 if(Build.VERSION.RELEASE.startsWith("2.1"))
						 lazyLoad=false;
				} catch (Exception e) 
				{
					lazyLoad=false;
				}
			}
			if(lazyLoad)
			{
				setImageLoader(value.toString());
			}
			else
			{
				if(value.toString().startsWith("drawable://"))
					setImageDrawable(theme.getDrawable(value.toString().replace("drawable://", "")));
				else
					setImageLoader(value.toString());
			}
		}
	}
	
	@Override
	public void setImageLoaderNoImage() {
		// GONE removes the view from layout entirely rather than reserving space for a
		// placeholder.
		if(noImageInvisible)
			setVisibility(View.GONE);
		else
			super.setImageLoaderNoImage();
	}
	
	public boolean isNoImageInvisible() {
		return noImageInvisible;
	}

	public void setNoImageInvisible(boolean noImageInvisible) {
		this.noImageInvisible = noImageInvisible;
	}
	
	public boolean isLazyLoad() {
		return lazyLoad;
	}

	public void setLazyLoad(boolean lazyLoad) {
		this.lazyLoad = lazyLoad;
	}
	
	public String getLoadingImage() {
		return loadingImage;
	}

	public void setLoadingImage(String loadingImage) {
		this.loadingImage = loadingImage;
	}
	
}
