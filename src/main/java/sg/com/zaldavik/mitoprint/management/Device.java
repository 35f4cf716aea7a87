/*
 * Synchronizes the device's local sticker, sticker group, category, field, account and purchase
 * tables, either with a remote API or with JSON assets bundled in the app, and shows progress
 * while it works. sync starts SyncThread, which seeds the tables from local_sticker.json and
 * local_field.json on the first run only, then calls online or offline depending on network
 * availability. deviceLogout starts DeviceLogoutThread, which clears the tables and reseeds them
 * from the assets only when the online sticker sync fails. Both threads replace the shared
 * progressDialog field, and setMessage sends text to that dialog and to an optional listener.
 */
package sg.com.zaldavik.mitoprint.management;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldavik.backup2016012101.Purchase;
import com.zaldavik.mitoprint.dialog.CustomDialog;
import com.zaldavik.mitoprint.dialog.ProgressDialogListener;
import com.zaldavik.mitoprint.model.AccountModel;
import com.zaldavik.mitoprint.model.StickerModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import library.main.general.LibraryTools;
import library.main.pagecontent.ViewItems;
import library.main.service.ServiceReturn;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.data.Account;
import sg.com.zaldavik.mitoprint.data.Field;
import sg.com.zaldavik.mitoprint.data.Sticker;
import sg.com.zaldavik.mitoprint.data.StickerGroup;
import sg.com.zaldavik.mitoprint.data.StickerGroupCategory;
import sg.com.zaldavik.mitoprint.datasources.PurchaseDataSource;
import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

/**
 * Every helper it builds (StickerGroup, Sticker, Field, Account, Purchase) receives the same
 * activity, view items and theme given to the constructor.
 */
public class Device {
	
	private Activity activity;
	private ViewItems viewItems;
	private Theme theme;
	
	/**
	 * Optional second receiver of progress text, set through setProgressDialogListener; when it is
	 * null, setMessage updates only the dialog.
	 */
	private ProgressDialogListener progressDialogListener;
	/**
	 * Null until a SyncThread or DeviceLogoutThread is constructed; each of those constructors
	 * overwrites it, so setMessage reaches the dialog of whichever thread was created last.
	 */
	private CustomDialog progressDialog;

    public Device (Activity activity, ViewItems viewItems, Theme theme) {
    	this.activity = activity;
    	this.theme = theme;
    	this.viewItems = viewItems;
    }    

    /**
     * Returns at once; the work runs in SyncThread, and the handler's threadBefore and
     * threadFinished callbacks run on the background thread around it.
     */
    public void sync(CustomThreadHandler handler) {
    	new SyncThread(handler).execute();
    }
    
    /**
     * Sticker and field sync always run first; account retrieval and the remote purchase refresh
     * run only when DataSyncManager reports a login, otherwise purchases are applied from local
     * storage alone.
     */
    public void online() {
    	setMessage(theme.getString("looking_new_stickers"));
    	this.onlineSyncSticker();
    	this.onlineSyncField();
    	DataSyncManager dataSyncManager = DataSyncManager.getInstance(activity);
    	if (dataSyncManager.isLogin()) {
	    	setMessage(theme.getString("retrieving_account"));
	    	this.onlineRetrieveAccount();
	    	setMessage(theme.getString("looking_purchased_stickers"));
	    	// true makes the remote purchase refresh also rewrite the local sticker rows of
	    	// purchased groups.
	    	this.onlineUpdatePurchase2016012101(true);
    	} else {
    		this.updatePurchase2016012101();
    	}
    }
    
    public void offline() {
    	DataSyncManager dataSyncManager = DataSyncManager.getInstance(activity);
    	// Without a login, the account helper only checks for an account stored locally; purchases
    	// are then applied from local storage in both cases.
    	if (!dataSyncManager.isLogin()) {
            Account account = new Account(activity, viewItems, theme);
            account.checkAccountExistInLocal();
    	}
    	this.updatePurchase2016012101();
    }
    
    // get new sticker from api
    public boolean onlineSyncSticker() {
    	// The result reports whether the service call succeeded, not whether storing succeeded: if
    	// Responses or Data is missing, the error is logged and true is still returned.
    	// DeviceLogoutThread uses this result to decide whether to reseed from the assets.
    	StickerGroup stickerGroup = new StickerGroup(activity, viewItems, theme);
    	JSONObject jsonObject = stickerGroup.syncSticker();
    	ServiceReturn serviceReturn = new ServiceReturn(jsonObject);
    	if (serviceReturn.isSuccess()) {
	    	try {
	    		// Data must hold the Table, Table1 and Table2 arrays that localSyncSticker reads;
	    		// store=true is passed on to the sticker group insert only.
	    		this.localSyncSticker(jsonObject.getJSONObject("Responses").getJSONObject("Data"), true);
	    	} catch (Exception e) {
	    		Log.e(getClass().getName() + " - onlineSyncSticker", e.getMessage());
	    	}
    	}
    	return serviceReturn.isSuccess();
    }

    // get fields from api
    public void onlineSyncField() {
    	// Same pattern as onlineSyncSticker, but Data is an array handed straight to
    	// localSyncField, and nothing is returned, so callers cannot tell success from failure.
    	Field field = new Field(activity, viewItems, theme);
    	JSONObject jsonObject = field.syncField();
    	ServiceReturn serviceReturn = new ServiceReturn(jsonObject);
    	if (serviceReturn.isSuccess()) {
	    	try {
	    		this.localSyncField(jsonObject.getJSONObject("Responses").getJSONArray("Data"));
	    	} catch (Exception e) {
	    		Log.e(getClass().getName() + " - onlineSyncField", e.getMessage());
	    	}
    	}
    }
    
    // get all purchased sticker from Api
    public void onlineUpdatePurchase2016012101(boolean syncLocal) {
    	// Reads the stored purchases, with column 0 as sticker group IDs and column 1 as purchase
    	// type IDs, then passes them with the User singleton to updatePurchases2016012101. With
    	// syncLocal true, the same data source is then applied to local stickers. Any exception
    	// skips the remaining steps and is only logged.
    	try {
            User user = User.getInstance(activity, viewItems, theme);
            Purchase purchase = new Purchase(viewItems.getActivity(), viewItems, theme);
            purchase.checkTable();
            PurchaseDataSource purchaseDataSource = new PurchaseDataSource(viewItems);
            String[][] dataPurchase = purchase.retrievePurchase();
            String[] sticGrpIDPur = LibraryTools.selectOneRowArray(dataPurchase, 0);
            String[] purTypeID = LibraryTools.selectOneRowArray(dataPurchase, 1);
            purchaseDataSource.setSticGrpID(sticGrpIDPur);
            purchaseDataSource.setPurTypeID(purTypeID);
            purchase.updatePurchases2016012101(user, purchaseDataSource);
            if (syncLocal) {
            	this.updatePurchase2016012101(purchaseDataSource);
            }
    	} catch (Exception e) {
    		Log.e(getClass().getName() + " - ", e.getMessage());
    	}
    }
    
    // get all purchased sticker from locally store in mobile
    public void updatePurchase2016012101() {
    	// Same column extraction as onlineUpdatePurchase2016012101, but without the User call, so
    	// only purchases already stored on the device are applied.
    	try {
            Purchase purchase = new Purchase(viewItems.getActivity(), viewItems, theme);
            purchase.checkTable();
            PurchaseDataSource purchaseDataSource = new PurchaseDataSource(viewItems);
            String[][] dataPurchase = purchase.retrievePurchase();
            String[] sticGrpIDPur = LibraryTools.selectOneRowArray(dataPurchase, 0);
            String[] purTypeID = LibraryTools.selectOneRowArray(dataPurchase, 1);
            purchaseDataSource.setSticGrpID(sticGrpIDPur);
            purchaseDataSource.setPurTypeID(purTypeID);
            this.updatePurchase2016012101(purchaseDataSource);
    	} catch (Exception e) {
    		Log.e(getClass().getName() + " - ", e.getMessage());
    	}
    }
    
    /**
     * For each purchased group ID, loads the group's stickers, deletes the group's rows, runs
     * changeStickerStatusToDownload on each sticker, rebuilds its JSON from the local path and
     * collects the row. All rows are then reinserted in one insert call. For example, two group
     * IDs holding 3 and 0 stickers give a 3-row values array, and the empty group is left alone
     * because its delete is skipped.
     */
    public void updatePurchase2016012101(PurchaseDataSource purchaseDataSource) {
        setMessage(theme.getString("retrieving_purchased_stickers"));
        String[] sticGrpID = purchaseDataSource.getSticGrpID();
        List<String[]> listValue = new ArrayList<String[]>();
        Sticker sticker = new Sticker(activity, viewItems, theme);
        for (int i=0;i<sticGrpID.length;i++) {
        	List<StickerModel> stickerArray = sticker.selectStickerByGroupID(sticGrpID[i]);
        	if (stickerArray.size() > 0) {
        		// Rows deleted here are written back only by the single insert after both loops
        		// finish.
        		sticker.deleteSticGrpID(sticGrpID[i]);
        		for (int j=0;j<stickerArray.size();j++) {
        			StickerModel stickerModel = stickerArray.get(j);
        			sticker.changeStickerStatusToDownload(stickerModel);
        			String path = sticker.getLocalPath(stickerModel.SticCatID, stickerModel.SticCode);
        			// The JSON is built after the status change and from the local file path, so
        			// it reflects the model's fields at that point.
        			stickerModel.Json = sticker.getJsonString(stickerModel.SticID, path, stickerModel.SticCatID, stickerModel.StatusID, stickerModel.SticBruID);
                    // insert receives each row in this fixed column order, ending with Json;
                    // reordering the entries here would put values in the wrong columns.
                    listValue.add(new String[] {stickerModel.SticID, stickerModel.SticGrpID, stickerModel.SticCode, stickerModel.SticCatID, stickerModel.SticTypeID, stickerModel.StatusID, stickerModel.SticBruID, stickerModel.Json});
        		}
        	}
        }
        // Copies the list into a two-dimensional array; with no purchased stickers it has zero
        // rows.
        String values[][] = new String[listValue.size()][];
        for (int i=0;i<listValue.size();i++) {
        	values[i] = listValue.get(i);
        }
        sticker.insert(values);
    }
    
    // get user account from cloud
    public void onlineRetrieveAccount() {
    	// On success the access token is stored on the User singleton even when Data is empty. The
    	// account, AssoID, OSTypeID and purchase history are refreshed only from the first Data
    	// element.
    	Account account = new Account(activity, viewItems, theme);
    	account.checkTable();
    	JSONObject jsonObject = account.retrieveAccount();
    	ServiceReturn serviceReturn = new ServiceReturn(jsonObject);
    	if (serviceReturn.isSuccess()) {
    		try {
    			JSONArray jsonArray = jsonObject.getJSONObject("Responses").getJSONArray("Data");
    			String accessToken = jsonObject.getJSONObject("Responses").getString("Access_Token");
    			User user = User.getInstance(activity, viewItems, theme);
    			user.setAccessToken(accessToken);
    			if (jsonArray.length() > 0) {
	    			AccountModel accountModel = new AccountModel(jsonArray.getJSONObject(0));
	    			account.update(accountModel);
	    			// The account is read back after the update, so the User gets the stored
	    			// values rather than the values just parsed.
	    			accountModel = account.selectAccount();
	    			user.setAssoID(accountModel.AssoID);
    				user.setOSTypeID(accountModel.OSTypeID);
	    			user.updatePurchaseHistory();
    			}
    		} catch (Exception e) {
    			Log.e(getClass().getName() + " - onlineRetrieveAccount", e.getMessage());
    		}
    	}
    }
    
    
    public void localSyncSticker(JSONObject jsonObject, boolean store) {
        // Categories (Table2) are inserted before groups (Table) and stickers (Table1), each after
        // its checkTable call. An exception such as a missing key stops the remaining inserts and
        // is only logged, so tables written before it keep their new rows.
        try {
            StickerGroupCategory stickerGroupCategory = new StickerGroupCategory(activity, viewItems, theme);
            stickerGroupCategory.checkTable();
            stickerGroupCategory.insertFromJson(jsonObject.getJSONArray("Table2"));
            StickerGroup stickerGroup = new StickerGroup(activity, viewItems, theme);
            stickerGroup.checkTable();
            stickerGroup.insertFromJson(jsonObject.getJSONArray("Table"), store);
            Sticker sticker = new Sticker(activity, viewItems, theme);
            sticker.checkTable();
            sticker.insertFromJson (jsonObject.getJSONArray("Table1"));
        } catch (Exception e) {
    		Log.e(getClass().getName() + " - localSyncSticker", e.getMessage());
        }
    }
    
    public void localSyncField(JSONArray jsonArray) {
    	// There is no try block here, so anything thrown reaches the caller, and in SyncThread
    	// that skips the first-time flag reset.
    	Field field = new Field(activity, viewItems, theme);
    	field.checkTable();
    	field.insertFromJson(jsonArray);
    }

    // reads an asset file into a string; "{}" if the asset cannot be opened
    public String dictionaryWithContentsOfJSONString(String fileName) {
    	// If the asset cannot be opened, the outer catch keeps "{}". If reading fails partway, the
    	// text read so far is returned. Lines are joined without separators, which does not change
    	// how JSON parses because JSON strings cannot contain raw line breaks.
    	String result = "{}";
    	try {
    		InputStream is = activity.getAssets().open(fileName);
	    	BufferedReader reader = null;
	        StringBuilder sb = new StringBuilder();
	        try {
	            reader = new BufferedReader(new InputStreamReader(is));
	            String line;
	            while ((line = reader.readLine()) != null) {
	                sb.append(line);
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            if (reader != null) {
	                try {
	                    reader.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        result = sb.toString();
    	} catch (Exception e) {}
    	return result;
    }
    
    public JSONObject dictionaryWithContentsOfJSONObject(String fileName) {
    	// Falls back to an empty object when the text is not a JSON object, so a missing asset
    	// gives {} and localSyncSticker then fails on getJSONArray and logs the error.
    	JSONObject jsonObject = new JSONObject();
    	try {
    		jsonObject = new JSONObject(this.dictionaryWithContentsOfJSONString(fileName));
    	} catch (Exception e) {
    		Log.e(getClass().getName() + " - dictionaryWithContentsOfJSONObject", e.getMessage());
    	}
    	return jsonObject;
    }
    public JSONArray dictionaryWithContentsOfJSONArray(String fileName) {
    	// A missing asset yields "{}", which is not an array, so parsing throws, the error is
    	// logged and an empty array is returned.
    	JSONArray jsonArray = new JSONArray();
    	try {
    		jsonArray = new JSONArray(this.dictionaryWithContentsOfJSONString(fileName));
    	} catch (Exception e) {
    		Log.e(getClass().getName() + " - dictionaryWithContentsOfJSONArray", e.getMessage());
    	}
    	return jsonArray;
    }
    
    /**
     * Constructing it replaces the outer progressDialog with a new non-cancelable dialog;
     * onPreExecute shows it and onPostExecute dismisses it.
     */
    public class SyncThread extends AsyncTask<Void, Void, Void> {

        private CustomThreadHandler handler;

        public SyncThread (CustomThreadHandler handler) {
            this.handler = handler;

            progressDialog = new CustomDialog(activity, theme.getStyle("Dialog"));
            progressDialog.setMessage(theme.getString("synchronizing"));
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            handler.threadBefore();
            try {
            	DataSyncManager dataSyncManager = DataSyncManager.getInstance(activity);
            	// Seeding from the assets happens before the network branch, so the online sync
            	// adds to seeded tables. The first-time flag is cleared only after both assets are
            	// loaded.
            	if (dataSyncManager.isFirstTime()) {
            		progressDialog.setMessage("0%..");
            		JSONObject jsonObject = dictionaryWithContentsOfJSONObject("local_sticker.json");
            		localSyncSticker(jsonObject, false);
            		progressDialog.setMessage("50%..");
            		JSONArray jsonArray = dictionaryWithContentsOfJSONArray("local_field.json");
            		localSyncField(jsonArray);
            		progressDialog.setMessage("100%..");
            		dataSyncManager.setFirstTime(false);
            	}
            	// The network check chooses between online and offline, and each of them then
            	// applies purchases to the local sticker rows.
            	boolean network = LibraryTools.isNetworkAvailable(viewItems.getContext());
            	if (network) {
            		online();
            	} else {
            		offline();
            	}
                // Reached only if every earlier step returns without throwing; otherwise the
                // handler gets no finish callback, although onPostExecute still dismisses the
                // dialog.
                handler.threadFinished();
            } catch (Exception e) {
        		Log.e(getClass().getName() + " - doInBackground", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * Uses the same dialog lifecycle as SyncThread but with the restoring message.
     */
    public class DeviceLogoutThread extends AsyncTask<Void, Void, Void> {

        private CustomThreadHandler handler;

        public DeviceLogoutThread (CustomThreadHandler handler) {
            this.handler = handler;

            progressDialog = new CustomDialog(activity, theme.getStyle("Dialog"));
            progressDialog.setMessage(theme.getString("restoring"));
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            handler.threadBefore();
            try {
            	// A successful online sticker sync is all this thread does. Otherwise the
            	// category, group, sticker and field tables are cleared and reseeded from the
            	// assets, and the first-time flag is left unchanged.
            	if (!onlineSyncSticker()) {
	            	StickerGroupCategory stickerGroupCategory = new StickerGroupCategory(activity, viewItems, theme);
	                stickerGroupCategory.clearTable();
	                StickerGroup stickerGroup = new StickerGroup(activity, viewItems, theme);
	                stickerGroup.clearTable();
	                Sticker sticker = new Sticker(activity, viewItems, theme);
	                sticker.clearTable();
	                Field field = new Field(activity, viewItems, theme);
	                field.clearTable();
	                JSONObject jsonObject = dictionaryWithContentsOfJSONObject("local_sticker.json");
	            	localSyncSticker(jsonObject, false);
	            	JSONArray jsonArray = dictionaryWithContentsOfJSONArray("local_field.json");
	            	localSyncField(jsonArray);
            	}
            	handler.threadFinished();
            } catch (Exception e) {
        		Log.e(getClass().getName() + " - doInBackground", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
        }
    }
    
    public void deviceLogout(CustomThreadHandler handler) {
    	// Returns at once; the handler's callbacks run on the background thread, as with sync.
    	new DeviceLogoutThread(handler).execute(); 
    }

	/**
	 * online calls this from the background thread between steps; either target may be absent, and
	 * each one is updated only when it is non-null.
	 */
	public void setMessage(CharSequence message) {
		if (this.progressDialog != null) {
			this.progressDialog.setMessage(message);
		}
		if (this.progressDialogListener != null) {
			this.progressDialogListener.setMessage(message);
		}
	}
    
    public ProgressDialogListener getProgressDialogListener() {
		return progressDialogListener;
	}

	public void setProgressDialogListener(
			ProgressDialogListener progressDialogListener) {
		this.progressDialogListener = progressDialogListener;
	}
    
}
