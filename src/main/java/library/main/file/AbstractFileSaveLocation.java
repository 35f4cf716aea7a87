package library.main.file;

import java.io.BufferedInputStream;
import java.io.File;

import library.main.theme.Theme;

/**
 * Base for image storage. Both constructors create the image directory before any save, so
 * subclasses can assume it was attempted.
 */
public abstract class AbstractFileSaveLocation {
	private String imageLocation = "/sdcard/.aps/image";
	protected Theme theme;
		
	public AbstractFileSaveLocation(Theme theme) {
		this.theme = theme;
		
		dirChecker();
	}
	
	public AbstractFileSaveLocation(Theme theme, String imageLocation) {
		this.theme = theme;
		this.imageLocation = imageLocation;
		
		dirChecker();
	}

	private void dirChecker() {
		File f = new File(imageLocation);
		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}
	
	/**
	 * Get image save directory location 
	 * @return image save directory location
	 */
	public String getImageLocation() {
		return imageLocation;
	}
	
	/**
	 * Set image save directory location 
	 * @param imageLocation
	 */
	public void setImageLocation(String imageLocation) {
		// Only the constructors create the directory. A location set here is not created.
		this.imageLocation = imageLocation;
	}

	/**
	 * Save file using filename and inputstream into file storage
	 * @param file_name
	 * @param bufferedInputStream
	 * @return saved file value
	 * @throws Exception
	 */
	public abstract String save(String file_name, BufferedInputStream bufferedInputStream) throws Exception;
}
