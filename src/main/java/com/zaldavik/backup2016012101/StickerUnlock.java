/*
 * Keeps a local StickerUnlock table of unlocked sticker IDs in step with a web service, and
 * answers which stickers in a sticker group are locked or unlocked. Three methods return threads
 * that post AssoID and OSTypeID to a service endpoint, then hand the reply to Handlers that report
 * to a CustomThreadHandler and write the returned IDs locally. retrieveStickerUnlock replaces the
 * whole table, while the two first-time methods merge IDs through syncStickerUnlock. The query
 * methods build scratch TEMP tables (TEMPLOCK, TEMPUNLOCK and others), and stop() and
 * generateUnlockSticker drop them and close the database.
 */
package com.zaldavik.backup2016012101;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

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
import sg.com.zaldavik.mitoprint.datasources.StickerUnlockDataSource;
import sg.com.zaldavik.mitoprint.management.User;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class StickerUnlock  extends AbstractData {

	/**
	 * Supplies the Context or Activity for every DataHelper and for the error toasts.
	 */
	private ViewItems viewItems;
	/**
	 * Supplies the "url" base that each service endpoint path is appended to.
	 */
	private Theme theme;
	
	public StickerUnlock(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		
		// The inherited tableNm and fieldNm drive insertStickerUnlock, clearStickerUnlock and
		// retrieveStickerUnlock(), so the row layout is one SticID column.
		this.tableNm = "StickerUnlock";
		this.fieldNm = new String[]{"SticID"};
	}
	
	// doubles single quotes so a value stays inside its SQL string literal
	private String escapeSql(String value) {
		// String.valueOf turns a null value into the four-letter text null instead of throwing. A
		// value such as it's becomes it''s.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * The returned thread is not started here; the caller starts it. Its Handlers are created when
	 * the thread object is built, so they bind to the Looper of the calling thread, which must
	 * have one.
	 */
	public Thread retrieveStickerUnlock(final User user, final CustomThreadHandler handler) {	
		Thread unlockStickerUsageThread = new Thread() {

			private StickerUnlockDataSource stickerUnlockDataSources;

			public void run() {						
				// Posted before the network call so threadBefore runs on the caller's Looper ahead
				// of either finishing message, since both go to the same queue.
				beforeHandler.sendMessage(beforeHandler.obtainMessage());
				
				WebService ws = new WebService(theme.getString("url") + "/Service.svc/Retrieve_Purchase_Free_Sticker");
				try {
					JSONObject jsonObject = new JSONObject();
					
					// The request is nested twice: the inner object is serialized to a string and
					// stored under "json", giving a body like
					// {"json":"{\"Request\":{\"AssoID\":...,\"OSTypeID\":...}}"}.
					JSONObject jsonArry = new JSONObject();
					jsonArry.put("AssoID", user.getAssoID());
					jsonArry.put("OSTypeID", user.getOSTypeID());
					
					jsonObject.put("Request", jsonArry);
					
					JSONObject root = new JSONObject();
					try {
						root.put("json", jsonObject.toString());
					} catch (Exception e) {
						
					}
					
					ws.callPostService(root.toString());
					
					ServiceReturn serviceReturn = ws.getServiceReturnMessage();
					
					// The DataReturn crosses to the Handler inside a Bundle as a Serializable,
					// carrying both the success flag and the raw reply.
					DataReturn dataReturn = new DataReturn();
					dataReturn.setSuccess(serviceReturn.isSuccess());
					dataReturn.setServiceReturn(serviceReturn);
					
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("dataReturn", dataReturn);
					msg.setData(data);
					
					finishedHandler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception while building or sending the request ends up here, and only
					// the exception message travels to the error Handler.
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("Message", e.getMessage());
					msg.setData(data);
					
					noCompleteFinishedHandler.sendMessage(msg);
				}
				
			}// end run
			
			Handler beforeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					handler.threadBefore();
				}
			};

			Handler noCompleteFinishedHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						// The message may be null if the exception had none, and the toast then
						// shows no text. Failures here are swallowed, so threadFinished may not be
						// called.
						String errorMessage = msg.getData().getString("Message");
						
						Toast.makeText(viewItems.getContext(), 
								errorMessage, Toast.LENGTH_SHORT).show();
						
						// The error path calls the no-argument threadFinished, so the callback
						// gets no DataReturn.
						handler.threadFinished();
						
					} catch (Exception e) {
						
					}
				}
			};

			Handler finishedHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					
					DataReturn dataReturn = (DataReturn) msg.getData().getSerializable("dataReturn");
					
					// When the service reports failure, the local table is left untouched and the
					// failed DataReturn is passed straight on.
					if(!dataReturn.isSuccess()){
						handler.threadFinished(dataReturn);
					} else {
						try {
							// The reply data must be a JSON array of objects, each with a SticID
							// field, for example [{"SticID":"5"},{"SticID":"9"}].
							JSONArray jsonArrySticID = new JSONArray(dataReturn.getServiceReturn().getData());
							
							StickerUnlockDataSource stickerUnlockDataSource = new StickerUnlockDataSource(viewItems);
							
							String sticID[] = new String[jsonArrySticID.length()];
							for(int I = 0; I < jsonArrySticID.length(); I++){
								// optJSONObject yields null for an element that is not an object,
								// and the getString call then throws. That lands in the catch
								// before the table is cleared.
								sticID[I] = jsonArrySticID.optJSONObject(I).getString("SticID");
							}
							
							stickerUnlockDataSource.setSticID(sticID);
							
							// clear all unlocked stickers
							clearStickerUnlock();
							
							// insert the unlocked stickers from the service
							insertStickerUnlock(stickerUnlockDataSource);
							
						} catch (Exception e) {
							// Only parsing or clearing failures reach this point. The same
							// DataReturn, now marked failed, is still reported below.
							dataReturn.setSuccess(false);
						}
						
						handler.threadFinished(dataReturn);	
					}	
					
				}// end handleMessage

			};
		};

		return unlockStickerUsageThread;
	}
	
	/**
	 * Unlike retrieveStickerUnlock, this returns an AbstractCompleteThread whose completion flag
	 * is set at the end of run. The stickerUnlockDataSource argument is only copied into a field.
	 */
	public Thread updateFirstTimeRate(final User user, final StickerUnlockDataSource stickerUnlockDataSource, final CustomThreadHandler handler){	
		final AbstractCompleteThread updateStickerUsageThread = new AbstractCompleteThread(tableNm) {
			
			private StickerUnlockDataSource stickerUnlockDataSources;

			public void run() {						
				stickerUnlockDataSources = stickerUnlockDataSource;
				beforeHandler.sendMessage(beforeHandler.obtainMessage());
				
				WebService ws = new WebService(theme.getString("url") + "/Service.svc/Update_First_Time_Rate");
				try {
					JSONObject jsonObject = new JSONObject();
					
					JSONObject jsonArry = new JSONObject();
					jsonArry.put("AssoID", user.getAssoID());
					jsonArry.put("OSTypeID", user.getOSTypeID());
					
					jsonObject.put("Request", jsonArry);
					
					JSONObject root = new JSONObject();
					try {
						root.put("json", jsonObject.toString());
					} catch (Exception e) {
						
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
				
				// Set after the result message is queued but possibly before the Handler has
				// processed it, so completion means the network step is done, not that the local
				// table is updated.
				this.setComplete(true);
			}// end run
			
			Handler beforeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					handler.threadBefore();
				}
			};

			Handler noCompleteFinishedHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// This handler has no try/catch, so an exception from the toast or the
					// callback propagates on the Looper thread.
					String errorMessage = msg.getData().getString("Message");
					
					Toast.makeText(viewItems.getContext(), 
							errorMessage, Toast.LENGTH_SHORT).show();
					
					handler.threadFinished();
				}
			};

			Handler finishedHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					
					DataReturn dataReturn = (DataReturn) msg.getData().getSerializable("dataReturn");
					
					boolean success = dataReturn.isSuccess();
					try {
						if(success){
							// A successful reply must be a JSON object holding arrays "Table" and
							// "Table1". If either is missing, the code falls into the catch below
							// and reports failure.
							JSONObject jsonObj = new JSONObject(dataReturn.getServiceReturn().getData());
							JSONArray jsonTableArry = jsonObj.getJSONArray("Table");
							JSONArray jsonTable1Arry = jsonObj.getJSONArray("Table1");
							
							// The first row of Table decides the outcome: only RewStatusTypeID "2"
							// (compared ignoring case) merges Table1's SticIDs. An empty Table
							// throws and is reported as a failure.
							if(jsonTableArry.getJSONObject(0).getString("RewStatusTypeID").equalsIgnoreCase("2")){
								StickerUnlockDataSource stickerUnlockDataSource = new StickerUnlockDataSource(viewItems);
							
								String sticID[] = new String[jsonTable1Arry.length()];
								for(int I = 0; I < jsonTable1Arry.length(); I++){
									sticID[I] = jsonTable1Arry.getJSONObject(I).getString("SticID");
								}
								
								stickerUnlockDataSource.setSticID(sticID);
								
								// Merging, not replacing: syncStickerUnlock only adds IDs missing
								// from StickerUnlock, so existing unlocks remain.
								syncStickerUnlock(stickerUnlockDataSource);
							}
							
							// Any other status still finishes as a success, with no local change.
							handler.threadFinished(dataReturn);	
						} else {
							handler.threadFinished(dataReturn);
						}
					} catch (Exception e) {
						// Parse errors are shown to the user and turned into a failed DataReturn,
						// so the callback always receives a result on this path.
						Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
						dataReturn.setSuccess(false);
						handler.threadFinished(dataReturn);
					}
					
					
				}// end handleMessage

			};
		};

		return updateStickerUsageThread;
	}
	
	/**
	 * Same flow as updateFirstTimeRate, but it posts to the Update_First_Time_Share endpoint. The
	 * reply format and the status "2" rule are identical.
	 */
	public Thread updateFirstTimeShare (final User user, final StickerUnlockDataSource stickerUnlockDataSource, final CustomThreadHandler handler){	
		final AbstractCompleteThread updateStickerUsageThread = new AbstractCompleteThread(tableNm) {
			
			private StickerUnlockDataSource stickerUnlockDataSources;

			public void run() {						
				stickerUnlockDataSources = stickerUnlockDataSource;
				beforeHandler.sendMessage(beforeHandler.obtainMessage());
				
				WebService ws = new WebService(theme.getString("url") + "/Service.svc/Update_First_Time_Share");
				try {
					JSONObject jsonObject = new JSONObject();
					
					JSONObject jsonArry = new JSONObject();
					jsonArry.put("AssoID", user.getAssoID());
					jsonArry.put("OSTypeID", user.getOSTypeID());
					
					jsonObject.put("Request", jsonArry);
					
					JSONObject root = new JSONObject();
					try {
						root.put("json", jsonObject.toString());
					} catch (Exception e) {
						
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
				
				this.setComplete(true);
			}// end run
			
			Handler beforeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					handler.threadBefore();
				}
			};

			Handler noCompleteFinishedHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// This variant wraps the toast and callback in a try, so a failure there
					// silently skips threadFinished.
					try {
						String errorMessage = msg.getData().getString("Message");
						
						Toast.makeText(viewItems.getContext(), 
								errorMessage, Toast.LENGTH_SHORT).show();
						
						handler.threadFinished();
					} catch (Exception e) {
						
					}
					
				}
			};

			Handler finishedHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					
					DataReturn dataReturn = (DataReturn) msg.getData().getSerializable("dataReturn");
					
					boolean success = dataReturn.isSuccess();
					try {
						if(success){
							JSONObject jsonObj = new JSONObject(dataReturn.getServiceReturn().getData());
							JSONArray jsonTableArry = jsonObj.getJSONArray("Table");
							JSONArray jsonTable1Arry = jsonObj.getJSONArray("Table1");
							
							// As in updateFirstTimeRate, only status "2" in the first Table row
							// adds the Table1 IDs.
							if(jsonTableArry.getJSONObject(0).getString("RewStatusTypeID").equalsIgnoreCase("2")){
								StickerUnlockDataSource stickerUnlockDataSource = new StickerUnlockDataSource(viewItems);
							
								String sticID[] = new String[jsonTable1Arry.length()];
								for(int I = 0; I < jsonTable1Arry.length(); I++){
									sticID[I] = jsonTable1Arry.getJSONObject(I).getString("SticID");
								}
								
								stickerUnlockDataSource.setSticID(sticID);
								
								syncStickerUnlock(stickerUnlockDataSource);
							}
							
							handler.threadFinished(dataReturn);	
						} else {
							handler.threadFinished(dataReturn);
						}
						
					} catch (Exception e) {
						Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
						dataReturn.setSuccess(false);
						handler.threadFinished(dataReturn);
					}
					
					
				}// end handleMessage

			};
		};

		return updateStickerUsageThread;
	}

	/**
	 * Adds the given IDs to StickerUnlock, skipping any already present, by first staging them in
	 * a TEMP table.
	 */
	public void syncStickerUnlock(StickerUnlockDataSource stickerUnlockDataSource){
		DataHelper dh = new DataHelper(this.viewItems.getContext());
		
		String query = "";
		query = "CREATE TEMP TABLE TEMPUNLOCK ( " +
						"SticID   TEXT " +
						") ";
		// The TEMPUNLOCK table is not dropped here; stop() and generateUnlockSticker are where it
		// gets dropped.
		dh.execQuery(query);
		
		for(int i = 0 ; i < stickerUnlockDataSource.getSticID().length ; i++){
			query = "";
			// One INSERT per ID, with each value quoted through escapeSql. A null ID would be
			// stored as the text null.
			query = query + "INSERT INTO TEMPUNLOCK (SticID) VALUES ('" + escapeSql(stickerUnlockDataSource.getSticID()[i]) + "') ";
			dh.execQuery(query);
		}
		
		query = "";
		query = "SELECT SticID FROM TEMPUNLOCK " +
				"WHERE SticID NOT IN ( SELECT SticID FROM StickerUnlock ) ";
		// This query is read only for the showTable call and does not affect what gets inserted.
		String data2[][] = dh.selectTBFromQuery(query);	
		
		LibraryTools.showTable(data2);
		
		query = "";
		// The NOT IN filter means repeated sync calls with the same IDs add nothing new. For
		// example, staging 3, 5 and 7 when 5 exists inserts only 3 and 7.
		query = "INSERT INTO StickerUnlock (SticID) " +
				"SELECT SticID FROM TEMPUNLOCK " +
				"WHERE SticID NOT IN ( SELECT SticID FROM StickerUnlock ) ";
		dh.execQuery(query);
		
	}
	
	/**
	 * Returns every SticID row of StickerUnlock as DataHelper returns them, with an empty
	 * condition string.
	 */
	public String[][] retrieveStickerUnlock(){
		String data[][] ;
		
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		data = dh.selectTBFLD(tableNm, new String[]{"SticID"}, "");
		
		return data;
	}
	
	/**
	 * Selects the codes of the locked stickers in a sticker group.
	 */
	public String[] selectLockSticker3(String sticGrpNamespace){
		// A sticker code counts as locked if either query matches it, and the final UNION merges
		// both and removes duplicate codes.
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		String query = "";
		
		query = "CREATE TEMP TABLE TEMPUNLOCK ( " +
				"SticID   TEXT, " +
				"SticCode   TEXT " +
				") ";
		dh.execQuery(query);
		
		query = "CREATE TEMP TABLE TEMPUNLOCK2 ( " +
				"SticID   TEXT, " +
				"SticCode   TEXT " +
				") ";
		dh.execQuery(query);
				
		Field2 field = new Field2(this.activity, this.viewItems, this.theme);	
		// The ID for the Free group type is concatenated unescaped into the query below.
		String sticGrpTypeID = field.getID("StickerGroupType", "Free");	
		
		query = "INSERT INTO TEMPUNLOCK ";
		query = query 	+ "SELECT stic.SticID,stic.SticCode FROM StickerGroup sticGrp ";
		query = query 	+ "LEFT OUTER JOIN Sticker stic ON stic.SticGrpID = sticGrp.SticGrpID ";
		query = query 	+ "LEFT OUTER JOIN StickerUnlock sticUnlock ON sticUnlock.SticID = stic.SticID ";
		// First source: stickers of the namespace with no StickerUnlock row, in a group that is
		// not Free and whose group has no Purchase row.
		query = query 	+ "WHERE sticGrp.sticGrpNamespace ='" + escapeSql(sticGrpNamespace) + "' AND sticUnlock.SticID IS NULL AND sticGrp.SticGrpTypeID <> '" + sticGrpTypeID + "' AND stic.SticGrpID NOT IN (SELECT SticGrpID FROM Purchase) ";
		dh.execQuery(query);
		
		String sticTypeID = field.getID("StickerType", "Lock");	
		query = "INSERT INTO TEMPUNLOCK2 ";
		query = query 	+ "SELECT stic.SticID,stic.SticCode FROM StickerGroup sticGrp ";
		query = query 	+ "LEFT OUTER JOIN Sticker stic ON stic.SticGrpID = sticGrp.SticGrpID ";
		// Second source: every sticker in the namespace whose type is Lock, whether or not it is
		// unlocked or purchased.
		query = query 	+ "WHERE sticGrp.sticGrpNamespace ='" + escapeSql(sticGrpNamespace) + "' AND stic.SticTypeID = '" + sticTypeID + "' ";	
		dh.execQuery(query);
		
		query = "SELECT SticCode FROM TEMPUNLOCK ";
		query = query + "UNION ";
		query = query + "SELECT SticCode FROM TEMPUNLOCK2 ";
		
		String data[][];
		try {
			data = dh.selectTBFromQuery(query);	
			if(data != null && data.length > 0){
				// Index 0 is taken from each result through selectOneRowArray, giving the list of
				// SticCode values.
				String sticCode[] = LibraryTools.selectOneRowArray(data, 0);
				return sticCode;			
			}	
		} catch (Exception e) {
			
		}
		
		// Reached when the query returns no rows or throws, so callers get an empty array, never
		// null.
		String sticCode[] = new String[0];	

		return sticCode;	

	}
	
	/**
	 * Locked stickers here are the complement of generateUnlockSticker: every sticker in the
	 * namespace whose SticID is not in the unlocked list.
	 */
	public String[][] selectLockSticker(String sticGrpNamespace){
		// generateUnlockSticker runs outside the try, so its exceptions reach the caller instead
		// of yielding an empty array.
		String dataGenerate[][] = generateUnlockSticker(sticGrpNamespace);
		
		String data[][];
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		String query = "";
		
		try{	
			query = "CREATE TEMP TABLE TEMPLOCK( " +
					"SticID   TEXT, " +
					"SticCode   TEXT " +
					") ";
			dh.execQuery(query);
		
			// The unlocked rows are copied into TEMPLOCK so the following query can exclude them
			// with NOT IN.
			dh.execInsert("TEMPLOCK", new String[]{"SticID","SticCode"}, dataGenerate);
			
			query = "";
			query = query + "SELECT * FROM ";
			query = query + "( ";
			// The CAST sorts IDs numerically, so 9 comes before 10; as text, "10" would sort
			// before "9".
			query = query + "SELECT CAST(stic.SticID AS INTEGER) AS SticID,stic.SticCode FROM StickerGroup sticGrp ";
			query = query + "LEFT OUTER JOIN Sticker stic ON stic.SticGrpID = sticGrp.SticGrpID ";
			query = query + "WHERE sticGrp.sticGrpNamespace ='" + escapeSql(sticGrpNamespace) + "' AND stic.SticID NOT IN (SELECT SticID FROM TEMPLOCK) ";
			query = query + ") ";
			query = query + "ORDER BY SticID ";		
			
			data = dh.selectTBFromQuery(query);	
	
			// The database is closed only on the success path; an exception skips it and goes to
			// the empty result.
			dh.getDb().close();
	
			if(data != null && data.length > 0){
				return data;
			}
		}catch(Exception e){
			
		}
		
		// Covers both an empty result and any failure.
		data = new String[][]{};	
		return data;
	}
	
	/**
	 * Same as selectLockSticker(String) but takes an unlocked list the caller already built, so
	 * generateUnlockSticker is not run again.
	 */
	public String[][] selectLockSticker(String sticGrpNamespace, String[][] dataGenerate){
		String data[][];
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		String query = "";
		
		try{	
			query = "CREATE TEMP TABLE TEMPLOCK( " +
					"SticID   TEXT, " +
					"SticCode   TEXT " +
					") ";
			dh.execQuery(query);
		
			dh.execInsert("TEMPLOCK", new String[]{"SticID","SticCode"}, dataGenerate);
			
			query = "";
			query = query + "SELECT * FROM ";
			query = query + "( ";
			query = query + "SELECT CAST(stic.SticID AS INTEGER) AS SticID,stic.SticCode FROM StickerGroup sticGrp ";
			query = query + "LEFT OUTER JOIN Sticker stic ON stic.SticGrpID = sticGrp.SticGrpID ";
			query = query + "WHERE sticGrp.sticGrpNamespace ='" + escapeSql(sticGrpNamespace) + "' AND stic.SticID NOT IN (SELECT SticID FROM TEMPLOCK) ";
			query = query + ") ";
			query = query + "ORDER BY SticID ";		
			
			data = dh.selectTBFromQuery(query);		
	
			dh.getDb().close();
	
			if(data != null && data.length > 0){
				return data;
			}
		}catch(Exception e){
			
		}
		
		data = new String[][]{};	
		return data;
	}
	
	/**
	 * Tears down state left by the query methods: it ends any open transaction, ignoring failure,
	 * drops every TEMP table name used here and closes the database.
	 */
	public void stop(){		
		DataHelper dh = new DataHelper(this.viewItems.getActivity());	
		
		try {
			dh.getDb().endTransaction();	
		} catch (Exception e) {
			
		}
		
		dh.deleteTB("TEMPLOCK");
		dh.deleteTB("TEMPUNLOCK");
		dh.deleteTB("TEMPUNLOCK2");
		dh.deleteTB("TEMPUNLOCK3");
		dh.deleteTB("TEMPUNLOCK4");
        
		dh.getDb().close();
	}
	
	/**
	 * Returns (SticID, SticCode) rows for stickers in the namespace that are usable. A sticker is
	 * usable if it has a StickerUnlock row, has the UnLock type, sits in a Free group, or its
	 * group has a Purchase row.
	 */
	public String[][] generateUnlockSticker(String sticGrpNamespace){			
		Field2 field = new Field2(this.activity, this.viewItems, this.theme);	
		String sticTypeID = field.getID("StickerType", "UnLock");	
		String sticGrpTypeID = field.getID("StickerGroupType", "Free");	
		
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		
		String query = "";
		query = "CREATE TEMP TABLE TEMPUNLOCK ( " +
				"SticID   TEXT, " +
				"SticCode   TEXT " +
				") ";
		dh.execQuery(query);
		
		// This namespace gets an extra row with ID 0 added ahead of the database rows. The check
		// is case-insensitive, and a null namespace throws here.
		if(sticGrpNamespace.equalsIgnoreCase("sg.com.zaldavik.mitoprint.bubble")){
			query = "";	
			query = query + "INSERT INTO TEMPUNLOCK (SticID, SticCode) VALUES ('0', 'imgbubble0') ";
			dh.execQuery(query);
		}
		
		query = "";
		query = query + "INSERT INTO TEMPUNLOCK ";
		query = query + "SELECT stic.SticID,stic.SticCode FROM StickerGroup sticGrp ";
		query = query + "LEFT OUTER JOIN Sticker stic ON stic.SticGrpID = sticGrp.SticGrpID ";
		query = query + "LEFT OUTER JOIN StickerUnlock sticUnlock ON sticUnlock.SticID = stic.SticID ";
		query = query + "LEFT OUTER JOIN Purchase pur ON pur.SticGrpID = sticGrp.SticGrpID ";
		// Any one of the four conditions is enough; the Free-type and UnLock-type IDs go into the
		// query unescaped.
		query = query + "WHERE sticGrp.sticGrpNamespace ='" + escapeSql(sticGrpNamespace) + "' AND ( sticUnlock.SticID IS NOT NULL OR stic.SticTypeID = '"+ sticTypeID +"' OR sticGrp.SticGrpTypeID = '"+ sticGrpTypeID +"' OR pur.SticGrpID IS NOT NULL ) ";
		dh.execQuery(query);
		
		query = "";
		// DISTINCT removes the repeats that the Purchase join can produce when a group has several
		// purchase rows. The numeric CAST puts the ID 0 row first.
		query = query + "SELECT DISTINCT CAST(SticID AS INTEGER) AS SticID,SticCode FROM TEMPUNLOCK ";
		query = query + "ORDER BY SticID ";
		String data[][] = dh.selectTBFromQuery(query);	

		// The temp tables are dropped before returning so the next CREATE TEMP TABLE TEMPUNLOCK in
		// this class does not find one already there.
		dh.deleteTB("TEMPUNLOCK");
		dh.deleteTB("TEMPUNLOCK2");
		dh.deleteTB("TEMPUNLOCK3");
		dh.deleteTB("TEMPUNLOCK4");
        
		dh.getDb().close();
		
		return data;
	}
	
	/**
	 * Wraps generateUnlockSticker so that an empty result, a null or any exception all become an
	 * empty array.
	 */
	public String[][] selectUnlockSticker(String sticGrpNamespace){		
		try{
			String[][] dataGenerate = generateUnlockSticker(sticGrpNamespace);
			if(dataGenerate != null && dataGenerate.length > 0){
				return dataGenerate;
			}
		}catch(Exception e){
			
		}
		
		String data[][] = new String[][]{};	

		return data;	
	}
	
	/**
	 * Returns true only when every sticker of the group with this namespace has a StickerUnlock
	 * row. The LEFT JOIN leaves SticID null for a sticker without one.
	 */
	public boolean isStickerGroupUnlock(String sku){
		String query = "";
		query = "SELECT sticUnlock.SticID FROM Sticker stic ";
		query = query + "LEFT OUTER JOIN StickerUnlock sticUnlock ON sticUnlock.SticID = stic.SticID ";
		query = query + "WHERE stic.SticGrpID IN ( SELECT SticGrpID FROM StickerGroup WHERE SticGrpNamespace = '" + escapeSql(sku) + "' ) ";
		
		try {
			DataHelper dh = new DataHelper(this.viewItems.getActivity());
			String data[][] = dh.selectTBFromQuery(query);
			String list[] = LibraryTools.selectOneRowArray(data, 0);
			for(int i = 0 ; i < list.length ; i++){
				// A missing unlock shows up as the text null, compared ignoring case, and a single
				// one makes the whole group count as locked.
				if(list[i].equalsIgnoreCase("null")){
					return false;
				}
			}
			
			return true;
			
		} catch (Exception e) {
			// Any query or parsing failure is treated as not unlocked.
			return false;
		}
		
	}
	
	/**
	 * Logs the namespace and passes the namespace's unlocked (SticID, SticCode) rows to
	 * LibraryTools.showTable, without changing any data.
	 */
	public void test(String sticGrpNamespace){
		String query = "";
		query = "SELECT stic.SticID,stic.SticCode FROM StickerGroup sticGrp ";
		query = query + "LEFT OUTER JOIN Sticker stic ON stic.SticGrpID = sticGrp.SticGrpID ";
		query = query + "LEFT OUTER JOIN StickerUnlock sticUnlock ON sticUnlock.SticID = stic.SticID ";
		query = query + "WHERE sticGrp.sticGrpNamespace ='" + escapeSql(sticGrpNamespace) + "' AND sticUnlock.SticID IS NOT NULL ";
		
		Log.e("sticGrpNamespace", sticGrpNamespace);
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		LibraryTools.showTable(dh.selectTBFromQuery(query));
	}
	
	/**
	 * Unlocks every sticker of one group by SticID that is not yet in StickerUnlock, reusing the
	 * data-source overload for the inserts.
	 */
	public void insertStickerUnlock(String sticGrpID){				
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		
		String query = "";
		query = query + "SELECT Stic.SticID FROM StickerGroup sticGrp ";
		query = query + "LEFT OUTER JOIN Sticker stic ON stic.SticGrpID = sticGrp.SticGrpID ";
		// SQLite matches the Stic and stic aliases case-insensitively, so both refer to the
		// Sticker join.
		query = query + "WHERE Stic.SticID NOT IN ( SELECT SticID FROM StickerUnlock ) ";
		query = query + "AND sticGrp.SticGrpID = '" + escapeSql(sticGrpID) + "'" ;
		String data[][] = dh.selectTBFromQuery(query);	
		
		try {
			// Failures in extracting the IDs or inserting them are swallowed, and whatever was
			// inserted before the failure stays.
			String[] sticID = LibraryTools.selectOneRowArray(data, 0);
			
			StickerUnlockDataSource stickerUnlockDataSource = new StickerUnlockDataSource(viewItems);
			stickerUnlockDataSource.setSticID(sticID);
			
			insertStickerUnlock(stickerUnlockDataSource);
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Inserts one row per ID in order. The catch sits outside the loop, so the first failed insert
	 * stops the rest without any error reaching the caller.
	 */
	public void insertStickerUnlock(StickerUnlockDataSource stickerUnlockDataSource){
		try {
			DataHelper dh = new DataHelper(this.viewItems.getActivity());
			
			for(int I = 0 ; I < stickerUnlockDataSource.getSticID().length; I++){
				dh.insertTBFLD(tableNm , fieldNm, new String[]{stickerUnlockDataSource.getSticID()[I]});
			}
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Deletes every row of StickerUnlock. retrieveStickerUnlock's thread calls this just before
	 * inserting the server's list.
	 */
	public void clearStickerUnlock(){
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		dh.deleteAllTBFLD(tableNm);
	}
}
