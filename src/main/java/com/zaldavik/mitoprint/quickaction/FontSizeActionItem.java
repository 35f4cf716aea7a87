package com.zaldavik.mitoprint.quickaction;

import net.londatiga.android.ActionItem;

/**
 * The font-size slider's range and value. The bar runs from 0 to maxProgress - minProgress, so
 * progress counts from minProgress: a size of minProgress + progress.
 */
public class FontSizeActionItem extends ActionItem {
	private int progress;
	private int maxProgress;
	private int minProgress;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public int getMinProgress() {
		return minProgress;
	}

	public void setMinProgress(int minProgress) {
		this.minProgress = minProgress;
	}
}
