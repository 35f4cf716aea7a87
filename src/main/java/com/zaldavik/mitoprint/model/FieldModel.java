package com.zaldavik.mitoprint.model;

import org.json.JSONObject;

/**
 * One lookup table header; Json is the {"ID":[...],"Name":[...]} text.
 */
public class FieldModel {
	public String TableName;
	public String LastModifiedDate;
	public String Json;

	public FieldModel(JSONObject json) {
		TableName = ModelJson.getString(json, "TableName");
		LastModifiedDate = ModelJson.getString(json, "LastModifiedDate");
		Json = ModelJson.getString(json, "Json");
	}
}
