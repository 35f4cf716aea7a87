/*
 * Holds one sticker group's title, sticker JSON array and image paths for
 * StickerGroupDetailAdapter, and computes the pixel height its sticker grid needs at a given
 * width. init, called by the constructor, fixes the sticker size and margin in pixels from the
 * system display metrics.
 */
package sg.com.zaldavik.mitoprint.adapter;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import lanmevio.main.drawing.ImageDPI;

import org.json.JSONArray;

public class StickerGroupDetailAdapterData {

	private String title;
	private JSONArray jsonArray;
	private int stickerMargin;
	private int stickerWidth;
	private int stickerHeight;
	private float width = 0f;
	private int height = 0;

	private String hashTag;
	private String downloadPath;
	private String path;
	private int stickerGroupPosition;

	public StickerGroupDetailAdapterData() {
		init();
	}

	public void init() {
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		ImageDPI.getInstance(displayMetrics);
		stickerMargin = (int) ImageDPI.convertDPToPix(10);
		stickerWidth = (int) ImageDPI.convertDPToPix(90);
		stickerHeight = (int) ImageDPI.convertDPToPix(90);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public int getMeasureHeight(float width) {
		// Recomputes only on the first call or when the width changes. Columns are the width minus
		// two margins, integer-divided by a sticker plus two margins. Rows are the count divided
		// by columns, rounded up, and the height is the rows of stickers plus one margin per row
		// plus one more. At 2px per dp, width 1080 gives 1040/220 = 4 columns, so 10 stickers make
		// 3 rows and 540 + 80 = 620px. An empty array gives one margin.
		if(height == 0 || this.width != width) {
			int count = jsonArray.length();
			int num = (int) (width - stickerMargin * 2) / (stickerWidth + stickerMargin * 2);
			double n = Math.ceil((float) count / num);
			height = (int) (stickerHeight * n) + (int) ((1 + n) * stickerMargin);

			this.width = width;
		}

		return height;
	}

	public String getHashTag() {
		return hashTag;
	}

	public void setHashTag(String hashTag) {
		this.hashTag = hashTag;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getStickerGroupPosition() {
		return stickerGroupPosition;
	}

	public void setStickerGroupPosition(int stickerGroupPosition) {
		this.stickerGroupPosition = stickerGroupPosition;
	}
}
