package library.main.action;

import android.graphics.drawable.Drawable;

/**
 * One entry of an Action popup: a title and an icon, either of which may be null.
 */
public class ActionItem {
	private String title;
	private Drawable icon;

	public ActionItem() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return this.icon;
	}
}
