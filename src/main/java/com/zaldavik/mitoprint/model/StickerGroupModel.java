/*
 * Moves one sticker group between JSON and code. The JSON constructor reads each key through
 * ModelJson, giving null when a key is missing, and restores a missing DisplaySticPath or
 * SticHashTag from the nested Json text. toJson writes back only the fields that are set. Reading
 * toJson's output back therefore gives the same nulls, and a still-missing path or tag is looked
 * up in Json again.
 */
package com.zaldavik.mitoprint.model;

import android.util.Log;

import org.json.JSONObject;

/**
 * One StickerGroup row (the table columns), plus DisplaySticPath, SticDescription and SticHashTag
 * from the server, which the table keeps only inside Json ("path", "hashTag").
 */
public class StickerGroupModel {
	public String SticGrpID;
	public String SticGrpCatID;
	public String SticGrpName;
	public String SticGrpNamespace;
	public String SticGrpPath;
	public String SticGrpTypeID;
	public String Token;
	public String dtModifiedDate;
	public String Store;
	public String Json;
	public String DisplaySticPath;
	public String SticDescription;
	public String SticHashTag;

	/**
	 * Leaves every field null, for callers that fill the fields themselves.
	 */
	public StickerGroupModel() {
	}

	/**
	 * Reads the keys present; a row read from the table gets DisplaySticPath and SticHashTag back
	 * from its Json.
	 */
	public StickerGroupModel(JSONObject json) {
		SticGrpID = ModelJson.getString(json, "SticGrpID");
		SticGrpCatID = ModelJson.getString(json, "SticGrpCatID");
		SticGrpName = ModelJson.getString(json, "SticGrpName");
		SticGrpNamespace = ModelJson.getString(json, "SticGrpNamespace");
		SticGrpPath = ModelJson.getString(json, "SticGrpPath");
		SticGrpTypeID = ModelJson.getString(json, "SticGrpTypeID");
		Token = ModelJson.getString(json, "Token");
		dtModifiedDate = ModelJson.getString(json, "dtModifiedDate");
		Store = ModelJson.getString(json, "Store");
		Json = ModelJson.getString(json, "Json");
		DisplaySticPath = ModelJson.getString(json, "DisplaySticPath");
		SticDescription = ModelJson.getString(json, "SticDescription");
		SticHashTag = ModelJson.getString(json, "SticHashTag");

		// Parses Json only when one of the two values is missing, and fills only the missing one,
		// so a value sent directly wins over the stored one. Example: with no DisplaySticPath key
		// and Json {"path":"g/1.png"}, DisplaySticPath becomes "g/1.png" and SticHashTag stays
		// null. SticDescription is never recovered this way.
		if ((DisplaySticPath == null || SticHashTag == null) && Json != null) {
			try {
				JSONObject stored = new JSONObject(Json);
				if (DisplaySticPath == null)
					DisplaySticPath = ModelJson.getString(stored, "path");
				if (SticHashTag == null)
					SticHashTag = ModelJson.getString(stored, "hashTag");
			} catch (Exception e) {
				// Unparseable Json is only logged. The fields read above are kept, and the missing
				// ones stay null.
				Log.e(getClass().getName(), String.valueOf(e.getMessage()));
			}
		}
	}

	/**
	 * The fields that are set, under their field names.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// putOpt skips null values, so an unset field is left out rather than written as JSON
			// null.
			json.putOpt("SticGrpID", SticGrpID);
			json.putOpt("SticGrpCatID", SticGrpCatID);
			json.putOpt("SticGrpName", SticGrpName);
			json.putOpt("SticGrpNamespace", SticGrpNamespace);
			json.putOpt("SticGrpPath", SticGrpPath);
			json.putOpt("SticGrpTypeID", SticGrpTypeID);
			json.putOpt("Token", Token);
			json.putOpt("dtModifiedDate", dtModifiedDate);
			json.putOpt("Store", Store);
			json.putOpt("Json", Json);
			json.putOpt("DisplaySticPath", DisplaySticPath);
			json.putOpt("SticDescription", SticDescription);
			json.putOpt("SticHashTag", SticHashTag);
		} catch (Exception e) {
			Log.e(getClass().getName() + " - toJson", String.valueOf(e.getMessage()));
		}
		return json;
	}
}
