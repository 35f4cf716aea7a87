/*
 * ImageView that carries the same form-binding metadata as the other property widgets and offers
 * several ways to fill itself with an image. The Bitmap-taking setImageLoader overloads hand work
 * to AsyncTask subclasses that hold the view weakly and set the image in onPostExecute.
 * setImageLoader(String) and setImageLoaderUri use the universal image loader singleton,
 * initialising it on first use. init builds a tiled "noimage" drawable that setImageLoaderNoImage
 * falls back to. imageDelayTime, bitmapConfig and the cache flags shape only
 * setImageLoader(String), and threadDelayTime only BitmapWorkerTask.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.CustomImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;

import library.main.R;
import library.main.property.PropertyEvent;
import library.main.property.PropertyField;
import library.main.property.PropertySetting;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageReformat;

public class AbstractImageView extends ImageView implements PropertySetting, PropertyField, PropertyEvent {
	protected Context context;
	protected Theme theme;
	protected boolean isEventAble = false;
	protected boolean isOverwritable = false;
	protected boolean editableMode=true;
	protected BitmapDrawable bitmapDrawable;

	//Parameter of Property Setting
	protected String levelID= "0";

	//Parameter of Property Field
	protected String fieldInNM = "";
	protected String fieldOutNM = "";
	protected String dataSourceInNM= "";
	protected String dataSourceOutNM = "";
	protected String functionNM = "";
	protected Object value;
	/**
	 * Milliseconds the universal image loader waits before loading in setImageLoader(String);
	 * default 200.
	 */
	private int imageDelayTime=200;
	/**
	 * Milliseconds BitmapWorkerTask sleeps on its background thread before handing on the path;
	 * default 1000, read when the task runs.
	 */
	private int threadDelayTime=1000;
	/**
	 * Only the value 1 has an effect: it switches setImageLoader(String) to RGB_565 decoding, and
	 * any other value keeps the loader's default.
	 */
	private int bitmapConfig=0;
	private boolean memoryCache=true;
	private boolean discCache=false;

	//Parameter of Property Event
	protected String[] events;
	protected int position;

	/**
	 * Seat number from CustomImageView index 0; -1 when the attribute is missing or the view was
	 * built in code.
	 */
	protected int seatNo=-1;

	/**
	 * Placeholder drawable that keeps a weak link to the BitmapWorkerTask loading the real image,
	 * so the task can be reached from the drawable without being kept alive; getBitmapWorkerTask
	 * returns null once the task has been collected.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference =
					new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Same pattern as AsyncDrawable, tied to a BitmapWorkerTask2.
	 */
	static class AsyncDrawable2 extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask2> bitmapWorkerTaskReference;

		public AsyncDrawable2(Resources res, Bitmap bitmap,
				BitmapWorkerTask2 bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference =
					new WeakReference<BitmapWorkerTask2>(bitmapWorkerTask);
		}

		public BitmapWorkerTask2 getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	//======================================================

	class BitmapWorkerTask2 extends AsyncTask<Bitmap,Void, Bitmap>{
		protected Bitmap data=null;
		protected final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask2(ImageView imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage collected
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		/**
		 * Does no work on the bitmap: it stores and returns the first argument, so the visible
		 * effect is onPostExecute setting it on the UI thread.
		 */
		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			data = params[0];
			return data;
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(Bitmap result) {
			// Nothing happens when the bitmap is null or the view has already been collected.
			if (imageViewReference != null && result != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(result);
				}
			}
		}
	}

	class BitmapWorkerTask extends AsyncTask<String,Void, String>{
		protected String data=null;
		protected final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(ImageView imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage collected
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		// Waits the thread delay, then hands the image path on
		@Override
		protected String doInBackground(String... params) {
			// An interruption ends the wait early and is ignored; the path is returned either way.
			try {
				Thread.sleep(threadDelayTime);
			} catch (Exception e) {			
			}
			data = params[0];
			return data;
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(String result) {
			if (imageViewReference != null && result != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					// Decoding happens here in onPostExecute, so ImageReformat.imageDecoder runs
					// on the UI thread rather than in doInBackground.
					imageView.setImageBitmap(ImageReformat.imageDecoder(result));
				}
			}
		}
	}

	/**
	 * Programmatic constructor: no attributes are read, so seatNo stays -1, the binding names stay
	 * empty, and only the noimage fallback is prepared.
	 */
	public AbstractImageView(Context context) {
		super(context);
		this.context=context;						
		this.theme=Theme.getInstance(context, false);
		init();
	}

	/**
	 * Reads MainTextView index 2 as a package:name background path, then the Property_Form binding
	 * names, the Property editable flag (default true) and the seat number, before preparing the
	 * fallback drawable.
	 */
	public AbstractImageView(Context context,AttributeSet attrs, String childClsName) {
		super(context,Theme.getAttributes("library.main.custom."+childClsName, attrs));
		this.context=context;						
		this.theme=Theme.getInstance(context, false);

		// attrs contains the raw values for the XML attributes

		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.MainTextView);
		String strPath= a.getString(2);		
		setBackgroundDrawableRes(strPath);
		a.recycle();

		a= context.obtainStyledAttributes( attrs, R.styleable.Property_Form);					
		setInFieldNM(a.getString(3));					
		setOutFieldNM(a.getString(4));					
		setInDataSource(a.getString(1));
		setOutDataSource(a.getString(2));					
		setProcessFunctionNM(a.getString(5));					
		setEvent(a.getString(6));					
		a.recycle();

		a= context.obtainStyledAttributes( attrs, R.styleable.Property);					
		boolean mode=a.getBoolean(0,true);							
		setEditableMode(mode);						
		a.recycle();

		a= context.obtainStyledAttributes( attrs, R.styleable.CustomImageView);					
		seatNo=a.getInt(0,-1);							
		a.recycle();

		init();
	}

	/**
	 * Unlike the three-argument constructor, this one does not read Property_Form, so the field,
	 * data-source, function and event values keep their defaults.
	 */
	public AbstractImageView(Context context,AttributeSet attrs, String childClsName, int idStyle) {
		super(context, Theme.getAttributes("library.main.custom."+childClsName, attrs), idStyle);
		this.context=context;						
		this.theme=Theme.getInstance(context, false);
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.MainTextView);
		String strPath= a.getString(2);		
		setBackgroundDrawableRes(strPath);
		a.recycle();

		a= context.obtainStyledAttributes( attrs, R.styleable.Property);					
		boolean mode=a.getBoolean(0,true);							
		setEditableMode(mode);						
		a.recycle();

		a= context.obtainStyledAttributes( attrs, R.styleable.CustomImageView);					
		seatNo=a.getInt(0,-1);
		a.recycle();

		init();
	}

	public void init(){

		// The theme's noimage bitmap is scaled to ImageReformat's current width and height and set
		// to repeat on both axes; any exception while building it, such as a null decoded bitmap,
		// leaves bitmapDrawable null.
		Bitmap bmp =BitmapFactory.decodeResource(getResources(),theme.getDrawableID("noimage"));
		try{
			bitmapDrawable =new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bmp, ImageReformat.getCurrentImageWidth(), ImageReformat.getCurrentImageHeight(), true) );		
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}catch (Exception ex){
			bitmapDrawable =null;
		}
	}

	/**
	 * First tries a package:name path, e.g. "pkg:bg" loads drawable "bg" from package "pkg", and
	 * returns on success. Any exception falls through to the selected theme package: a path
	 * without a colon is looked up there unchanged, a split one by its name part. A toast appears
	 * only when this second lookup throws; null does nothing.
	 */
	public void setBackgroundDrawableRes(String path){
		if (path!= null) {
			try{
				String packageName=path.split(":")[0];
				path=path.split(":")[1];
				Resources res = context.getPackageManager().getResourcesForApplication(packageName);				
				Bitmap bitmap = BitmapFactory.decodeResource(res, res.getIdentifier(path, "drawable", packageName));										
				setImageBitmap(bitmap);
				return;
			}catch(Exception ignored){			
			}
			try{
				String packageName=Theme.getInstance(context, false).getSelectedTheme();
				Resources res = context.getPackageManager().getResourcesForApplication(packageName);				
				Bitmap bitmap = BitmapFactory.decodeResource(res, res.getIdentifier(path, "drawable", packageName));										
				setImageBitmap(bitmap);
			}catch(Exception ex){
				Toast.makeText(context, "AbstractImageView: Path no Exist", Toast.LENGTH_SHORT).show();
			}						
		}
	}	

	public void setEditableMode(boolean isEditable) {
		this.editableMode=isEditable;		
	}

	public boolean isEditableMode() {
		return this.editableMode;
	}

	//======================================================
	@Override
	public void setLevelID(String levelID) {
		this.levelID = levelID;		
	}

	@Override
	public String getLevelID() {		
		return levelID;
	}

	@Override
	public void setPropertyMode(boolean isPropertyMode) {				
	}
	//======================================================	
	public int getSeatNo(){
		return seatNo;
	}

	public void setSeatNo(int seatNo){
		this.seatNo=seatNo;
	}

	/**
	 * Shows the view, and the bitmap appears only once BitmapWorkerTask2 reaches onPostExecute,
	 * not at once.
	 */
	public void setImageLoader(Bitmap bitmap){
		this.setVisibility(View.VISIBLE);
		BitmapWorkerTask2 task = new BitmapWorkerTask2(this);
		task.execute(bitmap);
	}

	/**
	 * The placeholder is shown at once through an AsyncDrawable tied to the task; data is decoded
	 * after threadDelayTime, in onPostExecute.
	 */
	public void setImageLoader(Bitmap placeHolderBitmap, String data){
		this.setVisibility(View.VISIBLE);
		BitmapWorkerTask task = new BitmapWorkerTask(this);
		// The placeholder bitmap will be shown while the image is processing
		final AsyncDrawable asyncDrawable=
				new AsyncDrawable(getResources(),
						placeHolderBitmap, task);
		this.setImageDrawable(asyncDrawable);			
		task.execute(data);
	}

	public void setImageLoader(String data){
		this.setVisibility(View.VISIBLE);
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder() ;
		if (getBitmapConfig()==1){
			optionsBuilder.bitmapConfig (Bitmap.Config.RGB_565); //reduce memory //slower decoding	
		}			
		// Memory caching is on and disc caching off unless the setters below change them.
		if (isMemoryCache())optionsBuilder.cacheInMemory();
		if (isDiscCache())optionsBuilder.cacheOnDisc();
		optionsBuilder.delayBeforeLoading(imageDelayTime);

		DisplayImageOptions options = optionsBuilder.build();
		CustomImageLoader.getInstance();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, given the default configuration only if nothing
		// has initialised it yet.
		if(!imageLoader.isInited()){
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		imageLoader.displayImage(data, this,  options);

	}		

	/**
	 * Puts the tiled noimage drawable in place, skipping the swap when the current drawable
	 * already wraps the same bitmap instance, compared by identity.
	 */
	public void setImageLoaderNoImage(){
		if (this.getDrawable() ==null){
			this.setImageDrawable(bitmapDrawable);	
		}else{
			Bitmap thisBitmap = ((BitmapDrawable)this.getDrawable()).getBitmap();
			if (thisBitmap != bitmapDrawable.getBitmap()) this.setImageDrawable(bitmapDrawable);
		}
	}	

	/**
	 * Unlike setImageLoader(String), this uses a fixed 500 ms delay, shows the theme's noimage
	 * stub while loading, clears the view first, and ignores the cache and bitmap-config fields.
	 */
	public void setImageLoaderUri(String data){
		this.setVisibility(View.VISIBLE);
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder() ;
		optionsBuilder.showStubImage(theme.getDrawableID("noimage"));
		optionsBuilder.resetViewBeforeLoading();
		optionsBuilder.delayBeforeLoading(500);

		DisplayImageOptions options = optionsBuilder.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		if(!imageLoader.isInited()){
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		imageLoader.displayImage(data, this,  options);

	}		

	//======================================================	
	@Override
	public void setInDataSource(String inDataSource) {
		this.dataSourceInNM=inDataSource;		
	}

	@Override
	public void setInFieldNM(String inFieldNM) {
		this.fieldInNM=inFieldNM;		
	}

	@Override
	public void setOutDataSource(String outDataSource) {
		this.dataSourceOutNM=outDataSource;		
	}

	@Override
	public void setOutFieldNM(String outFieldNM) {
		this.fieldOutNM=outFieldNM;		
	}

	@Override
	public String getInDataSource() {
		return dataSourceInNM;
	}

	@Override
	public String getInFieldNM() {
		return fieldInNM;
	}

	@Override
	public String getOutDataSource() {
		return dataSourceOutNM;
	}

	@Override
	public String getOutFieldNM() {
		return fieldOutNM;
	}

	@Override
	public void setValue(Object value) {
		this.value=value;		
	}

	@Override
	public Object getValue() {		
		return value;
	}

	@Override
	public void setProcessFunctionNM(String processFunctionNM) {
		this.functionNM=processFunctionNM;		
	}

	@Override
	public String getProcessFunctionNM() {
		return functionNM;
	}

	public int getImageDelayTime() {
		return imageDelayTime;
	}

	public void setImageDelayTime(int imageDelayTime) {
		this.imageDelayTime = imageDelayTime;
	}

	public int getThreadDelayTime() {
		return threadDelayTime;
	}

	public void setThreadDelayTime(int threadDelayTime) {
		this.threadDelayTime = threadDelayTime;
	}
	//======================================================
	@Override
	public void setEvent(String event) {
		// A null argument keeps the previous events; otherwise the string is split on commas.
		if (event!=null) this.events=event.split(",");		
	}

	@Override
	public String[] getEvent() {
		return events;		
	}
	//======================================================	
	@Override
	public void setPosition(int position) {
		this.position=position;		
	}

	@Override
	public int getPosition() {			
		return position;
	}

	public int getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(int bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public boolean isMemoryCache() {
		return memoryCache;
	}

	public void setMemoryCache(boolean memoryCache) {
		this.memoryCache = memoryCache;
	}

	public boolean isDiscCache() {
		return discCache;
	}

	public void setDiscCache(boolean discCache) {
		this.discCache = discCache;
	}
}
