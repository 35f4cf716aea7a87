/*
 * Keeps the StickerGroup table of the local SQLite database in step with sticker group records
 * received as JSON, and builds JSON trees of groups and their stickers for callers. Writes follow
 * one pattern: a Json text is built from the model, an ID lookup picks insert or update, and each
 * value array follows the fieldNm column order. Reads either return models, or parse each row's
 * stored Json and attach the group's stickers fetched through Sticker. Every method opens its own
 * DataHelper on the ViewItems activity and closes its database once its query ends. syncSticker
 * posts the local IDs and modification dates to the web service named by the theme's url.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.util.Log;

import com.zaldavik.mitoprint.model.StickerGroupModel;

import java.util.ArrayList;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.service.WebService;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerGroup extends AbstractData {
	/**
	 * Passed on to each Sticker this class creates, and read for the service base url in
	 * syncSticker.
	 */
	private Theme theme;
	/**
	 * Supplies the activity that every DataHelper here is opened on.
	 */
	private ViewItems viewItems;
	
	public StickerGroup(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		// The ten column names below set the order every value array in this class must follow;
		// DisplaySticPath and SticHashTag have no column of their own and are kept only inside
		// Json.
		tableNm = "StickerGroup";
		fieldNm = new String[]{"SticGrpID", "SticGrpCatID", "SticGrpName",
				"SticGrpNamespace", "SticGrpPath", "SticGrpTypeID", "Token",
				"dtModifiedDate", "Store", "Json"};
	}

	/**
	 * Each element must carry every key read below, since getString throws on a missing key; that
	 * throw ends the whole call through the catch, so rows already updated stay changed while the
	 * batched new rows are not inserted. store sets the Store column to the text "true" or
	 * "false".
	 */
	public void insertFromJson(JSONArray json, boolean store) {
		int length = json.length();

		try {
			List<String[]> listValue = new ArrayList<String[]>();
			for (int i = 0; i < length; i++) {
				JSONObject data = json.getJSONObject(i);
				StickerGroupModel stickerGroupModel = new StickerGroupModel(data);
				stickerGroupModel.SticGrpID = data.getString("SticGrpID");
				stickerGroupModel.SticGrpCatID = data.getString("SticGrpCatID");
				stickerGroupModel.DisplaySticPath = data.getString("DisplaySticPath");
				stickerGroupModel.SticGrpName = data.getString("SticGrpName");
				stickerGroupModel.SticGrpNamespace = data.getString("SticGrpNamespace");
				stickerGroupModel.SticGrpPath = data.getString("SticGrpPath");
				stickerGroupModel.SticGrpTypeID = data.getString("SticGrpTypeID");
				stickerGroupModel.SticDescription = data.getString("SticDescription");
				stickerGroupModel.SticHashTag = data.getString("SticHashTag");
				stickerGroupModel.Token = data.getString("Token");
				stickerGroupModel.dtModifiedDate = data.getString("dtModifiedDate");
				if (store) {
					stickerGroupModel.Store = "true";
				} else {
					stickerGroupModel.Store = "false";
				}

				// Rebuilt here so the stored Json matches the fields just read.
				stickerGroupModel.Json = this.getJsonString(stickerGroupModel.SticGrpID, stickerGroupModel.SticGrpName, 
						stickerGroupModel.DisplaySticPath, stickerGroupModel.SticGrpPath, stickerGroupModel.Token, stickerGroupModel.SticHashTag);
				
				// One ID lookup per element: known IDs are updated at once, and new ones wait for
				// the single batch insert after the loop. An ID repeated within json while not yet
				// in the table is batched once per occurrence, as the lookup sees only rows
				// already written.
				if (!this.checkExist(stickerGroupModel)) {
					listValue.add(new String[]{stickerGroupModel.SticGrpID,
							stickerGroupModel.SticGrpCatID, stickerGroupModel.SticGrpName,
							stickerGroupModel.SticGrpNamespace,
							stickerGroupModel.SticGrpPath,
							stickerGroupModel.SticGrpTypeID, stickerGroupModel.Token,
							stickerGroupModel.dtModifiedDate, stickerGroupModel.Store, stickerGroupModel.Json});
				} else {
					this.updateStickerGroupByID(stickerGroupModel);
				}
			}
			// Copies the list into the two-dimensional array that execSyncPrepareForInsert takes;
			// with no new rows the array is empty.
			String value[][] = new String[listValue.size()][];
			for (int j = 0; j < listValue.size(); j++) {
				value[j] = listValue.get(j);
			}
			DataHelper dh = new DataHelper(this.viewItems.getActivity());
			dh.execSyncPrepareForInsert(tableNm, fieldNm, value);
			dh.getDb().close();
		} catch (Exception e) {
			Log.e(this.getClass().getName() + " - insertFromJson", e.getMessage());
		}
	}
	
	/**
	 * True when a row with the model's SticGrpID exists, found by reading the full rows rather
	 * than counting them.
	 */
	public boolean checkExist(StickerGroupModel stickerGroupModel) {
		List<StickerGroupModel> result = this.selectStickerGroupByID(stickerGroupModel.SticGrpID);
		return result.size() != 0 ? true : false;
	}
	
	/**
	 * Single-record form of insertFromJson: Store is taken from the model as it is, and the
	 * model's Json is overwritten as a side effect.
	 */
	public void insert(StickerGroupModel stickerGroupModel) {
		stickerGroupModel.Json = this.getJsonString(stickerGroupModel.SticGrpID, stickerGroupModel.SticGrpName, stickerGroupModel.DisplaySticPath, 
				stickerGroupModel.SticGrpPath, stickerGroupModel.Token, stickerGroupModel.SticHashTag);
		
		List<StickerGroupModel> result = this.selectStickerGroupByID(stickerGroupModel.SticGrpID);
		
		if (result.size() == 0){
			DataHelper dh = new DataHelper(this.viewItems.getActivity());
			dh.insertTBFLD(tableNm, fieldNm, new String[]{stickerGroupModel.SticGrpID, 
					stickerGroupModel.SticGrpCatID, stickerGroupModel.SticGrpName, 
					stickerGroupModel.SticGrpNamespace, stickerGroupModel.SticGrpPath, 
					stickerGroupModel.SticGrpTypeID, stickerGroupModel.Token, 
					stickerGroupModel.dtModifiedDate, stickerGroupModel.Store, stickerGroupModel.Json});
			dh.getDb().close();
		} else {
			this.updateStickerGroupByID(stickerGroupModel);
		}
	}
	
	/**
	 * sqlString quotes the ID, so an ID of 12 is sent as '12' in the WHERE clause, and a null ID
	 * is searched as 'null'.
	 */
	public List<StickerGroupModel> selectStickerGroupByID(String sticGrpID) {
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		JSONArray data = dh.selectTBFLDJSONObject(tableNm, fieldNm, " SticGrpID = " + sqlString(sticGrpID));
		dh.getDb().close();

		return this.selectStickerGroup(data);
	}

    public List<StickerGroupModel> selectAllStickerGroup() {
        return selectAllStickerGroupByField(fieldNm);
    }

	/**
	 * The parameter hides the fieldNm field, so only the named columns are read; syncSticker uses
	 * this to fetch just SticGrpID and dtModifiedDate.
	 */
	public List<StickerGroupModel> selectAllStickerGroupByField(String[] fieldNm) {
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		JSONArray data = dh.selectTBFLDJSONObject(tableNm, fieldNm, "");
		dh.getDb().close();
		
		return this.selectStickerGroup(data);
	}
	
	/**
	 * Turns each JSON row into a model through the JSONObject constructor; if one row fails, the
	 * models built before it are returned.
	 */
	public List<StickerGroupModel> selectStickerGroup(JSONArray data) {
		List<StickerGroupModel> result = new ArrayList<StickerGroupModel>();
		
		try {
			for (int i = 0, count = data.length(); i < count; i++) {
				JSONObject stickerGroup = data.getJSONObject(i);

				StickerGroupModel stickerGroupModel = new StickerGroupModel(stickerGroup);
				
				result.add(stickerGroupModel);
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName() + " - selectStickerGroup", e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Every column is rewritten, SticGrpID included, and the WHERE clause matches on that same ID,
	 * so the key itself does not change here. Json is rebuilt first so it reflects the current
	 * fields.
	 */
	public void updateStickerGroupByID(StickerGroupModel stickerGroupModel) {
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		stickerGroupModel.Json = this.getJsonString(stickerGroupModel.SticGrpID, stickerGroupModel.SticGrpName, stickerGroupModel.DisplaySticPath, 
				stickerGroupModel.SticGrpPath, stickerGroupModel.Token, stickerGroupModel.SticHashTag);
		
		dh.updateTBFLD(tableNm, fieldNm, new String[]{stickerGroupModel.SticGrpID, 
				stickerGroupModel.SticGrpCatID, stickerGroupModel.SticGrpName, 
				stickerGroupModel.SticGrpNamespace, stickerGroupModel.SticGrpPath, 
				stickerGroupModel.SticGrpTypeID, stickerGroupModel.Token, 
				stickerGroupModel.dtModifiedDate, stickerGroupModel.Store, stickerGroupModel.Json}, 
				" SticGrpID = " + sqlString(stickerGroupModel.SticGrpID) + " " );
		dh.getDb().close();
	}
	
	
	/**
	 * Builds the Json column text by hand with the keys id, title, path, downloadPath, token and
	 * hashTag; every caller passes DisplaySticPath as path and SticGrpPath as downloadPath.
	 * Example: ("7", "Cats", "c.png", "c.zip", "t1", "#cat") gives
	 * {"id":"7","title":"Cats","path":"c.png","downloadPath":"c.zip","token":"t1","hashTag":"#cat"}.
	 */
	public String getJsonString(String ID, String title, String path, String downloadPath, String token, String hashtag) {
		String json = "{" + "\"id\":" + "\"" + jsonText(ID) + "\"," + 
				"\"title\":" + "\"" + jsonText(title) + "\"," + 
				"\"path\":" + "\"" + jsonText(path) + "\"," + 
				"\"downloadPath\":" + "\"" + jsonText(downloadPath) + "\"," + 
				"\"token\":" + "\"" + jsonText(token) + "\"," + 
				"\"hashTag\":" + "\"" + jsonText(hashtag) + "\"" + 
				"}";
		
		return json;
	}
	
	// Only backslash and double quote are escaped, so plain values are stored exactly as before.
	static String jsonText(String value) {
		// Backslashes are doubled before quotes are escaped; the other order would double the
		// backslash just added to each quote, turning a"b into a\\"b instead of a\"b. A null value
		// becomes the text null.
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	/**
	 * Lists every group, newest dtModifiedDate first and, on equal dates, the higher numeric ID
	 * first; each stored Json is parsed and given a data array of its stickers plus the
	 * SticGrpTypeID column. A row whose Json fails to parse stops the loop, and the groups added
	 * before it are returned.
	 */
	public JSONArray getStoreGroupJson() {
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		String query = "SELECT SticGrpID, Json, SticGrpTypeID FROM " + tableNm + " ORDER BY dtModifiedDate DESC, CAST(SticGrpID AS INT) DESC ";
		String [][] data = dh.selectTBFromQuery(query);
		dh.getDb().close();
		
		JSONArray sticGrpjson = new JSONArray();
		Sticker stic = new Sticker(this.activity, this.viewItems, this.theme);
		try {
			for (int i = 0; i < data.length; i++) {
				String sticGrpID = data[i][0];
				String jsSticGrp = data[i][1];
				JSONObject jsSticGrpDic = new JSONObject(jsSticGrp);
				String sticGrpTypeID = data[i][2];
				
				JSONArray sticJson = stic.selectStickerByGroupIDJson(sticGrpID, Sticker.StickerStatus.NONE, "");
				jsSticGrpDic.put("data", sticJson);
				jsSticGrpDic.put("SticGrpTypeID", sticGrpTypeID);
				sticGrpjson.put(jsSticGrpDic);
			}
	
			return sticGrpjson;
		} catch (Exception e) {
			Log.e(this.getClass().getName() + " - getStoreGroupJson", e.getMessage());
		}
		
		return sticGrpjson;
	}
	
	/**
	 * Same tree as the other overload, limited to rows whose SticGrpID equals the given ID.
	 */
	public JSONArray getStoreGroupJson(String sticGrpID) {
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		String query = "SELECT SticGrpID, Json, SticGrpTypeID FROM " + tableNm + 
						" Where SticGrpID = " + sqlString(sticGrpID) +
						" ORDER BY dtModifiedDate DESC, CAST(SticGrpID AS INT) DESC ";
		String [][] data = dh.selectTBFromQuery(query);
		dh.getDb().close();
		
		JSONArray sticGrpjson = new JSONArray();
		Sticker stic = new Sticker(this.activity, this.viewItems, this.theme);
		try {
			for (int i = 0; i < data.length; i++) {
				String s = data[i][0];
				String jsSticGrp = data[i][1];
				JSONObject jsSticGrpDic = new JSONObject(jsSticGrp);
				String sticGrpTypeID = data[i][2];
				
				JSONArray sticJson = stic.selectStickerByGroupIDJson(s, Sticker.StickerStatus.NONE, "");
				jsSticGrpDic.put("data", sticJson);
				jsSticGrpDic.put("SticGrpTypeID", sticGrpTypeID);
				sticGrpjson.put(jsSticGrpDic);
			}
	
			return sticGrpjson;
		} catch (Exception e) {
			Log.e(this.getClass().getName() + " - getStoreGroupJson", e.getMessage());
		}
		
		return sticGrpjson;
	}
	
	/**
	 * Sorts the group IDs of the stickers in one category under their SticGrpCatID. The first
	 * column of each sticker row is quoted into an IN list as a group ID, and GROUP BY on the
	 * numeric category and group IDs keeps each pair once.
	 */
	public JSONArray getGroupByStickerCategoryID(String sticCatID, Sticker.StickerStatus sticStatus) {
		Sticker stic = new Sticker(this.activity, this.viewItems, this.theme);
		String[][] array = stic.getStickerByStickerCategoryID(sticCatID, sticStatus);
		String sticGrpID = "";
		
		for (int i = 0; i < array.length; i++) {
			String ID = array[i][0];
			
			sticGrpID += sqlString(ID);
			
			if (i + 1 != array.length)
				sticGrpID += ",";
		}
		
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		String query = "SELECT SticGrpCatID, SticGrpID FROM " + tableNm + " WHERE " +
				"SticGrpID IN (" + sticGrpID + ") GROUP BY CAST(SticGrpCatID AS INT), CAST(SticGrpID AS INT) ORDER BY CAST(SticGrpCatID AS INT) ASC, dtModifiedDate DESC";
		String [][] data = dh.selectTBFromQuery(query);
		dh.getDb().close();
		
		JSONArray sticGrpCat = new JSONArray();
		JSONArray sticGrp = new JSONArray();
		String checkSticGrpCatID = "";
		
		try {
			for (int i = 0; i < data.length; i++) {
				// Seeds the current category from the first row, so that row does not trigger a
				// flush.
				if (i == 0) {
					checkSticGrpCatID = data[i][0];
				}
				
				StickerGroupModel stickerGroupModel = new StickerGroupModel();
				stickerGroupModel.SticGrpID = data[i][1];
				// Rows arrive sorted by category, so a change of category closes the previous one:
				// its groups are copied into a new entry and the buffer restarts. Example: rows
				// (1,10), (1,11), (2,20) give [{"id":"1","data":[10,11]},{"id":"2","data":[20]}],
				// each group written through toJson.
				if (!checkSticGrpCatID.equalsIgnoreCase(data[i][0])) {					
					JSONObject sticGrpCatDic = new JSONObject();
					sticGrpCatDic.put("id", checkSticGrpCatID);
					sticGrpCatDic.put("data", new JSONArray(sticGrp.toString()));
					sticGrpCat.put(sticGrpCatDic);
					sticGrp = new JSONArray(); 
				}
				sticGrp.put(stickerGroupModel.toJson());
				checkSticGrpCatID = data[i][0];
			}
			
			// Flushes the last category, which the loop never closes.
			JSONObject sticGrpCatDic = new JSONObject();
			sticGrpCatDic.put("id", checkSticGrpCatID);
			sticGrpCatDic.put("data", new JSONArray(sticGrp.toString()));
			sticGrpCat.put(sticGrpCatDic);
		} catch (Exception ex) {
		}
		
		return sticGrpCat;
	}
	
	/**
	 * Like getStoreGroupJson but for the listed IDs and with no ORDER BY, so rows come in whatever
	 * order the database returns; sticStatus and sticCatID go to the sticker lookup for each
	 * group. On an error the groups built so far are returned.
	 */
	public JSONArray getStickerGroupINID(String sticGrpID[], Sticker.StickerStatus sticStatus, String sticCatID) {
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		String ID = "";
		for (int i = 0; i < sticGrpID.length; i++) {
			ID += sqlString(sticGrpID[i]);
			if (i + 1 != sticGrpID.length)
				ID += ",";
		}
		String query = "SELECT SticGrpID, Json, SticGrpTypeID FROM " + tableNm + " WHERE " +
				"SticGrpID IN (" + ID + ") ";		
		String [][] data = dh.selectTBFromQuery(query);
		dh.getDb().close();
		
		JSONArray sticGrpjson = new JSONArray();
		Sticker stic = new Sticker(this.activity, this.viewItems, this.theme);
		try {
			for (int i = 0; i < data.length; i++) {
				String IDSticGrp = data[i][0];
				String jsSticGrp = data[i][1];	
				JSONObject jsSticGrpDic = new JSONObject(jsSticGrp);
				String sticGrpTypeID = data[i][2];
				
				JSONArray sticJson = stic.selectStickerByGroupIDJson(IDSticGrp, sticStatus, sticCatID);				
				jsSticGrpDic.put("data", sticJson);
				jsSticGrpDic.put("SticGrpTypeID", sticGrpTypeID);
				sticGrpjson.put(jsSticGrpDic);
			}
			
			return sticGrpjson;
		} catch (Exception ex) {
		}
		
		return sticGrpjson;
	}

    /**
     * Sends the locally known group IDs and modification dates as two parallel arrays, where index
     * i of each comes from the same row. The request object is serialized and sent as the string
     * value of a json key, so the body is {"json":"{\"Request\":{...}}"}. Any failure is logged
     * and an empty JSONObject is returned in place of the service response.
     */
    public JSONObject syncSticker() {
        try {
            WebService ws = new WebService(theme.getString("url") + "/API/v2/Service/Retrieve_All_Sticker");
            List<StickerGroupModel> array = selectAllStickerGroupByField(new String[] {"SticGrpID", "dtModifiedDate"});

            JSONArray sticGrpID = new JSONArray();
            JSONArray modifiedDate = new JSONArray();
            for (int i = 0; i < array.size(); i++) {
                StickerGroupModel stickerGroupModel = array.get(i);
                sticGrpID.put(stickerGroupModel.SticGrpID);
                modifiedDate.put(stickerGroupModel.dtModifiedDate);
            }

            JSONObject jsonObject = new JSONObject();
            JSONObject jsonArry = new JSONObject();
            jsonArry.put("SticGrpID", sticGrpID);
            jsonArry.put("ModifiedDate", modifiedDate);
            jsonObject.put("Request", jsonArry);

            JSONObject root = new JSONObject();
            root.put("json", jsonObject.toString());

            return ws.callPostService(root.toString());
        } catch (Exception ex) {
            Log.e(this.getClass().getName() + " - syncSticker", ex.getMessage());
        }

        return new JSONObject();
    }
	
	/**
	 * Deletes rows whose Store column is the text 'true', as set by insertFromJson with store
	 * true; rows stored with 'false' stay.
	 */
	public void removeOnlineStore() {
        DataHelper dh = new DataHelper(this.viewItems.getActivity());
        dh.deleteTBFLD(tableNm, " Store = 'true' ");
        dh.getDb().close();
    }

	/**
	 * DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles any quote inside
	 * it, so it's becomes 'it''s'.
	 */
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
