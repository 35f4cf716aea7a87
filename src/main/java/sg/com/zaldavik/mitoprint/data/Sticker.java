/*
 * Keeps a local SQLite table of sticker records in step with server data and the files on the
 * device. Each row holds the sticker's IDs, a status ("1" purchase, "2" download, "3" local) and a
 * small JSON string restating id, asset path, category, status and brush ID. Every write path
 * rebuilds that JSON through getLocalPath and getJsonString so it follows the columns. Status
 * comes from probing the bundled assets and the MD5-named files under the sticker directory.
 * Readers return StickerModel lists, JSON arrays or distinct group IDs, and the closeDBImmediate
 * flag lets selects, updates and single inserts leave the connection open.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.zaldavik.mitoprint.model.StickerModel;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.service.WebService;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.library.Utility;
import sg.com.zaldavik.mitoprint.management.User;

public class Sticker extends AbstractData{
	private Theme theme;
	private ViewItems viewItems;
	/**
	 * When false, closeDB leaves the database open. Only the two select-by-ID/group methods,
	 * getStickerByStickerCategoryID, updateStickerByID and insert(StickerModel) honour it; the
	 * other writers close unconditionally.
	 */
	private boolean closeDBImmediate = true;
	
	/**
	 * PURCHASE, DOWNLOAD and LOCAL map to StatusID "1", "2" and "3". NONE means no status filter
	 * in selectStickerByGroupIDJson but StatusID "0" in getStickerByStickerCategoryID.
	 */
	public static enum StickerStatus {
	    PURCHASE, DOWNLOAD, LOCAL, NONE
	}
	
	public Sticker(Activity activity, ViewItems viewItems, Theme theme){
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		this.tableNm = "Sticker";
		// Column order matters: the select methods read StickerModel fields back by these indexes,
		// 0 for SticID through 7 for Json.
		this.fieldNm = new String[] {"SticID", 
				"SticGrpID", 
				"SticCode", 
				"SticCatID", 
				"SticTypeID", 
				"StatusID",
				"SticBruID",
				"Json"
		};
	}
	
	/**
	 * Replaces stickers group by group from a server array. The first time a SticGrpID appears in
	 * the batch, all its existing rows are deleted before the single insert at the end, so groups
	 * absent from the batch keep their rows.
	 */
	public void insertFromJson(JSONArray sticArrayJson){
		try{
			int length = sticArrayJson.length();
			String[][] values = new String[length][];
			List<String> sticGrpID = new ArrayList<String>();
			for (int i=0;i<length;i++){
				JSONObject data = sticArrayJson.getJSONObject(i);
				StickerModel stickerModel = new StickerModel();
				stickerModel.SticID = data.getString("SticID");
				stickerModel.SticGrpID = data.getString("SticGrpID");
				stickerModel.SticCode = data.getString("SticCode");
				stickerModel.SticCatID = data.getString("SticCatID");
				stickerModel.SticTypeID = data.getString("SticTypeID");				
				stickerModel.SticBruID = data.getString("SticBruID");
				
				//check status
				checkStickerStatus(stickerModel);
				
				// Status is set before the JSON is built, so the statusid inside Json matches the
				// StatusID column.
				String path = getLocalPath(stickerModel.SticCatID, stickerModel.SticCode);
				stickerModel.Json = getJsonString(stickerModel.SticID, path, 
						stickerModel.SticCatID,
						stickerModel.StatusID,
						stickerModel.SticBruID
						);
				
				// Deletes run once per distinct group; the list keeps later rows of the same group
				// from repeating the delete.
				if (!sticGrpID.contains(stickerModel.SticGrpID)){
					deleteSticGrpID(stickerModel.SticGrpID);
					sticGrpID.add(stickerModel.SticGrpID);
				}
				
				values[i] = new String[]{stickerModel.SticID, 
						stickerModel.SticGrpID,
						stickerModel.SticCode,
						stickerModel.SticCatID,
						stickerModel.SticTypeID,
						stickerModel.StatusID,
						stickerModel.SticBruID,
						stickerModel.Json
				};
				
				
			}
			
			// Rows are written together only after every element has parsed. A missing key throws
			// into the catch below, which logs it and skips this insert, while deletes already run
			// for earlier groups stay done.
			DataHelper dh = new DataHelper(viewItems.getActivity());
			dh.execSyncPrepareForInsert(tableNm, fieldNm, values);
			dh.getDb().close();
		}catch(Exception e){
			Log.e(getClass().getName() + " - insertFromJson", e.getMessage());
		}
	}
	
	/**
	 * Type "1" is always status "1". Any other type starts at "2" and becomes "3" when the PNG is
	 * bundled in assets or an MD5-named copy exists in the sticker directory. Example: type "2",
	 * category "1", code "abc" with asset sticker/abc.png present gives "3".
	 */
	public void checkStickerStatus(StickerModel stickerModel){
		if (stickerModel.SticTypeID.equalsIgnoreCase("1")){
			//for simple sticker
			stickerModel.StatusID = "1";
		}else{
			//for not simple sticker
			stickerModel.StatusID = "2";
			
			//check from local first
			InputStream is = getLocalStream(stickerModel.SticCatID, stickerModel.SticCode+ ".png");
			// The stream is opened only to test existence, so it is closed at once; the non-null
			// reference still records that the asset opened.
			closeStream(is);
			boolean imageMD5Exist = getLocalPathWithMD5Exist(stickerModel.SticCatID, stickerModel.SticCode);
			if (is!=null||imageMD5Exist){
				//is exist image
				stickerModel.StatusID = "3";
			}
		}
	}

	/**
	 * True when at least one row has this SticID.
	 */
	public boolean checkExist(StickerModel stickerModel){
		List<StickerModel> stickerModels = selectStickerByID(stickerModel.SticID);
		return stickerModels.size()==0?false:true;
	}	
	
	/**
	 * Acts only on type "1" stickers, setting "3" when a local copy exists and "2" otherwise;
	 * other types keep their status. Only the model changes, and nothing is written to the
	 * database here.
	 */
	public void changeStickerStatusToDownload(StickerModel stickerModel){
		if (stickerModel.SticTypeID.equalsIgnoreCase("1")){
			InputStream is = getLocalStream(stickerModel.SticCatID, stickerModel.SticCode+ ".png");
			closeStream(is);
			boolean imageMD5Exist = getLocalPathWithMD5Exist(stickerModel.SticCatID, stickerModel.SticCode);
			
			if (is!=null||imageMD5Exist){
				//is exist image
				stickerModel.StatusID = "3";
			}else{
				//download sticker
				stickerModel.StatusID = "2";
			}
		}
	}
	
	/**
	 * Each row must hold eight values in fieldNm order.
	 */
	public void insert(String[][] values){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		dh.execSyncPrepareForInsert(tableNm, fieldNm, values);			
		dh.getDb().close();
	}
	
	/**
	 * Upsert keyed on SticID: Json is rebuilt first, then a new row is inserted if no row has this
	 * ID; otherwise updateStickerByID overwrites every column.
	 */
	public void insert(StickerModel stickerModel){
		String path = getLocalPath(stickerModel.SticCatID, stickerModel.SticCode);
		stickerModel.Json = getJsonString(stickerModel.SticID, path,
				stickerModel.SticCatID,
				stickerModel.StatusID,
				stickerModel.SticBruID
				);
		List<StickerModel> stickerModels = selectStickerByID(stickerModel.SticID);
		
		if (stickerModels.size()==0){
			DataHelper dh = new DataHelper(viewItems.getActivity());
			dh.insertTBFLD(tableNm, fieldNm, new String[]{stickerModel.SticID, 
					stickerModel.SticGrpID,
					stickerModel.SticCode,
					stickerModel.SticCatID,
					stickerModel.SticTypeID,
					stickerModel.StatusID,
					stickerModel.SticBruID,
					stickerModel.Json
			});
			closeDB(dh);
		}else{
			updateStickerByID(stickerModel);
		}
	}
	
	/**
	 * Removes every row whose SticGrpID matches, and always closes the connection.
	 */
	public void deleteSticGrpID(String sticGrpID) {
		DataHelper dh = new DataHelper(viewItems.getActivity());
		dh.deleteTBFLD(tableNm, " SticGrpID = '"+escapeQuote(sticGrpID)+"'");
		dh.getDb().close();
	}

	
	/**
	 * Returns an empty list when no row matches. With closeDBImmediate false, the connection stays
	 * open after the query.
	 */
	public List<StickerModel> selectStickerByID(String sticID) {
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String[][] data = dh.selectTBFLD(tableNm, fieldNm, " SticID = '"+escapeQuote(sticID)+"'");
		closeDB(dh);
		List<StickerModel> listSticker = new ArrayList<StickerModel>();
		for(int i = 0; i<data.length; i++){
			StickerModel stickerModel = new StickerModel();
			stickerModel.SticID = data[i][0];
			stickerModel.SticGrpID = data[i][1];
			stickerModel.SticCode = data[i][2];
			stickerModel.SticCatID = data[i][3];
			stickerModel.SticTypeID = data[i][4];
			stickerModel.StatusID = data[i][5];
			stickerModel.SticBruID = data[i][6];
			stickerModel.Json = data[i][7];
			
			listSticker.add(stickerModel);
		}
		return listSticker;
	}
	
	/**
	 * Uses the same row mapping as selectStickerByID, filtered on SticGrpID instead.
	 */
	public List<StickerModel> selectStickerByGroupID(String sticGrpID) {
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String[][] data = dh.selectTBFLD(tableNm, fieldNm, " SticGrpID = '"+escapeQuote(sticGrpID)+"'");
		closeDB(dh);
		
		List<StickerModel> listSticker = new ArrayList<StickerModel>();
		for(int i = 0; i<data.length; i++){
			StickerModel stickerModel = new StickerModel();
			stickerModel.SticID = data[i][0];
			stickerModel.SticGrpID = data[i][1];
			stickerModel.SticCode = data[i][2];
			stickerModel.SticCatID = data[i][3];
			stickerModel.SticTypeID = data[i][4];
			stickerModel.StatusID = data[i][5];
			stickerModel.SticBruID = data[i][6];
			stickerModel.Json = data[i][7];
			
			listSticker.add(stickerModel);
		}
		return listSticker;
	}
	
	/**
	 * Returns each stored Json, parsed, for the group's stickers that pass both filters. NONE
	 * skips the status test and an empty sticCatID skips the category test. For example, DOWNLOAD
	 * with "2" keeps only rows with StatusID "2" and SticCatID "2". A Json that fails to parse
	 * ends the loop, and stickers collected before it are still returned.
	 */
	public JSONArray selectStickerByGroupIDJson(String sticGrpID, StickerStatus sticStatus, String sticCatID) {
		List<StickerModel> listSticker = selectStickerByGroupID(sticGrpID);
		JSONArray sticJson = new JSONArray();
		try{
			for(int i = 0; i<listSticker.size(); i++){
				StickerModel stickerModel = listSticker.get(i);
				
				String status = "";
				if (sticStatus == StickerStatus.PURCHASE){
					status = "1";
				}else if (sticStatus == StickerStatus.DOWNLOAD){
					status = "2";
				}else if (sticStatus == StickerStatus.LOCAL){
					status = "3";
				}
						
				if (sticStatus == StickerStatus.NONE || stickerModel.StatusID.equalsIgnoreCase(status) ){
					if (stickerModel.SticCatID.equalsIgnoreCase(sticCatID) || sticCatID.equalsIgnoreCase("")){
						//cat id empty so return all sticker cat 
						String jsStic = stickerModel.Json; 
						sticJson.put(new JSONObject(jsStic));
					}
				}
			}
		}catch(Exception e){
			Log.e(getClass().getName() + " - selectStickerByGroupIDJson", e.getMessage());
		}
		return sticJson;
	}
	
	/**
	 * Returns the distinct group IDs in a category with the given status, as the rows from
	 * selectTBFromQuery. NONE leaves status at "0", so it matches only rows stored with StatusID
	 * "0", not all statuses.
	 */
	public String[][] getStickerByStickerCategoryID(String sticCatID, StickerStatus sticStatus){
		String status = "0";
		if (sticStatus == StickerStatus.PURCHASE){
			status = "1";
		}else if (sticStatus == StickerStatus.DOWNLOAD){
			status = "2";
		}else if (sticStatus == StickerStatus.LOCAL){
			status = "3";
		}
		
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String sql = "SELECT DISTINCT SticGrpID FROM " + tableNm +" "
				+ "WHERE SticCatID = '"+escapeQuote(sticCatID)+"' AND StatusID = '"+status+"' ";
		String[][] data = dh.selectTBFromQuery(sql);
		closeDB(dh);
		return data;
	}
	
	/**
	 * Overwrites all columns of the row with this SticID. Json is rebuilt from the current fields,
	 * so a changed StatusID also shows up in it.
	 */
	public void updateStickerByID(StickerModel stickerModel) {
		DataHelper dh = new DataHelper(viewItems.getActivity());		
		String path = getLocalPath(stickerModel.SticCatID, stickerModel.SticCode);
		stickerModel.Json = getJsonString(stickerModel.SticID, path,
				stickerModel.SticCatID,
				stickerModel.StatusID,
				stickerModel.SticBruID
				);
		dh.updateTBFLD(tableNm, fieldNm, new String[]{stickerModel.SticID, 
				stickerModel.SticGrpID,
				stickerModel.SticCode,
				stickerModel.SticCatID,
				stickerModel.SticTypeID,
				stickerModel.StatusID,
				stickerModel.SticBruID,
				stickerModel.Json
		}, "SticID = '"+escapeQuote(stickerModel.SticID)+"'");
		closeDB(dh);
	}
	
	/**
	 * Does nothing if the ID is absent. Otherwise the first match gets the new status (3 becomes
	 * "3") and is rewritten through updateStickerByID.
	 */
	public void updateStatusStickerByID(String sticID, int statusID) {			
		List<StickerModel> stickerModels = selectStickerByID(sticID);
		
		if (stickerModels.size() > 0){
			StickerModel stickerModel = stickerModels.get(0);
			stickerModel.StatusID = statusID + "";
			updateStickerByID(stickerModel);
		}
		
	}
	
	/**
	 * Maps categories "1" to "4" onto the folder names, e.g. ("2","abc") gives "bubble/abc". Any
	 * other category throws, from parseInt or from the array index.
	 */
	public String getLocalPath(String sticCatID, String sticCode){
		String[] sticCat = new String[]{"sticker", "bubble", "frame", "brush"};
		int index = Integer.parseInt(sticCatID) - 1;
		return sticCat[index] + "/" + sticCode;
	}
	
	/**
	 * Opens the asset at the same folder/code path as getLocalPath, with sticCode used as the full
	 * file name, so callers append ".png". Returns null if the open fails with an IOException; a
	 * non-null stream must be closed by the caller.
	 */
	public InputStream getLocalStream(String sticCatID, String sticCode){
		try {
			String[] sticCat = new String[]{"sticker", "bubble", "frame", "brush"};
			int index = Integer.parseInt(sticCatID) - 1;
			return viewItems.getContext().getAssets().open(sticCat[index] + "/" + sticCode);
		}catch(FileNotFoundException e) {
		} catch (IOException e) {
		}
		return null;
	}
	
	/**
	 * Maps the category as getLocalPath does, then reads the bitmap from that folder through
	 * StickerFileManager.
	 */
	public Bitmap getLocalBitmap(String sticCatID, String sticCode){
		String[] sticCat = new String[]{"sticker", "bubble", "frame", "brush"};
		int index = Integer.parseInt(sticCatID) - 1;
		StickerFileManager stickerFileManager = new StickerFileManager(viewItems.getContext());
		return stickerFileManager.readBitmapFromAssets(sticCat[index], sticCode);

	}
	
	/**
	 * Checks for a downloaded copy: a file named by the MD5 of sticCode in the category folder
	 * under the sticker directory.
	 */
	public boolean getLocalPathWithMD5Exist(String sticCatID, String sticCode){
		String[] sticCat = new String[]{"sticker", "bubble", "frame", "brush"};
		int index = Integer.parseInt(sticCatID) - 1;
		File file = new File(StickerFileManager.getStickerDir(viewItems.getContext()) + "/" + sticCat[index], Utility.md5(sticCode));
		return file.exists();
	}
	
	/**
	 * Builds the JSON by plain concatenation with no escaping, so values must not contain double
	 * quotes or backslashes for selectStickerByGroupIDJson to parse it. Example:
	 * ("5","sticker/abc","1","3","2") gives
	 * {"id":"5","path":"sticker/abc","catid":"1","statusid":"3","sticbruid":"2"}.
	 */
	public String getJsonString(String ID, String path, 
			String catID,
			String statusID,
			String sticBruID){
		return "{\"id\":\""+ID+"\",\"path\":\""+path+"\",\"catid\":\""+catID+"\",\"statusid\":\""+statusID+"\",\"sticbruid\":\""+sticBruID+"\"}";
	}
	
	// get purchased and free stickers from the server
		public JSONObject retrievePurchaseSticker(){
			// Calls the service under the theme's "url" string with the singleton User's access
			// token as its only parameter, and returns its JSON response as is.
			WebService ws = new WebService(theme.getString("url")+"/API/v2/Service/Retrieve_Purchase_Free_Sticker");
			User user = User.getInstance(activity, viewItems, theme);
			JSONObject jsonObject = ws.callGetService(
					new String[]{"access_token"}, 
					new String[]{user.getAccessToken()});
			return jsonObject;
		}
	
	
		/**
		 * Closes only when closeDBImmediate is true; otherwise the connection is left open after
		 * the call.
		 */
		private void closeDB(DataHelper dh){
			if (isCloseDBImmediate()){
				dh.getDb().close();
			}
		}

		public boolean isCloseDBImmediate() {
			return closeDBImmediate;
		}

		public void setCloseDBImmediate(boolean closeDBImmediate) {
			this.closeDBImmediate = closeDBImmediate;
		}
		
		// doubles single quotes so the value stays inside its SQL string literal
		private static String escapeQuote(String value){
			return value == null ? null : value.replace("'", "''");
		}
		
		/**
		 * Skips a null stream and ignores close failures, since callers use the stream only as an
		 * existence check.
		 */
		private static void closeStream(InputStream is){
			if (is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
}
