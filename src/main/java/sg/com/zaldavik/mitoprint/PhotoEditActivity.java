/*
 * Loads the image named by the launching intent on a background task, corrects its EXIF rotation,
 * scales it down to the GL texture limit and shows it, keeping the result in the shared field bm.
 * The rotate buttons replace bm with a copy rotated by ±90 degrees and mark it savable. The crop
 * buttons load bm into a CropImageView with a fixed ratio. The tick button saves the crop if one
 * exists, otherwise saves bm if it was rotated, otherwise passes the original file path straight
 * to DirectPhotoDecorateThread. Each save writes a new PNG and first deletes the file from the
 * previous save.
 */
package sg.com.zaldavik.mitoprint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaldavik.mitoprint.dialog.CustomDialog;

import java.io.File;
import java.io.IOException;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.edit.FileUtils;
import sg.com.zaldavik.mitoprint.library.Utility;
import sg.com.zaldavik.mitoprint.library.custom.CropImageView;
import sg.com.zaldavik.mitoprint.library.custom.CustomAutoSize;
import sg.py.tools.ImageTools;

public class PhotoEditActivity extends Activity{
	
	/**
	 * Working bitmap shared by the tasks and click handlers: PhotoProcessThread sets it from its
	 * background thread, PhotoRotateThread replaces it on the UI thread, and the crop buttons,
	 * rotateBitmap and the tick button read it.
	 */
	private Bitmap bm;
	private Theme theme;
	private ViewItems viewItems;
	/**
	 * Becomes true after any rotation and is never reset; onTickClick uses it to choose between
	 * saving bm and reusing the original file unchanged.
	 */
	private boolean savable = false;
	/**
	 * Filesystem path resolved from the intent URI, set by PhotoProcessThread.
	 */
	private String imagePath;
	/**
	 * Path of the last successful save; SaveTask deletes this file before writing a new one and
	 * compares it with its own path to detect failure.
	 */
	private String imageSavedPath;
	/**
	 * Stays 0 until onCreate reads the GL limit, which happens before PhotoProcessThread starts
	 * and reads this value.
	 */
	private int maxBitmapSize = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_edit_activity);
		initSetup();
		
		Intent intent = getIntent();
		String action = intent.getAction();
		Uri uri = null;
		
		// A share intent without an action carries the URI in EXTRA_STREAM, while edit, view and
		// Drive-open intents carry it as data; any other action leaves uri null.
		if(action == null){
			uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		}else if(action.equals(Intent.ACTION_EDIT)
				|| action.equals("com.google.android.apps.drive.DRIVE_OPEN")
				|| action.equals(Intent.ACTION_VIEW)){
			uri = intent.getData();
		}
		
		// largest bitmap the GL renderer can draw, 2048 if unknown
		int[] maxSize = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
		maxBitmapSize = (maxSize[0]==0) ? 2048 : maxSize[0];
		
		// Started only after maxBitmapSize is set, because the decode step scales against it.
		new PhotoProcessThread(uri).execute();
	}
	
	public void initSetup(){
		// Both singletons are refreshed against this activity before any theme lookups, because
		// every view and drawable ID below comes from theme.
		Theme.getInstance(this, false);
		theme = Theme.refreshInstance(this);
		ViewItems.getInstance(this);
		viewItems = ViewItems.refreshContext(this);
		
		RelativeLayout rePhotoEdit = (RelativeLayout)findViewById(theme.getID("photo_edit_activity"));
		repeatBackground(rePhotoEdit, theme.getDrawableID("edit_base_bg"));
		
		View v1 = findViewById(theme.getID("v_1"));
		repeatBackground(v1, theme.getDrawableID("edit_second_divider"));
		
		View v2 = findViewById(theme.getID("v_2"));
		repeatBackground(v2, theme.getDrawableID("edit_second_divider"));
		
		View v3 = findViewById(theme.getID("v_3"));
		repeatBackground(v3, theme.getDrawableID("edit_second_divider"));
	}
	
	/**
	 * Decodes the drawable from the theme's resources and tiles it in both directions so a small
	 * pattern fills the whole view.
	 */
	public void repeatBackground(View view, int drawableID){
		BitmapDrawable bm = new BitmapDrawable(BitmapFactory.decodeResource(theme.getResources(), drawableID));
		bm.setTileModeX(Shader.TileMode.REPEAT);
		bm.setTileModeY(Shader.TileMode.REPEAT);
		
		view.setBackgroundDrawable(bm);
	}
	
	/**
	 * Tiles vertically only; the horizontal tile mode keeps the BitmapDrawable default.
	 */
	public void repeatBackgroundY(View view, int drawableID){
		BitmapDrawable bm = new BitmapDrawable(BitmapFactory.decodeResource(theme.getResources(), drawableID));
		bm.setTileModeY(Shader.TileMode.REPEAT);
		
		view.setBackgroundDrawable(bm);
	}
	
	//selection of degrees
	private int exifToDegrees(int exifOrientation) {        
	    // Only the three plain rotations map to an angle; normal, flipped and transposed
	    // orientations, and a missing tag, all give 0.
	    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }    
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }    
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }            
	    return 0;    
	} 
	
	/**
	 * Dispatches on the clicked view's ID compared against theme IDs; an ID that matches none of
	 * them does nothing.
	 */
	public void onClick(View view){
		if(view.getId() == theme.getID("btn_rotate")){
			onRotateClick(view);
		}else if(view.getId() == theme.getID("btn_crop")){
			onCropClick(view);
		}else if(view.getId() == theme.getID("btn_positive_90")){
			onPositive90Click(view);
		}else if(view.getId() == theme.getID("btn_negative_90")){
			onNegative90Click(view);
		}else if(view.getId() == theme.getID("btn_4x3")){
			on4x3Click(view);
		}else if(view.getId() == theme.getID("btn_1x1")){
			on1x1Click(view);
		}else if(view.getId() == theme.getID("btn_3x4")){
			on3x4Click(view);
		}else if(view.getId() == theme.getID("btn_home")){
			onHomeClick(view);
		}else if(view.getId() == theme.getID("btn_tick")){
			onTickClick(view);
		}
	}
	
	public void onRotateClick(View view){
		LinearLayout leRotate = (LinearLayout)findViewById(theme.getID("le_rotate"));
		LinearLayout leCrop = (LinearLayout)findViewById(theme.getID("le_crop"));
		leRotate.setVisibility(View.VISIBLE);
		leCrop.setVisibility(View.GONE);
		
		CustomAutoSize btnNegative90 = (CustomAutoSize)findViewById(theme.getID("btn_negative_90"));
		btnNegative90.init();
		CustomAutoSize btnPositive90 = (CustomAutoSize)findViewById(theme.getID("btn_positive_90"));
		btnPositive90.init();
		
		ImageView imgPhoto = (ImageView)findViewById(theme.getID("img_photo"));
		CropImageView imgPhotoCrop = (CropImageView)findViewById(theme.getID("img_photo_crop"));
		imgPhoto.setVisibility(View.VISIBLE);
		imgPhotoCrop.setVisibility(View.GONE);
		
		// Empties the crop view when leaving crop mode; onTickClick treats a null getCropBitmap()
		// as no crop.
		imgPhotoCrop.setImageBitmap(null);
		imgPhotoCrop.invalidate();
		
	}
	
	public void onCropClick(View view){
		LinearLayout leRotate = (LinearLayout)findViewById(theme.getID("le_rotate"));
		LinearLayout leCrop = (LinearLayout)findViewById(theme.getID("le_crop"));
		leRotate.setVisibility(View.GONE);
		leCrop.setVisibility(View.VISIBLE);
		CustomAutoSize btn4x3 = (CustomAutoSize)findViewById(theme.getID("btn_4x3"));
		btn4x3.init();
		CustomAutoSize btn1x1 = (CustomAutoSize)findViewById(theme.getID("btn_1x1"));
		btn1x1.init();
		CustomAutoSize btn3x4 = (CustomAutoSize)findViewById(theme.getID("btn_3x4"));
		btn3x4.init();
		
		// Crop mode always opens with the 4:3 ratio, applied by calling its handler directly.
		on4x3Click(btn4x3);
	}
	
	public void onPositive90Click(View view){
		ImageView imgPhoto = (ImageView)findViewById(theme.getID("img_photo"));
		CropImageView imgPhotoCrop = (CropImageView)findViewById(theme.getID("img_photo_crop"));
		imgPhoto.setVisibility(View.VISIBLE);
		imgPhotoCrop.setVisibility(View.GONE);
		
		// The ImageView is made visible first so the rotated result shows when the task finishes.
		new PhotoRotateThread(90).execute();
		
	}
	
	public void onNegative90Click(View view){
		ImageView imgPhoto = (ImageView)findViewById(theme.getID("img_photo"));
		CropImageView imgPhotoCrop = (CropImageView)findViewById(theme.getID("img_photo_crop"));
		imgPhoto.setVisibility(View.VISIBLE);
		imgPhotoCrop.setVisibility(View.GONE);
		
		new PhotoRotateThread(-90).execute();
	}
	
	public void on4x3Click(View view){
		ImageView imgPhoto = (ImageView)findViewById(theme.getID("img_photo"));
		CropImageView imgPhotoCrop = (CropImageView)findViewById(theme.getID("img_photo_crop"));
		imgPhoto.setVisibility(View.GONE);
		imgPhotoCrop.setVisibility(View.VISIBLE);
		
		// The crop view gets the current bm, so a crop applies to the rotated image; the order is
		// bitmap, then ratio, then reset and redraw.
		imgPhotoCrop.setImageBitmap(getBm());
		imgPhotoCrop.setRatio(4, 3);
		imgPhotoCrop.reset();
		imgPhotoCrop.invalidate();
	}
	
	public void on1x1Click(View view){
		ImageView imgPhoto = (ImageView)findViewById(theme.getID("img_photo"));
		CropImageView imgPhotoCrop = (CropImageView)findViewById(theme.getID("img_photo_crop"));
		imgPhoto.setVisibility(View.GONE);
		imgPhotoCrop.setVisibility(View.VISIBLE);
		
		imgPhotoCrop.setImageBitmap(getBm());
		imgPhotoCrop.setRatio(1, 1);
		imgPhotoCrop.reset();
		imgPhotoCrop.invalidate();
	}
	
	public void on3x4Click(View view){
		ImageView imgPhoto = (ImageView)findViewById(theme.getID("img_photo"));
		CropImageView imgPhotoCrop = (CropImageView)findViewById(theme.getID("img_photo_crop"));
		imgPhoto.setVisibility(View.GONE);
		imgPhotoCrop.setVisibility(View.VISIBLE);
		
		imgPhotoCrop.setImageBitmap(getBm());
		imgPhotoCrop.setRatio(3, 4);
		imgPhotoCrop.reset();
		imgPhotoCrop.invalidate();
	}
	
	public void onHomeClick(View view){
		onBackPressed();
	}
	
	/**
	 * Three outcomes: a crop bitmap is saved as is; with no crop, a rotated bm is saved; an
	 * untouched image goes to DirectPhotoDecorateThread using its original path without writing a
	 * file.
	 */
	public void onTickClick(View view){
		CropImageView imgPhotoCrop = (CropImageView)findViewById(theme.getID("img_photo_crop"));
		if(imgPhotoCrop.getCropBitmap() == null){
			if(isSavable()){
				new SaveTask(getBm()).execute();
			}else{
				new DirectPhotoDecorateThread(this, theme, getImagePath()).execute();
			}
		}else{
			new SaveTask(imgPhotoCrop.getCropBitmap()).execute();
		}
	}
	
	/**
	 * Builds a new filtered copy of bm and leaves bm unchanged; a positive angle turns clockwise.
	 * A quarter turn swaps the dimensions, so 4000x3000 becomes 3000x4000.
	 */
	public Bitmap rotateBitmap(int angle) {  
	    Matrix matrix = new Matrix();  
	    matrix.postRotate(angle);  
	    return Bitmap.createBitmap(getBm(), 0, 0, getBm().getWidth(), getBm().getHeight(), matrix, true);
	}
	
	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}
	
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public boolean isSavable() {
		return savable;
	}

	public void setSavable(boolean savable) {
		this.savable = savable;
	}
	
	public String getImageSavedPath() {
		return imageSavedPath;
	}

	public void setImageSavedPath(String imageSavedPath) {
		this.imageSavedPath = imageSavedPath;
	}
	
	class PhotoProcessThread extends AsyncTask<Void, Void, Bitmap>{
		
		private CustomDialog progressDialog;
		private Uri uri;
		
		public PhotoProcessThread(Uri uri) {
			this.uri = uri;
		    progressDialog = new CustomDialog(PhotoEditActivity.this, theme.getStyle("Dialog"));
			progressDialog.setMessage(theme.getString("loading"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			// Runs on the background thread, so imagePath is written off the UI thread.
			String imagePath = FileUtils.getPath(PhotoEditActivity.this, this.uri);
			setImagePath(imagePath);
			// Decodes at full resolution; the scaling below only happens after this decode.
			Bitmap bm = BitmapFactory.decodeFile(imagePath);
		    try {
		    	//load exif info
		        ExifInterface exif = new ExifInterface(imagePath);            
		        // A file with no orientation tag reads as ORIENTATION_NORMAL.
		        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		        int rotationInDegrees = exifToDegrees(exifOrientation);
		        Matrix matrix = new Matrix();
		        
		        //adjust rotation
		        if (exifOrientation != 0f) {
		            matrix.preRotate(rotationInDegrees);
		            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		        }
		    } catch (Exception e) {
		        //Error fetching exif data
		    }
		    if (bm != null) {
			    
		        //resizing
		        float resizedRatio = Math.min((float) maxBitmapSize / bm.getWidth(), (float) maxBitmapSize / bm.getHeight());
		        if (resizedRatio < 1) {
		        	bm = Bitmap.createScaledBitmap(bm,
		                    (int) (bm.getWidth() * resizedRatio),
		                    (int) (bm.getHeight() * resizedRatio),
		                    false);
		        } 
		       
		    }
			// Stored even when null, so the crop and rotate handlers then see a null bm.
			setBm(bm);
		    
			return bm;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {	
			// Runs on the UI thread, so the ImageView can be updated here.
			progressDialog.dismiss();
			ImageView imgPhoto = (ImageView)findViewById(theme.getID("img_photo"));
			imgPhoto.setImageBitmap(result);
		}
	}
	
	class PhotoTestProcessThread extends AsyncTask<Void, Void, Bitmap>{
		
		private CustomDialog progressDialog;
		
		public PhotoTestProcessThread() {
		    progressDialog = new CustomDialog(PhotoEditActivity.this, theme.getStyle("Dialog"));
			progressDialog.setMessage(theme.getString("loading"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			// Loads a bundled drawable instead of reading a file, and skips the EXIF and scaling
			// steps.
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.main_activity_bg);
		    try {
				setBm(bm);
		    } catch (Exception e) {
		    }
		    
			return bm;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {	
			progressDialog.dismiss();
			ImageView imgPhoto = (ImageView)findViewById(theme.getID("img_photo"));
			imgPhoto.setImageBitmap(result);
		}
	}
	
	class PhotoRotateThread extends AsyncTask<Void, Void, Bitmap>{
		
		private CustomDialog progressDialog;
		private int angle;
		
		public PhotoRotateThread(int angle) {
			this.angle = angle;
		    progressDialog = new CustomDialog(PhotoEditActivity.this, theme.getStyle("Dialog"));
			progressDialog.setMessage(theme.getString("loading"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			// Reads bm when the task runs; bm itself is only replaced in onPostExecute on the UI
			// thread.
			Bitmap bm = rotateBitmap(angle);
			// Marks the image as edited so the tick button saves bm instead of reusing the
			// original file.
			setSavable(true);
			return bm;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {	
			progressDialog.dismiss();
			setBm(result);
			ImageView imgPhoto = (ImageView)findViewById(theme.getID("img_photo"));
			imgPhoto.setImageBitmap(result);
		}
	}
	
	class SaveTask extends AsyncTask<Void, Void, Void>{
		
		private CustomDialog progressDialog;
		private Bitmap bm;
		private String savePath;
		
		public SaveTask(Bitmap bm) {
			this.bm = bm;
		    progressDialog = new CustomDialog(PhotoEditActivity.this, theme.getStyle("Dialog"));
			progressDialog.setMessage(theme.getString("saving_image"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			// Removes the file from the previous save before writing, so repeated saves in one
			// session keep only the newest file.
			if(getImageSavedPath() != null){
				Utility.removeFile(new File(getImageSavedPath()), PhotoEditActivity.this, true);
			}
		}
		
		@Override
		protected Void doInBackground(Void... toRunAtEnd) {
			try {
				// Target folder on external storage, named from the theme's app_name string.
				String autoSaveFilePath = Environment.getExternalStorageDirectory() + "/Mito/" + theme.getString("app_name") + "/";
				// Named by current time in milliseconds, so each save gets a new file name.
				String autoSaveFileName = System.currentTimeMillis()+ ".png";
				setSavePath(autoSaveFilePath + autoSaveFileName);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				ImageTools.saveImageAsFile(savePath, bm,  Bitmap.CompressFormat.PNG, 100);
				// Reached only if the write did not throw; on failure savePath is still set but
				// imageSavedPath is not updated.
				setImageSavedPath(savePath);
			} catch (IOException e) {
				// The IOException is only logged; onPostExecute detects the failure by comparing
				// paths.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {	
			progressDialog.dismiss();
			// Only a write that succeeded sets imageSavedPath to savePath; otherwise there is no
			// file to open.
			if(!savePath.equals(getImageSavedPath())){
				Toast.makeText(PhotoEditActivity.this, R.string.image_not_saved, Toast.LENGTH_LONG).show();
				return;
			}
			
			// Passes the new file to Utility.scanFile before showing the success message.
			Utility.scanFile(new File(savePath), PhotoEditActivity.this);
			Toast.makeText(PhotoEditActivity.this, R.string.image_saved, Toast.LENGTH_LONG).show();
			
			// Passes the newly written file on, the same way an untouched image is passed with its
			// original path.
			new DirectPhotoDecorateThread(PhotoEditActivity.this, theme, getSavePath()).execute();
		}

		public String getSavePath() {
			return savePath;
		}

		public void setSavePath(String savePath) {
			this.savePath = savePath;
		}
	}
	
}
