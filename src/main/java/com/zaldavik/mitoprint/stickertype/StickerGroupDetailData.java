package com.zaldavik.mitoprint.stickertype;

/**
 * What CustomStickerGroupDetailView needs to draw one sticker group: its kind, the width to lay
 * the stickers out in, the height of the title band (the bottom band is half of it), the title,
 * the group's download path (ending in "/") and its index, which picks the alternating colours.
 */
public class StickerGroupDetailData {

	private StickerType.StickerToolType stickerToolType;
	private float width;
	private float reserveHeight;
	private String title;
	private String downloadPath;
	private int index;

	public StickerType.StickerToolType getStickerToolType() {
		return stickerToolType;
	}

	public void setStickerToolType(StickerType.StickerToolType stickerToolType) {
		this.stickerToolType = stickerToolType;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getReserveHeight() {
		return reserveHeight;
	}

	public void setReserveHeight(float reserveHeight) {
		this.reserveHeight = reserveHeight;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
