package lanmevio.main.drawing;

import library.main.xmlparser.AbstractMessage;

/**
 * One image of an item, from the answer of FntRetrieveImageData: getMessage()[0] is the image URL
 * (varImagePath) and [1] the seat number (intSeat).
 */
public class ImageUrlMessage extends AbstractMessage {
	private String[] resName = { "varImagePath", "intSeat" };
	private String[] message = new String[resName.length];

	public ImageUrlMessage() {
		this.rootName = "R";
	}

	@Override
	public String[] getResName() {
		return resName;
	}

	/**
	 * Names match case-insensitively; others are ignored.
	 */
	@Override
	public void setMessage(String name, String value) {
		for (int i = 0; i < resName.length; i++) {
			if (resName[i].equalsIgnoreCase(name)) {
				message[i] = value;
			}
		}
	}

	@Override
	public String[] getMessage() {
		return message;
	}

	@Override
	public String getRootName() {
		return rootName;
	}

	/**
	 * @return an empty message of the same kind
	 */
	@Override
	public ImageUrlMessage clone() {
		return new ImageUrlMessage();
	}
}
