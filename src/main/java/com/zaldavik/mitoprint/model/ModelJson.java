package com.zaldavik.mitoprint.model;

import org.json.JSONObject;

/**
 * Reads the models' JSON keys without throwing: a missing key or JSON null gives the default.
 */
class ModelJson {

	static String getString(JSONObject json, String key, String defaultValue) {
		try {
			if (json != null && json.has(key) && !json.isNull(key))
				return json.getString(key);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	static String getString(JSONObject json, String key) {
		return getString(json, key, null);
	}
}
