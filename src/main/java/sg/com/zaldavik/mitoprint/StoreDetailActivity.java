package sg.com.zaldavik.mitoprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavik.mitoprint.dialog.CustomDialog;
import com.zaldavik.mitoprint.download.DownloadManager;
import com.zaldavik.mitoprint.download.DownloadStickerProgress;
import com.zaldavik.mitoprint.model.HistoryModel;
import com.zaldavik.mitoprint.model.StickerGroupJsonModel;
import com.zaldavik.mitoprint.stickertype.StickerDownloadData;
import com.zaldavik.mitoprint.stickertype.StickerDownloadInfo;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;
import com.zaldavik.mitoprint.stickertype.StickerGroupDetailData;
import com.zaldavik.mitoprint.stickertype.StickerType;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.data.Account;
import sg.com.zaldavik.mitoprint.data.File;
import sg.com.zaldavik.mitoprint.data.StickerGroup;
import sg.com.zaldavik.mitoprint.data.StickerPurchaseHistory;
import sg.com.zaldavik.mitoprint.library.Utility;
import sg.com.zaldavik.mitoprint.library.custom.CustomDisplayButton;
import sg.com.zaldavik.mitoprint.library.custom.CustomStickerGroupDetailView;
import sg.com.zaldavik.mitoprint.management.User;
import sg.com.zaldavik.mitoprint.thread.CustomTagThreadHandler;

/**
 * One sticker group of the store, from StoreActivity's extra "StickerGroup": its stickers with
 * their trial badges, and one button that downloads the stickers the account may have (StatusID 2)
 * or, when only locked ones (StatusID 1) are left, buys the group with tokens. A purchase is
 * queued and posted as Update_Selected_Sticker; only the server's confirmation unlocks the
 * stickers. A download stores each file under the sticker folder, sets StatusID 3 and raises the
 * refresh flag of the sticker's type (DownloadStickerProgress).
 */
public class StoreDetailActivity extends Activity {
	private static final int ACTION_NONE = 0;
	private static final int ACTION_DOWNLOAD = 1;
	private static final int ACTION_PURCHASE = 2;

	private static final int PURCHASE_FAILED = 0;
	private static final int PURCHASE_DONE = 1;
	private static final int PURCHASE_NOT_ENOUGH_TOKEN = 2;

	/**
	 * Sticker folders by category id "1" to "4".
	 */
	private static final String[] STICKER_FOLDERS = { "sticker", "bubble", "frame", "brush" };
	/**
	 * A frame is one file per photo shape besides its own image.
	 */
	private static final String[] FRAME_SUFFIXES = { "_portrait", "_square", "_land" };

	private Theme theme;
	private ViewItems viewItems;
	private StickerGroupJsonModel stickerGroup;
	private DownloadManager downloadManager;
	private int action = ACTION_NONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail_activity);

		initSetup();

		stickerGroup = (StickerGroupJsonModel) getIntent().getSerializableExtra("StickerGroup");
		// data does not travel in the extra; it is rebuilt from its text form.
		if ((stickerGroup.data == null || stickerGroup.data.length() == 0) && stickerGroup.jsonArray != null) {
			try {
				stickerGroup.data = new JSONArray(stickerGroup.jsonArray);
			} catch (Exception e) {
				Log.e(getClass().getName() + " - onCreate", e.getMessage() + "");
			}
		}
		if (stickerGroup.data == null) {
			stickerGroup.data = new JSONArray();
		}

		repeatBackgroundX((ImageView) findViewById(theme.getID("img_banner_delimiter_up")), theme.getDrawableID("img_online_store_delimiter_up"));
		repeatBackgroundX((ImageView) findViewById(theme.getID("img_banner_delimiter_down")), theme.getDrawableID("img_online_store_delimiter_down"));

		// The group's preview shows on the button.
		CustomDisplayButton btnDownload = (CustomDisplayButton) findViewById(theme.getID("btn_download"));
		String[] folders = stickerGroup.path.split("/");
		if (folders.length > 1) {
			String fileName = folders[1] + "_low" + ".png";
			int imageSize = (int) ImageDPI.convertDPToPix(48);
			btnDownload.setFolderName(folders[0]);
			btnDownload.setFileName(fileName);
			btnDownload.setDownloadPath(stickerGroup.downloadPath + "low/" + Utility.md5(StickerFileManager.getFileNameOnly(fileName)));
			btnDownload.setImageWidth(imageSize);
			btnDownload.setImageHeight(imageSize);
			btnDownload.setAttempt(3);
			btnDownload.displayLowImage().execute();
		}

		updateToken();
		refreshStickerGroup();
	}

	public void initSetup() {
		Theme.getInstance(this, false);
		theme = Theme.refreshInstance(this);

		ViewItems.getInstance(this);
		viewItems = ViewItems.refreshContext(this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ImageDPI.getInstance(metrics);
	}

	public void updateToken() {
		TextView txtNo = (TextView) findViewById(theme.getID("txt_no"));
		Account account = new Account(viewItems.getActivity(), viewItems, theme);
		txtNo.setText(account.selectAccountToken() + "");
	}

	/**
	 * Draws the group's stickers and badges from stickerGroup.data and sets the button for what
	 * can be done next.
	 */
	public void refreshStickerGroup() {
		CustomStickerGroupDetailView stickerGroupDetailView = (CustomStickerGroupDetailView) findViewById(theme.getID("sticker_group_detail_view"));
		stickerGroupDetailView.removeAllViews();

		StickerGroupDetailData stickerGroupDetailData = new StickerGroupDetailData();
		stickerGroupDetailData.setStickerToolType(getStickerToolType(getCategoryID()));
		stickerGroupDetailData.setWidth(getResources().getDisplayMetrics().widthPixels);
		stickerGroupDetailData.setReserveHeight((float) ImageDPI.convertDPToPix(50));
		stickerGroupDetailData.setTitle(stickerGroup.title);
		stickerGroupDetailData.setDownloadPath(stickerGroup.downloadPath);
		stickerGroupDetailData.setIndex(0);
		stickerGroupDetailView.drawView(stickerGroupDetailData, stickerGroup.data);

		StickerFileManager stickerFileManager = new StickerFileManager(this);
		JSONArray lockedJsonArray = stickerFileManager.findJsonArray(stickerGroup.data, "statusid", "1");
		JSONArray downloadJsonArray = stickerFileManager.findJsonArray(stickerGroup.data, "statusid", "2");

		CustomDisplayButton btnDownload = (CustomDisplayButton) findViewById(theme.getID("btn_download"));
		TextView txtDl = (TextView) findViewById(theme.getID("txt_dl"));

		// Stickers the account may have are downloaded first (a trial group's free ones too); the
		// locked ones are offered for purchase once nothing is left to download.
		if (downloadJsonArray.length() > 0) {
			action = ACTION_DOWNLOAD;
			btnDownload.setText(theme.getString("lbl_download"));
			btnDownload.setEnabled(true);
			txtDl.setText("");
		} else if (lockedJsonArray.length() > 0) {
			action = ACTION_PURCHASE;
			if (isFree()) {
				btnDownload.setText(theme.getString("lbl_get_free"));
			} else {
				btnDownload.setText(String.format(theme.getString("lbl_buy_for_tokens"), stickerGroup.token));
			}
			btnDownload.setEnabled(true);
			txtDl.setText("");
		} else {
			action = ACTION_NONE;
			btnDownload.setText(theme.getString("downloaded"));
			btnDownload.setEnabled(false);
		}
	}

	public boolean isFree() {
		return stickerGroup.token == null || stickerGroup.token.equalsIgnoreCase("0") || stickerGroup.token.equalsIgnoreCase("");
	}

	/**
	 * The category id ("1" to "4") of the group's stickers.
	 */
	public String getCategoryID() {
		try {
			if (stickerGroup.data.length() > 0) {
				return stickerGroup.data.getJSONObject(0).getString("catid");
			}
		} catch (Exception e) {
		}
		// Without stickers the folder of the group's preview tells the kind.
		String folder = stickerGroup.path.split("/")[0];
		for (int i = 0; i < STICKER_FOLDERS.length; i++) {
			if (STICKER_FOLDERS[i].equalsIgnoreCase(folder)) {
				return String.valueOf(i + 1);
			}
		}
		return "1";
	}

	public static StickerType.StickerToolType getStickerToolType(String catID) {
		if ("2".equals(catID)) {
			return StickerType.StickerToolType.StickerTypeBubble;
		} else if ("3".equals(catID)) {
			return StickerType.StickerToolType.StickerTypeFrame;
		} else if ("4".equals(catID)) {
			return StickerType.StickerToolType.StickerTypeBrush;
		}
		return StickerType.StickerToolType.StickerTypeSticker;
	}

	public void onClick(View v) {
		if (v.getId() == theme.getID("btn_back")) {
			onBackPressed();
		} else if (v.getId() == theme.getID("btn_download")) {
			if (action == ACTION_DOWNLOAD) {
				onDownloadClick();
			} else if (action == ACTION_PURCHASE) {
				onPurchaseClick();
			}
		}
	}

	public void onPurchaseClick() {
		String message;
		if (isFree()) {
			message = String.format(theme.getString("confirm_get_sticker_group"), stickerGroup.title);
		} else {
			message = String.format(theme.getString("confirm_buy_sticker_group"), stickerGroup.title, stickerGroup.token);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(stickerGroup.title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.purchase, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new StickerPurchaseThread().execute();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Downloads every file of the stickers with StatusID 2: the sticker's image and, for a frame,
	 * its portrait, square and land images, each from the group's download path under md5 of its
	 * name, into the sticker folder of its kind.
	 */
	public void onDownloadClick() {
		List<StickerDownloadInfo> downloadFiles = new ArrayList<StickerDownloadInfo>();
		List<String> savePaths = new ArrayList<String>();
		java.io.File stickerDir = StickerFileManager.getStickerDir(this);

		try {
			for (int i = 0; i < stickerGroup.data.length(); i++) {
				JSONObject sticker = stickerGroup.data.getJSONObject(i);
				if (!sticker.getString("statusid").equalsIgnoreCase("2")) {
					continue;
				}
				String catID = sticker.getString("catid");
				String[] folders = sticker.getString("path").split("/");
				String folderName = folders[0];
				String code = folders[1];

				List<String> names = new ArrayList<String>();
				names.add(code);
				if ("3".equals(catID)) {
					for (int j = 0; j < FRAME_SUFFIXES.length; j++) {
						names.add(code + FRAME_SUFFIXES[j]);
					}
				}

				// Every file of the sticker links to all of them; it counts as downloaded only
				// when each one is.
				String[] linkID = new String[names.size()];
				for (int j = 0; j < names.size(); j++) {
					linkID[j] = String.valueOf(downloadFiles.size() + j);
				}

				java.io.File folder = new java.io.File(stickerDir, folderName);
				folder.mkdirs();
				StickerDownloadData stickerDownloadData = new StickerDownloadData(sticker.getString("id"));
				for (int j = 0; j < names.size(); j++) {
					String fileName = Utility.md5(names.get(j));
					StickerDownloadInfo stickerDownloadInfo = new StickerDownloadInfo(stickerGroup.downloadPath + fileName, getStickerToolType(catID), stickerDownloadData);
					stickerDownloadInfo.setLinkID(linkID);
					downloadFiles.add(stickerDownloadInfo);
					savePaths.add(new java.io.File(folder, fileName).getAbsolutePath());
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " - onDownloadClick", e.getMessage() + "");
			return;
		}

		if (downloadFiles.size() == 0) {
			return;
		}

		// A file recorded as complete earlier would not be fetched again and would never report,
		// so its record goes first.
		File file = new File(this, viewItems, theme);
		file.checkTable();
		for (int i = 0; i < downloadFiles.size(); i++) {
			try {
				URL url = new URL(downloadFiles.get(i).getDownloadURL());
				String key = "http://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + url.getPath();
				file.removeURL(key);
			} catch (Exception e) {
			}
		}

		CustomDisplayButton btnDownload = (CustomDisplayButton) findViewById(theme.getID("btn_download"));
		btnDownload.setEnabled(false);
		ProgressBar pbDl = (ProgressBar) findViewById(theme.getID("pb_dl"));
		pbDl.setProgress(0);
		pbDl.setVisibility(View.VISIBLE);

		DownloadStickerProgress downloadStickerProgress = new DownloadStickerProgress(this, viewItems, theme);
		downloadStickerProgress.setTxtDl((TextView) findViewById(theme.getID("txt_dl")));
		downloadStickerProgress.setPbDl(pbDl);
		downloadStickerProgress.setStickerGroup(stickerGroup);
		// Must be set before the first download is added: the progress reads its size then.
		downloadStickerProgress.setDownloadFiles(downloadFiles);
		downloadStickerProgress.setDownloadStickerProgressComplete(new DownloadStickerProgress.DownloadStickerProgressComplete() {
			@Override
			public void downloadComplete() {
				// The progress has written the new statuses into stickerGroup.data.
				refreshStickerGroup();
			}
		});

		downloadManager = new DownloadManager(this);
		downloadManager.setDownloadProgress(downloadStickerProgress);
		try {
			for (int i = 0; i < downloadFiles.size(); i++) {
				downloadManager.addDownload(savePaths.get(i), new URL(downloadFiles.get(i).getDownloadURL()));
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " - onDownloadClick", e.getMessage() + "");
		}
		downloadManager.start();
	}

	/**
	 * Reloads the group from the local catalogue, keeping its data for a later extra.
	 */
	public void reloadStickerGroup() {
		StickerGroup stickerGroupData = new StickerGroup(viewItems.getActivity(), viewItems, theme);
		JSONArray jsonArray = stickerGroupData.getStoreGroupJson(stickerGroup.id);
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				StickerGroupJsonModel stickerGroupJsonModel = new StickerGroupJsonModel(jsonArray.getJSONObject(0));
				stickerGroupJsonModel.jsonArray = stickerGroupJsonModel.data.toString();
				stickerGroup = stickerGroupJsonModel;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " - reloadStickerGroup", e.getMessage() + "");
		}
	}

	/**
	 * Queues this group's purchase request ({"Request":{AssoID, OSTypeID, SticGrpID}}) and posts the
	 * queue as Update_Selected_Sticker. The server answers 3 (bought), 2 (not enough tokens) or 1
	 * (already the account's) and the new balance; a confirmed group is unlocked
	 * (StickerPurchaseHistory.updateStickerGroup) and its request taken off the queue.
	 */
	class StickerPurchaseThread extends AsyncTask<Void, Void, Integer> implements CustomTagThreadHandler, StickerPurchaseHistory.StickerPurchaseHistoryComplete {
		private CustomDialog progressDialog;
		private StickerPurchaseHistory stickerPurchaseHistory;
		private int result = PURCHASE_FAILED;

		public StickerPurchaseThread() {
			progressDialog = new CustomDialog(StoreDetailActivity.this, theme.getStyle("Dialog"));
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
		protected Integer doInBackground(Void... params) {
			try {
				User user = User.getInstance(StoreDetailActivity.this, viewItems, theme);
				JSONObject request = new JSONObject();
				request.put("AssoID", user.getAssoID());
				request.put("OSTypeID", user.getOSTypeID());
				request.put("SticGrpID", stickerGroup.id);
				JSONObject root = new JSONObject();
				root.put("Request", request);

				stickerPurchaseHistory = new StickerPurchaseHistory(StoreDetailActivity.this, viewItems, theme);
				stickerPurchaseHistory.checkTable();
				stickerPurchaseHistory.insertHistory(root.toString());

				List<HistoryModel> historyModels = stickerPurchaseHistory.selectAllHistory();
				if (historyModels != null) {
					stickerPurchaseHistory.updateStickerPurchaseHistory(historyModels, this, this);
				}
			} catch (Exception e) {
				Log.e(getClass().getName() + " - doInBackground", e.getMessage() + "");
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			progressDialog.dismiss();
			reloadStickerGroup();
			refreshStickerGroup();
			updateToken();

			if (result == PURCHASE_DONE) {
				Toast.makeText(StoreDetailActivity.this, theme.getString("sticker_group_purchased"), Toast.LENGTH_SHORT).show();
			} else if (result == PURCHASE_NOT_ENOUGH_TOKEN) {
				Toast.makeText(StoreDetailActivity.this, theme.getString("not_enough_tokens"), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(StoreDetailActivity.this, theme.getString("purchase_failed"), Toast.LENGTH_LONG).show();
			}
		}

		public boolean isThisGroup(String SticGrpID) {
			return stickerGroup.id != null && stickerGroup.id.equalsIgnoreCase(SticGrpID);
		}

		@Override
		public void stickerPurchaseSuccessful(HistoryModel historyModel, String SticGrpID) {
			stickerPurchaseHistory.deleteWhere(historyModel.History);
			stickerPurchaseHistory.updateStickerGroup(SticGrpID);
			if (isThisGroup(SticGrpID)) {
				result = PURCHASE_DONE;
			}
		}

		@Override
		public void stickerPurchaseNoEnoughToken(HistoryModel historyModel, String SticGrpID) {
			// The user is told now, so this request is not left to spend tokens on a later sync.
			if (isThisGroup(SticGrpID)) {
				stickerPurchaseHistory.deleteWhere(historyModel.History);
				result = PURCHASE_NOT_ENOUGH_TOKEN;
			}
		}

		@Override
		public void stickerPurchaseExist(HistoryModel historyModel, String SticGrpID) {
			// The server confirms the account already has the group.
			if (isThisGroup(SticGrpID)) {
				stickerPurchaseHistory.deleteWhere(historyModel.History);
				stickerPurchaseHistory.updateStickerGroup(SticGrpID);
				result = PURCHASE_DONE;
			}
		}

		@Override
		public void stickerPurchaseAccountUpdate(boolean isUpdate) {
		}

		@Override
		public void threadBefore() {
		}

		@Override
		public void threadFinished() {
		}

		@Override
		public void threadFinished(String tag) {
		}
	}

	@SuppressWarnings("deprecation")
	public void repeatBackgroundX(ImageView img, int drawableId) {
		Bitmap bm = BitmapFactory.decodeResource(theme.getResources(), drawableId);
		BitmapDrawable tile = new BitmapDrawable(bm);
		tile.setTileModeX(Shader.TileMode.REPEAT);
		img.setBackgroundDrawable(tile);
	}
}
