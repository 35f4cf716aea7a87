package com.zaldavik.mitoprint.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the store's billing service (IInAppBillingService, API version 3) for one-time
 * ("inapp") products: binds it, launches a purchase, takes the purchase screen's result and
 * consumes a purchase so that it can be bought again. One purchase runs at a time; the purchase
 * stays "in progress" until handleActivityResult has its result.
 */
public class BillingHelper {

	/**
	 * Response codes of the billing service.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	/**
	 * Answered by this helper when another purchase is still waiting for its result.
	 */
	public static final int HELPER_BUSY = -1000;

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String ITEM_TYPE_INAPP = "inapp";

	private static final int API_VERSION = 3;

	private Context context;
	private IInAppBillingService service;
	private ServiceConnection serviceConnection;
	private boolean setupDone = false;
	private boolean asyncInProgress = false;
	private int requestCode;
	private OnPurchaseFinishedListener purchaseListener;

	public interface OnSetupFinishedListener {
		public void onSetupFinished(boolean success);
	}

	public interface OnPurchaseFinishedListener {
		/**
		 * purchase is null unless response is BILLING_RESPONSE_RESULT_OK.
		 */
		public void onPurchaseFinished(int response, Purchase purchase);
	}

	/**
	 * A purchase as the billing service reports it: its JSON and the store's signature of it.
	 */
	public static class Purchase {
		public String orderId;
		public String productId;
		public String purchaseToken;
		public String originalJson;
		public String signature;

		public Purchase(String json, String signature) throws JSONException {
			JSONObject jsonObject = new JSONObject(json);
			this.originalJson = json;
			this.signature = signature;
			this.orderId = jsonObject.optString("orderId");
			this.productId = jsonObject.optString("productId");
			this.purchaseToken = jsonObject.optString("purchaseToken", jsonObject.optString("token"));
		}
	}

	public BillingHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Binds the billing service; listener (may be null) hears whether it is reachable.
	 */
	public void startSetup(final OnSetupFinishedListener listener) {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
				setupDone = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				setupDone = false;
				try {
					setupDone = service != null && service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP) == BILLING_RESPONSE_RESULT_OK;
				} catch (Exception e) {
					Log.e(BillingHelper.this.getClass().getName() + " - startSetup", e.getMessage() + "");
				}
				if (listener != null) {
					listener.onSetupFinished(setupDone);
				}
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		boolean bound = false;
		try {
			bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			Log.e(getClass().getName() + " - startSetup", e.getMessage() + "");
		}
		if (!bound) {
			serviceConnection = null;
			if (listener != null) {
				listener.onSetupFinished(false);
			}
		}
	}

	/**
	 * Opens the store's purchase screen for sku with act.startIntentSenderForResult(requestCode);
	 * its result must be handed to handleActivityResult, which calls listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener, String developerPayload) {
		if (!setupDone || service == null) {
			listener.onPurchaseFinished(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
			return;
		}
		if (asyncInProgress) {
			listener.onPurchaseFinished(HELPER_BUSY, null);
			return;
		}
		asyncInProgress = true;
		try {
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
			int response = getResponseCode(buyIntentBundle, BILLING_RESPONSE_RESULT_ERROR);
			PendingIntent pendingIntent = buyIntentBundle == null ? null : (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
				asyncInProgress = false;
				listener.onPurchaseFinished(response != BILLING_RESPONSE_RESULT_OK ? response : BILLING_RESPONSE_RESULT_ERROR, null);
				return;
			}
			this.requestCode = requestCode;
			this.purchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			Log.e(getClass().getName() + " - launchPurchaseFlow", e.getMessage() + "");
			asyncInProgress = false;
			purchaseListener = null;
			listener.onPurchaseFinished(BILLING_RESPONSE_RESULT_ERROR, null);
		}
	}

	/**
	 * Takes the purchase screen's result, whatever it is, ends the purchase in progress and tells
	 * its listener. Returns false when the result is not the one of this helper's purchase.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		asyncInProgress = false;

		if (data == null) {
			listener.onPurchaseFinished(resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED : BILLING_RESPONSE_RESULT_ERROR, null);
			return true;
		}

		if (resultCode == Activity.RESULT_OK) {
			int response = getResponseCode(data.getExtras(), BILLING_RESPONSE_RESULT_OK);
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onPurchaseFinished(response, null);
			} else if (purchaseData == null) {
				listener.onPurchaseFinished(BILLING_RESPONSE_RESULT_ERROR, null);
			} else {
				try {
					listener.onPurchaseFinished(BILLING_RESPONSE_RESULT_OK, new Purchase(purchaseData, signature));
				} catch (JSONException e) {
					listener.onPurchaseFinished(BILLING_RESPONSE_RESULT_ERROR, null);
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			int response = getResponseCode(data.getExtras(), BILLING_RESPONSE_RESULT_USER_CANCELED);
			listener.onPurchaseFinished(response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED : response, null);
		} else {
			listener.onPurchaseFinished(BILLING_RESPONSE_RESULT_ERROR, null);
		}
		return true;
	}

	/**
	 * The purchases the account owns and has not consumed yet, e.g. one paid while the app was
	 * stopped before it could be credited.
	 */
	public List<Purchase> queryPurchases() {
		List<Purchase> purchases = new ArrayList<Purchase>();
		if (service == null) {
			return purchases;
		}
		try {
			Bundle ownedItems = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
			if (getResponseCode(ownedItems, BILLING_RESPONSE_RESULT_ERROR) == BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
				for (int i = 0; purchaseDataList != null && i < purchaseDataList.size(); i++) {
					String signature = signatureList != null && i < signatureList.size() ? signatureList.get(i) : "";
					purchases.add(new Purchase(purchaseDataList.get(i), signature));
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " - queryPurchases", e.getMessage() + "");
		}
		return purchases;
	}

	/**
	 * Consumes the purchase, so that the product can be bought again. Returns the service's
	 * response code.
	 */
	public int consume(Purchase purchase) {
		if (service == null) {
			return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
		}
		try {
			return service.consumePurchase(API_VERSION, context.getPackageName(), purchase.purchaseToken);
		} catch (Exception e) {
			Log.e(getClass().getName() + " - consume", e.getMessage() + "");
			return BILLING_RESPONSE_RESULT_ERROR;
		}
	}

	/**
	 * Unbinds the service. The helper cannot be used afterwards.
	 */
	public void dispose() {
		setupDone = false;
		asyncInProgress = false;
		purchaseListener = null;
		if (serviceConnection != null) {
			try {
				context.unbindService(serviceConnection);
			} catch (Exception e) {
			}
		}
		serviceConnection = null;
		service = null;
	}

	/**
	 * RESPONSE_CODE of the bundle, which the service sends as an int (or a long); absentValue when
	 * it is not there.
	 */
	public static int getResponseCode(Bundle bundle, int absentValue) {
		Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
		if (code instanceof Integer) {
			return ((Integer) code).intValue();
		} else if (code instanceof Long) {
			return (int) ((Long) code).longValue();
		}
		return absentValue;
	}
}
