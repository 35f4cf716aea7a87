/*
 * Runs the photo decorating screen. A background task loads the image named by the launching
 * intent's stream extra, turns it upright from its EXIF orientation and scales very large images
 * down, then shows it in a photo view that sits under a brush view and a sticker drag view.
 * Bottom-bar clicks go through onClick, which places one panel tool at a time in the second-layer
 * container and chooses which overlay takes touches. The quick-action menu offers gallery, filter,
 * save, share, main menu and back. Saving flattens the three layers into a PNG on a background
 * task, and a SaveThreadHandler callback then carries on with the action that asked for the save.
 */
package sg.com.zaldavik.mitoprint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaldavik.mitoprint.decorate.DragSticker;
import com.zaldavik.mitoprint.decorate.DragStickerBubble;
import com.zaldavik.mitoprint.decorate.panel.BrushPanelTool;
import com.zaldavik.mitoprint.decorate.panel.BrushStickerPanelTool;
import com.zaldavik.mitoprint.decorate.panel.BubblePanelTool;
import com.zaldavik.mitoprint.decorate.panel.FilterPanelTool;
import com.zaldavik.mitoprint.decorate.panel.FramePanelTool;
import com.zaldavik.mitoprint.decorate.panel.StickerPanelTool;
import com.zaldavik.mitoprint.decorate.panel.Tool;
import com.zaldavik.mitoprint.dialog.CustomDialog;
import com.zaldavik.mitoprint.quickaction.MenuQuickAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;
import library.main.thread.CompleteThread;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import org.json.JSONArray;

import sg.com.zaldavik.mitoprint.data.StickerGroupCategory;
import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.edit.FileUtils;
import sg.com.zaldavik.mitoprint.library.Utility;
import sg.com.zaldavik.mitoprint.library.custom.BrushView;
import sg.com.zaldavik.mitoprint.library.custom.PhotoView;
import sg.com.zaldavik.mitoprint.library.custom.StickerDragView;
import sg.py.tools.ImageTools;

public class PhotoDecorateActivity extends FragmentActivity implements PhotoView.PhotoViewListener, BrushView.BrushViewListener, StickerDragView.StickerDragViewListener {

	/**
	 * Extends the thread callbacks with threadNoSave, which the save dialog calls when the user
	 * picks "no", so the caller can go on without writing a file; threadFinished runs only after a
	 * saved file has been found on disk.
	 */
	public interface SaveThreadHandler extends CompleteThread.ThreadHandler {
		public void threadNoSave();
	}

	/**
	 * Size classes returned by getBitmapResStatus; only the two HIGHRES values make
	 * adjustBitmapRes scale the image.
	 */
	private final int LOWRES_PORT = 0;
	private final int LOWRES_LAND = 1;
	private final int MEDRES_PORT = 2;
	private final int MEDRES_LAND = 3;
	private final int HIGHRES_PORT = 4;
	private final int HIGHRES_LAND = 5;

	/**
	 * Request codes for startActivityForResult, told apart again in onActivityResult.
	 */
	private static final int BUBBLE_EDIT = 100;
	private static final int SELECT_PICTURE = 200;

	/**
	 * Parallel arrays: index i gives both the title key and the thumbnail drawable of the i-th
	 * menu item. onItemClick switches on that position, so reordering these entries changes which
	 * action each item runs.
	 */
	private String[] menuTitle = { "menu_choose", "menu_filter", "menu_save", "menu_share", "menu_main", "menu_back" };
	private String[] menuThumbDrawable = { "edit_menu_choose", "edit_menu_filter", "edit_menu_save", "edit_menu_share", "edit_menu_main", "edit_menu_back" };

	/**
	 * savable is set through setSavable and after a bubble edit, and cleared by a SaveTask that
	 * reaches its file write or by reset; while it is true, gallery, share, main menu and back ask
	 * to save first. saveBefore turns true after a finished save and adds the overwrite button to
	 * the save dialog.
	 */
	private boolean savable = false;
	private boolean saveBefore = false;
	/**
	 * Empty until a save writes a file; while it stays empty, share falls back to the image URI
	 * from the launching intent.
	 */
	private String imageSavedPath = "";

	/**
	 * Photo after EXIF rotation and downscaling, set by the load task and handed to the filter
	 * panel; it is null until that task has set it.
	 */
	private Bitmap bm;

	private JSONArray jsonArraySticker;
	private JSONArray jsonArrayBubble;
	private JSONArray jsonArrayFrame;

	private Theme theme;
	private ViewItems viewItems;
	private MenuQuickAction menuQuickAction;
	private StickerPanelTool stickerPanelTool;
	private BubblePanelTool bubblePanelTool;
	private BrushPanelTool brushPanelTool;
	private FramePanelTool framePanelTool;
	private FilterPanelTool filterPanelTool;

	/**
	 * Bubble captured on double tap, so the copy returned by the bubble editor can be written back
	 * onto the instance the drag view draws.
	 */
	private DragStickerBubble dragStickerBubble;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_decorate_activity);
		// Must run before the load task is built, because that task's constructor reads theme for
		// its progress dialog.
		initSetup();

		// The same stream URI is reused by onShareClick when nothing has been saved yet.
		Uri uri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		new PhotoProcessThread(uri).execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		DataSyncManager dataSyncManager = DataSyncManager.getInstance(this);
		if (dataSyncManager.isStickerRefresh()) {
			refreshLocalSticker();
			if (stickerPanelTool != null) {
				stickerPanelTool.setJsonArraySticker(jsonArraySticker);
				stickerPanelTool.refresh();
			}
		}
		if (dataSyncManager.isBubbleRefresh()) {
			refreshLocalBubble();
			if (bubblePanelTool != null) {
				bubblePanelTool.setJsonArrayBubble(jsonArrayBubble);
				bubblePanelTool.refresh();
			}
		}
		if (dataSyncManager.isFrameRefresh()) {
			refreshLocalFrame();
			if (framePanelTool != null) {
				framePanelTool.setJsonArrayFrame(jsonArrayFrame);
				framePanelTool.refresh();
			}
		}
		if (brushPanelTool != null) {
			if (dataSyncManager.isBrushStickerRefresh()) {
				brushPanelTool.refresh();
			}
		}
	}

	public void initSetup() {

		// getInstance runs first so each singleton exists, then refreshInstance and refreshContext
		// bind it to this activity.
		Theme.getInstance(this, false);
		theme = Theme.refreshInstance(this);

		ViewItems.getInstance(this);
		viewItems = ViewItems.refreshContext(this);

		RelativeLayout rePhotoEdit = (RelativeLayout) findViewById(theme.getID("photo_decorate_activity"));
		repeatBackground(rePhotoEdit, theme.getDrawableID("edit_base_bg"));

		PhotoView photoView = (PhotoView) findViewById(theme.getID("photo_view"));
		BrushView brushView = (BrushView) findViewById(theme.getID("brush_view"));
		StickerDragView stickerDragView = (StickerDragView) findViewById(theme.getID("sticker_drag_view"));

		photoView.setPhotoViewListener(this);
		brushView.setBrushViewListener(this);
		stickerDragView.setStickerDragViewListener(this);

		// On a bubble double tap, the bubble is kept and sent to the editor twice: as a
		// serializable extra and as its bitmap encoded to PNG bytes. The edited result comes back
		// in onActivityResult under BUBBLE_EDIT.
		stickerDragView.setStickerDragListener(
				new StickerDragView.StickerDragListener() {
					@Override
					public void onBubbleDoubleTapListsner(DragStickerBubble dragStickerBubble) {
						PhotoDecorateActivity.this.dragStickerBubble = dragStickerBubble;
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						dragStickerBubble.getBm().compress(Bitmap.CompressFormat.PNG, 100, stream);
						byte[] byteArray = stream.toByteArray();
						Intent intent = new Intent(PhotoDecorateActivity.this, BubbleEditActivity.class);
						intent.putExtra("dragStickerBubble", dragStickerBubble);
						intent.putExtra("bubble", byteArray);
						startActivityForResult(intent, BUBBLE_EDIT);
					}
				}
		);

		// Opens the sticker panel as the starting tool by simulating its button click.
		// menuQuickAction is still null here, which this branch does not need.
		onClick(findViewById(theme.getID("btn_sticker")));

		menuQuickAction = new MenuQuickAction(this, QuickAction.VERTICAL);

		for (int i = 0; i < menuTitle.length; i++) {
			ActionItem cameraItem = new ActionItem(0, theme.getString(menuTitle[i]));
			cameraItem.setThumb(BitmapFactory.decodeResource(theme.getResources(), theme.getDrawableID(menuThumbDrawable[i])));
			menuQuickAction.addActionItem(cameraItem);
		}

		menuQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// Position 0 opens the gallery. With unsaved edits the dialog comes first, and
				// both a finished save and "no" lead on to the gallery.
				if (pos == 0) {
					if (savable) {
						saveDialogShow(new SaveThreadHandler() {
							@Override
							public void threadBefore() {
							}

							@Override
							public void threadFinished() {
								saveBefore = true;
								onGalleryClick();
							}

							@Override
							public void threadNoSave() {
								onGalleryClick();
							}
						});
					} else {
						onGalleryClick();
					}
				} else if (pos == 1) {
					onFilterClick();
				} else if (pos == 2) {
					// Save always shows the dialog, even with nothing changed; onSaveClick is
					// empty, so all the work is done by SaveTask.
					saveDialogShow(new SaveThreadHandler() {
						@Override
						public void threadBefore() {
						}

						@Override
						public void threadFinished() {
							saveBefore = true;
							onSaveClick();
						}

						@Override
						public void threadNoSave() {
							onSaveClick();
						}
					});
				} else if (pos == 3) {
					if (savable) {
						// Share passes allowNoSave as false, so the dialog has no "no" button.
						// Sharing then only follows a successful save, because threadNoSave is
						// empty.
						saveDialogShow(new SaveThreadHandler() {
							@Override
							public void threadBefore() {
							}

							@Override
							public void threadFinished() {
								saveBefore = true;
								onShareClick();
							}

							@Override
							public void threadNoSave() {
							}
						}, false);
					} else {
						onShareClick();
					}
				} else if (pos == 4) {
					if (savable) {
						saveDialogShow(new SaveThreadHandler() {
							@Override
							public void threadBefore() {
							}

							@Override
							public void threadFinished() {
								saveBefore = true;
								onMainMenuClick();
							}

							@Override
							public void threadNoSave() {
								onMainMenuClick();
							}
						});
					} else {
						onMainMenuClick();
					}
				} else if (pos == 5) {
					// Hides the category list first, so onBackPressed takes its branch that leaves
					// the screen rather than the one that only closes the list.
					LinearLayout leCategory = (LinearLayout) findViewById(theme.getID("le_category"));
					leCategory.setVisibility(View.GONE);
					onBackPressed();
				}
			}
		});

		menuQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

	}

	/**
	 * Clears the photo, the captured bubble and both save flags, and resets all three views.
	 */
	public void reset() {
		bm = null;
		dragStickerBubble = null;
		savable = false;
		saveBefore = false;
		PhotoView photoView = (PhotoView) findViewById(theme.getID("photo_view"));
		BrushView brushView = (BrushView) findViewById(theme.getID("brush_view"));
		StickerDragView stickerDragView = (StickerDragView) findViewById(theme.getID("sticker_drag_view"));
		photoView.reset();
		brushView.reset();
		stickerDragView.reset();
	}

	public void onGalleryClick() {
		// The picked image comes back in onActivityResult under SELECT_PICTURE.
		Intent intent = new Intent(this, GalleryActivity.class);
		startActivityForResult(intent, SELECT_PICTURE);
	}

	/**
	 * Shows the filter panel with the current photo and leaves sticker touches on and brush
	 * touches off. The panel object is built once and reused on later clicks.
	 */
	public void onFilterClick() {
		LinearLayout le2ndLayer = (LinearLayout) findViewById(theme.getID("le_2nd_layer"));
		PhotoView photoView = (PhotoView) findViewById(theme.getID("photo_view"));
		BrushView brushView = (BrushView) findViewById(theme.getID("brush_view"));
		StickerDragView stickerDragView = (StickerDragView) findViewById(theme.getID("sticker_drag_view"));

		LinearLayout leCategory = (LinearLayout) findViewById(theme.getID("le_category"));
		leCategory.setVisibility(View.GONE);

		if (filterPanelTool == null) {
			filterPanelTool = new FilterPanelTool(this, theme, viewItems);
		}

		filterPanelTool.setPhotoView(photoView);
		filterPanelTool.setBm(getBm());
		brushView.setEnabled(false);
		stickerDragView.setEnabled(true);

		le2ndLayer.removeAllViews();
		le2ndLayer.addView(filterPanelTool.drawTool());
	}

	public void onSaveClick() {
	}

	/**
	 * Builds the hashtag list for ShareActivity and attaches the saved file when there is one;
	 * otherwise it attaches the URI that opened this screen.
	 */
	public void onShareClick() {
		PhotoView photoView = (PhotoView) findViewById(theme.getID("photo_view"));
		BrushView brushView = (BrushView) findViewById(theme.getID("brush_view"));
		StickerDragView stickerDragView = (StickerDragView) findViewById(theme.getID("sticker_drag_view"));

		List<String> brushViewHashTags = brushView.getHashTag();
		List<DragSticker> dragStickers = stickerDragView.getDragStickers();
		List<String> hashTags = new ArrayList<String>();

		// Tags are collected in the order photo, brush, stickers, keeping the first occurrence.
		// Empty tags are skipped. contains() compares case-sensitively.
		if (!photoView.getHashTag().equalsIgnoreCase("")) {
			hashTags.add(photoView.getHashTag());
		}

		for (int i = 0; i < brushViewHashTags.size(); i++) {
			String hashTag = brushViewHashTags.get(i);
			if (!hashTag.equalsIgnoreCase("") && !hashTags.contains(hashTag)) {
				hashTags.add(hashTag);
			}
		}

		for (int i = 0; i < dragStickers.size(); i++) {
			DragSticker dragSticker = dragStickers.get(i);
			String hashTag = dragSticker.hashTag;
			if (!hashTag.equalsIgnoreCase("") && !hashTags.contains(hashTag)) {
				hashTags.add(hashTag);
			}
		}

		// Example: photo tag "#a", brush tags ["#a", "", "#b"] and a sticker tag "#B" give ["#a",
		// "#b", "#B"].
		String[] hts = hashTags.toArray(new String[hashTags.size()]);

		Intent shareIntent = new Intent(this, ShareActivity.class);
		shareIntent.putExtra("hashTags", hts);
		if (!getImageSavedPath().equalsIgnoreCase("")) {
			Uri uri = Uri.fromFile(new File(getImageSavedPath()));
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		} else {
			Uri originalUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
			shareIntent.putExtra(Intent.EXTRA_STREAM, originalUri);
		}
		startActivity(shareIntent);
	}

	public void onMainMenuClick() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP finishes any activities above an existing MainActivity in the task, so going
		// to the main menu drops this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		LinearLayout leCategory = (LinearLayout) findViewById(theme.getID("le_category"));
		int visibility = leCategory.getVisibility();
		if (visibility == View.GONE) {
			if (savable) {
				leCategory.setVisibility(View.GONE);
				saveDialogShow(new SaveThreadHandler() {
					@Override
					public void threadBefore() {
					}

					@Override
					public void threadFinished() {
						saveBefore = true;
						PhotoDecorateActivity.super.onBackPressed();
					}

					@Override
					public void threadNoSave() {
						PhotoDecorateActivity.super.onBackPressed();
					}
				});
			} else {
				super.onBackPressed();
			}
		} else {
			leCategory.setVisibility(View.GONE);
		}
	}

	public void onStoreClick(View view) {
		Intent intent = new Intent(this, StoreActivity.class);
		startActivity(intent);
	}

	public void saveDialogShow(final SaveThreadHandler saveThreadHandler) {
		// Shows the dialog with its "no" button.
		saveDialogShow(saveThreadHandler, true);
	}

	/**
	 * Neutral "save new" writes a new timestamped file. Positive "overwrite" appears only once
	 * saveBefore is set and writes over imageSavedPath. Negative "no" appears only when
	 * allowNoSave is true and calls threadNoSave. Dismissing the dialog any other way calls no
	 * handler.
	 */
	public void saveDialogShow(final SaveThreadHandler saveThreadHandler, boolean allowNoSave) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_NEUTRAL:
					Log.e("Save", "Save");
					new SaveTask(false, saveThreadHandler).execute();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					Log.e("No save", "No save");
					if (saveThreadHandler != null) {
						saveThreadHandler.threadNoSave();
					}
					break;

				case DialogInterface.BUTTON_POSITIVE:
					Log.e("Overwrite", "Overwrite");
					new SaveTask(true, saveThreadHandler).execute();
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(theme.getString("confirm_save"));
		if (saveBefore) {
			builder.setPositiveButton(R.string.overwrite, dialogClickListener);
		}
		builder.setNeutralButton(R.string.save_new, dialogClickListener);
		if (allowNoSave) {
			builder.setNegativeButton(R.string.no, dialogClickListener);
		}
		builder.show();
	}

	/**
	 * Turns the URI into a file path, decodes it, rotates and scales it, stores it with setBm, and
	 * shows it in the photo view once back on the UI thread.
	 */
	class PhotoProcessThread extends AsyncTask<Void, Void, Bitmap> {

		private CustomDialog progressDialog;
		private Uri uri;

		public PhotoProcessThread(Uri uri) {
			this.uri = uri;
			// The dialog is built in the constructor, so the task has to be created after
			// initSetup has set theme.
			this.progressDialog = new CustomDialog(PhotoDecorateActivity.this, theme.getStyle("Dialog"));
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
			String imagePath = FileUtils.getPath(viewItems.getActivity(), uri);

			Bitmap bm = BitmapFactory.decodeFile(imagePath);

			try {
				// Reads the EXIF orientation tag, with ORIENTATION_NORMAL as the default when the
				// tag is absent.
				int rotation = new ExifInterface(imagePath).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
				int rotationInDegrees = exifToDegrees(rotation);

				Matrix matrix = new Matrix();
				// The test uses the raw EXIF value, which is non-zero for the normal orientation
				// too, so a normal image also goes through createBitmap with a 0-degree rotation.
				if (rotation != 0f) {
					matrix.preRotate(rotationInDegrees);
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
				}

				// If reading EXIF throws, the catch skips scaling and setBm, yet the decoded
				// bitmap is still returned and displayed without rotation.
				bm = adjustBitmapRes(bm);
				setBm(bm);
			} catch (Exception e) {
			}

			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			progressDialog.dismiss();

			PhotoView photoView = (PhotoView) findViewById(theme.getID("photo_view"));
			photoView.setImageBitmap(result);
			photoView.invalidate();
		}
	}

	/**
	 * Same display flow as PhotoProcessThread, but it uses a bundled drawable and does no rotation
	 * or scaling.
	 */
	class PhotoTestProcessThread extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * This field initializer runs before the constructor body and reads theme from the
		 * enclosing activity.
		 */
		private CustomDialog progressDialog = new CustomDialog(PhotoDecorateActivity.this, theme.getStyle("Dialog"));

		public PhotoTestProcessThread() {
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

			PhotoView photoView = (PhotoView) findViewById(theme.getID("photo_view"));
			photoView.setImageBitmap(result);
			photoView.invalidate();
		}
	}

	/**
	 * Flattens the photo, brush and sticker layers into one PNG. overwrite decides whether the
	 * file goes to the last saved path or to a new one.
	 */
	class SaveTask extends AsyncTask<Void, Void, Void> {
		private boolean overwrite;
		private SaveThreadHandler saveThreadHandler;
		private CustomDialog progressDialog;

		private String savePath;

		public SaveTask(boolean overwrite, SaveThreadHandler saveThreadHandler) {
			this.overwrite = overwrite;
			this.saveThreadHandler = saveThreadHandler;
			progressDialog = new CustomDialog(PhotoDecorateActivity.this, theme.getStyle("Dialog"));
			progressDialog.setMessage(theme.getString("saving_image"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... toRunAtEnd) {
			try {
				PhotoView photoView = (PhotoView) findViewById(theme.getID("photo_view"));
				BrushView brushView = (BrushView) findViewById(theme.getID("brush_view"));
				StickerDragView stickerDragView = (StickerDragView) findViewById(theme.getID("sticker_drag_view"));

				Bitmap photoViewBm = photoView.save();
				Bitmap brushViewBm = brushView.save();
				Bitmap stickerDragViewBm = stickerDragView.save();

				// Crop each overlay layer to the centred photo area and draw it onto the photo
				Canvas canvas = new Canvas(photoViewBm);
				// Example: a 1080x1920 brush layer over a 1080x1440 photo gives x = 0 and y = 240,
				// so the 1080x1440 region starting at (0, 240) is drawn.
				int x = (int) (((float) brushViewBm.getWidth() - photoViewBm.getWidth()) / 2.0f);
				int y = (int) (((float) brushViewBm.getHeight() - photoViewBm.getHeight()) / 2.0f);
				brushViewBm = Bitmap.createBitmap(brushViewBm, x, y, photoViewBm.getWidth(), photoViewBm.getHeight());
				canvas.drawBitmap(brushViewBm, 0, 0, null);

				x = (int) (((float) stickerDragViewBm.getWidth() - photoViewBm.getWidth()) / 2.0f);
				y = (int) (((float) stickerDragViewBm.getHeight() - photoViewBm.getHeight()) / 2.0f);
				stickerDragViewBm = Bitmap.createBitmap(stickerDragViewBm, x, y, photoViewBm.getWidth(), photoViewBm.getHeight());
				canvas.drawBitmap(stickerDragViewBm, 0, 0, null);

				if (overwrite) {
					setSavePath(getImageSavedPath());
				} else {
					// The new file goes under external storage in Mito/<app_name>/, and its name
					// is the current time in milliseconds, so saves made at different times do not
					// collide.
					String autoSaveFilePath = Environment.getExternalStorageDirectory() + "/Mito/" + theme.getString("app_name") + "/";
					String autoSaveFileName = System.currentTimeMillis() + ".png";
					setSavePath(autoSaveFilePath + autoSaveFileName);
				}

				// On overwrite, the new image is written beside the old file first and replaces it
				// in onPostExecute, so the old file stays until the new one exists.
				ImageTools.saveImageAsFile(overwrite ? getSavePath() + ".tmp" : getSavePath(), photoViewBm, Bitmap.CompressFormat.PNG, 100);
				// Stores the final path even when overwriting, since onPostExecute moves the
				// temporary file onto it. Clearing savable stops the leaving actions from asking
				// to save again.
				setImageSavedPath(getSavePath() + "");
				savable = false;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// On overwrite, the old file is removed only once the new image has been written, and
			// the new image then takes its path.
			if (overwrite && getSavePath() != null) {
				File written = new File(getSavePath() + ".tmp");
				if (!written.exists()) {
					Toast.makeText(PhotoDecorateActivity.this, R.string.image_not_saved, Toast.LENGTH_LONG).show();
					return;
				}
				Utility.removeFile(new File(getSavePath()), PhotoDecorateActivity.this, true);
				written.renameTo(new File(getSavePath()));
			}
			// A write that failed leaves no file, so nothing goes on with it.
			if (!new File(getSavePath()).exists()) {
				Toast.makeText(PhotoDecorateActivity.this, R.string.image_not_saved, Toast.LENGTH_LONG).show();
				return;
			}
			Utility.scanFile(new File(getSavePath()), PhotoDecorateActivity.this);
			Toast.makeText(PhotoDecorateActivity.this, R.string.image_saved, Toast.LENGTH_LONG).show();
			if (saveThreadHandler != null) {
				saveThreadHandler.threadFinished();
			}
		}

		/**
		 * Null until doInBackground picks the path.
		 */
		public String getSavePath() {
			return savePath;
		}

		public void setSavePath(String savePath) {
			this.savePath = savePath;
		}
	}

	/**
	 * Tiles the drawable in both directions across the view instead of stretching it.
	 */
	public void repeatBackground(View view, int drawableID) {
		BitmapDrawable tile = new BitmapDrawable(BitmapFactory.decodeResource(theme.getResources(), drawableID));
		tile.setTileModeX(Shader.TileMode.REPEAT);
		tile.setTileModeY(Shader.TileMode.REPEAT);
		view.setBackgroundDrawable(tile);
	}

	/**
	 * Scales only high-resolution images, keeping the aspect ratio. zoom is the larger of the two
	 * ratios, so the long side fits 1920 and the short side fits 1080. The HIGHRES limits keep
	 * zoom at 1 or above, so images are never enlarged. Example: 4000x3000 gives zoom = max(2.083,
	 * 2.778) = 2.778 and about 1440x1080. Medium and low images are returned as they are.
	 */
	public Bitmap adjustBitmapRes(Bitmap bm) {

		int status = getBitmapResStatus(bm);

		double zoom = 1.0;
		Bitmap bm2 = bm;

		if (status == HIGHRES_PORT) {
			zoom = Math.max((double) bm.getWidth() / 1080.0, (double) bm.getHeight() / 1920.0);
			if (zoom != 1.0) {
				bm2 = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() / zoom), (int) (bm.getHeight() / zoom), false);
			}
		} else if (status == HIGHRES_LAND) {
			zoom = Math.max((double) bm.getWidth() / 1920.0, (double) bm.getHeight() / 1080.0);
			if (zoom != 1.0) {
				bm2 = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() / zoom), (int) (bm.getHeight() / zoom), false);
			}
		}

		return bm2;
	}

	/**
	 * Only a strictly wider image counts as landscape, so a square counts as portrait. Example:
	 * 1920x1080 gives HIGHRES_LAND; 1000x1000 fails both high tests (1000 < 1080) but passes a
	 * medium one, so it gives MEDRES_PORT.
	 */
	public int getBitmapResStatus(Bitmap bm) {

		if ((bm.getWidth() >= 1920 && bm.getHeight() >= 1080) || (bm.getWidth() >= 1080 && bm.getHeight() >= 1920)) {
			if (bm.getWidth() > bm.getHeight()) {
				return HIGHRES_LAND;
			} else {
				return HIGHRES_PORT;
			}
		} else if ((bm.getWidth() >= 960 && bm.getHeight() >= 540) || (bm.getWidth() >= 540 && bm.getHeight() >= 960)) {
			if (bm.getWidth() > bm.getHeight()) {
				return MEDRES_LAND;
			} else {
				return MEDRES_PORT;
			}
		} else {
			if (bm.getWidth() > bm.getHeight()) {
				return LOWRES_LAND;
			} else {
				return LOWRES_PORT;
			}
		}
	}

	/**
	 * Only the three pure rotations map to degrees; every other orientation, mirrored ones
	 * included, gives 0.
	 */
	private int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}

	/**
	 * Chooses the action by the clicked view's id. Each tool button builds its panel once, loads
	 * that panel's JSON list if it is not loaded yet, connects the panel to the views it edits,
	 * and turns on touches for the brush view (brush) or the sticker drag view (all others). Only
	 * a chosen tool replaces the second-layer contents; "more" and "close" leave it as it is.
	 */
	public void onClick(View v) {
		LinearLayout le2ndLayer = (LinearLayout) findViewById(theme.getID("le_2nd_layer"));
		PhotoView photoView = (PhotoView) findViewById(theme.getID("photo_view"));

		BrushView brushView = (BrushView) findViewById(theme.getID("brush_view"));
		StickerDragView stickerDragView = (StickerDragView) findViewById(theme.getID("sticker_drag_view"));

		LinearLayout leCategory = (LinearLayout) findViewById(theme.getID("le_category"));
		Tool tool = null;

		int id = v.getId();

		if (id == theme.getID("btn_sticker")) {
			leCategory.setVisibility(View.GONE);

			if (stickerPanelTool == null) {
				stickerPanelTool = new StickerPanelTool(this, theme, viewItems);
			}

			if (jsonArraySticker == null) {
				refreshLocalSticker();
			}

			stickerPanelTool.setJsonArraySticker(jsonArraySticker);
			stickerPanelTool.setLeCategory(leCategory);
			stickerPanelTool.setStickerDragView(stickerDragView);
			brushView.setEnabled(false);
			stickerDragView.setEnabled(true);

			tool = stickerPanelTool;
		} else if (id == theme.getID("btn_frame")) {
			leCategory.setVisibility(View.GONE);

			if (framePanelTool == null) {
				framePanelTool = new FramePanelTool(this, theme, viewItems);
			}

			if (jsonArrayFrame == null) {
				refreshLocalFrame();
			}

			framePanelTool.setJsonArrayFrame(jsonArrayFrame);
			framePanelTool.setPhotoView(photoView);
			framePanelTool.setLeCategory(leCategory);
			brushView.setEnabled(false);
			stickerDragView.setEnabled(true);

			tool = framePanelTool;
		} else if (id == theme.getID("btn_bubble")) {
			leCategory.setVisibility(View.GONE);

			if (bubblePanelTool == null) {
				bubblePanelTool = new BubblePanelTool(this, theme, viewItems);
			}

			if (jsonArrayBubble == null) {
				refreshLocalBubble();
			}

			bubblePanelTool.setJsonArrayBubble(jsonArrayBubble);
			bubblePanelTool.setLeCategory(leCategory);
			bubblePanelTool.setStickerDragView(stickerDragView);
			brushView.setEnabled(false);
			stickerDragView.setEnabled(true);

			tool = bubblePanelTool;
		} else if (id == theme.getID("btn_brush")) {
			leCategory.setVisibility(View.GONE);

			if (brushPanelTool == null) {
				brushPanelTool = new BrushPanelTool(this, theme, viewItems);
			}

			brushPanelTool.setLe2ndLayer(le2ndLayer);
			brushPanelTool.setLeCategory(leCategory);
			brushPanelTool.setBrushView(brushView);
			// When a brush sticker item is picked, the brush branch runs again, which rebuilds the
			// brush panel in the second layer.
			brushPanelTool.setBrushPanelToolListener(new BrushStickerPanelTool.BrushPanelToolListener() {
				@Override
				public void onItemSelected() {
					View btnBrush = findViewById(theme.getID("btn_brush"));
					onClick(btnBrush);
				}
			});
			brushView.setEnabled(true);
			stickerDragView.setEnabled(false);

			tool = brushPanelTool;
		} else if (id == theme.getID("btn_more")) {
			menuQuickAction.show(v);
		} else if (id == theme.getID("btn_close")) {
			leCategory.setVisibility(View.GONE);
			tool = null;
			// Expects a panel to have already set the category list's tag, since the tag is read
			// with toString; closing a brush-sticker list goes back to the brush panel.
			if (leCategory.getTag().toString().equalsIgnoreCase(Tool.BRUSHSTICKER)) {
				View btnBrush = findViewById(theme.getID("btn_brush"));
				onClick(btnBrush);
			}
		}

		if (tool != null) {
			le2ndLayer.removeAllViews();
			le2ndLayer.addView(tool.drawTool());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == BUBBLE_EDIT) {
				DragStickerBubble dragStickerBubble = (DragStickerBubble) data.getSerializableExtra("dragStickerBubble");
				byte[] byteArray = data.getByteArrayExtra("bubble");
				Bitmap bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

				byteArray = data.getByteArrayExtra("bubbleCache");
				Bitmap bmCache = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

				// The returned bubble is a deserialized copy, so its fields are copied onto the
				// instance captured at double tap. Otherwise the drag view would keep drawing the
				// old bubble. The captured instance is gone if this activity was recreated meanwhile.
				if (this.dragStickerBubble == null) {
					return;
				}
				this.dragStickerBubble.x = dragStickerBubble.x;
				this.dragStickerBubble.y = dragStickerBubble.y;
				this.dragStickerBubble.setScale(dragStickerBubble.getScale());
				this.dragStickerBubble.hashTag = dragStickerBubble.hashTag;
				this.dragStickerBubble.typeface = dragStickerBubble.typeface;
				this.dragStickerBubble.text = dragStickerBubble.text;
				this.dragStickerBubble.textColor = dragStickerBubble.textColor;
				this.dragStickerBubble.textSize = dragStickerBubble.textSize;
				this.dragStickerBubble.setBm(bm);
				this.dragStickerBubble.setBubbleBm(bmCache);
				StickerDragView stickerDragView = (StickerDragView) findViewById(theme.getID("sticker_drag_view"));
				stickerDragView.invalidate();
				// The bubble edit counts as an unsaved change.
				setSavable(true);
			} else if (requestCode == SELECT_PICTURE) {
				DirectPhotoEditThread directPhotoEditThread = new DirectPhotoEditThread(this, theme, data.getStringExtra("imagePath"));
				directPhotoEditThread.setClearTop(true);
				directPhotoEditThread.execute();
			}
		}
	}

	/**
	 * Rebuilds the sticker list for Tool.STICKER and clears its sync flag, so onResume does not
	 * load it again until the flag is set anew.
	 */
	public void refreshLocalSticker() {
		StickerGroupCategory stickerGroupCategory = new StickerGroupCategory(this, viewItems, theme);
		jsonArraySticker = stickerGroupCategory.getCategoryByStickerCategoryIDJson(Tool.STICKER);
		DataSyncManager.getInstance(this).setStickerRefresh(false);
	}

	/**
	 * Same as refreshLocalSticker, for the bubble category.
	 */
	public void refreshLocalBubble() {
		StickerGroupCategory stickerGroupCategory = new StickerGroupCategory(this, viewItems, theme);
		jsonArrayBubble = stickerGroupCategory.getCategoryByStickerCategoryIDJson(Tool.BUBBLE);
		DataSyncManager.getInstance(this).setBubbleRefresh(false);
	}

	/**
	 * Same as refreshLocalSticker, for the frame category.
	 */
	public void refreshLocalFrame() {
		StickerGroupCategory stickerGroupCategory = new StickerGroupCategory(this, viewItems, theme);
		jsonArrayFrame = stickerGroupCategory.getCategoryByStickerCategoryIDJson(Tool.FRAME);
		DataSyncManager.getInstance(this).setFrameRefresh(false);
	}

	@Override
	public void setSavable(boolean savable) {
		this.savable = savable;
	}

	@Override
	public void onBrushTouch() {
		if (brushPanelTool != null) {
			brushPanelTool.onBrushTouch();
		}
	}

	/**
	 * Overwrite saves write to this path, and share attaches it when it is not empty.
	 */
	public String getImageSavedPath() {
		return imageSavedPath;
	}

	public void setImageSavedPath(String imageSavedPath) {
		this.imageSavedPath = imageSavedPath;
	}
}
