package lanmevio.main.drawing;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.IOException;

import library.main.file.AbstractFileSaveLocation;
import library.main.theme.Theme;

/**
 * Where the image of an item's seat is stored: "<id>_<seatNo>.<ext>" in the item image folder
 * (external storage, ".aps/image/item"), the name ImageBinding looks for.
 */
public class ImageSaveLocation extends AbstractFileSaveLocation {
	private String intInvID;
	private int seatNo;
	private boolean overwrite;

	public ImageSaveLocation(Theme theme, String intInvID, int seatNo) {
		this(theme, intInvID, seatNo, false);
	}

	/**
	 * @param overwrite whether a stored image of the seat is replaced by a new download
	 */
	public ImageSaveLocation(Theme theme, String intInvID, int seatNo, boolean overwrite) {
		super(theme, Environment.getExternalStorageDirectory().getAbsolutePath() + "/.aps/image/item");
		this.intInvID = intInvID;
		this.seatNo = seatNo;
		this.overwrite = overwrite;
	}

	public String getIntInvID() {
		return intInvID;
	}

	public int getSeatNo() {
		return seatNo;
	}

	/**
	 * @param fileName the downloaded file's name or URL; only its extension is kept
	 * @return the path of the stored image
	 */
	@Override
	public String save(String fileName, BufferedInputStream bufferedInputStream) throws IOException {
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query != -1) {
			name = name.substring(0, query);
		}
		int dot = name.lastIndexOf('.');
		String extension = dot == -1 ? "jpg" : name.substring(dot + 1).toLowerCase();
		if (!extension.equals("png") && !extension.equals("gif")) {
			extension = "jpg";
		}
		String path = getImageLocation() + "/" + intInvID + "_" + seatNo + "." + extension;
		ImageReformat.imageEncoder(bufferedInputStream, path, overwrite);
		return path;
	}
}
