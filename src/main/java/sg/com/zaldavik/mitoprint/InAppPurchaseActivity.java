/*
 * Product list screen for buying tokens through the platform's in-app billing service. onCreate
 * binds to the billing service and starts ProductDetailThread, which reads product JSON rows from
 * the local "Product" table, shows them, then waits for the service connection and fills in each
 * product's price from the service's SKU details. Only a successful price lookup sets
 * allowPurchase, which lets a list tap open a confirmation dialog that starts the purchase through
 * InAppPurchase. Results arriving at onActivityResult under one request code are forwarded to
 * InAppPurchase's helper.
 */
package sg.com.zaldavik.mitoprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.zaldavik.mitoprint.dialog.CustomDialog;
import com.zaldavik.mitoprint.model.ProductModel;
import com.zaldavik.mitoprint.purchase.InAppPurchase;

import java.util.ArrayList;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.adapter.ProductAdapter;
import sg.com.zaldavik.mitoprint.data.Field;

public class InAppPurchaseActivity extends Activity {
	private Theme theme;
	private ViewItems viewItems;
	private ProductAdapter productAdapter;
	private InAppPurchase inAppPurchase;
	private List<ProductModel> products;
	/**
	 * Set and cleared by mServiceConn on the main thread and polled by ProductDetailThread from
	 * the background.
	 */
	private IInAppBillingService mService;
	
	/**
	 * Stays false until prices have loaded, so taps on the list do nothing before then.
	 */
	private boolean allowPurchase;

	private ServiceConnection mServiceConn = new ServiceConnection() {
	   @Override
	   public void onServiceDisconnected(ComponentName name) {
	       mService = null;
	   }

	   @Override
	   public void onServiceConnected(ComponentName name, 
	      IBinder service) {
	       mService = IInAppBillingService.Stub.asInterface(service);
	   }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_app_purchase_activity);
		
        initSetup();
        
        // Setting the package restricts the bind intent to the store's billing service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        
        // A null adapter makes the first refreshProductList call build the adapter and the tap
        // listener.
        productAdapter = null;
        new ProductDetailThread().execute();
	}

	public void initSetup() {
		Theme.getInstance(this, false);
		theme = Theme.refreshInstance(this);

		ViewItems.getInstance(this);
		viewItems = ViewItems.refreshContext(this);

	}

	/**
	 * The first call creates the adapter over the given list and attaches the tap listener; later
	 * calls only notify the existing adapter that its data changed.
	 */
	public void refreshProductList(final List<ProductModel> products) {
		if(products==null) {
			return;
		}
		if(productAdapter==null) {
			productAdapter = new ProductAdapter(viewItems, theme, products);
			ListView lvProduct = (ListView) findViewById(theme.getID("lv_product"));
	        lvProduct.setAdapter(productAdapter);
	        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	private ProductModel productModel;
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(isAllowPurchase()) {
						// A fresh InAppPurchase is created on each tap and kept in the field,
						// which onActivityResult and onDestroy use later.
						inAppPurchase = new InAppPurchase(InAppPurchaseActivity.this, viewItems, theme);
						inAppPurchase.paymentSetup();
						
						// The tapped row position indexes the activity's products list, the same
						// list the adapter was built from.
						productModel = InAppPurchaseActivity.this.products.get(arg2);
						AlertDialog.Builder builder = new AlertDialog.Builder(viewItems.getActivity());
	
						builder.setTitle("Purchase Tokens");
						builder.setMessage("Purchase '" + productModel.Token + "' token?");
	
						builder.setPositiveButton(R.string.purchase,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
	
										inAppPurchase.requestPurchase(productModel);
	
										dialog.dismiss();
									}
								})
	
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
					}
				}
			});
		}
		productAdapter.notifyDataSetChanged();
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
        // Pass on the activity result to the helper for handling
        if (requestCode == 10321) {
            // Only this request code is forwarded; inAppPurchase was set by the tap that started
            // the purchase.
            if (!inAppPurchase.getmHelper().handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
	}
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Unbinding and releasing inAppPurchase both happen only while mService is non-null.
        if (mService != null) {
            unbindService(mServiceConn);
            if(inAppPurchase != null) {
               inAppPurchase.destoy();
            }
        }
    }

    public boolean isAllowPurchase() {
		return allowPurchase;
	}

	public void setAllowPurchase(boolean allowPurchase) {
		this.allowPurchase = allowPurchase;
	}
	
	public void onClick(View view) {
		if(view.getId() == theme.getID("btn_back")) {
			onBackClick(view);
		}
	}
	
	public void onBackClick(View view) {
		onBackPressed();
	}
	
	/**
	 * Returns 1 when the service answers with response code 6 and 0 otherwise; failure stays true
	 * unless getSkuDetails returned, and onPostExecute combines both to decide success.
	 */
	class ProductDetailThread extends AsyncTask<Void, Void, Integer> {
		private CustomDialog progressDialog;
		private boolean failure;
		private ArrayList<String> skuList;

		public ProductDetailThread() {
			failure = true;

			progressDialog = new CustomDialog(InAppPurchaseActivity.this, theme.getStyle("Dialog"));

			progressDialog.setMessage(theme.getString("loading"));
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();

			// products and skuList are filled here on the UI thread before doInBackground reads
			// them.
			products = new ArrayList<ProductModel>();
			skuList = new ArrayList<String>();
			
			Field field = new Field(viewItems.getActivity(), viewItems, theme);
			// Each row's first column holds one product's JSON.
			String[][] productArray = field.getAllFieldwithTableName("Product");
			
			try {
				for(int i=0; i<productArray.length; i++) {
					ProductModel productModel = new ProductModel(new JSONObject(productArray[i][0]));
					products.add(productModel);
					skuList.add(productModel.SKU);
				}
				// Products are shown without prices before the service lookup runs.
				refreshProductList(products);
			} catch (Exception e) {
				Log.e(InAppPurchaseActivity.this.getClass().getName() + " - ProductDetailThread", e.getMessage() + "");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// wait up to the timeout for the billing service to connect
				long timeout = 5000;
				long startTime = System.currentTimeMillis();
				// Polls once a second, so the 5000 ms timeout allows about five or six checks
				// before continuing.
				while (mService == null && System.currentTimeMillis() - startTime <= timeout) {
				   Thread.sleep(1000);
				}
				
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				
				Bundle skuDetails = mService.getSkuDetails(3, viewItems.getActivity().getPackageName(), "inapp", querySkus);
				// failure is cleared only once the service call has returned without throwing.
				failure = false;
				int response = skuDetails.getInt("RESPONSE_CODE");
				
				if (response == 0) {
					ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

					for (String thisResponse : responseList) {
					   JSONObject object = new JSONObject(thisResponse);
					   String productId = object.getString("productId");
					   String price = object.getString("price");
					   
					   // Matches by SKU ignoring case; setting i to the list size ends the loop
					   // after the first match.
					   for(int i=0; i<products.size(); i++) {
						   if(products.get(i).SKU.equalsIgnoreCase(productId)) {
							   products.get(i).Json = object;
							   products.get(i).ProdPrice = price;
							   i = products.size();
						   }
					   }
					}
				}
				else if (response == 6) {
					return 1;
				}
			}
			catch (Exception e) {
				Log.e(InAppPurchaseActivity.this.getClass().getName() + " - ProductDetailThread", e.getMessage() + "");
			}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			progressDialog.dismiss();

			// Purchasing is enabled when getSkuDetails returned and the result is not 1, that is,
			// for any response code other than 6.
			if (!failure && result!=1) {
				setAllowPurchase(true);
				refreshProductList(products);
			}
			else {
				Toast.makeText(viewItems.getContext(), "Problem retrieving price, please check your connection.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
