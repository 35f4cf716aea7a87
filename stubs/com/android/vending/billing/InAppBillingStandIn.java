package com.android.vending.billing;

/*
 * Stand-in for the Play Store's billing service behind IInAppBillingService (version 3; the real one is the Play
 * Store app, which is not here). It sells the products its host lists with addProduct, and it answers unpaid: its
 * purchase screen takes no payment, so a purchase the app starts ends with declinedResult() and nothing is owned.
 * Only a test's own call to pay(sku) sets a purchase paid; that purchase is then owned until the app consumes it.
 * A host binds it for the app's bind intent (action BIND_ACTION, package PACKAGE), e.g. under Robolectric with
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
 */

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingStandIn extends IInAppBillingService.Stub {

	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	/** Action of the purchase screen that the buy intent opens. */
	public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_DEVELOPER_ERROR = 5;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private static final String ITEM_TYPE_INAPP = "inapp";

	private final Context context;
	/** sku -> price as the store shows it */
	private final Map<String, String> prices = new LinkedHashMap<String, String>();
	/** sku -> {package name, developer payload} of the purchase the app last started */
	private final Map<String, String[]> started = new LinkedHashMap<String, String[]>();
	/** purchase token -> purchase data (JSON) of the paid purchases not yet consumed */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	private int orders = 0;

	public InAppBillingStandIn(Context context) {
		this.context = context;
	}

	/**
	 * Lists a product for sale at the given price.
	 */
	public void addProduct(String sku, String price) {
		prices.put(sku, price);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && ITEM_TYPE_INAPP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle result = new Bundle();
		ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (skus == null || isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
			result.putInt("RESPONSE_CODE", skus == null ? RESULT_DEVELOPER_ERROR : RESULT_BILLING_UNAVAILABLE);
			return result;
		}
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus) {
			String price = prices.get(sku);
			if (price == null) {
				continue;
			}
			try {
				JSONObject detail = new JSONObject();
				detail.put("productId", sku);
				detail.put("type", type);
				detail.put("price", price);
				detail.put("title", sku);
				detail.put("description", sku);
				details.add(detail.toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
			result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
			return result;
		}
		if (!prices.containsKey(sku)) {
			result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
			return result;
		}
		if (ownedToken(sku) != null) {
			result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
			return result;
		}
		started.put(sku, new String[] { packageName, developerPayload });
		Intent purchaseScreen = new Intent(PURCHASE_ACTION);
		purchaseScreen.setPackage(PACKAGE);
		purchaseScreen.putExtra("packageName", packageName);
		purchaseScreen.putExtra("sku", sku);
		purchaseScreen.putExtra("type", type);
		purchaseScreen.putExtra("developerPayload", developerPayload);
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putParcelable("BUY_INTENT",
				PendingIntent.getActivity(context, sku.hashCode(), purchaseScreen, PendingIntent.FLAG_UPDATE_CURRENT));
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = new Bundle();
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String purchase : owned.values()) {
			try {
				JSONObject json = new JSONObject(purchase);
				if (json.getString("packageName").equals(packageName)) {
					items.add(json.getString("productId"));
					data.add(purchase);
					signatures.add("");
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	/**
	 * The purchase screen's answer when nothing is paid (its result code is Activity.RESULT_CANCELED).
	 */
	public Intent declinedResult() {
		Intent result = new Intent();
		result.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
		return result;
	}

	/**
	 * For a test only: pays the purchase of sku that the app started, which is then owned, and gives the purchase
	 * screen's answer for it (its result code is Activity.RESULT_OK).
	 */
	public Intent pay(String sku) {
		String[] purchase = started.remove(sku);
		if (purchase == null) {
			throw new IllegalStateException("no purchase of " + sku + " was started");
		}
		orders++;
		String token = "token." + sku + "." + orders;
		String purchaseData;
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "standin." + orders);
			json.put("packageName", purchase[0]);
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("purchaseState", 0);
			json.put("developerPayload", purchase[1] == null ? "" : purchase[1]);
			json.put("purchaseToken", token);
			purchaseData = json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		owned.put(token, purchaseData);
		Intent result = new Intent();
		result.putExtra("RESPONSE_CODE", RESULT_OK);
		result.putExtra("INAPP_PURCHASE_DATA", purchaseData);
		result.putExtra("INAPP_DATA_SIGNATURE", "");
		return result;
	}

	private String ownedToken(String sku) {
		for (Map.Entry<String, String> entry : owned.entrySet()) {
			try {
				if (new JSONObject(entry.getValue()).getString("productId").equals(sku)) {
					return entry.getKey();
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
}
