/*
 * Keeps local SQLite lookup tables in step with field data. An index table records each lookup
 * table's name and last-modified stamp, and each lookup table holds FDID/FDName pairs. Field data
 * comes either from a posted web-service request or from a fixed JSON string, and both paths feed
 * syncField, which rewrites the tables and fills a FieldDataSource. The thread-returning methods
 * only build threads, which the caller starts; their Handlers are bound to the looper of the
 * thread that calls the factory method, so CustomThreadHandler callbacks run on that thread. getID
 * and getLikeID map a name back to its stored FDID.
 */
package com.zaldavik.backup2016012101;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.service.DataReturn;
import library.main.service.ServiceReturn;
import library.main.service.WebService;
import library.main.theme.Theme;
import library.main.thread.AbstractCompleteThread;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.data.AbstractData;
import sg.com.zaldavik.mitoprint.datasources.FieldDataSource;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class Field2 extends AbstractData {
	
	private Theme theme;
	private ViewItems viewItems;
	
	public Field2(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		
		// The index table and its two columns; each row holds {tableName, lastModifiedDate}, in
		// the order that syncField inserts and that deleteTable reads from index 0.
		tableNm = "fieldHeader2";
		fieldNm = new String[] {
			"tableName", "lastModifiedDate"	
		};
	}
	
	public void deleteTable(){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		// The list of lookup tables is read before super.deleteTable() so that each table can
		// first be dropped by its name.
		String [][] data = dh.selectTBFLD(tableNm, fieldNm, "");
		for(int i=0; i<data.length; i++) {
			dh.deleteTB(quoteIdentifier(data[i][0]));
		}
		dh.getDb().close();
		super.deleteTable();
	}
	
	public String[][] retrieveField(){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		return dh.selectTBFLD(tableNm, fieldNm, "");
	}
	
	/**
	 * Returns an unstarted thread that feeds the fixed JSON through syncField, reaching the
	 * CustomThreadHandler only through the two Handlers. Finished is signalled even when parsing
	 * fails, because the catch only logs.
	 */
	public AbstractCompleteThread localSyncField(final CustomThreadHandler handler) {
		AbstractCompleteThread localSyncFieldThread = new AbstractCompleteThread(tableNm){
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

				FieldDataSource fieldDataSource = new FieldDataSource(viewItems);
				
				/** ############ Start Local Return ############ **/
				// Hard-coded response used in place of the web service call
				String result = "{\"Responses\":{\"Status\":\"1\",\"Message\":\"Success\",\"Data\":[{\"TableName\":\"StickerGroupType\",\"Json\":{\"ID\":[\"1\",\"2\",\"3\",\"4\"],\"Name\":[\"Free\",\"Purchase (Cash)\",\"Purchase (Coin)\",\"Reward\"]},\"LastModifiedDate\":\"1424802062\"},{\"TableName\":\"StickerType\",\"Json\":{\"ID\":[\"1\",\"2\"],\"Name\":[\"Lock\",\"UnLock\"]},\"LastModifiedDate\":\"1424802062\"}]}}";
				
				try {
					JSONObject jsonObj = new JSONObject(result);
					
					DataReturn dataReturn = new DataReturn();
					dataReturn.setSuccess(true);
					dataReturn.setServiceReturn(new ServiceReturn(jsonObj));
					
					syncField(fieldDataSource, dataReturn);
					
				} catch (Exception e) {
					Log.e(getClass().getName()+" - localSyncField", e.getMessage());
				}

				finishedHandler.sendMessage(finishedHandler.obtainMessage());
				// Marks the thread done after the finish message is queued, whether or not the
				// sync succeeded.
				setComplete(true);
			}
		};
		
		return localSyncFieldThread;
	}
	
	/**
	 * Does the same work as localSyncField but runs synchronously on the calling thread, so the
	 * handler callbacks are invoked directly and the caller blocks until syncField returns.
	 */
	public void localSyncFieldQuickFix(final CustomThreadHandler handler) {
			handler.threadBefore();

			FieldDataSource fieldDataSource = new FieldDataSource(viewItems);
			
			/** ############ Start Local Return ############ **/
			// Hard-coded response used in place of the web service call
			String result = "{\"Responses\":{\"Status\":\"1\",\"Message\":\"Success\",\"Data\":[{\"TableName\":\"StickerGroupType\",\"Json\":{\"ID\":[\"1\",\"2\",\"3\",\"4\"],\"Name\":[\"Free\",\"Purchase (Cash)\",\"Purchase (Coin)\",\"Reward\"]},\"LastModifiedDate\":\"1424802062\"},{\"TableName\":\"StickerType\",\"Json\":{\"ID\":[\"1\",\"2\"],\"Name\":[\"Lock\",\"UnLock\"]},\"LastModifiedDate\":\"1424802062\"}]}}";
			
			try {
				JSONObject jsonObj = new JSONObject(result);
				
				DataReturn dataReturn = new DataReturn();
				dataReturn.setSuccess(true);
				dataReturn.setServiceReturn(new ServiceReturn(jsonObj));
				
				syncField(fieldDataSource, dataReturn);
				
			} catch (Exception e) {
				Log.e(getClass().getName()+" - localSyncField", e.getMessage());
			}
			
			handler.threadFinished();
	}
	
	/**
	 * Returns an unstarted thread that posts the locally known table names and stamps to the
	 * service, syncs the reply, and reports back through one of two Handlers. On success it passes
	 * the DataReturn to threadFinished(dataReturn); on failure it shows the exception message and
	 * calls threadFinished() with no argument.
	 */
	public Thread retrieveField(final FieldDataSource fieldDataSource, final CustomThreadHandler handler) {
		Thread retrieveFieldThread = new Thread() {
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
						String errorMessage = msg.getData().getString("Message");
						Toast.makeText(viewItems.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
						handler.threadFinished();
					} catch (Exception e) {
					
					}
				}
			};
			
			Handler finishedHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					DataReturn dataReturn = (DataReturn) msg.getData().getSerializable("dataReturn");
					try {
						handler.threadFinished(dataReturn);
					} catch (Exception e) {
						Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			};
			
			public void run() {
				beforeHandler.sendMessage(beforeHandler.obtainMessage());

				WebService ws = new WebService(theme.getString("url")+"/Service.svc/Retrieve_Field");
				
				try {
					JSONObject jsonObject = new JSONObject();
					JSONObject jsonArry = new JSONObject();
					JSONArray jsonArryModifiedDate = new JSONArray();
					JSONArray jsonArryTableName = new JSONArray();
					
					// Both arrays are indexed in step, so getLastModifiedDate() must be at least
					// as long as getTableName(). With two stored tables the request becomes
					// {"Request":{"ModifiedDate":[d0,d1],"TableName":[t0,t1]}}.
					for(int i=0; i<fieldDataSource.getTableName().length; i++) {
						jsonArryModifiedDate.put(i, fieldDataSource.getLastModifiedDate()[i]);
						jsonArryTableName.put(i, fieldDataSource.getTableName()[i]);
					}
					jsonArry.put("ModifiedDate", jsonArryModifiedDate);
					jsonArry.put("TableName", jsonArryTableName);
					jsonObject.put("Request", jsonArry);
					JSONObject jsonObj = new JSONObject();
					try {
						// The request object is stored as a string value under the key "json", so
						// the posted body is JSON that contains escaped JSON.
						jsonObj.put("json", jsonObject.toString());
					} catch (Exception e) {
					}
					
					ws.callPostService(jsonObj.toString());
	
					ServiceReturn serviceReturn = ws.getServiceReturnMessage();
					DataReturn dataReturn = new DataReturn();
					dataReturn.setSuccess(serviceReturn.isSuccess());
					dataReturn.setServiceReturn(serviceReturn);
					
					// syncField runs regardless of the success flag. The flag reaches the caller
					// only inside dataReturn, and sync failures show up as toasts rather than
					// exceptions here.
					syncField(fieldDataSource, dataReturn);
					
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
		
		return retrieveFieldThread;
	}
	
	/**
	 * For each entry of the Data array, the old index row and lookup table are removed and then
	 * recreated, so a re-sync replaces a table's content instead of merging into it. Entries are
	 * handled one by one, so an exception partway through leaves earlier tables already rewritten.
	 * fieldDataSource stays unchanged in that case, because its setters run only after the loop.
	 * Exceptions are caught below and shown as a toast rather than passed to the caller.
	 */
	public void syncField(FieldDataSource fieldDataSource, DataReturn dataReturn) throws Exception {
	try {
		JSONArray jsonArry = new JSONArray(dataReturn.getServiceReturn().getData());
		
		String[] tableName = new String[jsonArry.length()];
		String[] lastModifiedDate = new String[jsonArry.length()];
		int[][] ID = new int[jsonArry.length()][];
		String[][] name = new String[jsonArry.length()][];

		DataHelper dh = new DataHelper(viewItems.getActivity());
		
		for(int i=0; i<jsonArry.length(); i++) {
			tableName[i] = jsonArry.getJSONObject(i).getString("TableName");
			lastModifiedDate[i] = jsonArry.getJSONObject(i).getString("LastModifiedDate");
			JSONArray jsonArryID = jsonArry.getJSONObject(i).getJSONObject("Json").getJSONArray("ID");	
			JSONArray jsonArryName = jsonArry.getJSONObject(i).getJSONObject("Json").getJSONArray("Name");
			
			Log.e(""+tableName[i],""+lastModifiedDate[i]);

			ID[i] = new int[jsonArryID.length()];
			name[i] = new String[jsonArryName.length()];
			
			// Single quotes are doubled so that a table name containing ' stays a single SQL
			// string literal.
			dh.deleteTBFLD(tableNm, " tableName = '"+tableName[i].replace("'", "''")+"' ");
			dh.deleteTB(quoteIdentifier(tableName[i]));
			dh.insertTBFLD(tableNm, fieldNm, new String[] {
				tableName[i], lastModifiedDate[i]
			});
			
			dh.createTB(quoteIdentifier(tableName[i]), new String[] {
				"FDID", "FDName"	
			});
			
			// Builds one row per ID. For the StickerGroupType entry with IDs 1 to 4, values
			// becomes {"1","Free"} through {"4","Reward"}. Names are read by the ID index, so a
			// Name array shorter than ID throws and ends the sync at that entry.
			String[][] values = new String[jsonArryID.length()][2];
			
			for(int j=0; j<jsonArryID.length(); j++) {
				ID[i][j] = jsonArryID.getInt(j);
				name[i][j] = jsonArryName.getString(j);
				
				values[j][0] = ""+ID[i][j];
				values[j][1] = name[i][j];
			}
			dh.execInsert(quoteIdentifier(tableName[i]), new String[] {
				"FDID", "FDName"	
			}, values);
		}
		
		fieldDataSource.setTableName(tableName);
		fieldDataSource.setLastModifiedDate(lastModifiedDate);
		fieldDataSource.setID(ID);
		fieldDataSource.setName(name);
	} catch (final Exception e) {
		// The sync threads have no looper, so the toast is shown on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	}
	
	/**
	 * Wraps an identifier in double quotes and doubles any quote inside it, so my"tbl becomes
	 * "my""tbl". A null identifier becomes the text null through String.valueOf.
	 */
	private static String quoteIdentifier(String identifier) {
		return "\"" + String.valueOf(identifier).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Returns the FDID of the first row whose FDName equals name, or an empty string when nothing
	 * matches. Here tableNm is the lookup table passed in, which shadows the field.
	 */
	public String getID(String tableNm, String name) {
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String[][] data = dh.selectTBFLD(tableNm, new String[] { "FDID" }, " FDName = '" + String.valueOf(name).replace("'", "''") +"'");
		
		dh.getDb().close();
		if(data!=null && data.length > 0) {
			return data[0][0];
		} else {
			return "";
		}
	}
	
	/**
	 * Works like getID but matches any FDName that contains name, so when several rows match, the
	 * first row returned by the query wins.
	 */
	public String getLikeID(String tableNm, String name) {
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String[][] data = dh.selectTBFLD(tableNm, new String[] { "FDID" }, " FDName like '%" + String.valueOf(name).replace("'", "''") +"%'");
		
		dh.getDb().close();
		if(data!=null && data.length > 0) {
			return data[0][0];
		} else {
			return "";
		}
	}
}
