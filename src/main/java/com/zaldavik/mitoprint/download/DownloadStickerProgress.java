/*
 * Tracks a batch of sticker downloads through one shared progress listener: clone hands back the
 * same object, so every report lands in one pair of success and error counters. finish, stop and
 * error each bump a counter and call checkComplete, which moves the optional progress bar. Once
 * the counters sum to the size of the download list, checkComplete writes each sticker's status to
 * the database and the group JSON, dismisses the dialog, shows a toast and fires the completion
 * callback. setDownloadFiles and setStickerGroup must be called before any download finishes or
 * fails, since those paths read both.
 */
package com.zaldavik.mitoprint.download;

import android.app.Activity;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavik.mitoprint.dialog.CustomDialog;
import com.zaldavik.mitoprint.model.StickerGroupJsonModel;
import com.zaldavik.mitoprint.stickertype.StickerDownloadInfo;
import com.zaldavik.mitoprint.stickertype.StickerType;

import java.net.URL;
import java.util.List;

import library.main.download.DownloadProgress;
import library.main.download.Status;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.data.File;
import sg.com.zaldavik.mitoprint.data.Sticker;
import sg.com.zaldavik.mitoprint.edit.DataSyncManager;

public class DownloadStickerProgress implements DownloadProgress,
		Cloneable {
	private Activity activity;
	private ViewItems viewItems;
	private Theme theme;
	private List<StickerDownloadInfo> downloadFiles;
	private CustomDialog progressDialog;
	private TextView txtDl;
	private ProgressBar pbDl;
	private DownloadStickerProgressComplete downloadStickerProgressComplete;
	private int downloadSuccessCount = 0;
	private int downloadErrorCount = 0;
	private StickerGroupJsonModel stickerGroup;

	public DownloadStickerProgress(Activity activity, ViewItems viewItems, Theme theme) {
		this.activity = activity;
		this.viewItems = viewItems;
		this.theme = theme;
		// The dialog is configured once here; because CustomDialog ignores progress and max on API
		// 14 and above, numeric progress reaches the user only through the separate pbDl bar.
		progressDialog = new CustomDialog(activity, theme.getStyle("Dialog"));
		progressDialog.setMessage(theme.getString("downloading"));
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
        progressDialog.setCancelable(false);
		downloadSuccessCount = 0;
		downloadErrorCount = 0;
	}

	/**
	 * Returning this rather than a copy means a caller that clones the listener still reports into
	 * the same counters and dialog.
	 */
	@Override
	public DownloadStickerProgress clone() {
		// the same instance is shared by all downloads
		return this;
	}

	@Override
	public void init(Status status, URL url, String savePath) {
		// Guarded so repeated init calls show the dialog only once; the bar's max is the file
		// count, the same unit checkComplete later passes to setProgress.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
			setProgressText(theme.getString("downloading"));
		}
		if (pbDl != null)
			pbDl.setMax(downloadFiles.size());
	}

	@Override
	public void start(int downloadSize) {

	}

	@Override
	public void resume(int downloaded) {

	}

	@Override
	public void stop() {
		downloadErrorCount++;
		checkComplete();
	}

	@Override
	public void pause() {

	}

	@Override
	public void update(int downloaded) {

	}

	@Override
	public void finish(String filepath, String urlpath) throws Exception {
		// The success counter rises even when no entry matches urlpath. Matching is by
		// case-insensitive URL, and every matching entry is marked complete and sets the refresh
		// flag for its tool type.
		downloadSuccessCount++;
		for (int i = 0; i < downloadFiles.size(); i++) {
			if (urlpath
					.equalsIgnoreCase(downloadFiles.get(i).getDownloadURL())) {
				StickerDownloadInfo stickerDownloadInfo = downloadFiles.get(i);
				stickerDownloadInfo.setDownloadCompleted(true);
				DataSyncManager dataSyncManager = DataSyncManager.getInstance(activity);
				if(stickerDownloadInfo.getStickerToolType()== StickerType.StickerToolType.StickerTypeSticker){
					dataSyncManager.setStickerRefresh(true);
				}else if(stickerDownloadInfo.getStickerToolType()== StickerType.StickerToolType.StickerTypeBubble){
					dataSyncManager.setBubbleRefresh(true);
				}else if(stickerDownloadInfo.getStickerToolType()== StickerType.StickerToolType.StickerTypeFrame){
					dataSyncManager.setFrameRefresh(true);
				}else if(stickerDownloadInfo.getStickerToolType()== StickerType.StickerToolType.StickerTypeBrush){
					dataSyncManager.setBrushStickerRefresh(true);
				}
			}
		}
		checkComplete();
	}

	@Override
	public void alreadyComplete(String filepath, String urlpath)
			throws Exception {

	}

	@Override
	public void noFinish(String urlpath) {
	}

	@Override
	public void error() {
		downloadErrorCount++;
		checkComplete();
	}

	public List<StickerDownloadInfo> getDownloadFiles() {
		return downloadFiles;
	}

	public void setDownloadFiles(List<StickerDownloadInfo> downloadFiles) {
		this.downloadFiles = downloadFiles;

	}

	/**
	 * The summary runs only when successes plus errors equal the list size. For example, with 4
	 * files, 3 finish calls and 1 error, it triggers on the fourth call and shows the failure
	 * message because 3 is not 4.
	 */
	public void checkComplete() {
		setProgress(downloadErrorCount + downloadSuccessCount);
		if (downloadFiles.size() == (downloadErrorCount + downloadSuccessCount)) {

			// Each entry is judged by the completed flag that finish set, not by which callback
			// reported it.
			for (int i = 0; i < downloadFiles.size(); i++) {
				if (downloadFiles.get(i).isDownloadCompleted()) {
					downloadSuccess(downloadFiles.get(i));
				} else {
					downloadFail(downloadFiles.get(i));
				}
			}

			progressDialog.dismiss();
			setProgressText(theme.getString("downloaded"));
			String displayMessageText = "";
			if (downloadSuccessCount == downloadFiles.size()) {
				displayMessageText = theme.getString("downloaded_successfully");
			} else {
				displayMessageText = theme.getString("download_failed_please_try_again_thanks");
			}
			Toast.makeText(viewItems.getContext(),
					displayMessageText, Toast.LENGTH_SHORT).show();
			if(downloadStickerProgressComplete!=null){
				downloadStickerProgressComplete.downloadComplete();
			}
		}
	}

	public void downloadSuccess(
			StickerDownloadInfo stickerDownloadInfo) {
		stickerDownloadInfo.setDownloadCompleted(true);
		// Status is written only when every file linked to this one has completed, so a sticker
		// made of several files is marked once all its parts are in.
		boolean downloadContainerComplete = isDownloadComplete(stickerDownloadInfo
				.getLinkID());

		if (downloadContainerComplete) {
			// The value 3 goes to the database row and to the statusid of the group JSON entry
			// whose id matches the sticker ID case-insensitively; the loop stops at the first
			// match.
			int status = 3;
			Sticker sticker = new Sticker(activity,viewItems, theme);
			sticker.setCloseDBImmediate(false);
			sticker.updateStatusStickerByID(stickerDownloadInfo
					.getStickerDownloadData().getSticID(), status);
			JSONArray jsonArray = stickerGroup.data;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject s = jsonArray.getJSONObject(i);
					if (s.getString("id")
							.equalsIgnoreCase(
									stickerDownloadInfo
											.getStickerDownloadData()
											.getSticID())) {
						s.put("statusid", new StringBuilder().append(status)
								.toString());
						jsonArray.length();
						break;
					}
				}
			} catch (Exception e) {
	            Log.e(getClass().getName() + " - downloadSuccess", e.getMessage());
			}
		}
	}

	/**
	 * Each link is a decimal index into downloadFiles, and an empty array yields true. A
	 * non-numeric or out-of-range entry throws out of this method and out of downloadSuccess,
	 * which calls it outside its try.
	 */
	public boolean isDownloadComplete(String[] linkID) {
		boolean downloadContainerComplete = true;
		for (int j = 0; j < linkID.length; j++) {
			String containerLink = linkID[j];
			StickerDownloadInfo floatingDLStickerDown = downloadFiles
					.get(Integer.parseInt(containerLink));
			boolean floatingComplete = floatingDLStickerDown
					.isDownloadCompleted();
			if (!floatingComplete) {
				downloadContainerComplete = false;
				break;
			}
		}
		return downloadContainerComplete;
	}

	// no matter one of the container failed to download, set all downloadfiles
	// associated to this stickerID to fail.
	public void downloadFail(
			StickerDownloadInfo stickerDownloadInfo) {
		// Failure is written for the sticker immediately, with status 2, without looking at the
		// linked files.
		stickerDownloadInfo.setDownloadCompleted(false);
		int status = 2;

		Sticker sticker = new Sticker(activity, viewItems, theme);
		sticker.setCloseDBImmediate(false);
		sticker.updateStatusStickerByID(stickerDownloadInfo
				.getStickerDownloadData().getSticID(), status);

		// to ensure that if any one of the download files failed, all the
		// downloaded files under this sticker will be removed.
		try {
			String[] linkID = stickerDownloadInfo.getLinkID();
			for (int j = 0; j < linkID.length; j++) {
				String containerLink = linkID[j];

				StickerDownloadInfo floatingDLStickerDown = downloadFiles
						.get(Integer.parseInt(containerLink));

				String cumLIntermUrl = floatingDLStickerDown.getDownloadURL();
				URL cumLIntermUrlV2 = new URL(cumLIntermUrl);
				String cumL = "";
				if (cumLIntermUrlV2.getPort() != -1) {
					cumL = "http://"
							+ cumLIntermUrlV2.getHost()
							+ ":"
							+ cumLIntermUrlV2.getPort()
							+ cumLIntermUrlV2.getPath();
				} else {
					cumL = "http://" + cumLIntermUrlV2.getHost()
							+ cumLIntermUrlV2.getPath();
				}

				File file = new File(activity, viewItems, theme);
				file.setCloseDBImmediate(false);
				file.removeURL(cumL);
			}
		} catch (Exception e) {
		}

		// This mirrors the JSON update in downloadSuccess but with 2, so the in-memory group
		// agrees with the database.
		JSONArray jsonArray = stickerGroup.data;
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject s = jsonArray.getJSONObject(i);
				if (s.getString("id").equalsIgnoreCase(
						stickerDownloadInfo.getStickerDownloadData()
								.getSticID())) {
					s.put("statusid",
							new StringBuilder().append(status).toString());
					jsonArray.length();
					break;
				}
			}
		} catch (Exception e) {
            Log.e(getClass().getName() + " - downloadFail", e.getMessage());
		}

	}

	public TextView getTxtDl() {
		return txtDl;
	}

	public void setTxtDl(TextView txtDl) {
		this.txtDl = txtDl;
	}

	public ProgressBar getPbDl() {
		return pbDl;
	}

	public void setPbDl(ProgressBar pbDl) {
		this.pbDl = pbDl;
	}

	public void setProgressText(String text) {
		if (txtDl != null)
			txtDl.setText(text);
	}

	public void setProgress(int progress) {
		if (pbDl != null)
			pbDl.setProgress(progress);
	}

	public StickerGroupJsonModel getStickerGroup() {
		return stickerGroup;
	}

	public void setStickerGroup(StickerGroupJsonModel stickerGroup) {
		this.stickerGroup = stickerGroup;
	}

	public DownloadStickerProgressComplete getDownloadStickerProgressComplete() {
		return downloadStickerProgressComplete;
	}

	public void setDownloadStickerProgressComplete(
			DownloadStickerProgressComplete downloadStickerProgressComplete) {
		this.downloadStickerProgressComplete = downloadStickerProgressComplete;
	}

	public interface DownloadStickerProgressComplete
    {
        void downloadComplete();
    }
}
