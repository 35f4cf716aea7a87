package com.zaldavik.mitoprint.model;

import org.json.JSONObject;

/**
 * An in-app token product from the Product lookup table; ProdPrice and Json are filled in from the
 * store's SKU details.
 */
public class ProductModel {
	public String SKU;
	public String Token;
	public String ProdPrice;
	public JSONObject Json;

	public ProductModel(JSONObject json) {
		SKU = ModelJson.getString(json, "SKU", "");
		Token = ModelJson.getString(json, "Token", "");
	}
}
