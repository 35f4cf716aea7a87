package sg.com.zaldavik.mitoprint.adapter;

/**
 * One entry of the album list: the cover as a Universal Image Loader uri ("file://…",
 * "drawable://…") and the title.
 */
public class PhotoAlbumAdapterData {

	private String imageUri;
	private String title;

	public PhotoAlbumAdapterData(String imageUri, String title) {
		this.imageUri = imageUri;
		this.title = title;
	}

	public String getImageUri() {
		return imageUri;
	}

	public String getTitle() {
		return title;
	}
}
