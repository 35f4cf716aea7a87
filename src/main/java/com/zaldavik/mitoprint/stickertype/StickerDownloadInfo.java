package com.zaldavik.mitoprint.stickertype;

/**
 * One file of a download batch. linkID holds the indices, in the batch list, of every file that
 * makes up the same sticker (this one included); the sticker counts as downloaded only when all of
 * them are.
 */
public class StickerDownloadInfo {

	private String downloadURL;
	private boolean downloadCompleted = false;
	private StickerType.StickerToolType stickerToolType;
	private String[] linkID = new String[0];
	private StickerDownloadData stickerDownloadData;

	public StickerDownloadInfo(String downloadURL, StickerType.StickerToolType stickerToolType,
			StickerDownloadData stickerDownloadData) {
		this.downloadURL = downloadURL;
		this.stickerToolType = stickerToolType;
		this.stickerDownloadData = stickerDownloadData;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public boolean isDownloadCompleted() {
		return downloadCompleted;
	}

	public void setDownloadCompleted(boolean downloadCompleted) {
		this.downloadCompleted = downloadCompleted;
	}

	public StickerType.StickerToolType getStickerToolType() {
		return stickerToolType;
	}

	public String[] getLinkID() {
		return linkID;
	}

	public void setLinkID(String[] linkID) {
		this.linkID = linkID;
	}

	public StickerDownloadData getStickerDownloadData() {
		return stickerDownloadData;
	}
}
