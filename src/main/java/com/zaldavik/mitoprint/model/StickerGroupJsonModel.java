package com.zaldavik.mitoprint.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A store list item, built from a StickerGroup.getStoreGroupJson object: the group's Json keys,
 * its stickers under "data" and SticGrpTypeID. It travels in an Intent extra; data cannot be
 * serialised, so the sender copies it into jsonArray and the receiving copy rebuilds data from it.
 */
public class StickerGroupJsonModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String path;
	public String downloadPath;
	public String token;
	public transient JSONArray data;
	/** 0: the group mixes locked and to-download stickers, 1: none of either; -1: not set. */
	public int status = -1;
	public String jsonArray;

	public StickerGroupJsonModel(JSONObject json) {
		id = ModelJson.getString(json, "id", "");
		title = ModelJson.getString(json, "title", "");
		path = ModelJson.getString(json, "path", "");
		downloadPath = ModelJson.getString(json, "downloadPath", "");
		token = ModelJson.getString(json, "token", "");
		data = json.optJSONArray("data");
		if (data == null)
			data = new JSONArray();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		data = new JSONArray();
		if (jsonArray != null) {
			try {
				data = new JSONArray(jsonArray);
			} catch (Exception e) {
			}
		}
	}
}
