package com.zaldavik.mitoprint.model;

import org.json.JSONObject;

/**
 * One queued request of the PurchaseHistroy or StickerPurchaseHistroy table.
 */
public class HistoryModel {
	public String History;

	public HistoryModel(JSONObject json) {
		History = ModelJson.getString(json, "History");
	}
}
