/*
 * Keeps the local Purchase table, with its SticGrpID and PurTypeID columns, in step with a web
 * service and with purchase flags held in shared preferences. The server paths post the user's
 * AssoID and OSTypeID with sticker group and purchase type IDs. They parse the JSON array of rows
 * that comes back, overwrite the PurchaseDataSource arrays, clear the table and (in the threaded
 * versions) reinsert. The local paths read a boolean preference per sticker group namespace and
 * insert rows of type "1" for groups that are not yet in the table. insertPurchase also unlocks
 * every sticker of an inserted group that StickerUnlock lacks. The threaded variants build their
 * Handlers as field initializers, so the thread object must be constructed on a thread that has a
 * Looper, and the callbacks run on that thread.
 */
package com.zaldavik.backup2016012101;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.general.LibraryTools;
import library.main.pagecontent.ViewItems;
import library.main.service.DataReturn;
import library.main.service.ServiceReturn;
import library.main.service.WebService;
import library.main.theme.Theme;
import library.main.thread.AbstractCompleteThread;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.data.AbstractData;
import sg.com.zaldavik.mitoprint.datasources.PurchaseDataSource;
import sg.com.zaldavik.mitoprint.datasources.StickerUnlockDataSource;
import sg.com.zaldavik.mitoprint.library.Utility;
import sg.com.zaldavik.mitoprint.management.User;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class Purchase extends AbstractData{

	private Theme theme;
	private ViewItems viewItems;
	
	/**
	 * Set by both local sync methods on each run and read only inside them, so it holds no state
	 * between calls.
	 */
	private SharedPreferences spe;

	public Purchase(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		// tableNm and fieldNm are inherited from AbstractData; the fieldNm order sets both the
		// value order insertTBFLD expects and the column indices retrievePurchase returns.
		tableNm = "Purchase";
		fieldNm = new String[] { "SticGrpID", "PurTypeID" };
	}
	
	// Webservice synchronization. (Version: 2016012101) - START
	
	public void updatePurchases2016012101(User user, PurchaseDataSource purchaseDataSources) {
		
		// Runs synchronously on the calling thread, network call included. On success it
		// overwrites the data source arrays with the server's rows and then empties the table
		// through clearTable.
		WebService ws = new WebService(theme.getString("url") + "/Service.svc/Update_Purchase_Stickers");
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject jsonArry = new JSONObject();
			
			JSONArray jsonArrySticGrpID = new JSONArray();
			JSONArray jsonArryPurTypeID = new JSONArray();
			int i;
			// PurTypeID is read at the same index, so its array must be at least as long as
			// SticGrpID; ["12","15"] with ["1","1"] gives SticGrpID ["12","15"] and PurTypeID
			// ["1","1"].
			for (i = 0; i < purchaseDataSources.getSticGrpID().length; i++) {
				jsonArrySticGrpID.put(i, purchaseDataSources.getSticGrpID()[i]);
				jsonArryPurTypeID.put(i, purchaseDataSources.getPurTypeID()[i]);
			}
			jsonArry.put("AssoID", user.getAssoID());
			jsonArry.put("OSTypeID", user.getOSTypeID());
			jsonArry.put("SticGrpID", jsonArrySticGrpID);
			jsonArry.put("PurTypeID", jsonArryPurTypeID);
			
			jsonObject.put("Request", jsonArry);
			JSONObject root = new JSONObject();
			// The request is double-encoded: the Request object is turned into a string and sent
			// as the value of "json", giving {"json":"{\"Request\":{...}}"}.
			root.put("json", jsonObject.toString());
			
			ws.callPostService(root.toString());
			ServiceReturn serviceReturn = ws.getServiceReturnMessage();

			DataReturn dataReturn = new DataReturn();
			dataReturn.setSuccess(serviceReturn.isSuccess());
			dataReturn.setServiceReturn(serviceReturn);
			
			if (dataReturn.isSuccess()) {
				// The service data must be a JSON array of objects, each with SticGrpID and
				// PurTypeID; a missing key throws before the setters run, so the data source keeps
				// its old arrays.
				JSONArray jsonArry2 = new JSONArray(dataReturn.getServiceReturn().getData());
	
				String[] sticGrpID = new String[jsonArry2.length()];
				String[] purTypeID = new String[jsonArry2.length()];
	
				for (i = 0 ; i < sticGrpID.length; i++) {
					sticGrpID[i] = jsonArry2.getJSONObject(i).getString("SticGrpID");
					purTypeID[i] = jsonArry2.getJSONObject(i).getString("PurTypeID");
				}
	
				purchaseDataSources.setSticGrpID(sticGrpID);
				purchaseDataSources.setPurTypeID(purTypeID);
				clearTable();
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " - updatePurchases2016012101", e.getMessage());
		}
		
	}
	
	/**
	 * Returns an unstarted thread that posts only the first group and type to the singular
	 * Update_Purchase_Sticker endpoint; the caller must call start().
	 */
	public Thread updatePurchase(final User user, final PurchaseDataSource purchaseDataSource, final CustomThreadHandler handler){
		
		Thread localSyncPurchaseThread = new Thread() {

			// Filled from the final parameter at the start of run and used to build the request.
			private PurchaseDataSource purchaseDataSources;

			// Posts threadBefore to the constructing thread's Looper, so it runs asynchronously,
			// possibly after the request has begun.
			Handler beforeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					handler.threadBefore();
				}
			};

			Handler finishedHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					
					// handler.threadFinished(dataReturn) is reached only when the service reports
					// success and every row parses.
					DataReturn dataReturn = (DataReturn)msg.getData().getSerializable("dataReturn");
					try {
						if (dataReturn.isSuccess()) {
							JSONArray jsonArry = new JSONArray(dataReturn.getServiceReturn().getData());
							
							String[] sticGrpID = new String[jsonArry.length()];
							String[] purTypeID = new String[jsonArry.length()];
							for (int i = 0 ; i < sticGrpID.length; i++) {
								sticGrpID[i] = jsonArry.getJSONObject(i).getString("SticGrpID");
								purTypeID[i] = jsonArry.getJSONObject(i).getString("PurTypeID");
							}
							purchaseDataSource.setSticGrpID(sticGrpID);
							purchaseDataSource.setPurTypeID(purTypeID);
							// Clearing before inserting leaves the table holding exactly the
							// server's list; insertPurchase also unlocks the stickers of each
							// group.
							clearTable();
							insertPurchase(purchaseDataSource);
							
							handler.threadFinished(dataReturn);
						}
	        		} catch (Exception ex) {
	        			
	        		} 
				}
			};
			
			Handler noCompleteFinishedHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
	        			String errorMessage = msg.getData().getString("Message");
	    				// The toast uses the ViewItems context and runs on the Handler's thread,
	    				// not the background one.
	    				Toast.makeText(viewItems.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
	                    handler.threadFinished();
	        		} catch (Exception ex) {
	        			
	        		} 
				}
			};
			
			public void run() {
				purchaseDataSources = purchaseDataSource;
				beforeHandler.sendMessage(beforeHandler.obtainMessage());
				WebService ws = new WebService(theme.getString("url")+ "/Service.svc/Update_Purchase_Sticker");
				try {
					
					JSONObject jsonObject = new JSONObject();
					JSONObject jsonArry = new JSONObject();
					
					jsonArry.put("AssoID", user.getAssoID());
					jsonArry.put("OSTypeID", user.getOSTypeID());
					
					// Only index 0 is sent; empty arrays throw ArrayIndexOutOfBoundsException,
					// which the outer catch passes to noCompleteFinishedHandler.
					jsonArry.put("SticGrpID", purchaseDataSources.getSticGrpID()[0]);
					jsonArry.put("PurTypeID", purchaseDataSources.getPurTypeID()[0]);
					
					jsonObject.put("Request", jsonArry);
					JSONObject root = new JSONObject();
					try {
						root.put("json", jsonObject.toString());
					} catch (Exception e2) {
						
					} 
					
					ws.callPostService(root.toString());
					ServiceReturn serviceReturn = ws.getServiceReturnMessage();

					DataReturn dataReturn = new DataReturn();
					dataReturn.setSuccess(serviceReturn.isSuccess());
					dataReturn.setServiceReturn(serviceReturn);
					
					// DataReturn travels as a Serializable in the Bundle, and the cast at the
					// receiving handler depends on that key name.
					Message msg = new Message();
		            Bundle data = new Bundle();
		            data.putSerializable("dataReturn", dataReturn);
		            msg.setData(data);
					finishedHandler.sendMessage(msg);
					
				} catch (Exception e) {
					Message msg = new Message();
		            Bundle data = new Bundle();
		            data.putString("Message", e.getMessage());
		            msg.setData(data);
		            noCompleteFinishedHandler.sendMessage(msg);
				}
			}
		};

		return localSyncPurchaseThread;
	}
	
	/**
	 * Does the same as updatePurchase but sends the whole arrays to the plural endpoint, and it
	 * flags completion on the AbstractCompleteThread constructed with tableNm.
	 */
	public AbstractCompleteThread updatePurchases(final User user, final PurchaseDataSource purchaseDataSource, final CustomThreadHandler handler) {
		
		AbstractCompleteThread localSyncPurchaseThread = new AbstractCompleteThread(tableNm) {

			private PurchaseDataSource purchaseDataSources;

			Handler beforeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					handler.threadBefore();
				}
			};

			Handler finishedHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					
					DataReturn dataReturn = (DataReturn)msg.getData().getSerializable("dataReturn");
					try {
						if (dataReturn.isSuccess()) {
							JSONArray jsonArry = new JSONArray(dataReturn.getServiceReturn().getData());
							
							String[] sticGrpID = new String[jsonArry.length()];
							String[] purTypeID = new String[jsonArry.length()];
							for (int i = 0 ; i < sticGrpID.length; i++) {
								sticGrpID[i] = jsonArry.getJSONObject(i).getString("SticGrpID");
								purTypeID[i] = jsonArry.getJSONObject(i).getString("PurTypeID");
							}
							purchaseDataSource.setSticGrpID(sticGrpID);
							purchaseDataSource.setPurTypeID(purTypeID);
							clearTable();
							insertPurchase(purchaseDataSource);
							
							handler.threadFinished(dataReturn);
						}
	        		} catch (Exception ex) {
	        			
	        		} 
					// run also calls setComplete(true) once it has posted the message, which can
					// be before this handler updates the table; this second call marks completion
					// after the table work.
					setComplete(true);
				}
			};
			
			Handler noCompleteFinishedHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
	        			String errorMessage = msg.getData().getString("Message");
	    				Toast.makeText(viewItems.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
	                    handler.threadFinished();
	        		} catch (Exception ex) {
	        			
	        		} 
				}
			};
			
			public void run() {
				purchaseDataSources = purchaseDataSource;
				beforeHandler.sendMessage(beforeHandler.obtainMessage());
				WebService ws = new WebService(theme.getString("url")+ "/Service.svc/Update_Purchase_Stickers");
				try {
					
					JSONObject jsonObject = new JSONObject();
					JSONObject jsonArry = new JSONObject();
					
					JSONArray jsonArrySticGrpID = new JSONArray();
					JSONArray jsonArryPurTypeID = new JSONArray();
					int i;
					// The same rule applies as in updatePurchases2016012101: PurTypeID must have
					// at least as many entries as SticGrpID.
					for (i = 0; i < purchaseDataSources.getSticGrpID().length; i++) {
						jsonArrySticGrpID.put(i, purchaseDataSources.getSticGrpID()[i]);
						jsonArryPurTypeID.put(i, purchaseDataSources.getPurTypeID()[i]);
					}
					jsonArry.put("AssoID", user.getAssoID());
					jsonArry.put("OSTypeID", user.getOSTypeID());
					jsonArry.put("SticGrpID", jsonArrySticGrpID);
					jsonArry.put("PurTypeID", jsonArryPurTypeID);
					
					jsonObject.put("Request", jsonArry);
					JSONObject root = new JSONObject();
					try {
						root.put("json", jsonObject.toString());
					} catch (Exception e2) {
						
					} 
					
					ws.callPostService(root.toString());
					ServiceReturn serviceReturn = ws.getServiceReturnMessage();

					DataReturn dataReturn = new DataReturn();
					dataReturn.setSuccess(serviceReturn.isSuccess());
					dataReturn.setServiceReturn(serviceReturn);
					
					Message msg = new Message();
		            Bundle data = new Bundle();
		            data.putSerializable("dataReturn", dataReturn);
		            msg.setData(data);
					finishedHandler.sendMessage(msg);
					
				} catch (Exception e) {
					Message msg = new Message();
		            Bundle data = new Bundle();
		            data.putString("Message", e.getMessage());
		            msg.setData(data);
		            noCompleteFinishedHandler.sendMessage(msg);
				}
				// Runs after both the success and the error path, so the thread is flagged
				// complete even when the request failed.
				setComplete(true);
			}
		};

		return localSyncPurchaseThread;
	}
	
	/**
	 * Returns an unstarted thread that does the sticker group lookup, preference checks and
	 * database inserts off the constructing thread, wrapped in threadBefore/threadFinished
	 * callbacks.
	 */
	public Thread localSyncPurchase(final CustomThreadHandler handler) {
		Thread localSyncPurchaseThread = new Thread() {

			Handler beforeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					handler.threadBefore();
				}
			};

			Handler finishedHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					handler.threadFinished();
				}
			};

			public void run() {
				beforeHandler.sendMessage(beforeHandler.obtainMessage());

				StickerGroup2 sticGrp = new StickerGroup2(activity, viewItems,
						theme);
				
				// Row columns follow the requested order: 0 is the namespace and 1 is SticGrpID.
				String[][] data = sticGrp
						.retrieveStickerGroup(new String[] {
								"SticGrpNamespace", "SticGrpID" });
				
				PurchaseDataSource purchaseDataSource = new PurchaseDataSource(viewItems);
				
				List<String> sticGrpID = new ArrayList<String>();
				List<String> purTypeID = new ArrayList<String>();
				
				try {
					// The loop indexes data[i] with the same i, so skus[i] must come from row i.
					String[] skus = LibraryTools.selectOneRowArray(data, 0);

					// The preferences file holds one boolean per namespace; true marks the group
					// as bought.
					spe = viewItems.getContext()
							.getSharedPreferences(
									"sg.com.zaldavik.mitoprint.PREFS_KEY",
									Context.MODE_PRIVATE);
					
					for (int i = 0; i < skus.length; i++) {
						
						// Check if the user has purchased this item.
						if (spe.getBoolean(skus[i], false)) {
							// Check if the purchased item appears in
							// database.
							String[][] purchases = selectPurchase(data[i][1]);
							// For example, namespace "pack.a" flagged true with SticGrpID "7" and
							// no Purchase row adds ("7", "1"); if a row exists it is skipped,
							// which keeps the table free of duplicates.
							if (purchases == null || purchases.length == 0) {
								sticGrpID.add(data[i][1]);
								purTypeID.add("1");
							}
						}
					}
					purchaseDataSource.setSticGrpID(sticGrpID.toArray(new String[sticGrpID.size()]));
					purchaseDataSource.setPurTypeID(purTypeID.toArray(new String[purTypeID.size()]));
					// With no missing groups the arrays are empty and insertPurchase inserts
					// nothing.
					insertPurchase(purchaseDataSource);
				} catch (Exception e) {
					
				}

				// Sent even after a caught exception, so threadFinished always follows
				// threadBefore.
				finishedHandler.sendMessage(finishedHandler.obtainMessage());
			}
		};

		return localSyncPurchaseThread;
	}

	/**
	 * Adds purchases flagged in the shared preferences, keyed by sticker group namespace,
	 * that are still missing from the Purchase table.
	 * */
	public void localSyncPurchaseQuickFix(final CustomThreadHandler handler) {
		
		// Does the same work as localSyncPurchase but on the caller's thread, calling the handler
		// methods directly instead of through Handlers.
		handler.threadBefore();

		StickerGroup2 sticGrp = new StickerGroup2(activity, viewItems,
				theme);
		
		String[][] data = sticGrp
				.retrieveStickerGroup(new String[] {
						"SticGrpNamespace", "SticGrpID" });
		
		PurchaseDataSource purchaseDataSource = new PurchaseDataSource(viewItems);
		
		List<String> sticGrpID = new ArrayList<String>();
		List<String> purTypeID = new ArrayList<String>();
		
		try {
			String[] skus = LibraryTools.selectOneRowArray(data, 0);

			spe = viewItems.getContext()
					.getSharedPreferences(
							"sg.com.zaldavik.mitoprint.PREFS_KEY",
							Context.MODE_PRIVATE);
			
			for (int i = 0; i < skus.length; i++) {
				
				// Check if the user has purchased this item.
				if (spe.getBoolean(skus[i], false)) {
					// Check if the purchased item appears in
					// database.
					String[][] purchases = selectPurchase(data[i][1]);
					if (purchases == null || purchases.length == 0) {
						sticGrpID.add(data[i][1]);
						purTypeID.add("1");
					}
				}
			}
			purchaseDataSource.setSticGrpID(sticGrpID.toArray(new String[sticGrpID.size()]));
			purchaseDataSource.setPurTypeID(purTypeID.toArray(new String[purTypeID.size()]));
			insertPurchase(purchaseDataSource);
		} catch (Exception e) {
			
		}

		// Reached even when the try block threw, so the handler always gets a finish call.
		handler.threadFinished();
	}
	
	// Webservice synchronization. (Version: 2016012101) - END

	// Doubles single quotes so a value can sit inside an SQL string literal.
	private static String escapeSql(String value) {
		// For example, it's becomes it''s; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * An empty where clause selects every row, with columns in fieldNm order; exceptions from
	 * DataHelper are not caught here.
	 */
	public String[][] retrievePurchase() {
		String[][] data = null;
		DataHelper dh = new DataHelper(viewItems.getActivity());
		data = dh.selectTBFLD(tableNm, fieldNm, "");
		return data;
	}
	
	/**
	 * A failed query returns an empty array, which the local sync treats the same as "not
	 * purchased".
	 */
	public String[][] selectPurchase(String sticGrpID) {
		String[][] ss;
		DataHelper dh = new DataHelper(viewItems.getActivity());
		try {
			ss = dh.selectTBFLD(tableNm, fieldNm, "SticGrpID = '" + escapeSql(sticGrpID) + "'");
		} catch (Exception e) {
			ss = new String[][]{};
		}
		return ss;
	}
	
	/**
	 * True when any Purchase row joins to a StickerGroup with this namespace. A purchase with no
	 * matching group has a NULL namespace after the outer join and fails the WHERE. Query errors
	 * give false.
	 */
	public boolean isPurchase(String SticGrpNamespace){
		
		DataHelper dh = new DataHelper(viewItems.getActivity());
		try{
			
			String query = "SELECT * FROM Purchase pur ";
			query += "LEFT OUTER JOIN StickerGroup sticGrp ON sticGrp.SticGrpID = pur.SticGrpID ";
			query += "WHERE sticGrp.SticGrpNamespace = '" + escapeSql(SticGrpNamespace) + "'";
			String[][] data = dh.selectTBFromQuery(query);
			
			if (data != null) {
				if (data.length > 0)
					return true;
			}
		}catch (Exception e){
			
		}
		return false;
	}
	
	/**
	 * Builds one StickerGroupData per Purchase row from the joined group's columns: 1 is the
	 * namespace, 2 is Token, 3 is Point and 4 is Price; column 0, the name, is not used.
	 */
	public ListStickerGroupData selectAllPurchase() {
		DataHelper dh = new DataHelper(viewItems.getActivity());
		ListStickerGroupData list = new ListStickerGroupData();
		try {
			String query = "SELECT sticGrp.SticGrpName,sticGrp.SticGrpNamespace,sticGrp.Token,sticGrp.Point,sticGrp.Price " +
					"FROM Purchase pur " +
					"LEFT OUTER JOIN StickerGroup sticGrp ON sticGrp.SticGrpID = pur.SticGrpID";
			String[][] data = dh.selectTBFromQuery(query);
			
			for (int i=0;i<data.length;i++){
				StickerGroupData stickerGroupData = new StickerGroupData(true, data[i][1]);
				// Non-numeric values keep StickerGroupData's defaults; the row "5","20","1.99"
				// sets token 5, point 20 and price 1.99.
				if(Utility.isNumeric(data[i][2])){stickerGroupData.setToken(Integer.parseInt(data[i][2]));}
				if(Utility.isNumeric(data[i][3])){stickerGroupData.setPoint(Integer.parseInt(data[i][3]));}
				if(Utility.isNumeric(data[i][4])){stickerGroupData.setPrice(Double.parseDouble(data[i][4]));}
				list.add(stickerGroupData);
			}
			return list;
		} catch (Exception e) {
			
		}
		// An exception partway through returns the items added so far.
		return list;
	}

	/**
	 * Inserts the rows as given, with no duplicate check; callers avoid duplicates by clearing the
	 * table first or checking selectPurchase. PurTypeID is read at the same index as SticGrpID.
	 */
	public void insertPurchase(PurchaseDataSource purchaseDataSource) {
		DataHelper dh = new DataHelper(viewItems.getActivity());
		StickerUnlock stickerUnlock = new StickerUnlock(activity, viewItems, theme);
		
		for (int i=0; i < purchaseDataSource.getSticGrpID().length; i++){
			dh.insertTBFLD(tableNm, fieldNm, new String[] {
					purchaseDataSource.getSticGrpID()[i],
					purchaseDataSource.getPurTypeID()[i] });
			
			String query = "SELECT stic.SticID FROM StickerGroup sticGrp ";
			query += "LEFT OUTER JOIN Sticker stic ON stic.SticGrpID = sticGrp.SticGrpID ";
			// Selects the group's stickers that have no StickerUnlock row yet, so stickers that
			// are already unlocked are not inserted again.
			query += "WHERE stic.SticID NOT IN ( ";
				query += "SELECT SticID ";
				query += "FROM StickerUnlock ";
			query += ") ";
			query += "AND sticGrp.SticGrpID = '" + escapeSql(purchaseDataSource.getSticGrpID()[i]) + "'";
			
			String[][] data = dh.selectTBFromQuery(query);
			
			if (data!=null) {
				try {
					if (data.length>0) {
						StickerUnlockDataSource stickerUnlockDataSource = new StickerUnlockDataSource(viewItems);
						// Column 0 of the result, the SticIDs, is passed in one call; a failure
						// for one group is swallowed so the other groups still get processed.
						stickerUnlockDataSource.setSticID(LibraryTools.selectOneRowArray(data, 0));
						stickerUnlock.insertStickerUnlock(stickerUnlockDataSource);	
					}
				} catch (Exception e) {
					
				}
				
			}
		}
	}

	/**
	 * The sku is treated as a sticker group namespace; every Purchase row for groups with that
	 * namespace is deleted, and an unknown namespace deletes nothing.
	 */
	public void deletePurchase(String sku) {
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String query = "DELETE FROM Purchase WHERE SticGrpID IN (" +
				"SELECT SticGrpID " +
				"FROM StickerGroup " +
				"WHERE SticGrpNamespace = '" + escapeSql(sku) + "' " +
				")";
		dh.execQuery(query);
	}
	
	/**
	 * Deletes every row of the Purchase table; the server sync paths call it before reinserting.
	 */
	@Override
	public void clearTable() {
		DataHelper dh = new DataHelper(viewItems.getActivity());
		dh.deleteAllTBFLD(tableNm);
	}	
}
