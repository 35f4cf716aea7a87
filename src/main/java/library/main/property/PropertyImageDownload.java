/*
 * When downloadDone is called with a file path, loads that file as a Drawable and sets it on the
 * ImageView given at construction; the theme and URL pass to the superclass.
 */
package library.main.property;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import library.main.theme.Theme;

import lanmevio.main.drawing.AbstractImageDownload;

public class PropertyImageDownload extends AbstractImageDownload {

	private ImageView img;

	public PropertyImageDownload(Theme theme, String imageURL, ImageView img) {
		super(theme, imageURL);
		this.img = img;
	}

	@Override
	public void downloadDone(String fileName) {
		Drawable drawable = Drawable.createFromPath(fileName);
		img.setImageDrawable(drawable);
	}
}
