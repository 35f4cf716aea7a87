package com.zaldavik.mitoprint.purchase;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zaldavik.mitoprint.dialog.CustomDialog;
import com.zaldavik.mitoprint.model.HistoryModel;
import com.zaldavik.mitoprint.model.ProductModel;

import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.data.PurchaseHistory;
import sg.com.zaldavik.mitoprint.management.User;
import sg.com.zaldavik.mitoprint.thread.CustomTagThreadHandler;

/**
 * Buys a token pack through the store's billing service. A paid purchase is queued as a
 * PurchaseHistory row, consumed so the pack can be bought again, and posted to the server
 * (Update_Purchase_History), which checks the purchase with the store and credits the tokens. A
 * row the server has not accepted stays queued and is posted again on the next sync.
 */
public class InAppPurchase {

	/**
	 * Request code of the purchase screen; InAppPurchaseActivity hands results with it to
	 * getmHelper().handleActivityResult.
	 */
	public static final int REQUEST_CODE = 10321;

	private Activity activity;
	private ViewItems viewItems;
	private Theme theme;
	private BillingHelper mHelper;

	public InAppPurchase(Activity activity, ViewItems viewItems, Theme theme) {
		this.activity = activity;
		this.viewItems = viewItems;
		this.theme = theme;
	}

	/**
	 * Creates the billing helper and binds the billing service.
	 */
	public void paymentSetup() {
		mHelper = new BillingHelper(activity);
		mHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
			@Override
			public void onSetupFinished(boolean success) {
				if (!success) {
					Log.e(InAppPurchase.this.getClass().getName() + " - paymentSetup", "billing service not available");
					return;
				}
				// A pack paid earlier but not yet queued (the app stopped in between) is queued and
				// credited now.
				List<BillingHelper.Purchase> purchases = mHelper.queryPurchases();
				for (int i = 0; i < purchases.size(); i++) {
					new PurchaseHistoryThread(purchases.get(i)).execute();
				}
			}
		});
	}

	/**
	 * Opens the store's purchase screen for the product's SKU (request code 10321).
	 */
	public void requestPurchase(ProductModel productModel) {
		User user = User.getInstance(activity, viewItems, theme);
		mHelper.launchPurchaseFlow(activity, productModel.SKU, REQUEST_CODE, new BillingHelper.OnPurchaseFinishedListener() {
			@Override
			public void onPurchaseFinished(int response, BillingHelper.Purchase purchase) {
				if (response == BillingHelper.BILLING_RESPONSE_RESULT_OK && purchase != null) {
					new PurchaseHistoryThread(purchase).execute();
				} else if (response == BillingHelper.BILLING_RESPONSE_RESULT_USER_CANCELED) {
					Toast.makeText(activity, theme.getString("purchase_cancelled"), Toast.LENGTH_SHORT).show();
				} else if (response == BillingHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {
					Toast.makeText(activity, theme.getString("billing_unavailable"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, theme.getString("purchase_failed"), Toast.LENGTH_SHORT).show();
				}
			}
		}, user.getAssoID());
	}

	/**
	 * The queued request for a purchase: {"Request":{AssoID, OSTypeID, SKU, OrderID,
	 * PurchaseToken, PurchaseData, Signature}}.
	 */
	public String getHistory(BillingHelper.Purchase purchase) throws Exception {
		User user = User.getInstance(activity, viewItems, theme);
		JSONObject request = new JSONObject();
		request.put("AssoID", user.getAssoID());
		request.put("OSTypeID", user.getOSTypeID());
		request.put("SKU", purchase.productId);
		request.put("OrderID", purchase.orderId);
		request.put("PurchaseToken", purchase.purchaseToken);
		request.put("PurchaseData", purchase.originalJson);
		request.put("Signature", purchase.signature == null ? "" : purchase.signature);
		JSONObject root = new JSONObject();
		root.put("Request", request);
		return root.toString();
	}

	/**
	 * Queues the purchase, consumes it and posts the queue to the server. Its result is true when
	 * the server accepted this purchase.
	 */
	class PurchaseHistoryThread extends AsyncTask<Void, Void, Boolean> {
		private BillingHelper.Purchase purchase;
		private CustomDialog progressDialog;

		public PurchaseHistoryThread(BillingHelper.Purchase purchase) {
			this.purchase = purchase;
			progressDialog = new CustomDialog(activity, theme.getStyle("Dialog"));
			progressDialog.setMessage(theme.getString("loading"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			try {
				String history = getHistory(purchase);
				PurchaseHistory purchaseHistory = new PurchaseHistory(activity, viewItems, theme);
				purchaseHistory.checkTable();
				// Queued before anything else, so the purchase is not lost if the rest fails.
				purchaseHistory.insertHistory(history);

				mHelper.consume(purchase);

				List<HistoryModel> historyModels = purchaseHistory.selectAllHistory();
				if (historyModels != null) {
					String[] statusMessage = purchaseHistory.updatePurchaseHistory(historyModels, new CustomTagThreadHandler() {
						@Override
						public void threadBefore() {
						}

						@Override
						public void threadFinished() {
						}

						@Override
						public void threadFinished(String tag) {
						}
					});
					for (int i = 0; i < historyModels.size(); i++) {
						if (history.equals(historyModels.get(i).History) && statusMessage[i] != null) {
							success = statusMessage[i].replace(" ", "").startsWith("{\"status\":1,");
						}
					}
				}
			} catch (Exception e) {
				Log.e(InAppPurchase.this.getClass().getName() + " - PurchaseHistoryThread", e.getMessage() + "");
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if (result) {
				Toast.makeText(activity, theme.getString("tokens_purchased"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, theme.getString("purchase_queued"), Toast.LENGTH_LONG).show();
			}
		}
	}

	public BillingHelper getmHelper() {
		return mHelper;
	}

	/**
	 * Unbinds the billing service.
	 */
	public void destoy() {
		if (mHelper != null) {
			mHelper.dispose();
		}
	}
}
