/*
 * Writes image bytes, from an array or a buffered stream, into the image location from
 * AbstractFileSaveLocation under the source file's name and extension. Both save methods take the
 * file name from locationChecker, so an existing file is not overwritten, and return the path
 * written. getSaveImage loads a file from disk or from the theme.
 */
package library.main.property;

import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;

import library.main.file.AbstractFileSaveLocation;
import library.main.theme.Theme;

import org.apache.http.util.ByteArrayBuffer;

public class PropertyImageSaveLocation extends AbstractFileSaveLocation {

	public PropertyImageSaveLocation(Theme theme) {
		super(theme);
	}

	public String save(String imagePath, byte[] imageArray) throws Exception {
		// Example: "a/b/logo.png" gives name "logo" and type "png". A last segment without a dot
		// throws at index 1 before any file is created.
		String imgName = imagePath.substring(imagePath.lastIndexOf('/') + 1)
				.split("\\.")[0];
		String imgType = imagePath.substring(imagePath.lastIndexOf('/') + 1)
				.split("\\.")[1];
		String newImagePath = locationChecker(imgName + "." + imgType);

		File file = new File(newImagePath);

		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(imageArray);
		} finally {
			fos.close();
		}

		return newImagePath;
	}

	@Override
	public String save(String imagePath, BufferedInputStream bufferedInputStream)
			throws Exception {
		String imgName = imagePath.substring(imagePath.lastIndexOf('/') + 1)
				.split("\\.")[0];
		String imgType = imagePath.substring(imagePath.lastIndexOf('/') + 1)
				.split("\\.")[1];
		String newImagePath = locationChecker(imgName + "." + imgType);

		File file = new File(newImagePath);

		ByteArrayBuffer baf = new ByteArrayBuffer(1024);
		int current = 0;

		// Reads one byte at a time into a growing buffer until end of stream, holding the whole
		// image in memory before the write.
		while ((current = bufferedInputStream.read()) != -1) {
			baf.append((byte) current);
		}

		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(baf.toByteArray());
		} finally {
			fos.close();
		}

		return newImagePath;
	}

	// Returns a free path in the image location, adding a random suffix while the name is taken
	public String locationChecker(String imagePath) {
		String tempImagePath;

		File file = new File(this.getImageLocation() + "/" + imagePath);

		if (file.exists()) {

			String imgName = imagePath.substring(
					imagePath.lastIndexOf('/') + 1).split("\\.")[0];
			String imgType = imagePath.substring(imagePath.lastIndexOf('/') + 1)
					.split("\\.")[1];

			// The suffix is 0 to 999999 and is added to the already suffixed name on each retry,
			// so two collisions give names such as logo_12_345.png.
			int randomNumber = (int) (Math.random() * 1000000);

			tempImagePath = imgName + "_" + randomNumber + "." + imgType;

			return locationChecker(tempImagePath);

		} else {
			tempImagePath = this.getImageLocation() + "/" + imagePath;
		}

		return tempImagePath;
	}

	public Drawable getSaveImage(String fileName) {
		Drawable drawable = null;

		// A fileName containing the image location anywhere is read from disk; any other is passed
		// to the theme as a resource name.
		if (fileName.indexOf(getImageLocation()) == -1)
			drawable = this.theme.getDrawable(fileName);
		else
			drawable = Drawable.createFromPath(fileName);

		return drawable;
	}
}
