package lanmevio.main.drawing;

import java.io.File;

import library.main.custom.AbstractImageView;
import library.main.theme.Theme;

/**
 * Shows the stored image of an item's seat in an image view: "<id>_<seatNo>" with extension jpg,
 * png or gif in the image folder, through its thumbnail of the current size.
 */
public class ImageBinding {
	private static final String[] EXTENSIONS = { "jpg", "png", "gif" };

	private String imageLocation;
	private String intInvId;

	public ImageBinding(Theme theme, String imageLocation, String intInvId) {
		this.imageLocation = imageLocation;
		this.intInvId = intInvId;
	}

	/**
	 * @return true when the seat's image is stored and now shown; otherwise the view shows the
	 *         "no image" picture
	 */
	public boolean setImage(AbstractImageView img) {
		for (String extension : EXTENSIONS) {
			File original = new File(imageLocation, intInvId + "_" + img.getSeatNo() + "." + extension);
			if (original.exists()) {
				File thumbnail = new File(new File(original.getParentFile(), ImageReformat.getCurrentImageFolder()), original.getName());
				if (!thumbnail.exists()) {
					ImageReformat.checkResize(original.getAbsolutePath());
				}
				img.setImageLoader("file://" + (thumbnail.exists() ? thumbnail : original).getAbsolutePath());
				return true;
			}
		}
		img.setImageLoaderNoImage();
		return false;
	}
}
