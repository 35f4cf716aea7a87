package sg.com.zaldavik.mitoprint.adapter;

/**
 * One photo of the gallery grid: data is the file's absolute path, extension included.
 */
public class PhotoAdapterData {

	private String data;

	public PhotoAdapterData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
