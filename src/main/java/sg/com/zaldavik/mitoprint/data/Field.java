/*
 * Keeps a local copy of server-defined lookup lists. A header table holds one row per list name
 * with its last-modified date, and the inner FieldChild table holds that list's ID and Name pairs.
 * syncField sends the stored names and dates to the server, and insertFromJson or insert writes
 * back what it returns. The lookup methods then read pairs by list name. Each database access
 * opens its own DataHelper and closes its database before returning, and every string placed in a
 * WHERE clause passes through sqlEscape first.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;
import android.util.Log;

import com.zaldavik.mitoprint.model.FieldModel;

import java.util.ArrayList;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.service.WebService;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

public class Field extends AbstractData{
	private Theme theme;
	private ViewItems viewItems;
	public Field(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		tableNm = "fieldHeader";
		fieldNm = new String[]{
				"TableName"
				, "LastModifiedDate"
			};
	}
	
	// Doubles single quotes so the value stays inside its quoted SQL literal.
	private static String sqlEscape(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public void clearTable() {
		super.clearTable();
		FieldChild fieldChild = new FieldChild(activity, viewItems, theme);
		fieldChild.clearTable();
	}
	
	@Override
	public void checkTable(){
		DataHelper dh = new DataHelper(activity);
		dh.createTB(tableNm, fieldNm,new String[]{"TEXT","TEXT"});
		dh.getDb().close();
	}
	
	/**
	 * Bulk path for a server reply. Existing headers are updated at once, while header rows for
	 * new list names and all child rows are collected in memory and written in two batches at the
	 * end. A failure reading any item aborts the rest, so neither batch is written, though updates
	 * and child deletions already done stay.
	 */
	public void insertFromJson(JSONArray json){
		FieldChild fieldChild = new FieldChild(activity, viewItems, theme);
		fieldChild.checkTable();
		int e = json.length();
		JSONObject data = null;
		FieldModel fieldModel = null;
		try{
			List<String[]> listValue = new ArrayList<String[]>();
			List<String[]> listChildValue = new ArrayList<String[]>();
			for (int i=0;i<e;i++) {
				data = json.getJSONObject(i);
	
				// The Json text is unwrapped before parsing: "@{" becomes "{", "}@" becomes "}",
				// and a newline or carriage return followed by a space is removed, so
				// "@{\"ID\":[1]}@" becomes "{\"ID\":[1]}".
				String jsonStr = data.getString("Json");
				jsonStr = jsonStr.replaceAll("@\\{", "{");
				jsonStr = jsonStr.replaceAll("\\}@", "}");
				jsonStr = jsonStr.replaceAll("\n ", "");
				jsonStr = jsonStr.replaceAll("\r ", "");
				data.put("Json", jsonStr);
				fieldModel = new FieldModel(data);
				// A name already stored gets its date updated now, and a new one is queued for the
				// batch insert below.
				if(!checkExist(fieldModel)){
					listValue.add(new String[]{fieldModel.TableName, fieldModel.LastModifiedDate});
				} else{
					updateFieldByTableName(fieldModel);
				}
				try{
					// Old child rows for this list are deleted before the new ones are parsed. If
					// the Json has no ID or Name array, the list ends up with no child rows and
					// only a log entry.
					fieldChild.deleteTableName(fieldModel.TableName);
					JSONObject jsonDict = new JSONObject(fieldModel.Json);
					JSONArray ID = jsonDict.getJSONArray("ID");
					JSONArray name = jsonDict.getJSONArray("Name");
					fieldChild.insertWithTableName(listChildValue, fieldModel.TableName,ID,name);
				} catch(Exception ex) {
					Log.e(this.getClass().getName() + " - insert", ex.getMessage());
				}
			}
			String[][] values = new String[listValue.size()][];
			for(int i=0;i<listValue.size();i++){
				values[i] = listValue.get(i);
			}
			DataHelper dh = new DataHelper(viewItems.getActivity());
			dh.execSyncPrepareForInsert(tableNm, fieldNm, values);
			dh.getDb().close();
			String[][] childValues = new String[listChildValue.size()][];
			for(int i=0;i<listChildValue.size();i++){
				childValues[i] = listChildValue.get(i);
			}
			DataHelper dhChild = new DataHelper(viewItems.getActivity());
			dhChild.execSyncPrepareForInsert(fieldChild.getTb(), fieldChild.getFieldNm(), childValues);
			dhChild.getDb().close();
		}catch(Exception ex){
			Log.e(this.getClass().getName() + " - checkTable", ex.getMessage());
		}
	}
	
	public boolean checkExist(FieldModel fieldModel){
		List<FieldModel> result = selectFieldByTableName(fieldModel.TableName);
		return result.size()!=0;
	}
	
	/**
	 * Single-record path: inserts or updates the header row, then replaces the children through
	 * FieldChild's database variant, which deletes the old rows itself. A bad Json only logs, and
	 * the header stays written.
	 */
	public void insert(FieldModel fieldModel){
		List<FieldModel> result = selectFieldByTableName(fieldModel.TableName);
		if(result.size() == 0){
			DataHelper dh = new DataHelper(activity);
			dh.insertTBFLD(tableNm, fieldNm, new String[]{fieldModel.TableName, fieldModel.LastModifiedDate});
			dh.getDb().close();
		}else{
			updateFieldByTableName(fieldModel);
		}
		try{
			JSONObject jsonDict = new JSONObject(fieldModel.Json);
			JSONArray ID = jsonDict.getJSONArray("ID");
			JSONArray name = jsonDict.getJSONArray("Name");
			FieldChild fieldChild = new FieldChild(activity, viewItems, theme);
			fieldChild.checkTable();
			fieldChild.insertWithTableName(fieldModel.TableName, ID, name);
		}catch(Exception ex){
			Log.e(this.getClass().getName() + " - insert", ex.getMessage());
		}
	}

	public List<FieldModel> selectFieldByTableName(String tableName){
		DataHelper dh = new DataHelper(activity);
		JSONArray data = dh.selectTBFLDJSONObject(tableNm, fieldNm, "TableName = '"+sqlEscape(tableName)+"'");
		dh.getDb().close();
		return selectField(data);
	}
	
	/**
	 * The parameter shadows the field, so only the requested columns are read, from every row.
	 */
	public List<FieldModel> selectFieldByField(String[] fieldNm){
		DataHelper dh = new DataHelper(activity);
		JSONArray data = dh.selectTBFLDJSONObject(tableNm, fieldNm, "");
		dh.getDb().close();
		return selectField(data);
	}
	
	/**
	 * Each row becomes a FieldModel; if one fails, the models built before it are still returned.
	 */
	public List<FieldModel> selectField(JSONArray data){
		List<FieldModel> result = new ArrayList<FieldModel>();
		try{
			JSONObject field = null;
			for(int i=0; i < data.length(); i++){
				field = data.getJSONObject(i);
				FieldModel fieldModel = new FieldModel(field);
				result.add(fieldModel);
			}
		}
		catch(Exception ex){
			Log.e(this.getClass().getName() + " - selectField", ex.getMessage());
		}
		return result;
	}
	
	public void updateFieldByTableName(FieldModel fieldModel){
		DataHelper dh = new DataHelper(activity);
		dh.updateTBFLD(tableNm, fieldNm, new String[]{fieldModel.TableName, fieldModel.LastModifiedDate}, "TableName = '"+sqlEscape(fieldModel.TableName)+"'");
		dh.getDb().close();
	}
	
	/**
	 * The body is a JSON object whose "json" member is the request serialized as a string. For
	 * example, one stored row ("Color", "d1") gives
	 * {"json":"{\"Request\":{\"TableName\":[\"Color\"],\"ModifiedDate\":[\"d1\"]}}"}. Any failure
	 * logs and returns an empty JSONObject rather than null.
	 */
	public JSONObject syncField(){
		WebService ws;
		JSONObject request, jsonObject, json;
		try{
			ws = new WebService(theme.getString("url")+"/API/v2/Service/Retrieve_Field");
			List<FieldModel> array = selectFieldByField(new String[]{"TableName", "LastModifiedDate"});
			JSONArray TableName = new JSONArray();
			JSONArray ModifiedDate = new JSONArray();
			for (int i=0;i<array.size();i++) {
				FieldModel fieldModel = array.get(i);
				TableName.put(fieldModel.TableName);
				ModifiedDate.put(fieldModel.LastModifiedDate);
			}
			request = new JSONObject();
			json = new JSONObject();
			json.put("TableName", TableName);
			json.put("ModifiedDate", ModifiedDate);
			request.put("Request", json);
			
			json = new JSONObject();
			json.put("json", request.toString());
			
			jsonObject = ws.callPostService(json.toString());
		}catch(Exception ex){
			Log.e(this.getClass().getName() + " - syncField", ex.getMessage());
			jsonObject = new JSONObject();
		}
		return jsonObject;
	}
	
	/**
	 * Returns the IDs of the first child row matching both list name and Name, or null when none
	 * matches.
	 */
	public String getFieldIDwithTableName(String tableName, String value){
		FieldChild fieldChild = new FieldChild(activity, viewItems, theme);
		DataHelper dh = new DataHelper(activity);
		String[][] data = dh.selectTBFLD(fieldChild.getTb(), new String[]{"IDs"}, "TableName = '"+sqlEscape(tableName)+"' AND Name = '"+sqlEscape(value)+"'");
		dh.getDb().close();
		if (data.length > 0){
			return data[0][0];
		}
		return null;
	}
	
	/**
	 * Returns the Name column of every child row for the list, as one single-element row each.
	 */
	public String[][] getAllFieldwithTableName(String tableName){
		FieldChild fieldChild = new FieldChild(activity, viewItems, theme);
		DataHelper dh = new DataHelper(activity);
		String[][] data = dh.selectTBFLD(fieldChild.getTb(), new String[]{"Name"}, "TableName = '"+sqlEscape(tableName)+"'");
		dh.getDb().close();
		return data;
	}
	
	/**
	 * Non-static inner class, so each FieldChild is created from a Field instance; it shares
	 * sqlEscape but sets its own table and column names.
	 */
	public class FieldChild extends AbstractData{
		private Theme theme;
		private ViewItems viewItems;
		public FieldChild(Activity activity, ViewItems viewItems, Theme theme) {
			super(activity);
			this.theme = theme;
			this.viewItems = viewItems;
			tableNm = "FieldChild";
			fieldNm = new String[]{
					"TableName"
					, "IDs"
					, "Name"
				};
		}
		
		public void deleteTableName(String tableName){
			DataHelper dh = new DataHelper(activity);
			dh.deleteTBFLD(tableNm, "TableName = '"+sqlEscape(tableName)+"'");
			dh.getDb().close();
		}
		
		/**
		 * Database variant: clears the list's rows, then inserts one row per ID index. A Name
		 * entry that is a JSON object is stored as its JSON text, otherwise as a plain string.
		 * When both reads fail, the loop stops and rows already inserted stay, so a Name array
		 * shorter than ID ends at its length.
		 */
		public void insertWithTableName(String tableName, JSONArray ID,JSONArray name){
			int e = ID.length();
			deleteTableName(tableName);
			DataHelper dh = new DataHelper(activity);
			for (int i=0;i<e;i++) {
				try{
					String nameValue = name.getJSONObject(i).toString();
					dh.insertTBFLD(tableNm, fieldNm, new String[]{tableName, ID.getString(i), nameValue});
				}catch(Exception ex1){
					try{
						dh.insertTBFLD(tableNm, fieldNm, new String[]{tableName, ID.getString(i), name.getString(i)});
					}catch(Exception ex2){
						Log.e(this.getClass().getName() + " - insertWithTableName", ex2.getMessage());
						break;
					}
				}
			}
			dh.getDb().close();
		}
		
		/**
		 * In-memory variant with the same Name handling, appending rows to the given list. On a
		 * failure it stops and returns a new empty list, but rows already appended stay in the
		 * list passed in.
		 */
		public List<String[]> insertWithTableName(List<String[]> list, String tableName, JSONArray ID,JSONArray name){
			int e = ID.length();
			for (int i=0;i<e;i++) {
				try{
					String nameValue = name.getJSONObject(i).toString();
					list.add(new String[]{tableName, ID.getString(i), nameValue});
				}catch(Exception ex1){
					try{
						list.add(new String[]{tableName, ID.getString(i), name.getString(i)});
					}catch(Exception ex2){
						Log.e(this.getClass().getName() + " - insertWithTableName", ex2.getMessage());
						list=new ArrayList<String[]>();
						break;
					}
				}
			}
			return list;
		}
	}
}
