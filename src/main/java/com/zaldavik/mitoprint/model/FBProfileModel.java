/*
 * Reads a user profile's string fields from JSON, each null when its key is missing or JSON null,
 * and keeps location as a nested JSON object.
 */
package com.zaldavik.mitoprint.model;

import org.json.JSONObject;

/**
 * The Graph /me profile; location is null when the profile has none.
 */
public class FBProfileModel {
	public String id;
	public String name;
	public String first_name;
	public String last_name;
	public String email;
	public String gender;
	public JSONObject location;

	public FBProfileModel(JSONObject json) {
		id = ModelJson.getString(json, "id");
		name = ModelJson.getString(json, "name");
		first_name = ModelJson.getString(json, "first_name");
		last_name = ModelJson.getString(json, "last_name");
		email = ModelJson.getString(json, "email");
		gender = ModelJson.getString(json, "gender");
		// optJSONObject gives null when location is absent or not an object. The check guards the
		// call on a null json, which ModelJson already tolerates for the other fields.
		location = json == null ? null : json.optJSONObject("location");
	}
}
