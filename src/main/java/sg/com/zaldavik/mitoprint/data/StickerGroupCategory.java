/*
 * Stores sticker group category rows taken from JSON or from single models, and builds a category
 * tree for one sticker category. Writes follow the StickerGroup pattern: Json is rebuilt from the
 * model, a lookup on SticGrpCatID picks insert or update, and value arrays follow the four-column
 * fieldNm order. getCategoryByStickerCategoryIDJson asks StickerGroup for the group IDs of the
 * category's LOCAL stickers, sorted by group category. It then nests each category's stored Json
 * over the group and sticker tree returned by StickerGroup.getStickerGroupINID.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.util.Log;

import com.zaldavik.mitoprint.model.StickerGroupCategoryModel;
import com.zaldavik.mitoprint.model.StickerGroupModel;
import com.zaldavik.mitoprint.stickertype.StickerFileManager;

import java.util.ArrayList;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data access for the StickerGroupCategory table. As in StickerGroup, Json is a prebuilt string,
 * but its path ("folder/name") has no extension.
 */
public class StickerGroupCategory extends AbstractData {
	/**
	 * Passed on to the StickerGroup created in getCategoryByStickerCategoryIDJson.
	 */
	private Theme theme;
	/**
	 * Supplies the activity each DataHelper is opened on.
	 */
	private ViewItems viewItems;
	
	public StickerGroupCategory(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		tableNm = "StickerGroupCategory";
		fieldNm = new String[]{"SticGrpCatID", "SticGrpCatName",
				"SticGrpCatPath", "Json"};
	}

	/**
	 * A missing key in any element makes getString throw; the catch then ends the call, keeping
	 * updates already made and dropping the batched new rows.
	 */
	public void insertFromJson(JSONArray json) {
		int length = json.length();

		try {
			List<String[]> listValue = new ArrayList<String[]>();
			for (int i = 0; i < length; i++) {
				JSONObject data = json.getJSONObject(i);
				StickerGroupCategoryModel stickerGroupCategoryModel = new StickerGroupCategoryModel();
				stickerGroupCategoryModel.SticGrpCatID = data.getString("SticGrpCatID");
				stickerGroupCategoryModel.SticGrpCatName = data.getString("SticGrpCatName");
				stickerGroupCategoryModel.SticGrpCatPath = data.getString("SticGrpCatPath");
				
				// The Json keeps the path without its extension, while the SticGrpCatPath column
				// keeps the full value.
				String path = StickerFileManager.getFileNameOnly(stickerGroupCategoryModel.SticGrpCatPath);
				stickerGroupCategoryModel.Json = this.getJsonString(stickerGroupCategoryModel.SticGrpCatID, stickerGroupCategoryModel.SticGrpCatName, path);
				
				// Known IDs are updated at once; new rows are collected for one batch insert after
				// the loop.
				if (!this.checkExist(stickerGroupCategoryModel)) {
					listValue.add(new String[]{stickerGroupCategoryModel.SticGrpCatID, 
							stickerGroupCategoryModel.SticGrpCatName, 
							stickerGroupCategoryModel.SticGrpCatPath, stickerGroupCategoryModel.Json});
				} else {
					this.updateStickerGroupCategoryByID(stickerGroupCategoryModel);
				}

			}
			
			// Copies the list into the array form the batch insert takes; it is empty when every
			// ID already existed.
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
	 * True when any row has this SticGrpCatID.
	 */
	public boolean checkExist(StickerGroupCategoryModel stickerGroupCategoryModel) {
		List<StickerGroupCategoryModel> result = this.selectStickerGroupCategoryByID(stickerGroupCategoryModel.SticGrpCatID);
		return result.size() != 0 ? true : false;
	}
	
	/**
	 * Single-record form of insertFromJson; the model's Json is overwritten as a side effect.
	 */
	public void insert(StickerGroupCategoryModel stickerGroupCategoryModel) {
		String path = StickerFileManager.getFileNameOnly(stickerGroupCategoryModel.SticGrpCatPath);
		stickerGroupCategoryModel.Json = this.getJsonString(stickerGroupCategoryModel.SticGrpCatID, stickerGroupCategoryModel.SticGrpCatName, path);
		
		List<StickerGroupCategoryModel> result = this.selectStickerGroupCategoryByID(stickerGroupCategoryModel.SticGrpCatID);

		if (result.size() == 0){
			DataHelper dh = new DataHelper(this.viewItems.getActivity());
			dh.insertTBFLD(tableNm, fieldNm, new String[]{stickerGroupCategoryModel.SticGrpCatID, 
					stickerGroupCategoryModel.SticGrpCatName, 
					stickerGroupCategoryModel.SticGrpCatPath, stickerGroupCategoryModel.Json});
			dh.getDb().close();
		} else {
			this.updateStickerGroupCategoryByID(stickerGroupCategoryModel);
		}
	}
	
	/**
	 * Reads columns by position, so indices 0 to 3 must keep the fieldNm order; no match gives an
	 * empty list.
	 */
	public List<StickerGroupCategoryModel> selectStickerGroupCategoryByID(String sticGrpCatID) {
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		String[][] data = dh.selectTBFLD(tableNm, fieldNm, " SticGrpCatID = " + sqlString(sticGrpCatID));
		dh.getDb().close();
		
		List<StickerGroupCategoryModel> result = new ArrayList<StickerGroupCategoryModel>();
		
		for (int i = 0; i < data.length; i++) {
			StickerGroupCategoryModel stickerGroupCategoryModel = new StickerGroupCategoryModel();
			stickerGroupCategoryModel.SticGrpCatID = data[i][0];
			stickerGroupCategoryModel.SticGrpCatName = data[i][1];
			stickerGroupCategoryModel.SticGrpCatPath = data[i][2];
			stickerGroupCategoryModel.Json = data[i][3];
			
			result.add(stickerGroupCategoryModel);
		}

		return result;
	}
	
	/**
	 * Rebuilds Json from the current name and path, then rewrites all four columns of the row
	 * matching the ID.
	 */
	public void updateStickerGroupCategoryByID(StickerGroupCategoryModel stickerGroupCategoryModel) {
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		
		String path = StickerFileManager.getFileNameOnly(stickerGroupCategoryModel.SticGrpCatPath);
		stickerGroupCategoryModel.Json = this.getJsonString(stickerGroupCategoryModel.SticGrpCatID, stickerGroupCategoryModel.SticGrpCatName, path);
		
		dh.updateTBFLD(tableNm, fieldNm, new String[]{stickerGroupCategoryModel.SticGrpCatID, 
				stickerGroupCategoryModel.SticGrpCatName, 
				stickerGroupCategoryModel.SticGrpCatPath, stickerGroupCategoryModel.Json}, " SticGrpCatID = " + sqlString(stickerGroupCategoryModel.SticGrpCatID) + " ");
		dh.getDb().close();
	}
	
	/**
	 * Builds one entry per group category that holds stickers of sticCatID. Each entry is that
	 * category's stored Json, with data set to the full group objects and their stickers.
	 * Categories with no row in this table are left out, and an error returns the entries built so
	 * far.
	 */
	public JSONArray getCategoryByStickerCategoryIDJson(String sticCatID) {
		StickerGroup sticGrp = new StickerGroup(this.activity, this.viewItems, this.theme);
		JSONArray sticCatGrp = new JSONArray();
		
		JSONArray array = sticGrp.getGroupByStickerCategoryID(sticCatID, Sticker.StickerStatus.LOCAL);
		
		DataHelper dh = new DataHelper(this.viewItems.getActivity());
		
		try {
			for (int i = 0; i < array.length(); i++) { 
				JSONObject sticGrpDic = array.getJSONObject(i);			
				String sticGrpCatID = sticGrpDic.getString("id");
				JSONArray sticGrpData = sticGrpDic.getJSONArray("data");			
				
				String query = "SELECT Json FROM " + tableNm + " WHERE SticGrpCatID = " + sqlString(sticGrpCatID) + " ";
				String [][] sticGrpCatData = dh.selectTBFromQuery(query);
				dh.getDb().close();			
				
				if (sticGrpCatData.length != 0) {
					String jsSticGrpCat = sticGrpCatData[0][0];
					JSONObject jsSticGrpCatDic = new JSONObject(jsSticGrpCat);
					
					// Only the SticGrpID of each short group entry is needed to fetch the full
					// group objects.
					String[] sticGrpID = new String[sticGrpData.length()];
					for (int j = 0 ; j < sticGrpData.length() ; j++) {
						StickerGroupModel stickerGroupModel = new StickerGroupModel(sticGrpData.getJSONObject(j));
						sticGrpID[j] = stickerGroupModel.SticGrpID;
					}
					
					// The same LOCAL status and sticCatID used to find the groups also filter the
					// stickers fetched for each of them.
					jsSticGrpCatDic.put("data", sticGrp.getStickerGroupINID(sticGrpID, Sticker.StickerStatus.LOCAL, sticCatID));
					
					sticCatGrp.put(jsSticGrpCatDic);
				}
			}
			
			return sticCatGrp;			
		} catch (Exception ex) {
			Log.e(this.getClass().getName() + " - getCategoryByStickerCategoryIDJson", ex.getMessage());
		}
		
		return sticCatGrp;
	}
	
	/**
	 * Example: ("3", "Animals", "cats/icon") gives
	 * {"id":"3","title":"Animals","path":"cats/icon"}, with quotes and backslashes escaped by
	 * StickerGroup.jsonText.
	 */
	public String getJsonString(String ID, String title, String path) {
		String json = "{" + "\"id\":" + "\"" + StickerGroup.jsonText(ID) + "\"," + 
				"\"title\":" + "\"" + StickerGroup.jsonText(title) + "\"," + 
				"\"path\":" + "\"" + StickerGroup.jsonText(path) + "\"" + 
				"}";
		
		return json;
	}

	/**
	 * Quotes the value for SQL, so a null ID becomes the text 'null'.
	 */
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
