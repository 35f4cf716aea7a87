/*
 * Carries one account's 24 string values between the server's JSON and the code that uses them.
 * The JSON constructor reads each key through ModelJson, which gives null for a missing key or
 * JSON null. toJson writes every key back. So an object passed through toJson and then the
 * constructor keeps the same values, nulls included.
 */
package com.zaldavik.mitoprint.model;

import android.util.Log;

import org.json.JSONObject;

/**
 * One Account row; the fields are named as the Account columns and the server's JSON keys.
 */
public class AccountModel {
	public String AccJointID;
	public String Token;
	public String Point;
	public String AccID;
	public String AssoID;
	public String AssoTypeID;
	public String DisplayName;
	public String FirstName;
	public String LastName;
	public String Designation;
	public String Address1;
	public String Address2;
	public String Address3;
	public String City;
	public String State;
	public String CountryID;
	public String Zip;
	public String ContactNo;
	public String EmailAddress;
	public String GenderID;
	public String ModifiedDate;
	public String CreatedDate;
	public String AccPlatOSVer;
	public String OSTypeID;

	/**
	 * Leaves every field null, for callers that set the fields themselves.
	 */
	public AccountModel() {
	}

	/**
	 * Never throws on a missing, JSON-null or unreadable key. A null json leaves every field null,
	 * because ModelJson checks json before reading it.
	 */
	public AccountModel(JSONObject json) {
		AccJointID = ModelJson.getString(json, "AccJointID");
		Token = ModelJson.getString(json, "Token");
		Point = ModelJson.getString(json, "Point");
		AccID = ModelJson.getString(json, "AccID");
		AssoID = ModelJson.getString(json, "AssoID");
		AssoTypeID = ModelJson.getString(json, "AssoTypeID");
		DisplayName = ModelJson.getString(json, "DisplayName");
		FirstName = ModelJson.getString(json, "FirstName");
		LastName = ModelJson.getString(json, "LastName");
		Designation = ModelJson.getString(json, "Designation");
		Address1 = ModelJson.getString(json, "Address1");
		Address2 = ModelJson.getString(json, "Address2");
		Address3 = ModelJson.getString(json, "Address3");
		City = ModelJson.getString(json, "City");
		State = ModelJson.getString(json, "State");
		CountryID = ModelJson.getString(json, "CountryID");
		Zip = ModelJson.getString(json, "Zip");
		ContactNo = ModelJson.getString(json, "ContactNo");
		EmailAddress = ModelJson.getString(json, "EmailAddress");
		GenderID = ModelJson.getString(json, "GenderID");
		ModifiedDate = ModelJson.getString(json, "ModifiedDate");
		CreatedDate = ModelJson.getString(json, "CreatedDate");
		AccPlatOSVer = ModelJson.getString(json, "AccPlatOSVer");
		OSTypeID = ModelJson.getString(json, "OSTypeID");
	}

	/**
	 * All 24 keys; a null field is sent as JSON null.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// Any exception is logged and the object built so far is returned, never null, so callers
		// always get a JSONObject.
		try {
			json.put("AccJointID", value(AccJointID));
			json.put("Token", value(Token));
			json.put("Point", value(Point));
			json.put("AccID", value(AccID));
			json.put("AssoID", value(AssoID));
			json.put("AssoTypeID", value(AssoTypeID));
			json.put("DisplayName", value(DisplayName));
			json.put("FirstName", value(FirstName));
			json.put("LastName", value(LastName));
			json.put("Designation", value(Designation));
			json.put("Address1", value(Address1));
			json.put("Address2", value(Address2));
			json.put("Address3", value(Address3));
			json.put("City", value(City));
			json.put("State", value(State));
			json.put("CountryID", value(CountryID));
			json.put("Zip", value(Zip));
			json.put("ContactNo", value(ContactNo));
			json.put("EmailAddress", value(EmailAddress));
			json.put("GenderID", value(GenderID));
			json.put("ModifiedDate", value(ModifiedDate));
			json.put("CreatedDate", value(CreatedDate));
			json.put("AccPlatOSVer", value(AccPlatOSVer));
			json.put("OSTypeID", value(OSTypeID));
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null" for the log.
			Log.e(getClass().getName() + " - toJson", String.valueOf(e.getMessage()));
		}
		return json;
	}

	/**
	 * Maps null to JSONObject.NULL because put with a plain null removes the key instead of
	 * writing it. This keeps all 24 keys present: a null Zip is sent as "Zip":null and read back
	 * by the constructor as null, not as the text "null".
	 */
	private static Object value(String value) {
		return value == null ? JSONObject.NULL : value;
	}
}
