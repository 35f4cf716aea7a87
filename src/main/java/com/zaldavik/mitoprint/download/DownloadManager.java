package com.zaldavik.mitoprint.download;

import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import library.main.download.Download;
import library.main.download.DownloadProgress;

public class DownloadManager {

	private Context context;
	private List<DownloadSticker> downloads;
	private DownloadProgress downloadProgress;

	public DownloadManager(Context context) {
		this.downloads = new ArrayList<DownloadSticker>();
		this.context = context;
	}

	public DownloadProgress getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(DownloadProgress downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	/**
	 * Adds a download to the list; it is started by {@link #start()}.
	 * 
	 * @param filename
	 *            where the downloaded file should be stored
	 * @param url
	 *            URL where the file to download is located
	 */
	public void addDownload(String filename, URL url) {
		// Each download keeps the listener set at this moment. A later setDownloadProgress does
		// not reach downloads already added.
		DownloadSticker download = new DownloadSticker(context, url, filename,
				downloadProgress);
		downloads.add(download);
	}

	public void start() {
		tryDownloading();
	}

	public void cancelAll() {
		while (downloads.size() > 0) {
			downloads.remove(0).stopDownload();
		}
	}

	/**
	 * starts pending downloads (status == -1) until none are left unstarted
	 */
	public void tryDownloading() {
		// Each pass starts the first download still at status -1 and rescans. The loop ends only
		// once startDownload has moved every status off -1.
		while (unstartedDownloads() > 0) {
			for (DownloadSticker download : this.downloads) {
				if (download.getStatus() == Download.EMPTY) {
					download.startDownload();
					break;
				}
			}
		}
	}

	/*
	 * @return number of currently unstarted downloads
	 */
	public int unstartedDownloads() {
		// Size minus started count, e.g. 5 downloads with 2 started gives 3.
		return this.downloads.size() - this.activeDownloads();
	}

	/*
	 * @return number of downloads that have been started (status != -1)
	 */
	public int activeDownloads() {
		int unactiveDownloadCount = 0;

		for (DownloadSticker download : this.downloads) {
			if (download.getStatus() == Download.EMPTY) {
				unactiveDownloadCount++;
			}
		}
		return this.downloads.size() - unactiveDownloadCount;
	}
}
