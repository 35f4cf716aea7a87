/*
 * Picture picker that lists the device's image albums from the media store, shows one album's
 * photos in a grid, and returns the tapped photo's absolute file path to its caller as the
 * "imagePath" extra. On start, InitialThread queries one row per album in the background, builds
 * the album menu with a camera entry first, and fills the grid with the first album. Picking a
 * menu entry either launches the camera into a timestamped file or reloads the grid for that
 * album. The camera's target path is kept in captureImagePath across recreation, so
 * onActivityResult can return it.
 */
package sg.com.zaldavik.mitoprint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.zaldavik.mitoprint.dialog.CustomDialog;
import com.zaldavik.mitoprint.quickaction.PhotoAlbumActionItem;
import com.zaldavik.mitoprint.quickaction.PhotoAlbumQuickAction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import net.londatiga.android.QuickAction;

import sg.com.zaldavik.mitoprint.adapter.PhotoAdapter;
import sg.com.zaldavik.mitoprint.adapter.PhotoAdapterData;
import sg.com.zaldavik.mitoprint.adapter.PhotoAlbumAdapterData;
import sg.com.zaldavik.mitoprint.library.Utility;

public class GalleryActivity extends Activity {
	private Theme theme;
	private ViewItems viewItems;
	private PhotoAlbumQuickAction photoAlbumQuickAction;
	/**
	 * Album bucket ids in query order; index i here matches menu position i+1, because position 0
	 * is the camera entry.
	 */
	private List<String> id;
	private List<PhotoAdapterData> photoAdapterData;
	private static final int TAKE_PICTURE = 234567;
	/**
	 * Path of the file the camera was asked to write; it is saved in the instance state because
	 * the activity can be recreated while the camera is open.
	 */
	private String captureImagePath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_activity);
		// Restores the pending camera path when the activity is recreated.
		if (savedInstanceState != null) {
			captureImagePath = savedInstanceState.getString("captureImagePath");
		}

		initSetup();
	}

	public void initSetup() {
		Theme.getInstance(this, false);
		theme = Theme.refreshInstance(this);

		ViewItems.getInstance(this);
		viewItems = ViewItems.refreshContext(this);

		photoAlbumQuickAction = new PhotoAlbumQuickAction(viewItems, theme, QuickAction.VERTICAL);
		photoAlbumQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos,
					int actionId) {
				// Position 0 is the camera entry added first in InitialThread; any other position
				// maps to id at pos-1, so pos 2 loads the album with id.get(1).
				if(pos==0) {
					// check if there is camera
					if(Utility.isCameraExist(viewItems.getActivity())) {
						// The file goes under external storage in /Mito/<app_name>/<application
						// name>_Camera/, named by getNewImageFileName, and mkdirs creates any
						// missing folders first.
						String filePath = Environment.getExternalStorageDirectory() + "/Mito/" + theme.getString("app_name") + "/";
						String tempDirectory = Utility.getApplicationName(viewItems.getActivity()) + "_Camera";
						String newImagefilePath = filePath + "/" + tempDirectory;
						new File(newImagefilePath).mkdirs();
						File newfile = new File(newImagefilePath + "/" + getNewImageFileName());
						
						Intent intent = new Intent();
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera write the full image to this file instead
						// of returning it inside the result Intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newfile));
						
				        startActivityForResult(Intent.createChooser(intent, "Take Picture"), TAKE_PICTURE);
				        // Stored after the launch; onActivityResult reads it back once the camera
				        // returns.
				        setCaptureImagePath(newfile.getAbsolutePath());
					}
					else {
						Toast.makeText(viewItems.getActivity(), theme.getString("camera_feature_not_found"), Toast.LENGTH_LONG).show();
					}
				}
				else {
					setGalleryTitle(photoAlbumQuickAction.getTitle(pos));
					photoAdapterData = getImages(id.get(pos-1) + "");
					refreshPhotoList(photoAdapterData);
				}
			}
		});
		photoAlbumQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		
		final Button btnPhoto = (Button) findViewById(theme.getID("btn_photo"));
		// post defers the sizing until the button has been laid out, since getHeight is 0 before
		// layout.
		btnPhoto.post(new Runnable() {
			@Override
			public void run() {
				// The arrow size comes from the button height: a 100 px button gives height 50 and
				// ratio 50/512, so width is (50/512)*512/2 = 25, half the height.
				int margin = (int) (btnPhoto.getHeight() / 2f);
				int height = margin;
				float ratio = height / 512f;
				int width = (int) (ratio * 512f / 2f);
				
				Drawable drawable = theme.getDrawable("arrow_down_bottom");
				drawable.setBounds(0, 0, width, height);
				
				btnPhoto.setCompoundDrawables(null, null, drawable, null);
				
			}
		});
		
		// Albums load asynchronously, so the grid stays empty until InitialThread finishes.
		new InitialThread().execute();
	}

	public void onClick(View v) {
		if (v.getId() == theme.getID("btn_photo")) {
			photoAlbumQuickAction.show(v);
		}
	}
	
	public void setGalleryTitle(String title) {
		Button btnPhoto = (Button) findViewById(theme.getID("btn_photo"));
		btnPhoto.setText(title);
	}
	
	/**
	 * Each call installs a new adapter and click listener, replacing those of the previously shown
	 * album.
	 */
	public void refreshPhotoList(final List<PhotoAdapterData> photoAdapterData) {
		PhotoAdapter photoAdapter = new PhotoAdapter(viewItems, theme, photoAdapterData);

		GridView gdPhoto = (GridView) findViewById(theme.getID("gd_photo"));
		gdPhoto.setAdapter(photoAdapter);
		
		gdPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String photo = photoAdapterData.get(arg2).getData(); //absolute path with extention
				
				Intent intent = new Intent();
				intent.putExtra("imagePath", photo);
				// Setting the result and finishing delivers the path to the caller's
				// onActivityResult.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * Returns the file path of every image in the given album bucket, newest modified first, or an
	 * empty list when the bucket has no images.
	 */
	public List<PhotoAdapterData> getImages(String bucketId) {
		// to get the contents and URI of the images
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.Media.DATA };
		String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
		String[] selectionArgs = { bucketId };
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
		
		// The bucket id is bound to the ? placeholder through selectionArgs.
		Cursor cursor = getContentResolver().query(images, projection, selection, selectionArgs, sortOrder);

		List<PhotoAdapterData> result = new ArrayList<PhotoAdapterData>(cursor.getCount());

		if (cursor.moveToFirst()) {
			int image_path_col = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			String data = null;

			do {
				data = cursor.getString(image_path_col);
				result.add(new PhotoAdapterData(data));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return result;
	}
	
	/**
	 * Uses the pattern yyyyMMdd_HHmmss plus ".png", so two captures in the same second get the
	 * same name.
	 */
	public String getNewImageFileName() {
       SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
       String strDate = fileDateFormat.format(new Date());
       return (strDate + ".png"); 
    }
	
	public String getCaptureImagePath() {
		return captureImagePath;
	}
	
	public void setCaptureImagePath(String captureImagePath) {
		this.captureImagePath = captureImagePath;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("captureImagePath", captureImagePath);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful camera capture is handled here; a gallery pick finishes directly from
		// the grid's click listener.
		if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
			// The new file is passed to Utility.scanFile before its path is returned, in the same
			// form a grid pick returns.
			Utility.scanFile(new File(getCaptureImagePath()), this);
			
			String photo = getCaptureImagePath();
			
			Intent intent = new Intent();
			intent.putExtra("imagePath", photo);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Loads the album list off the UI thread; onPreExecute and onPostExecute run on the UI thread
	 * around doInBackground.
	 */
	class InitialThread extends AsyncTask<Void, Void, Boolean> {
		private PhotoAlbumActionItem photoAlbumActionItem;
		private CustomDialog progressDialog;
		private List<PhotoAlbumAdapterData> photoAlbumAdapterData;

		public InitialThread() {
			photoAlbumActionItem = new PhotoAlbumActionItem();
			photoAlbumAdapterData = new ArrayList<PhotoAlbumAdapterData>();
			// The dialog is built in the constructor, which runs on the thread that creates the
			// task, here the UI thread inside initSetup.
			progressDialog = new CustomDialog(GalleryActivity.this, theme.getStyle("Dialog"));

			progressDialog.setMessage(theme.getString("loading"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();

			// Cleared before loading so the list holds only the camera entry plus this run's
			// albums.
			photoAlbumAdapterData.clear();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The camera entry is added first so it takes menu position 0, which the click
				// listener treats as the camera.
				photoAlbumAdapterData.add(new PhotoAlbumAdapterData("drawable://" + theme.getDrawableID("img_album_camera"), theme.getString("capture_photo")));
				
				
				Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				String[] projection = {
						MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.DATA
				};
				// selection trick that groups the rows by bucket
				String groupBy = "1) GROUP BY 1,(2";
				String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
				Cursor cursor = managedQuery(images, projection, groupBy, null, sortOrder);

				// Returning false skips all of onPostExecute's setup, leaving the grid and the
				// album menu empty.
				if (cursor == null || cursor.getCount() == 0) {
					return false;
				}

				if (cursor.moveToFirst()) {
					// id is filled here on the background thread and read on the UI thread only
					// from onPostExecute onward.
					id = new ArrayList<String>();
					int id_column_index = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
					int bucket_column_index = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
					int image_path_col = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					
					photoAlbumActionItem = new PhotoAlbumActionItem();

					do {
						id.add(cursor.getString(id_column_index));
						photoAlbumAdapterData.add(new PhotoAlbumAdapterData("file://" + cursor.getString(image_path_col), cursor.getString(bucket_column_index)));
					} while (cursor.moveToNext());

					// The menu item receives the whole list, camera entry included, so its
					// positions line up with the offsets used in the click listener.
					photoAlbumActionItem.setPhotoAlbumAdapterData(photoAlbumAdapterData);

					return true;
				}
			} catch (Exception e) {
				// Any exception is logged and the task falls through to report false.
				Log.e(GalleryActivity.class.getName() + " - InitialThread", e.getMessage());
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();

			if (result == true) {
				final GridView gdPhoto = (GridView) findViewById(theme.getID("gd_photo"));
				gdPhoto.post(new Runnable() {
					@Override
					public void run() {
						// The menu's list height is matched to the grid once the grid has been
						// laid out.
						photoAlbumQuickAction.setListViewHeight(gdPhoto.getHeight());
					}
				});

				// initialize photo album action list
				photoAlbumQuickAction.addActionItem(photoAlbumActionItem);
				// Album 0 in id sits at menu position 1, which is why the title is read with
				// getTitle(1).
				int selection = 0;
				photoAdapterData = getImages(id.get(selection) + "");
				setGalleryTitle(photoAlbumQuickAction.getTitle(1));
				refreshPhotoList(photoAdapterData);
			}
		}
	}
}
