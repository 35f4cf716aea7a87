/*
 * Shares one image, passed as an EXTRA_STREAM Uri, to Facebook, Google Plus, Twitter, Instagram or
 * a system chooser, with a caption built from "#mitoprint" plus any "hashTags" extra. initSetup
 * resolves the image path and caption once, and onClick routes each button to its share method.
 * Facebook decodes and rotates the image in PhotoProcessThread before a ShareDialog is shown,
 * while Google Plus first connects a GoogleApiClient and shares a temporary copy from onConnected.
 * onActivityResult matches request codes to reconnect after sign-in or delete the copy, and passes
 * any other code to the Facebook callback manager.
 */
package sg.com.zaldavik.mitoprint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.zaldavik.mitoprint.dialog.CustomDialog;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.edit.FileUtils;
import sg.com.zaldavik.mitoprint.library.custom.CustomAutoHeightButton;

@SuppressLint("NewApi")
public class ShareActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {	   
	private Theme theme;
	private ViewItems viewItems; 
	
	/**
	 * Request codes that onActivityResult tells apart. RC_SIGN_IN marks the Google resolution, and
	 * the other four mark a returned share.
	 */
	private static final int RC_SIGN_IN = 0;
	private static final int GOOGLEPLUSSHARE = 5349;
	private static final int INSTAGRAMSHARE = 234567;
	private static final int TWITTERSHARE = 123456;
	private static final int OTHERSHARE = 98765;
	
	/**
	 * Rebuilt on every Google Plus click. onBackPressed and onDestroy disconnect it.
	 */
	private GoogleApiClient client = null;   
	
	/**
	 * Created on each Facebook click and set to null by every one of its callbacks, so
	 * onActivityResult forwards results to it only while a Facebook share is pending.
	 */
	private CallbackManager fbCallbackManager;
	/**
	 * Copy made in onConnected. It is non-null only until shareCompleted, onBackPressed or
	 * onDestroy deletes it.
	 */
	private File tempFile;
	/**
	 * Filesystem path resolved from the EXTRA_STREAM Uri by FileUtils.getPath. Every share except
	 * Facebook reads it.
	 */
	private String imageSharePath;
	/**
	 * Caption used by every share. initSetup appends the extra tags to it.
	 */
	private String hashTag = "#mitoprint";
	
	private String[] shareSticID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.share_activity);
		
		initSetup();	
	}
	
	@SuppressWarnings("deprecation")
	public void initSetup(){
		Theme.getInstance(this ,false);
		theme = Theme.refreshInstance(this);
		
		ViewItems.getInstance(this);
		viewItems = ViewItems.refreshContext(this);
		
		//FBSDK		
		FacebookSdk.sdkInitialize(getApplicationContext());
		
		Intent intent = getIntent();	
		
		String[] hashTags = intent.getStringArrayExtra("hashTags");
		
		// Each tag carries its own "#" (as SticHashTag does) and is added only when it is not
		// already a whole word of hashTag, so duplicates are dropped: {"#cat","#ca"} gives
		// "#mitoprint #cat #ca".
		if (hashTags != null){
			for (int i = 0; i < hashTags.length; i++){
				if ((" " + hashTag + " ").indexOf(" " + hashTags[i] + " ", 0) == -1){
					hashTag += " " + hashTags[i];
				}			
			}
		}
		// onShareFbClick reads this same Uri again and hands it to the background thread instead
		// of using imageSharePath.
		Uri temppath = intent.getParcelableExtra(Intent.EXTRA_STREAM); 
		imageSharePath = FileUtils.getPath(viewItems.getActivity(), temppath);
		
		CustomAutoHeightButton btnShareFB = (CustomAutoHeightButton)findViewById(theme.getID("btn_share_fb"));
    	btnShareFB.init();
    	
    	CustomAutoHeightButton btnShareGooglePlus = (CustomAutoHeightButton)findViewById(theme.getID("btn_share_google_plus"));
    	btnShareGooglePlus.init();
    	
    	CustomAutoHeightButton btnShareTwitter = (CustomAutoHeightButton)findViewById(theme.getID("btn_share_twitter"));
    	btnShareTwitter.init();
    	
    	CustomAutoHeightButton btnShareInstagram = (CustomAutoHeightButton)findViewById(theme.getID("btn_share_instagram"));
    	btnShareInstagram.init();
    	
    	CustomAutoHeightButton btnShareMore = (CustomAutoHeightButton)findViewById(theme.getID("btn_share_more"));
    	btnShareMore.init();
	}
	 
	/**
	 * Maps the three EXIF rotation tags to degrees, so ORIENTATION_ROTATE_180 gives 180. Normal,
	 * undefined and the flip or transpose values all give 0.
	 */
	private int exifToDegrees(int exifOrientation) {        
	    if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; } 
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; } 
	    else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) { return 270; }             
	    return 0;    
	} 
	
	/**
	 * Dispatches by comparing the clicked view's id with the themed button ids. A view that
	 * matches none of them does nothing.
	 */
	public void onClick(View v) {
		if (v.getId() == theme.getID("btn_share_fb")){
			onShareFbClick(v);
		}else if (v.getId() == theme.getID("btn_share_google_plus")){
			onShareGooglePlusClick(v);
		}else if (v.getId() == theme.getID("btn_share_twitter")){
			onShareTwitterClick(v);
		}else if (v.getId() == theme.getID("btn_share_instagram")){
			onShareInstagramClick(v);
		}else if (v.getId() == theme.getID("btn_share_more")){
			onShareOtherClick(v);
		}
	}
	
	public void onShareFbClick(View v){
		// The callback is registered here, before the photo is processed, so it is in place by the
		// time onPostExecute shows the dialog.
		fbCallbackManager = CallbackManager.Factory.create();
		ShareDialog shareDialog = new ShareDialog(viewItems.getActivity()); 		
		shareDialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
	          @Override
	          public void onSuccess(Sharer.Result result) {
	        	  fbCallbackManager = null;
	        	  fbShareCompleted();	        	 
	          }

	          @Override
	          public void onCancel() {
	        	  fbCallbackManager = null;
	          }

	          @Override
	          public void onError(FacebookException error) {
	        	  fbCallbackManager = null;
	        	  // An error only shows a toast and the share is not retried.
	        	  Toast.makeText(viewItems.getContext(), "Please try download Facebook App or using 'Others' to share it.", Toast.LENGTH_LONG).show();       		
	          }
	      });
		
		Uri temppath = getIntent().getParcelableExtra(Intent.EXTRA_STREAM); 
		
		// Decoding and rotation run off the UI thread, and the dialog is shown only once the
		// bitmap is ready.
		PhotoProcessThread photoProcessThread = new PhotoProcessThread(temppath, shareDialog);
		photoProcessThread.execute();
	}
	
	/**
	 * Decodes the shared image at full size and turns it upright from its EXIF orientation. It
	 * then hands the image to the ShareDialog on the UI thread, with a progress dialog covering
	 * the work.
	 */
	class PhotoProcessThread extends AsyncTask<Void, Void, Bitmap> {
		private Uri uri;
		private ShareDialog shareDialog;
		private CustomDialog progressDialog ;
		
		public PhotoProcessThread(Uri uri, ShareDialog shareDialog){	
			this.uri = uri;
			this.shareDialog = shareDialog;
			// setCancelable(false) keeps the user from closing this while the bitmap is prepared.
			// onPostExecute dismisses it.
			progressDialog = new CustomDialog(ShareActivity.this, theme.getStyle("Dialog"));			
			progressDialog.setMessage(theme.getString("loading"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}
		
		protected void onPreExecute() {
			progressDialog.show();
		}
		
		protected Bitmap doInBackground( Void... params ) {
			String imagePath = FileUtils.getPath(viewItems.getActivity(), uri);			
			Bitmap bm = BitmapFactory.decodeFile(imagePath);
       		
			// Any exception while reading EXIF or rotating leaves bm as it was first decoded.
			try{							
				ExifInterface ei = new ExifInterface(imagePath);
		        // A missing orientation tag reads as ORIENTATION_NORMAL, which exifToDegrees maps
		        // to 0.
		        int rotation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		        int rotationInDegrees = exifToDegrees(rotation);
		        Matrix matrix = new Matrix();
		        if (rotation != 0.0f){
		        	// With ROTATE_90, a 4000x3000 photo becomes a 3000x4000 bitmap. The filter
		        	// flag smooths the resampling.
		        	matrix.preRotate(rotationInDegrees);   	
		        	bm = Bitmap.createBitmap(bm, 0, 0,  bm.getWidth(), bm.getHeight(), matrix, true);
			    } 	
			} catch (Exception e) {
			} 
			
			return bm;
		}

		protected void onPostExecute( Bitmap bitmap ) {	
			progressDialog.dismiss();
			// The bitmap is passed in memory, and the caption is the current hashTag.
			SharePhoto photo = new SharePhoto.Builder()
            .setBitmap(bitmap)
            .setCaption(getHashTag())
            .build();
			
	        
	        SharePhotoContent content = new SharePhotoContent.Builder()
	                .addPhoto(photo)
	                .build();
	      
	        // The result of this dialog comes back through onActivityResult to fbCallbackManager.
	        shareDialog.show(content);
		}
	}
	
	public void onShareGooglePlusClick(View v){	
		 // Disconnecting the previous client first leaves only one client calling back into this
		 // activity.
		 if (client != null)
			 client.disconnect();
		 client = new GoogleApiClient.Builder(viewItems.getActivity())
         .addConnectionCallbacks(this)
         .addOnConnectionFailedListener(this)
         .addApi(Plus.API)
         .addScope(Plus.SCOPE_PLUS_LOGIN)
         .build();
		 
		 // Connecting is asynchronous. It ends in onConnected, which starts the share, or in
		 // onConnectionFailed.
		 client.connect();	
	}	
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
        try {
        	// Launches the resolution under RC_SIGN_IN, and onActivityResult reconnects on
        	// RESULT_OK. A SendIntentException retries the connection, and any other exception
        	// shows a toast.
        	viewItems.getActivity().startIntentSenderForResult(result.getResolution()
        			.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
        	client.connect();
        } catch (Exception ex){
        	Toast.makeText(viewItems.getActivity(), "Something went wrong with Google Plus App.", Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The image is shared through a timestamped copy beside the original, which
		// shareCompleted, onBackPressed or onDestroy delete. fileNameOnly is the path without its
		// extension, so "/x/photo.jpg" becomes "/x/photo_temp_<millis>.jpg".
		String fileNameOnly = StickerFileManager.getFileNameOnly(imageSharePath);
		
		// literal replacement: the file name is not a regular expression
		tempFile = new File(imageSharePath.replace(fileNameOnly, fileNameOnly + "_temp_" + System.currentTimeMillis()));
		try{
			tempFile.createNewFile();
			// A failed create or copy removes tempFile and stops the share.
			copy(new File(imageSharePath), tempFile);
		}catch(Exception ex){
			tempFile.delete();
			tempFile = null;
			Toast.makeText(viewItems.getActivity(), "Something went wrong preparing the image.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The PlusShare intent carries the caption and a file Uri to the copy, not to the
		// original.
		PlusShare.Builder builder = new PlusShare.Builder(viewItems.getActivity());
		builder.setType("image/*");
	    builder.setText(getHashTag());	   
	    builder.setStream(Uri.fromFile(tempFile));
	    Intent intent = builder.getIntent();
	    
		try{	
			// The GOOGLEPLUSSHARE result calls shareCompleted, which deletes the copy. If the
			// launch throws, the copy stays until onBackPressed or onDestroy.
			viewItems.getActivity().startActivityForResult(intent, GOOGLEPLUSSHARE);
        }catch (Exception ex){
        	Toast.makeText(viewItems.getActivity(), "No Google Plus App found ! Please download.", Toast.LENGTH_LONG).show();	
        }
	}

	/**
	 * Streams src into dst in 1 KB chunks and loops until read returns no bytes. For example, a
	 * 2500-byte file can arrive as 1024, 1024 and 452 bytes.
	 */
	public void copy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}
	@Override
	public void onConnectionSuspended(int cause) {
		client.connect();		
	}
	
	public void onShareTwitterClick(View v){
		// The package name and composer class are fixed, so directToApp opens Twitter's composer
		// directly with "MitoPrint" as the title.
		String url = "com.twitter.android";
		String actLandUrl = "com.twitter.android.composer.ComposerActivity";
		directToApp(url,actLandUrl, "Twitter App", "MitoPrint", TWITTERSHARE);	    
	}
	
	public void onShareInstagramClick(View v){
		String url = "com.instagram.android";
		// An empty class name makes directToApp target the package alone, so Instagram picks its
		// own activity.
		String actLandUrl = "";
		directToApp(url,actLandUrl, "Instagram App", getHashTag(), INSTAGRAMSHARE);	    
	}
	
	public void onShareOtherClick(View v){
		
		File file = new File(imageSharePath);
		
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

		viewItems.getActivity().startActivityForResult(Intent.createChooser(share, "Share Image"), OTHERSHARE);
	}
		
	/**
	 * Sends the image to one app package, calling getLaunchIntentForPackage only to test that the
	 * package is installed. When actLandUrl is non-empty, the intent also names that exact class,
	 * so a missing class throws and leads to the update/download toast. A missing package gives
	 * the "No ... found" toast instead. intentID becomes the request code seen by
	 * onActivityResult.
	 */
	public void directToApp(String url, String actLandUrl, String appName, String title, int intentID){
		 Intent intent = new Intent(Intent.ACTION_SEND);
		 intent.setType("image/*");
		 Intent sendLaunch = viewItems.getActivity().getPackageManager().getLaunchIntentForPackage(url);
		 if (sendLaunch != null) {
			 try{	
				 File file = new File(imageSharePath);
				 intent.putExtra(Intent.EXTRA_TITLE, title);
	    		 intent.putExtra(Intent.EXTRA_TEXT, getHashTag());
	    		 intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));	
	    		 
	    		 intent.setPackage(url);
	    		 if (actLandUrl != null && !actLandUrl.equalsIgnoreCase("")) {
	    			 intent.setClassName(url, actLandUrl);
	    		 }
					
					viewItems.getActivity().startActivityForResult(intent, intentID);
		   		} catch (Exception e) {
			       Toast.makeText(viewItems.getActivity(), "Please update/download your " + appName + ".", Toast.LENGTH_LONG).show();		
		   		}
		    } else {
		   		Toast.makeText(viewItems.getActivity(), "No " + appName + " found ! Please download.", Toast.LENGTH_LONG).show();				
		    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);		
		if(requestCode == RC_SIGN_IN){
			// Reconnects only when the resolution returned RESULT_OK and no connection attempt is
			// already running. Otherwise the client stays disconnected.
			if (!client.isConnecting()) {	
				if (responseCode == viewItems.getActivity().RESULT_OK) {
					client.connect();
				}
			}
		}else if(requestCode == GOOGLEPLUSSHARE){
			shareCompleted();
		}else if(requestCode == TWITTERSHARE){
			shareCompleted();
		}else if(requestCode == INSTAGRAMSHARE){
			shareCompleted();
		}else if(requestCode == OTHERSHARE){
			shareCompleted();
		}else{	
			if (fbCallbackManager != null)
				fbCallbackManager.onActivityResult(requestCode, responseCode, intent);
		}
	}
	
	public void fbShareCompleted(){
				
	}
	
	/**
	 * Deletes the Google Plus copy when a tracked share returns. With no copy present, for example
	 * after Twitter, Instagram or Other, it does nothing.
	 */
	public void shareCompleted(){
		if (tempFile != null){
			tempFile.delete();
			tempFile = null;
		}
	}

	public String getHashTag() {
		return hashTag;
	}

	public void setHashTag(String hashTag) {
		this.hashTag = hashTag;
	}
	
	@Override
	public void onBackPressed(){
		if (client != null && client.isConnected()) 
			client.disconnect();
		if (tempFile != null){
			tempFile.delete();
			tempFile = null;
		}
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (client != null && client.isConnected()) 
			client.disconnect();
		if (tempFile != null){
			tempFile.delete();
			tempFile = null;
		}
	}
}
