/*
 * Keeps one local account row and calls the remote account service. insert clears the table and
 * then runs checkTable, which rebuilds the table through a temporary copy, so insert leaves only
 * the new row behind. selectAccountToken first seeds an anonymous row when the table is empty, so
 * the read that follows finds a row. createAccount and retrieveAccount build the service URL from
 * the theme's "url" string and return an empty JSONObject on any failure.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.zaldavik.mitoprint.model.AccountModel;

import library.main.databaselitesql.DataHelper;
import library.main.general.LibraryTools;
import library.main.pagecontent.ViewItems;
import library.main.service.WebService;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account extends AbstractData {
	private Theme theme;
	private ViewItems viewItems;
	
	public Account(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		tableNm = "Account";
		fieldNm = new String[] {"AccJointID", "Token", "Point", "AccID", "AssoID", "AssoTypeID", "DisplayName", "FirstName",
				"LastName", "Designation", "Address1", "Address2", "Address3", "City", "State",
				"CountryID", "Zip", "ContactNo", "EmailAddress", "GenderID", "ModifiedDate", "CreatedDate",
				"AccPlatOSVer", "OSTypeID"};
	}
	
	@Override
	public void checkTable() {
		// The base call runs first so the table exists before it is renamed below.
		super.checkTable();
		DataHelper dh = new DataHelper(activity);
		
		//update table field
		try {
			// Rebuild: move the current table aside, create it again from fieldNm, then copy the
			// old rows back, so columns added to fieldNm appear while stored data is kept.
			dh.execQuery("ALTER TABLE " + tableNm + " RENAME TO " + tableNm + "_temp ");
			dh.createTB(tableNm, fieldNm);

			// The temp table's column names, minus "id", choose which old values are read; those
			// rows are then inserted under fieldNm.
			String[] fieldNmTemp = LibraryTools.removeElements(dh.selectColumnNMFromTB(tableNm + "_temp"), "id");
			String[][] fieldValue = dh.selectTBFLD(tableNm + "_temp", fieldNmTemp, "");
			// Skip the insert when the old table had no rows.
			if(fieldValue.length > 0)
				dh.execInsert(tableNm, fieldNm, fieldValue);
			
		}catch(Exception e){
			Log.e(TAG + " - " + "checkTable", e.getMessage());
		}
		dh.getDb().close();

		// Runs whether or not the rebuild threw, because the catch above swallows the error, and
		// uses a new helper since the first one's database is already closed.
		DataHelper dh1 = new DataHelper(activity);
		dh1.deleteTB(tableNm + "_temp");
		dh1.getDb().close();

	}
	
	//Insert Account
	public void insert(AccountModel accountModel){
		// Clearing first means the table ends up holding only this account; checkTable then
		// rebuilds an empty table.
		clearTable();
		checkTable();
		
		DataHelper dh = new DataHelper(activity);
		// Values follow fieldNm order exactly, and each null model field is stored as an empty
		// string.
		dh.insertTBFLD(tableNm, fieldNm, new String[] {
				(accountModel.AccJointID == null ? "" : accountModel.AccJointID),
				(accountModel.Token == null ? "" : accountModel.Token),
				(accountModel.Point == null ? "" : accountModel.Point),
				(accountModel.AccID == null ? "" : accountModel.AccID),
				(accountModel.AssoID == null ? "" : accountModel.AssoID),
				(accountModel.AssoTypeID == null ? "" : accountModel.AssoTypeID),
				(accountModel.DisplayName == null ? "" : accountModel.DisplayName),
				(accountModel.FirstName == null ? "" : accountModel.FirstName),
				(accountModel.LastName == null ? "" : accountModel.LastName),
				(accountModel.Designation == null ? "" : accountModel.Designation),
				(accountModel.Address1 == null ? "" : accountModel.Address1),
				(accountModel.Address2 == null ? "" : accountModel.Address2),
				(accountModel.Address3 == null ? "" : accountModel.Address3),
				(accountModel.City == null ? "" : accountModel.City),
				(accountModel.State == null ? "" : accountModel.State),
				(accountModel.CountryID == null ? "" : accountModel.CountryID),
				(accountModel.Zip == null ? "" : accountModel.Zip),
				(accountModel.ContactNo == null ? "" : accountModel.ContactNo),
				(accountModel.EmailAddress == null ? "" : accountModel.EmailAddress),
				(accountModel.GenderID == null ? "" : accountModel.GenderID),
				(accountModel.ModifiedDate == null ? "" : accountModel.ModifiedDate),
				(accountModel.CreatedDate == null ? "" : accountModel.CreatedDate),
				(accountModel.AccPlatOSVer == null ? "" : accountModel.AccPlatOSVer),
				(accountModel.OSTypeID == null ? "" : accountModel.OSTypeID)});
		dh.getDb().close();
	}
	
	//Update 
	public void update(AccountModel accountModel){
		// Only the five listed columns change, on rows whose AccJointID matches the model's; a
		// null AccJointID becomes the text "null" in the WHERE clause through String.valueOf.
		DataHelper dh = new DataHelper(activity);

		// quotes are doubled so the id cannot break out of the SQL literal
		dh.updateTBFLD(tableNm, new String[] {
				"AccID", "AccJointID", "OSTypeID", "Point", "Token" }
				, new String[] { (accountModel.AccID == null ? "" : accountModel.AccID), 
								(accountModel.AccJointID == null ? "" : accountModel.AccJointID),
								(accountModel.OSTypeID == null ? "" : accountModel.OSTypeID),
								(accountModel.Point == null ? "" : accountModel.Point),
								(accountModel.Token == null ? "" : accountModel.Token) },
								" AccJointID = '" + String.valueOf(accountModel.AccJointID).replace("'", "''") + "' ");
		dh.getDb().close();
	}
	
	//Check Account token
	public int selectAccountToken() {
		// Seeding first keeps selectAccount from returning null on an empty table.
		checkAccountExistInLocal();

		AccountModel accountModel = selectAccount();
		int result = 0;
		try{
			// A blank or single-space token counts as 0; a null or non-numeric token makes this
			// throw, and the empty catch leaves result at 0. Example: "12" gives 12, "abc" gives
			// 0.
			if(accountModel.Token.equalsIgnoreCase("") || accountModel.Token.equalsIgnoreCase(" ")) 
				accountModel.Token = "0";
			result = Integer.parseInt(accountModel.Token);
		}catch(Exception e){
			
		}
		return result;
	}
	
	//Select Account
	public AccountModel selectAccount() {
		DataHelper dh = new DataHelper(activity);
		JSONArray ar = dh.selectTBFLDJSONObject(tableNm, fieldNm, "");
		dh.getDb().close();
		AccountModel result = null;
		// Returns null when the table is empty; only the first row is used, and if reading it
		// fails the model is built from an empty JSONObject instead.
		if (ar.length() > 0) {
			JSONObject obj = new JSONObject();
			try {
				obj = ar.getJSONObject(0);
			} catch (Exception e) {
				Log.e(this.getClass().getName() + " - selectAccount",
						e.getMessage());
			}
			result = new AccountModel(obj);
		}
		return result;
	}
	
	//Check Account Exist in local
	public void checkAccountExistInLocal() {
		// Check Account Exist in local db
		DataHelper dh = new DataHelper(activity);
		String[][] data = dh.selectTBFLD(tableNm, fieldNm, "");
		dh.getDb().close();
		// Seeds an anonymous default account through insert when no row exists. Example for
		// AccPlatOSVer: SDK_INT 30 with RELEASE "11" gives "30 (11)".
		if (data.length == 0) {
			String release = Build.VERSION.RELEASE;
			int sdkVersion = Build.VERSION.SDK_INT;
			
			AccountModel accountModel = new AccountModel();
			accountModel.AssoTypeID = "1";
			accountModel.DisplayName = "Anonymous";
			accountModel.FirstName = "Anonymous";
			accountModel.LastName = "Local";
			accountModel.AssoID = "0";
			accountModel.EmailAddress = "Anonymous@anonymous.com";
			accountModel.GenderID = "1";
			accountModel.CountryID = "153";
			accountModel.City = "Singapore";
			accountModel.AssoTypeID = "1";
			accountModel.OSTypeID = "2";
			accountModel.AccPlatOSVer = sdkVersion + " (" + release + ")";
			insert(accountModel);
		}
	}
	
	public JSONObject createAccount(AccountModel accountModel) {
		JSONObject jsonResult;
		try {
			WebService ws = new WebService(theme.getString("url")
					+ "/API/v2/Service/" + "Update_Account");
			
			JSONObject jsonData = new JSONObject();
			// The request is double-encoded: the model's JSON goes under "Request", and that whole
			// object is sent as a string under the "json" key.
			jsonData.put("Request", accountModel.toJson());

			JSONObject postData = new JSONObject();
			postData.put("json", jsonData.toString());

			jsonResult = ws
					.callPostService(postData.toString());

		} catch (Exception e) {
			Log.e(getClass().getName() + " - syncSticker", e.getMessage());
			// Any failure, network errors included, yields an empty JSONObject, so callers always
			// get a non-null result.
			jsonResult = new JSONObject();
		}

		return jsonResult;
	}
	
	//Retrieve Account From Remote	
	public JSONObject retrieveAccount() {
		// With no local account, accountModel is null and the field access below throws; the catch
		// then returns an empty JSONObject. The local AssoID and OSTypeID are sent as the query
		// parameters.
		AccountModel accountModel = selectAccount();
		JSONObject jsonResult;
		try {
			WebService ws = new WebService(theme.getString("url")
					+ "/API/v2/Service/" + "Retrieve_Account");

			jsonResult = ws.callGetService(
					new String[] { "AssoID", "OSTypeID" },
					new String[] { accountModel.AssoID, accountModel.OSTypeID });
		} catch (Exception e) {
			Log.e(getClass().getName() + " - syncSticker", e.getMessage());
			jsonResult = new JSONObject();
		}
		return jsonResult;
	}
	
}
