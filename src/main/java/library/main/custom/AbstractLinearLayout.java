/*
 * Gives a LinearLayout base its theme-driven styling from XML and leaves child access to
 * subclasses. The XML constructor first passes the attributes through Theme.getAttributes, keyed
 * by "library.main.custom." plus the subclass name. It then reads MainLinearLayout entries for the
 * rounded image, action, return flag and application height, and a background reference from
 * MainTextView. Rounded images are decoded through the theme and clipped by
 * getRoundedCornerBitmap. A background written as "package:name" is looked up in that package's
 * drawables. When a lookup finds nothing it shows a short Toast and does not throw.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import library.main.R;
import library.main.property.PropertyForm;
import library.main.theme.Theme;

public abstract class AbstractLinearLayout extends LinearLayout implements PropertyForm
{
	/**
	 * Kept for the Toasts and for the package-manager lookups in setBackgroundDrawableRes.
	 */
	public Context context;
	/**
	 * The XML constructor overwrites this default with MainLinearLayout index 1, which is null
	 * when the attribute is absent.
	 */
	public String action = "";
	public boolean returnBack = false;
	/**
	 * Comes from MainLinearLayout index 3, default 0. This class only stores it; it is protected
	 * so subclasses can read it.
	 */
	protected int appHeight = 0;
	public Theme theme;

	public AbstractLinearLayout(Context context)
	{
		super(context);
		this.context = context;
		// setRoundedImage reaches this theme through getTheme, so the images it finds depend on
		// which theme is held here.
		this.theme = Theme.getInstance(context, false);
	}
	
	public AbstractLinearLayout(Context context, AttributeSet attrs, String childClsName)
	{
		// The attributes are rewritten before LinearLayout sees them. A childClsName of "X" gives
		// the key "library.main.custom.X".
		super(context, Theme.getAttributes("library.main.custom." + childClsName, attrs));
		this.context = context;
		this.theme = Theme.getInstance(context, false);
		
		// Each MainLinearLayout read obtains a fresh TypedArray and recycles it before the next
		// one is obtained.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainLinearLayout);
		String action = typedArray.getString(1);
		this.setAction(action);
		// If the attribute is missing, returnBack stays false.
		this.returnBack = typedArray.getBoolean(2, false);
		typedArray.recycle();

		typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainLinearLayout);
		int appHeight = typedArray.getInt(3, 0);
		this.setApplicationHeight(appHeight);
		typedArray.recycle();

		typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainLinearLayout);
		String image = typedArray.getString(0);
		// A null image string makes setRoundedImage do nothing, so layouts without the attribute
		// keep their normal background.
		this.setRoundedImage(image);
		typedArray.recycle();	

		// The background reference is read from MainTextView index 2, not from MainLinearLayout.
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTextView);
		String backgroundDrawableID = typedArray.getString(2);
		this.setBackgroundDrawableRes(backgroundDrawableID);
		
		typedArray.recycle();
	}
	
	public abstract int getChildNumber();
	
	public abstract Object getChildIndex(int i);
	
	public void setAction(String action)
	{
		this.action = action;
	} 
	
	public void setApplicationHeight(int height)
	{
		this.appHeight =  height;
	}
	
	/**
	 * Decodes the image through the theme's image Resources and drawable id. On success it sets a
	 * rounded BitmapDrawable background with 10 px padding on every side. If decoding returns
	 * null, the background is left unchanged and no Toast appears.
	 */
	public void setRoundedImage(String image)
	{	
		if(image != null)
		{
			 try 
			 {
				 // "pkg:photo" gives "photo". A value without ':' throws an index exception here,
				 // which leads to the retry with the whole string.
				 String imageName = image.split(":")[1];
				 Bitmap bi = BitmapFactory.decodeResource(this.getTheme().getImageResources(imageName), this.getTheme().getDrawableID(imageName)) ;
					 if(bi != null)
					 {
							this.setBackgroundDrawable(new BitmapDrawable(getRoundedCornerBitmap(bi))); 
							// Padding is given in raw pixels, not density-independent units.
							this.setPadding(10, 10, 10, 10);
					 }
			 }
			 catch(Exception e)
			 {		
				 // no "package:name" form, use the whole value as image name
				 try 
				 {		
					 Bitmap bi = BitmapFactory.decodeResource(this.getTheme().getImageResources(image), this.getTheme().getDrawableID(image)) ;
						 if(bi != null)
						 {
								this.setBackgroundDrawable(new BitmapDrawable(getRoundedCornerBitmap(bi))); 
								this.setPadding(10, 10, 10, 10);
						 }
				 }
				 catch(Exception ee)
				 {		
					 // Shown only when the retry with the whole string also throws.
					 Toast.makeText(this.context, "Image no Exist", Toast.LENGTH_SHORT).show();
				 }
			 } 
		 } 
	}
	
	/**
	 * Draws an opaque rounded rectangle with a 50 px corner radius on a transparent ARGB_8888
	 * canvas the size of the source, then draws the source through it. Only source pixels inside
	 * the rounded shape survive, so a 200x100 bitmap loses its four corners.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
	            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    final int color = 0xFF424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    final float roundPx = 50;

	    paint.setAntiAlias(true);
	    // Clears the canvas to fully transparent, so the cut-off corners end up with alpha 0.
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	 
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	  
	    // SRC_IN keeps source pixels only where the rounded rectangle made the destination opaque.
	    // Because of this, the colour of the rectangle never shows.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return output;
	}

	/**
	 * Splits the value into a package and a drawable name, loads that package's Resources and sets
	 * the named drawable. A value without ':' fails at the second split, and the retry then uses
	 * the whole value as both the package name and the drawable name.
	 */
	public void setBackgroundDrawableRes(String backgroundDrawableID)
	{
		if(backgroundDrawableID != null)
		{
			try 
			{
				String packageName = backgroundDrawableID.split(":")[0];
				backgroundDrawableID = backgroundDrawableID.split(":")[1];
				Resources res = context.getPackageManager().getResourcesForApplication(packageName);
				Drawable d = res.getDrawable(res.getIdentifier(backgroundDrawableID, "drawable", packageName));
				setBackgroundDrawable(d);
			}
			catch(Exception e)
			{
				try 
				{
					String packageName = backgroundDrawableID.split(":")[0];

				    Resources res = context.getPackageManager().getResourcesForApplication(packageName);
					Drawable d = res.getDrawable(res.getIdentifier(backgroundDrawableID, "drawable", packageName));
					setBackgroundDrawable(d);
				}
				catch(Exception e2)
				{	
					// Reached only when both attempts throw.
					Toast.makeText(context, "AbstractLinearLayout: Path no Exist", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * The constructor has already called setRoundedImage, so a new theme affects only later calls.
	 */
	public void setTheme(Theme theme) 
	{
		this.theme = theme;
	}

	public Theme getTheme() 
	{
		return theme;
	}
}
