/*
 * Keeps the local Combo table in step with a web service. retrieveCombo(ComboDataSource, handler)
 * builds a thread whose run() posts the known ComCode and modified-date arrays to
 * Retrieve_Combo_Sticker. It then passes the reply to a Handler, which parses the "Table" rows
 * (combos) and "Table1" rows (set rows) back into the same data source and calls syncCombo.
 * syncCombo stages the rows in temporary tables to split new combos from existing ones, inserts or
 * updates Combo, and hands the matching set rows to ComboSet. The CustomThreadHandler gets
 * threadBefore first and then one threadFinished overload.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;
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

import sg.com.zaldavik.mitoprint.datasources.ComboDataSource;
import sg.com.zaldavik.mitoprint.datasources.ComboSetDataSource;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class Combo extends AbstractData{
	private Theme theme;
	private ViewItems viewItems;
	
	/**
	 * fieldNm order is the value order that insertCombo and updateCombo pass to DataHelper, so
	 * index 0 is ComID through index 3 dtModifiedDate.
	 */
	public Combo(Activity activity,ViewItems viewItems,Theme theme){
		super(activity);
		this.theme = theme;
		this.viewItems =viewItems;
			
		tableNm = "Combo";
		fieldNm = new String[]{
							"ComID",
							"ComCode",
							"ComDescription",
							"dtModifiedDate"
							};
	}
	
	/**
	 * Creates the Combo table from tableNm and fieldNm through DataHelper and closes the database
	 * handle afterwards.
	 */
	@Override
	public void checkTable() {
		DataHelper dh = new DataHelper(activity);
		dh.createTB(tableNm, fieldNm); 
		dh.getDb().close();
	}
	
	/**
	 * Only builds and returns the thread, and nothing here starts it. The three Handlers are
	 * created when this method builds the object, so with the no-argument constructor they bind to
	 * the caller's Looper. Their handleMessage bodies, including JSON parsing and all of
	 * syncCombo's database work, run on that thread rather than in run().
	 */
	public AbstractCompleteThread retrieveCombo(ComboDataSource comboDataSource,final CustomThreadHandler handler){
		AbstractCompleteThread retrieveComboThread = new AbstractCompleteThread(tableNm) {
			
			// Set at the start of run() and read later by finishedHandler, which only gets its
			// message after that assignment.
			private ComboDataSource comboDataSources;
			
			Handler beforeHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					handler.threadBefore();
				}
			};
			
			// Used when building or sending the request throws. It shows the exception text as a
			// toast and calls the no-argument threadFinished. Any exception inside is swallowed.
			Handler noCompleteFinishedHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					try{
						Bundle extras = msg.getData();		
						String errorMessage = extras.getString("Message");
						Toast.makeText(viewItems.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
						
						handler.threadFinished();
					}catch(Exception e){
						
					}
				}
			};
			
			// Success path: turns the service reply into data sources, saves them, then reports
			// back.
			Handler finishedHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					Bundle extras = msg.getData();
					DataReturn dataReturn = (DataReturn)extras.getSerializable("dataReturn");				
					try{
						// The reply must be a JSON object holding arrays "Table" and "Table1". A
						// missing key or field throws and falls to the catch below.
						JSONObject jsonObj = new JSONObject((dataReturn.getServiceReturn().getData()));
						JSONArray jsonTableArry = jsonObj.getJSONArray("Table");
						JSONArray jsonTable1Arry = jsonObj.getJSONArray("Table1");
						
						
						// Four parallel arrays sized to the Table row count, so index i in each
						// refers to the same row. Three rows give four arrays of length 3.
						String[] fvcComID = new String[jsonTableArry.length()];
						String[] fvcComCode = new String[jsonTableArry.length()];
						String[] fvcComDescription = new String[jsonTableArry.length()];
						String[] dtModifiedDate = new String[jsonTableArry.length()];
						
						for(int i=0;i<fvcComID.length;i++){
							fvcComID[i]= jsonTableArry.getJSONObject(i).getString("ComID");
							fvcComCode[i]= jsonTableArry.getJSONObject(i).getString("ComCode");
							fvcComDescription[i]= jsonTableArry.getJSONObject(i).getString("ComDescription");
							dtModifiedDate[i]= jsonTableArry.getJSONObject(i).getString("dtModifiedDate");
						}
						
						// Overwrites the arrays in the data source that was sent, so after this it
						// holds the server rows, not the local codes and dates.
						comboDataSources.setComID(fvcComID);
						comboDataSources.setComCode(fvcComCode);
						comboDataSources.setComDescription(fvcComDescription);
						comboDataSources.setModifiedDate(dtModifiedDate);
						
						// Table1 rows become set rows. Their "ID" field is stored through setID.
						ComboSetDataSource comboSetDataSource = new ComboSetDataSource(viewItems);
						String[] fvcComIDCS = new String[jsonTable1Arry.length()];
						String[] fvcComSetID = new String[jsonTable1Arry.length()];
						String[] fvcComSetTypeID = new String[jsonTable1Arry.length()];
						String[] fvcID = new String[jsonTable1Arry.length()];
						
						for(int i=0;i<fvcComIDCS.length;i++){
							fvcComIDCS[i]= jsonTable1Arry.getJSONObject(i).getString("ComID");
							fvcComSetID[i]= jsonTable1Arry.getJSONObject(i).getString("ComSetID");
							fvcComSetTypeID[i]= jsonTable1Arry.getJSONObject(i).getString("ComSetTypeID");
							fvcID[i]= jsonTable1Arry.getJSONObject(i).getString("ID");
						}
						
						comboSetDataSource.setComID(fvcComIDCS);
						comboSetDataSource.setComSetID(fvcComSetID);
						comboSetDataSource.setComSetTypeID(fvcComSetTypeID);
						comboSetDataSource.setID(fvcID);
						
						// Attached so syncCombo can pick out the set rows belonging to each new or
						// updated combo.
						comboDataSources.setComboSetDataSource(comboSetDataSource);
						
						syncCombo(comboDataSources);
						
						// The success flag inside dataReturn is not checked here. Which
						// threadFinished overload is called depends only on whether parsing and
						// syncing threw.
						handler.threadFinished(dataReturn);
					}catch(Exception e){
						// On failure a toast is shown and the no-argument threadFinished is called.
						// setComplete below still runs.
						Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
						handler.threadFinished();
					}

					// Runs after either branch. run() also calls setComplete(true) after posting
					// its message, so the flag can already be true before this handler executes.
					setComplete(true);
				}
			};
			
			@Override
			public void run() {
				// Copies the method argument into the field that the handlers read.
				this.comboDataSources = comboDataSource;
				// threadBefore is queued before the network call starts.
				beforeHandler.sendMessage(beforeHandler.obtainMessage());

				// Base address comes from the theme's "url" string, with the service path
				// appended.
				WebService ws = new WebService(theme.getString("url")
						+ "/Service.svc/Retrieve_Combo_Sticker");
		
				try {												
					JSONObject jsonObject = new JSONObject();
					JSONObject jsonArry = new JSONObject();
					JSONArray jsonArryComCode = new JSONArray();
					JSONArray jsonArryModifiedDate = new JSONArray();
					// The loop bound is the ComCode length, so ModifiedDate needs at least as many
					// entries. A shorter array or a null ComCode throws and takes the
					// noCompleteFinishedHandler path.
					for (int i = 0; i < comboDataSources.getComCode().length; i++) {
						jsonArryComCode.put(i, comboDataSources.getComCode()[i]);
						jsonArryModifiedDate.put(i, comboDataSources.getModifiedDate()[i]);
					}
					jsonArry.put("ComCode", jsonArryComCode);
					jsonArry.put("ModifiedDate", jsonArryModifiedDate);
					
					// Request body shape: {"Request":{"ComCode":[...],"ModifiedDate":[...]}}.
					jsonObject.put("Request", jsonArry);
	
					JSONObject root = new JSONObject();
					try{
						// The whole request is serialized to a string and sent as the value of
						// "json", giving {"json":"{\"Request\":...}"}.
						root.put("json", jsonObject.toString());
					}catch(Exception e){
					}
			        ws.callPostService(root.toString()); 
			        ServiceReturn serviceReturn = ws.getServiceReturnMessage();
					DataReturn dataReturn = new DataReturn();
					dataReturn.setSuccess(serviceReturn.isSuccess());
					dataReturn.setServiceReturn(serviceReturn);
	
					Message msg = new Message();
					Bundle extras = new Bundle();		
					extras.putSerializable("dataReturn", dataReturn);
					msg.setData(extras);
					// The result reaches the handler thread only through the Bundle, so DataReturn
					// travels as a Serializable.
					finishedHandler.sendMessage(msg);		
				} catch (Exception e) {
					Message msg = new Message();
		            Bundle extras = new Bundle();		
		            extras.putString("Message", e.getMessage());
		            msg.setData(extras);
		            noCompleteFinishedHandler.sendMessage(msg);
				}
					
				setComplete(true);
			}
		};

		return retrieveComboThread;
	}
	
	/**
	 * Reads ComCode and dtModifiedDate from Combo with an empty condition. The result is a 2-D
	 * string array in DataHelper's row layout.
	 */
	public String[][] retrieveCombo(){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		return dh.selectTBFLD(tableNm,new String[]{"ComCode","dtModifiedDate"},"");
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a '...' SQL literal, so O'Neil becomes
	 * O''Neil. A null stays null, and string concatenation then writes the text 'null' into the
	 * statement.
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Splits the incoming combos into new and existing ones, writes them to Combo, and writes
	 * their set rows to ComboSet. The insert half and the update half have separate try blocks, so
	 * a failure in one is logged and the other still runs.
	 */
	public void syncCombo(ComboDataSource comboDataSource){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String strTempTab = "";
		// Three temp tables with identical columns: TEMPCOM3 takes every incoming row, TEMPCOM the
		// new ones, and TEMPCOM2 the existing ones.
		strTempTab = "CREATE TEMP TABLE TEMPCOM ( ";
		strTempTab += "ComID   TEXT, ";
		strTempTab += "ComCode   TEXT, ";
		strTempTab += "ComDescription   TEXT, ";
		strTempTab += "dtModifiedDate   TEXT  ) ";
		dh.execQuery(strTempTab);
		
		strTempTab = "CREATE TEMP TABLE TEMPCOM2( ";
		strTempTab += "ComID   TEXT, ";
		strTempTab += "ComCode   TEXT, ";
		strTempTab += "ComDescription   TEXT, ";
		strTempTab += "dtModifiedDate   TEXT  ) ";
		dh.execQuery(strTempTab);
		
		strTempTab = "CREATE TEMP TABLE TEMPCOM3( ";
		strTempTab += "ComID   TEXT, ";
		strTempTab += "ComCode   TEXT, ";
		strTempTab += "ComDescription   TEXT, ";
		strTempTab += "dtModifiedDate   TEXT  ) ";
		dh.execQuery(strTempTab);
		
		// One INSERT per incoming row. ComCode, ComDescription and ModifiedDate must be at least
		// as long as ComID.
		for(int i=0;i<comboDataSource.getComID().length;i++){
			strTempTab = "";
			strTempTab += "INSERT INTO TEMPCOM3 (";
			strTempTab += "ComID,";
			strTempTab += "ComCode,";
			strTempTab += "ComDescription,";
			strTempTab += "dtModifiedDate) ";
			
			strTempTab += "VALUES (";
			strTempTab += "'" + escapeSql(comboDataSource.getComID()[i]) + "',";
			strTempTab += "'" + escapeSql(comboDataSource.getComCode()[i]) + "',";
			strTempTab += "'" + escapeSql(comboDataSource.getComDescription()[i]) + "',";
			strTempTab += "'" + escapeSql(comboDataSource.getModifiedDate()[i]) + "') ";
			
			dh.execQuery(strTempTab);
		}
		
		// rows already in Combo go to TEMPCOM2 (update), new rows to TEMPCOM (insert)
		strTempTab = "";
		strTempTab += "INSERT INTO TEMPCOM2 ";
		// The LEFT JOIN combined with "com.ComCode IS NOT NULL" keeps only rows whose ComID
		// matched a Combo row with a non-null ComCode. The ID comes from Combo and the other
		// columns come from the incoming data.
		strTempTab += "SELECT com.ComID,temp.ComCode,temp.ComDescription,temp.dtModifiedDate FROM TEMPCOM3 temp ";
		strTempTab += "LEFT OUTER JOIN Combo com ON com.ComID = temp.ComID ";
		strTempTab += "WHERE com.ComCode IS NOT NULL ";
		dh.execQuery(strTempTab);
				
		strTempTab = "";
		strTempTab += "INSERT INTO TEMPCOM ";
		// Rows whose ComID is absent from Combo. If incoming ComIDs are 1 and 5 and Combo holds 1,
		// only 5 lands in TEMPCOM.
		strTempTab += "SELECT temp.ComID,temp.ComCode,temp.ComDescription,temp.dtModifiedDate FROM TEMPCOM3 temp WHERE temp.ComID NOT IN ( ";
		strTempTab += "SELECT ComID FROM Combo ) ";
		dh.execQuery(strTempTab);
		
		strTempTab = "";
		strTempTab += "SELECT * FROM TEMPCOM ";
		String[][] dataInsert = dh.selectTBFromQuery(strTempTab);
		
		strTempTab = "";
		strTempTab += "SELECT * FROM TEMPCOM2 ";
		String[][] dataUpdate = dh.selectTBFromQuery(strTempTab);		
		
		try{
			ComboDataSource comboDataSourceInsert = new ComboDataSource(viewItems);
			ComboSetDataSource comboSetDataSourceInsert = new ComboSetDataSource(viewItems);
			
			// Indexes 0 to 3 follow the TEMPCOM column order: ComID, ComCode, ComDescription,
			// dtModifiedDate.
			String[] fvcComID = LibraryTools.selectOneRowArray(dataInsert, 0);
			String[] fvcComCode = LibraryTools.selectOneRowArray(dataInsert, 1);
			String[] fvcComDescription = LibraryTools.selectOneRowArray(dataInsert, 2);
			String[] dtModifiedDate = LibraryTools.selectOneRowArray(dataInsert, 3);
			
			comboDataSourceInsert.setComID(fvcComID);
			comboDataSourceInsert.setComCode(fvcComCode);
			comboDataSourceInsert.setComDescription(fvcComDescription);
			comboDataSourceInsert.setModifiedDate(dtModifiedDate);
			
			insertCombo(comboDataSourceInsert);
			
			List<String> lFvcComSetID = new ArrayList<String>();
			List<String> lFvcComID = new ArrayList<String>();
			List<String> lFvcComSetTypeID = new ArrayList<String>();
			List<String> lFvcID = new ArrayList<String>();
			
			// Compares every new combo with every set row, case-insensitively. For a new combo "A"
			// and set rows with ComID "a", "A" and "B", the first two are kept in their original
			// order.
			for(int i=0;i<fvcComID.length;i++){
				for(int j=0;j<comboDataSource.getComboSetDataSource().getComID().length;j++){
					if(comboDataSource.getComboSetDataSource().getComID()[j].equalsIgnoreCase(fvcComID[i])){
						lFvcComSetID.add(comboDataSource.getComboSetDataSource().getComSetID()[j]);
						lFvcComID.add(comboDataSource.getComboSetDataSource().getComID()[j]);
						lFvcComSetTypeID.add(comboDataSource.getComboSetDataSource().getComSetTypeID()[j]);
						lFvcID.add(comboDataSource.getComboSetDataSource().getID()[j]);
					}
				}
			}
			comboSetDataSourceInsert.setComSetID(lFvcComSetID.toArray(new String[lFvcComSetID.size()]));
			comboSetDataSourceInsert.setComID(lFvcComID.toArray(new String[lFvcComID.size()]));
			comboSetDataSourceInsert.setComSetTypeID(lFvcComSetTypeID.toArray(new String[lFvcComSetTypeID.size()]));
			comboSetDataSourceInsert.setID(lFvcID.toArray(new String[lFvcID.size()]));
			
			// checkTable runs first so the ComboSet table exists before rows go in.
			ComboSet comboSet = new ComboSet(activity,viewItems,theme);			
			comboSet.checkTable();
			comboSet.insertComboSet(comboSetDataSourceInsert);
			
		
		}catch(Exception e){
			// Only logs the failure. Combo rows inserted before the exception stay written.
			Log.e(getClass().getName()  + " - syncCombo","dataInsert " + e.getMessage());	
		}
		
		
		
		
		// Mirrors the insert half for existing combos. Combo rows are updated by ComID, and their
		// set rows go through updateComboSet, which matches on ComSetID.
		try{
			ComboDataSource comboDataSourceUpdate = new ComboDataSource(viewItems);
			ComboSetDataSource comboSetDataSourceUpdate = new ComboSetDataSource(viewItems);
			
			String[] fvcComID = LibraryTools.selectOneRowArray(dataUpdate, 0);
			String[] fvcComCode = LibraryTools.selectOneRowArray(dataUpdate, 1);
			String[] fvcComDescription = LibraryTools.selectOneRowArray(dataUpdate, 2);
			String[] dtModifiedDate = LibraryTools.selectOneRowArray(dataUpdate, 3);
			
			comboDataSourceUpdate.setComID(fvcComID);
			comboDataSourceUpdate.setComCode(fvcComCode);
			comboDataSourceUpdate.setComDescription(fvcComDescription);
			comboDataSourceUpdate.setModifiedDate(dtModifiedDate);
			
			updateCombo(comboDataSourceUpdate);
					
			
			List<String> lFvcComSetID = new ArrayList<String>();
			List<String> lFvcComID = new ArrayList<String>();
			List<String> lFvcComSetTypeID = new ArrayList<String>();
			List<String> lFvcID = new ArrayList<String>();
			
			for(int i=0;i<fvcComID.length;i++){
				for(int j=0;j<comboDataSource.getComboSetDataSource().getComID().length;j++){
					if(comboDataSource.getComboSetDataSource().getComID()[j].equalsIgnoreCase(fvcComID[i])){
						lFvcComID.add(comboDataSource.getComboSetDataSource().getComID()[j]);
						lFvcComSetID.add(comboDataSource.getComboSetDataSource().getComSetID()[j]);
						lFvcComSetTypeID.add(comboDataSource.getComboSetDataSource().getComSetTypeID()[j]);
						lFvcID.add(comboDataSource.getComboSetDataSource().getID()[j]);
					}
				}
			}
			comboSetDataSourceUpdate.setComID(lFvcComID.toArray(new String[lFvcComID.size()]));
			comboSetDataSourceUpdate.setComSetID(lFvcComSetID.toArray(new String[lFvcComSetID.size()]));
			comboSetDataSourceUpdate.setComSetTypeID(lFvcComSetTypeID.toArray(new String[lFvcComSetTypeID.size()]));
			comboSetDataSourceUpdate.setID(lFvcID.toArray(new String[lFvcID.size()]));
			
			ComboSet comboSet = new ComboSet(activity,viewItems,theme);	
			
			comboSet.checkTable();
			comboSet.updateComboSet(comboSetDataSourceUpdate);
		
		}catch(Exception e){
			Log.e(getClass().getName()  + " - syncCombo","dataUpdate " + e.getMessage());
		}
	}

	/**
	 * Adds one Combo row per index, passing values in fieldNm order. The ComID array length sets
	 * the row count.
	 */
	public void insertCombo(ComboDataSource comboDataSource){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		for(int i=0;i<comboDataSource.getComID().length;i++){
			dh.insertTBFLD(tableNm, fieldNm,new String[]{comboDataSource.getComID()[i],
					comboDataSource.getComCode()[i],
					comboDataSource.getComDescription()[i],
					comboDataSource.getModifiedDate()[i]});
		}

	}
	
	/**
	 * Writes all four columns, ComID included, to the row whose ComID matches. The ComID is
	 * quote-escaped for the condition text.
	 */
	public void updateCombo(ComboDataSource comboDataSource){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		for(int i=0;i<comboDataSource.getComID().length;i++){
			dh.updateTBFLD(tableNm, fieldNm,new String[]{comboDataSource.getComID()[i],
					comboDataSource.getComCode()[i],
					comboDataSource.getComDescription()[i],
					comboDataSource.getModifiedDate()[i]},
				" ComID = '" + escapeSql(comboDataSource.getComID()[i]) + "' ");
		}

	}
	
	/**
	 * Loads every column of Combo with an empty condition and passes the rows to
	 * LibraryTools.showTable.
	 */
	public void retrieveCombo2(){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String [][] data = dh.selectTBFLD(tableNm,fieldNm,"");
		
		LibraryTools.showTable(data);
	}
}
