/*
 * Builds alert dialogs whose header is a themed custom view. The constructor asks the Theme for
 * that view, keeps its title text and icon image, and installs it as the custom title. The
 * setTitle and setIcon overrides then write into those kept views instead of the builder's default
 * header, so they work only after the constructor has found both ids in the view.
 */
package library.main.general;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import library.main.theme.Theme;

public class LibraryBuilder extends AlertDialog.Builder {

	private TextView title;
	private ImageView icon;
	private Theme theme;
	/**
	 * Kept only for the getter and setter. Changing it later does not rebuild or relabel the
	 * header view.
	 */
	private String alertTitle;

	public LibraryBuilder(Context context, Theme th, String alerttitle) {
		super(context);

		this.title = null;
		this.icon = null;
		this.alertTitle = alerttitle;

		this.theme = th;
		View customTitleView = this.theme.getOriginalTheme(alerttitle);
		this.title = (TextView) customTitleView.findViewById(this.theme
				.getID("title"));
		this.icon = (ImageView) customTitleView
				.findViewById(this.theme.getID("icon"));
		this.setCustomTitle(customTitleView);
	}

	@Override
	public LibraryBuilder setTitle(int textResId) {
		this.title.setText(textResId);
		return this;
	}

	@Override
	public LibraryBuilder setTitle(CharSequence text) {
		this.title.setText(text);
		return this;
	}

	@Override
	public LibraryBuilder setIcon(int drawableResId) {
		this.icon.setImageResource(drawableResId);
		return this;
	}

	@Override
	public LibraryBuilder setIcon(Drawable icon) {
		this.icon.setImageDrawable(icon);
		return this;
	}

	public String getAlertTitle() {
		return alertTitle;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

}
