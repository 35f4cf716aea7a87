package net.londatiga.android;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction: an id handed back on click, a title, and an icon or a thumb bitmap
 * shown beside it. A sticky item leaves the popup open when clicked.
 */
public class ActionItem {

	private Drawable icon;
	private Bitmap thumb;
	private String title;
	private int actionId = -1;
	private boolean sticky;

	public ActionItem() {
	}

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public Bitmap getThumb() {
		return thumb;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	public int getActionId() {
		return actionId;
	}

	public boolean isSticky() {
		return sticky;
	}
}
