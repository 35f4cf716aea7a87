package com.zaldavik.mitoprint.stickertype;

/**
 * The sticker a downloaded file belongs to. Several files (see StickerDownloadInfo.getLinkID) can
 * share one sticker.
 */
public class StickerDownloadData {

	private String sticID;

	public StickerDownloadData(String sticID) {
		this.sticID = sticID;
	}

	public String getSticID() {
		return sticID;
	}
}
