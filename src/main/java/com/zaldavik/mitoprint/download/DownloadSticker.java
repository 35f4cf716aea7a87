/*
 * Specializes the library Download for sticker files, forwarding context, URL, save path and
 * progress listener to the base constructor and overriding createFile with a constant result.
 */
package com.zaldavik.mitoprint.download;

import android.content.Context;

import java.net.URL;

import library.main.download.Download;
import library.main.download.DownloadProgress;

public class DownloadSticker extends Download {

	public DownloadSticker(Context context, URL url, String savePath,
			DownloadProgress downloadProgress) {
		super(context, url, savePath, downloadProgress);
	}

	@Override
	public String createFile() {
		return "";
	}

}
