/*
 * Finds the image views inside this layout and has an image binder fill them for the item id in
 * intInvId, using imageLocation. The tree walk calls getChildCount and getChildAt by reflection.
 * Any object that answers both is descended; anything else is a leaf, checked for being an image
 * view. Each view found is added to imgView, which setIntInvId reuses when repeat is false instead
 * of walking again. Nothing is bound until setImageable(true) has been called.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import library.main.R;
import library.main.general.LibraryTools;

import lanmevio.main.drawing.ImageBinding;
import lanmevio.main.drawing.ImageBindingService;
import lanmevio.main.drawing.ImageFounder;

public class CustomImageGroup extends AbstractLinearLayout {
	private	ImageFounder				founder;
	private boolean						editableForm = false;
	private	String						 intInvId = "";
	/**
	 * Default folder under external storage, handed to the binders with each view;
	 * setImageLocation changes it for later bindings.
	 */
	private String imageLocation = Environment.getExternalStorageDirectory().getAbsolutePath( ) + "/.aps/image/item/";
	/**
	 * Image views found by the walks; only setIntInvId with repeat true clears it, so calling
	 * searchSeatNo on its own appends to it.
	 */
	private List<AbstractImageView> imgView = new ArrayList<>();
	/**
	 * Root passed to the tree walk in searchSeatNo.
	 */
	private CustomImageGroup currentCls = this;
	/**
	 * False by default, which makes both searchSeatNo methods do nothing.
	 */
	private boolean imageable = false;
	private boolean imageDownloadable = true;
	/**
	 * Starts true and is only ever set to false, when a synchronous ImageBinding.setImage call
	 * returns false; no shown code sets it back.
	 */
	private boolean exist = true;

	public CustomImageGroup(Context context) {
		super(context);
	}

	public CustomImageGroup(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomImageGroup");
		TypedArray typedArray;
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.Property_Form);
		// Index 0 of Property_Form sets editableForm, which is true when the attribute is absent.
		boolean editable = typedArray.getBoolean(0, true);
		this.setEditableForm(editable);
		typedArray.recycle();

		typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomImageGroup);
		this.intInvId = typedArray.getString(0);
		typedArray.recycle();
	}

	@Override
	public int getChildNumber() {
		return getChildCount( );
	}
	
	@Override
	public Object getChildIndex(int index) {
		return getChildAt( index );
	}
	
	@Override
	public void setEditableForm(boolean enable) {
		editableForm = enable;
	}
	
	@Override
	public boolean isEditableForm() {
		return editableForm;
	}
	
	public String getIntInvId(){
		return intInvId;
	}

	public void setIntInvId( String intInvId )
	{
		setIntInvId( intInvId, true );
	}

	/**
	 * An empty id is stored and nothing is bound. With repeat, imgView is cleared and the whole
	 * tree is walked again; without it, the views already in imgView are rebound to the new id, so
	 * a walk must have run first.
	 */
	public void setIntInvId( String intInvId, boolean repeat )
	{
		this.intInvId = intInvId;

		if ( !intInvId.equalsIgnoreCase( "" ) )
		{
			if ( repeat )
			{
				imgView.clear( );
				searchSeatNo( );
			}
			else
			{
				searchSeatNo( imgView );
			}
		}
	}
	
	/**
	 * Walks from this layout using the shared ImageBindingService instance for the current theme
	 * and download flag.
	 */
	public void searchSeatNo() {
        if ( imageable )
        {
			ImageBindingService binder = ImageBindingService.getInstance( theme, imageDownloadable );
			loop( currentCls, binder );
		}
	}

	public void searchSeatNo( List<AbstractImageView> imgView )
	{
		if ( imageable )
		{
			loop( imgView, imageDownloadable );
		}
	}
	
	public String getImageLocation()
	{
		return imageLocation;
	}

	public void setImageLocation( String location )
	{
		this.imageLocation = location;
	}
	
	// Walks the view tree reflectively; anything without children is treated as a possible image view
	public void loop(Object v, ImageBinding binder) {
		try {
			Object b = LibraryTools.reflectionCall(v, v.getClass().getName(), "getChildCount", new Class[]{}, new Object[]{});
			int numberOfChild = Integer.parseInt(b.toString());
			for(int i = 0; i < numberOfChild; i++) {
				Object c = LibraryTools.reflectionCall(v, v.getClass().getName(), "getChildAt", new Class[]{int.class}, new Object[]{i});
				loop(c, binder);
			}
		}
		catch(Exception e) {
			try {
				// Only objects whose direct superclass is AbstractImageView match, so a deeper
				// subclass is skipped. This branch is reached by any exception in the child walk
				// above, not only by a missing method.
				if(v.getClass().getSuperclass().getName().equalsIgnoreCase(AbstractImageView.class.getName())) {
					boolean exist = binder.setImage((AbstractImageView) v);
					if ( !exist ) this.exist = exist;
					imgView.add( (AbstractImageView) v);
				}
			} catch(Exception ex) {
				Log.e("error", ex.getMessage());
			}
		}
	}

	// Same traversal as above, but queues image views for the binding service
	public void loop( Object v, ImageBindingService binder )
	{
		try
		{
			Object b = LibraryTools.reflectionCall( v, v.getClass( ).getName( ), "getChildCount", new Class[]{}, new Object[]{} );
			int numberOfChild = Integer.parseInt( b.toString( ) );
			for ( int i = 0; i < numberOfChild; i++ )
			{
				Object c = LibraryTools.reflectionCall( v, v.getClass( ).getName( ), "getChildAt", new Class[]{ int.class }, new Object[]{ i } );
				loop( c, binder );
			}
		}
		catch ( Exception e )
		{
			try
			{
				if ( v.getClass( ).getSuperclass( ).getName( ).equalsIgnoreCase( AbstractImageView.class.getName( ) ) )
				{
					( (AbstractImageView) v ).setImageLoaderNoImage( );
					// Each view carries a DataHolder tag with the location and id at walk time;
					// loop(List, boolean) later reads this tag back and updates it in place.
					ImageBindingService.DataHolder dataHolder = new ImageBindingService.DataHolder( );
					dataHolder.imageLocation = imageLocation;
					dataHolder.id = intInvId;
					( (AbstractImageView) v ).setTag( dataHolder );

					binder.addImageBinding( (AbstractImageView) v );
					if ( !exist ) this.exist = exist;
					imgView.add( (AbstractImageView) v );
				}
			}
			catch ( Exception ex )
			{
				Log.e( "error", ex.getMessage( ) );
			}
		}
	}

	public void loop( List<AbstractImageView> imgView )
	{
		// Binds each listed view synchronously with a new ImageBinding for the current location
		// and id; a false from setImage clears exist.
		ImageBinding binder = new ImageBinding( theme, imageLocation, intInvId );
		for ( int i = 0; i < imgView.size( ); i++ )
		{
			boolean exist = binder.setImage( imgView.get( i ) );
			if ( !exist ) this.exist = exist;
		}
	}

	/**
	 * Queues each listed view with the service again. Each view's tag must already be a
	 * DataHolder, as set by the ImageBindingService walk, because the cast and field writes below
	 * rely on it.
	 */
	public void loop( List<AbstractImageView> imgView, boolean downloadable )
	{
		ImageBindingService binder = ImageBindingService.getInstance( theme, downloadable, 0 );
		for ( int i = 0; i < imgView.size( ); i++ )
		{
			imgView.get( i ).setImageLoaderNoImage( );
			ImageBindingService.DataHolder dataHolder = (ImageBindingService.DataHolder) imgView.get( i ).getTag( );
			dataHolder.imageLocation = imageLocation;
			dataHolder.id = intInvId;
			binder.addImageBinding( imgView.get( i ) );
		}
	}

	public boolean isImageable( )
	{
		return imageable;
	}

	public void setImageable( boolean imageable )
	{
		this.imageable = imageable;
	}

	public boolean isImageDownloadable()
	{
		return imageDownloadable;
	}

	public void setImageDownloadable( boolean imageDownloadable )
	{
		this.imageDownloadable = imageDownloadable;
	}
}
