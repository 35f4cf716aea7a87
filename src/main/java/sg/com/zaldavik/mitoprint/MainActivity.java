/*
 * The main screen activity. On creation it fits a background image to the screen area below the
 * status bar and stores the database name setting. It then runs a task that checks the account
 * table and syncs data behind a progress dialog the user cannot cancel, prepares the tutorial
 * pages, and wires the Facebook login button. Taps reach onClick, which compares view ids resolved
 * through the theme and opens the camera, gallery, store, a web page or the tutorial overlay.
 * Camera and gallery results return in onActivityResult, and each starts a DirectPhotoEditThread
 * on an image path.
 */
package sg.com.zaldavik.mitoprint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.zaldavik.mitoprint.dialog.CustomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import library.main.pagecontent.ViewItems;
import library.main.service.DataReturn;
import library.main.setting.Configuration;
import library.main.theme.Theme;

import net.londatiga.android.ImageDPI;

import sg.com.zaldavik.mitoprint.adapter.TutorialAdapter;
import sg.com.zaldavik.mitoprint.data.Account;
import sg.com.zaldavik.mitoprint.edit.DataManager;
import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.library.Utility;
import sg.com.zaldavik.mitoprint.library.custom.CustomAutoWidthImageView;
import sg.com.zaldavik.mitoprint.library.custom.HorizontalPager;
import sg.com.zaldavik.mitoprint.management.Device;
import sg.com.zaldavik.mitoprint.management.FacebookLogin;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class MainActivity extends Activity {

	/**
	 * Request codes that tell gallery and camera results apart in onActivityResult. Facebook
	 * request codes are checked first there, so these values must not collide with them.
	 */
	private static final int SELECT_PICTURE = 123456;
	private static final int TAKE_PICTURE = 234567;

	private CallbackManager callbackManager;
	private Theme theme;
	private ViewItems viewItems;
	/**
	 * Absolute path of the file the camera app was asked to write. It is saved in
	 * onSaveInstanceState and restored in onCreate because the activity can be recreated while the
	 * camera is open.
	 */
	private String captureImagePath;
	/**
	 * Created on the first tutorial open and kept for later opens.
	 */
	private TutorialAdapter tutorialAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Initialized before super.onCreate and setContentView, so the SDK is ready when the
		// layout holding the LoginButton is inflated.
		FacebookSdk.sdkInitialize(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		if (savedInstanceState != null) {
			captureImagePath = savedInstanceState.getString("captureImagePath");
		}

		// Must run before the login setup below, because it assigns theme and viewItems, which
		// FacebookLogin and the button lookup both use.
		initSetup();

		// facebook login
		callbackManager = CallbackManager.Factory.create();
		FacebookLogin fbLogin = new FacebookLogin(this, viewItems, theme);
		LoginButton loginButton = (LoginButton) this.findViewById(theme
				.getID("login_button"));

		// The same callbackManager receives Facebook activity results forwarded from
		// onActivityResult.
		fbLogin.setFBLoginButton(loginButton, callbackManager);

	}

	/**
	 * Order matters: the theme and view-item singletons are refreshed with this activity first,
	 * because every later lookup goes through them. Then the background is built, the setting is
	 * written, the sync task starts and the tutorial is prepared.
	 */
	public void initSetup() {
		Theme.getInstance(this, false);
		theme = Theme.refreshInstance(this);
		ViewItems.getInstance(this);
		viewItems = ViewItems.refreshContext(this);

		// Resize Background
		Bitmap bmBg = BitmapFactory.decodeResource(theme.getResources(),
				theme.getDrawableID("main_activity_bg"));
		int width = bmBg.getWidth();
		int height = bmBg.getHeight();
		int result = 0;
		// The platform's status bar height is looked up by name. If it is not found, result stays
		// 0 and the full display height is used.
		int resourceId = theme.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = theme.getResources().getDimensionPixelSize(resourceId);
		}

		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight() - result;

		// Cover scaling: the larger ratio makes the image at least as large as the area in both
		// directions. For example, a 720x1280 image on a 1080x1776 area gives max(1.5, 1.3875) =
		// 1.5, so the image becomes 1080x1920.
		double scale = Math.max((double) screenWidth / width,
				(double) screenHeight / height);
		bmBg = Bitmap.createScaledBitmap(bmBg, (int) (width * scale),
				(int) (height * scale), false);
		width = bmBg.getWidth();
		height = bmBg.getHeight();

		// The crop is centred horizontally but anchored at the bottom, so any extra height is
		// dropped from the top. In the example above, x1 = 0 and y1 = 1920 - 1776 = 144.
		int x1 = (width - screenWidth) / 2;
		int y1 = height - screenHeight;
		bmBg = Bitmap.createBitmap(bmBg, x1, y1, screenWidth,
				screenHeight);

		RelativeLayout mainActivity = (RelativeLayout) findViewById(theme
				.getID("main_activity"));
		mainActivity.setBackgroundDrawable(new BitmapDrawable(bmBg));

		CustomAutoWidthImageView imgJoin = (CustomAutoWidthImageView) findViewById(theme
				.getID("img_join_anim"));
		// If the drawable is not an AnimationDrawable, the cast fails and the exception is
		// swallowed, so the image stays static.
		try {
			((AnimationDrawable) imgJoin.getDrawable()).start();
		} catch (Exception e) {

		}

		// New Database Name
		String settingName = "databasename";
		String dbName = "MitoDB";
		Configuration conf = new Configuration(this);
		// Either branch leaves the setting holding MitoDB.
		if (conf.isSettingExist(settingName))
			conf.overwriteSetting(settingName, dbName);
		else
			conf.addNewSetting(settingName, dbName);

		// The task's dialog is built in its constructor, which runs here on the UI thread.
		new InitialThread().execute();

		// Tutorial
		initTutorial(screenWidth, screenHeight);
	}

	/**
	 * Only the first tutorial page is decoded here. The other pages get a shared placeholder until
	 * the pager switches to them.
	 */
	public void initTutorial(int screenWidth, int screenHeight) {
		DisplayMetrics p = getResources().getDisplayMetrics();
		ImageDPI.getInstance(p);

		Bitmap bmTutorial = BitmapFactory.decodeResource(theme.getResources(),
				theme.getDrawableID("tutorial_01"));
		// Fit scaling: the smaller ratio keeps the whole page visible. A 1080x1920 page on a
		// 1080x1776 area gives min(1.0, 0.925) = 0.925, which produces a 999x1776 page.
		float scaleTutorial = Math.min((float) screenWidth
				/ bmTutorial.getWidth(),
				(float) screenHeight / bmTutorial.getHeight());
		bmTutorial = Bitmap.createScaledBitmap(bmTutorial,
				(int) (bmTutorial.getWidth() * scaleTutorial),
				(int) (bmTutorial.getHeight() * scaleTutorial), true);
		ImageView imgTutorial = (ImageView) findViewById(theme
				.getID("img_tutorial_01"));
		imgTutorial.setImageBitmap(bmTutorial);

		String[] idsT = { "img_tutorial_02", "img_tutorial_03",
				"img_tutorial_04", "img_tutorial_05", "img_tutorial_06",
				"img_tutorial_07", "img_tutorial_08" };

		Bitmap bmLoading = BitmapFactory.decodeResource(theme.getResources(),
				theme.getDrawableID("loading"));
		// The loading icon becomes a 20dp square. ImageDPI received the display metrics above,
		// before this conversion.
		bmLoading = Bitmap
				.createScaledBitmap(bmLoading,
						(int) ImageDPI.convertDPToPix(20.0), (int) ImageDPI
								.convertDPToPix(20.0), true);
		// One screen-sized bitmap with the icon centred is shared by all seven remaining page
		// views.
		Bitmap loadingCanvas = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(loadingCanvas);
		canvas.drawBitmap(bmLoading,
				(screenWidth - bmLoading.getWidth()) * 0.5F,
				(screenHeight - bmLoading.getHeight())
						* 0.5F, null);

		for (int i = 0; i < idsT.length; i++) {
			ImageView img = (ImageView) findViewById(theme.getID(idsT[i]));
			img.setImageBitmap(loadingCanvas);
		}
	}

	class InitialThread extends AsyncTask<Void, Void, Void> {

		/**
		 * Built in the constructor and shown in onPreExecute. It is dismissed in onPostExecute
		 * before the device sync starts.
		 */
		private CustomDialog progressDialog;

		public InitialThread() {
			this.progressDialog = new CustomDialog(MainActivity.this, theme
					.getStyle("Dialog"));
			this.progressDialog.setMessage(theme.getString("loading"));
			this.progressDialog.setProgress(0);
			this.progressDialog.setMax(100);
			this.progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			this.progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread: the account table check always happens before the data sync.
			Account account = new Account(viewItems.getActivity(), viewItems,
					theme);
			account.checkTable();

			DataManager dataManager = new DataManager(viewItems, theme);
			dataManager.sync();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The shortcut is requested only while DataSyncManager reports it absent. Setting the
			// flag afterwards means later launches skip the broadcast.
			if (!DataSyncManager.getInstance(MainActivity.this).isShortcut()) {
				createShortCut(MainActivity.this,
						theme.getDrawableID("mitoicon"),
						theme.getString("app_name"));
				DataSyncManager.getInstance(MainActivity.this).setShortcut(true);
			}

			this.progressDialog.dismiss();

			Device device = new Device(viewItems.getActivity(), viewItems, theme);
			// The handler callbacks are empty, so the device sync's outcome and timing do not
			// affect this screen.
			device.sync(new CustomThreadHandler() {
				@Override
				public void threadFinished(DataReturn response) {

				}

				@Override
				public void threadFinished() {

				}

				@Override
				public void threadBefore() {

				}
			});
		}
	}

	/**
	 * Ids are resolved by name through the theme and compared one by one. A view that matches none
	 * of them is ignored.
	 */
	public void onClick(View v) {
		if (v.getId() == theme.getID("btn_camera")) {
			onCameraClick(v);
		} else if (v.getId() == theme.getID("btn_gallery")) {
			onGalleryClick(v);
		} else if (v.getId() == theme.getID("btn_tutorial")) {
			onTutorialClick(v);
		} else if (v.getId() == theme.getID("btn_store")) {
			onStoreClick(v);
		} else if (v.getId() == theme.getID("img_join_anim")) {
			onFacebookJoinClick(v);
		} else if (v.getId() == theme.getID("btn_tutorial_skip")) {
			onTutorialCloseClick(v);
		}
	}

	public void onCameraClick(View v) {
		if (Utility.isCameraExist(viewItems.getActivity())) {

			// The directory is built as external storage, then Mito, then the app_name string,
			// then the application name with _Camera. mkdirs creates any missing parent folders.
			String filePath = Environment.getExternalStorageDirectory() + "/"
					+ "Mito" + "/" + theme.getString("app_name")
					+ "/";
			String cameraFolderName = Utility.getApplicationName(viewItems
					.getActivity())
					+ "_Camera";
			filePath += "/" + cameraFolderName; // Camera Directory
			new File(filePath).mkdirs();
			File outputFile = new File(filePath + "/" + getNewImageFileName());

			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(outputFile));
			startActivityForResult(
					Intent.createChooser(intent, "Take Picture"), TAKE_PICTURE);
			// The path is stored before the camera result can arrive, so onActivityResult reads
			// the file chosen here, even after recreation.
			setCaptureImagePath(outputFile.getAbsolutePath());
		} else
			Toast.makeText(viewItems.getActivity(),
					theme.getString("camera_feature_not_found"),
					Toast.LENGTH_LONG).show();
	}

	/**
	 * The result is read from the imagePath extra of the returned intent.
	 */
	public void onGalleryClick(View v) {
		Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
		startActivityForResult(intent, SELECT_PICTURE);
	}

	public void onTutorialClick(View v) {
		RelativeLayout reTutorial = (RelativeLayout) findViewById(theme
				.getID("re_tutorial"));
		reTutorial.setVisibility(View.VISIBLE);
		Button btnTutorial = (Button) findViewById(theme
				.getID("btn_tutorial_skip"));
		btnTutorial.setBackgroundResource(theme
				.getDrawableID("btn_tutorial_skip_selector"));

		if (tutorialAdapter == null) {
			tutorialAdapter = new TutorialAdapter(theme);
		}

		HorizontalPager hpTutorial;
		hpTutorial = (HorizontalPager) findViewById(theme.getID("hp_tutorial"));
		// Page bitmaps are decoded lazily by the listener as screens are switched to.
		hpTutorial
				.setOnScreenSwitchListener(horizontalPagerOnScreenSwitchListener);

	}

	public void onTutorialCloseClick(View v) {
		RelativeLayout reTutorial = (RelativeLayout) findViewById(theme
				.getID("re_tutorial"));
		reTutorial.setVisibility(View.GONE);
	}

	public void onStoreClick(View v) {
		Intent intent = new Intent(MainActivity.this, StoreActivity.class);
		startActivity(intent);
	}

	public void onFacebookJoinClick(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://social.example/page"));
		viewItems.getActivity().startActivity(browserIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook's results all go to the callback manager; the others only on RESULT_OK.
		if (FacebookSdk.isFacebookRequestCode(requestCode)) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK) {
			// On RESULT_OK, a gallery result carries the path in its intent, while a camera result
			// uses the path stored before capture.
			if (requestCode == SELECT_PICTURE) {
				new DirectPhotoEditThread(MainActivity.this, theme,
						data.getStringExtra("imagePath")).execute();
			} else if (requestCode == TAKE_PICTURE) {
				// scan image to enable visibility on phone gallery
				File imageFilePath = new File(getCaptureImagePath());
				Utility.scanFile(imageFilePath, MainActivity.this);
				new DirectPhotoEditThread(MainActivity.this, theme,
						getCaptureImagePath()).execute();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes a visible tutorial overlay instead of leaving the activity.
		RelativeLayout reTutorial = (RelativeLayout) findViewById(theme
				.getID("re_tutorial"));
		if (reTutorial.getVisibility() == View.VISIBLE)
			onTutorialCloseClick(findViewById(theme
					.getID("btn_tutorial_skip")));
		else
			super.onBackPressed();
	}

	/**
	 * Names are built to the second, for example yyyyMMdd_HHmmss followed by .png. Two captures
	 * within the same second get the same name.
	 */
	public String getNewImageFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String strDate = sdf.format(new Date());
		return strDate + ".png";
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

	/**
	 * Broadcasts a launcher install request whose shortcut relaunches the given activity's class.
	 * Here that is MainActivity, with the given icon and label.
	 */
	public void createShortCut(Activity activity, int imageID, String shortNM) {
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
				.fromContext(MainActivity.this, imageID);

		Intent mainNM = new Intent(activity, activity.getClass());
		mainNM.setAction(Intent.ACTION_MAIN);
		mainNM.addCategory(Intent.CATEGORY_LAUNCHER);
		mainNM.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 0x10000000
		mainNM.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); // 0x00200000

		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainNM);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortNM);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// Asks the launcher not to add a second copy of an existing shortcut.
		intent.putExtra("duplicate", false);
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(intent);
	}

	/**
	 * Caches one scaled bitmap per pager screen. Screen index i picks drawable bm[i] and view
	 * ids[i], so screens must be 0 to 7 to stay inside the eight-slot arrays.
	 */
	HorizontalPager.OnScreenSwitchListener horizontalPagerOnScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		private Bitmap[] bmTutorial = new Bitmap[8];
		private String[] bm = { "tutorial_01", "tutorial_02", "tutorial_03",
				"tutorial_04", "tutorial_05", "tutorial_06", "tutorial_08",
				"tutorial_07" };
		private String[] ids = { "img_tutorial_01", "img_tutorial_02",
				"img_tutorial_03", "img_tutorial_04", "img_tutorial_05",
				"img_tutorial_06", "img_tutorial_07", "img_tutorial_08" };

		@Override
		public void onScreenSwitched(int screen) {

			// Decoded and scaled only on the first visit to a screen. Later switches reuse the
			// cached bitmap.
			if (bmTutorial[screen] == null) {
				int result = 0;
				int resourceId = theme.getResources().getIdentifier(
						"status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					result = theme.getResources().getDimensionPixelSize(
							resourceId);
				}

				Display display = viewItems.getActivity().getWindowManager()
						.getDefaultDisplay();
				float screenWidth = display.getWidth();
				float screenHeight = display.getHeight() - result;

				bmTutorial[screen] = BitmapFactory.decodeResource(
						theme.getResources(), theme.getDrawableID(bm[screen]));
				// Uses the same fit rule as initTutorial, recomputed from the current display for
				// each page.
				float scale = Math.min(screenWidth / bmTutorial[screen].getWidth(),
						screenHeight / bmTutorial[screen].getHeight());
				bmTutorial[screen] = Bitmap.createScaledBitmap(bmTutorial[screen],
						(int) (bmTutorial[screen].getWidth() * scale),
						(int) (bmTutorial[screen].getHeight() * scale), true);
			}

			ImageView imgTutorial = (ImageView) findViewById(theme
					.getID(ids[screen]));
			imgTutorial.setImageBitmap(bmTutorial[screen]);

			Button btnTutorial = (Button) findViewById(theme
					.getID("btn_tutorial_skip"));
			// The last screen, index 7, shows the end button. Every other screen restores the skip
			// button.
			switch (screen) {
			case 7:
				btnTutorial.setBackgroundResource(theme
						.getDrawableID("btn_tutorial_end_selector"));
				break;
			default:
				btnTutorial.setBackgroundResource(theme
						.getDrawableID("btn_tutorial_skip_selector"));
			}
		}
	};
}
