/*
 * Keeps a local "Account" table in step with a remote account service and with the User object.
 * retrieveAccount and updateAccount return unstarted worker threads that post a JSON request to
 * the service and hand the result back through Handlers. Those Handlers run on the caller's
 * looper, where the first returned account is written locally and its IDs are copied onto the User
 * through userLogin. retrieveAccount updates the existing row in place, while updateAccount
 * replaces the whole table. insertAccount, selectAccount and fieldNm share one column order, so
 * positions in value arrays and result rows line up with fieldNm.
 */
package com.zaldavik.backup2016012101;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.service.DataReturn;
import library.main.service.ServiceReturn;
import library.main.service.WebService;
import library.main.theme.Theme;
import library.main.thread.AbstractCompleteThread;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.data.AbstractData;
import sg.com.zaldavik.mitoprint.datasources.AccountDataSource;
import sg.com.zaldavik.mitoprint.edit.DataSyncManager;
import sg.com.zaldavik.mitoprint.management.User;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class Account2 extends AbstractData {
	/**
	 * Supplies the Activity and Context for every DataHelper and for the error Toast.
	 */
	private ViewItems viewItems;
	/**
	 * Supplies the "url" base that both service endpoints are appended to.
	 */
	private Theme theme;


	public Account2(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;

		tableNm = "Account";
		// Column order here is positional: insertAccount builds its values in this order, and
		// selectAccount reads data[0][0] to data[0][23] by the same positions, so adding or moving
		// a column means changing all three together.
		fieldNm = new String[] { "AccJointID", "Token", "Point", "AccID",
				"AssoID", "AssoTypeID", "DisplayName", "FirstName", "LastName",
				"Designation", "Address1", "Address2", "Address3", "City",
				"State", "CountryID", "Zip", "ContactNo", "EmailAddress", "GenderID",
				"ModifiedDate", "CreatedDate", "AccPlatOSVer", "OSTypeID" };
	}


	/**
	 * Returns an unstarted thread that issues a GET with empty parameter arrays and only logs the
	 * JSON reply. Any exception is swallowed and setComplete(true) runs either way, so code
	 * waiting on completion is released after success and failure alike.
	 */
	public AbstractCompleteThread retrieveAccount2() {
		return new AbstractCompleteThread(tableNm) {
			public void run() {
				WebService ws = new WebService("http://203.0.113.10:84/API/ServiceApi.svc/Retrieve_Sticker/abcdefg");

				try {
					JSONObject jsonObj = ws.callGetService(
							new String[] {}, new String[] {});
					Log.e("jsonObj", jsonObj.toString());

				} catch (Exception e) {
					
				}
				setComplete(true);
			}
		};
	}
	
	/**
	 * The three Handler fields are built with the no-argument constructor when the returned thread
	 * object is created, which binds them to the calling thread's Looper. The caller therefore
	 * needs a Looper (typically the UI thread), and threadBefore, the Toast and threadFinished all
	 * run there rather than on the worker.
	 */
	public AbstractCompleteThread retrieveAccount(final User user, final AccountDataSource accountDataSource, final CustomThreadHandler handler) {
		AbstractCompleteThread updateStickerUsageThread = new AbstractCompleteThread(tableNm) {
			Handler beforeHandler = new Handler() {
				public void handleMessage(Message msg) {
					handler.threadBefore();
				}
			};
			
			Handler noCompleteFinishedHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						// Receives the exception message from run(), shows it as a short Toast,
						// and ends with the no-argument threadFinished(), so this path carries no
						// DataReturn.
						final String errorMessage = msg.getData().getString("Message");
						Toast.makeText(viewItems.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
						handler.threadFinished();
					} catch (Exception e) {}
				}
			};
							
			Handler finishedHandler = new Handler() {
				public void handleMessage(Message msg) {
					// Only the first element of the reply array is used. AccID, Point and Token
					// are copied into the caller's data source, the local row is updated by the
					// data source's existing AccJointID, and the User takes AccID and OSTypeID
					// from the reply while keeping its own AssoID.
					DataReturn dataReturn = (DataReturn) msg.getData().getSerializable("dataReturn");
					
					if (dataReturn.isSuccess()) {
						try {
							JSONArray jsonArryAccount = new JSONArray(dataReturn.getServiceReturn().getData());
							if(jsonArryAccount.length()>0){	
								
								accountDataSource.setAccID(jsonArryAccount.getJSONObject(0).getString("AccID"));
								accountDataSource.setPoint(jsonArryAccount.getJSONObject(0).getString("Point"));
								accountDataSource.setToken(jsonArryAccount.getJSONObject(0).getString("Token"));
								
								updateAccount(accountDataSource);
								userLogin(user,jsonArryAccount.getJSONObject(0).getString("AccID"),user.getAssoID(),jsonArryAccount.getJSONObject(0).getString("OSTypeID"));
							}else{
								// An empty reply array, or any JSON or database exception below,
								// turns the result into a failure before
								// threadFinished(dataReturn), so the callback only needs to check
								// one success flag.
								dataReturn.setSuccess(false);
							}
						
							
						} catch (Exception e) {
							dataReturn.setSuccess(false);
						}
						handler.threadFinished(dataReturn);
					}
				}
			};

			@Override
			public void run() {
				// Queued before any result message on the same looper, so threadBefore always runs
				// before either finished callback.
				beforeHandler.sendMessage(beforeHandler.obtainMessage());
				WebService ws = new WebService(theme.getString("url") + "/Service.svc/Retrieve_Account");
				try {
						
					JSONObject jsonObject = new JSONObject();
					JSONObject jsonArry=new JSONObject();
					
					jsonArry.put("AssoID", StringEscapeUtils.escapeJson(user.getAssoID()));
					jsonArry.put("OSTypeID", StringEscapeUtils.escapeJson(user.getOSTypeID()));
					// Builds the inner payload {"Request":{"AssoID":...,"OSTypeID":...}}.
					jsonObject.put("Request", jsonArry);
					
					JSONObject jsonObj  = new JSONObject();
					try{
						// The payload is stored as a string, so the posted body is a JSON object
						// whose single "json" value is itself JSON text, e.g.
						// {"json":"{\"Request\":{...}}"}.
						jsonObj.put("json", jsonObject.toString());
					}	catch(Exception e){
					}
					ws.callPostService(jsonObj.toString());
					
					// The service outcome is read after the POST returns. Its success flag seeds
					// the DataReturn, and the raw data is parsed later in finishedHandler.
					final ServiceReturn serviceReturn = ws.getServiceReturnMessage();
					final DataReturn dataReturn = new DataReturn();
					dataReturn.setSuccess(serviceReturn.isSuccess());
					dataReturn.setServiceReturn(serviceReturn);
					
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putSerializable("dataReturn", dataReturn);
					msg.setData(data);
					// Only the serialized DataReturn crosses threads. The worker never touches
					// accountDataSource or the database; those writes happen inside
					// finishedHandler on the caller's thread.
					finishedHandler.sendMessage(msg);
				} catch (Exception e) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("Message", e.getMessage());
					msg.setData(data);
					// Any failure while building or sending the request is routed here instead of
					// to finishedHandler, so exactly one of the two result handlers receives a
					// message.
					noCompleteFinishedHandler.sendMessage(msg);
				}
				
				// Set once the result message is queued, not once the handlers have run, so
				// completion can read true before threadFinished fires.
				this.setComplete(true);
			}
		};
		return updateStickerUsageThread;
	}	
	
	/**
	 * Follows the same handler flow as retrieveAccount, but returns a plain Thread with no
	 * completion flag and posts the full profile to Update_Account. On success, the reply's AccID,
	 * AssoID, AccJointID, Point and Token are set on the data source, and the table is rebuilt
	 * from it through insertAccount.
	 */
	public Thread updateAccount(final User user, final AccountDataSource accountDataSource, final CustomThreadHandler handler) {
		Thread updateStickerUsageThread = new Thread() {
			Handler beforeHandler = new Handler() {
				public void handleMessage(Message msg) {
					handler.threadBefore();
				}
			};
			
			Handler noCompleteFinishedHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						final String errorMessage = msg.getData().getString("Message");
						Toast.makeText(viewItems.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
						handler.threadFinished();
					} catch (Exception e) {}
				}
			};
							
			Handler finishedHandler = new Handler() {
				public void handleMessage(Message msg) {
					DataReturn dataReturn = (DataReturn) msg.getData().getSerializable("dataReturn");
					
					if (dataReturn.isSuccess()) {
						try {
							JSONArray jsonArryAccount = new JSONArray(dataReturn.getServiceReturn().getData());
							if(jsonArryAccount.length()>0){	
								
								accountDataSource.setAccID(jsonArryAccount.getJSONObject(0).getString("AccID"));
								accountDataSource.setAssoID(jsonArryAccount.getJSONObject(0).getString("AssoID"));
								accountDataSource.setAccJointID(jsonArryAccount.getJSONObject(0).getString("AccJointID"));
								accountDataSource.setPoint(jsonArryAccount.getJSONObject(0).getString("Point"));
								accountDataSource.setToken(jsonArryAccount.getJSONObject(0).getString("Token"));
								
								insertAccount(accountDataSource);
								// Unlike retrieveAccount, the User's AssoID is taken from the
								// reply as well as AccID and OSTypeID.
								userLogin(user,jsonArryAccount.getJSONObject(0).getString("AccID"),jsonArryAccount.getJSONObject(0).getString("AssoID"),jsonArryAccount.getJSONObject(0).getString("OSTypeID"));
							}else{
								dataReturn.setSuccess(false);
							}
						
							
						} catch (Exception e) {
							dataReturn.setSuccess(false);
						}
						handler.threadFinished(dataReturn);
					}
				}
			};

			@Override
			public void run() {
				beforeHandler.sendMessage(beforeHandler.obtainMessage());
				WebService ws = new WebService(theme.getString("url") + "/Service.svc/Update_Account");
				try {
					
					JSONObject jsonObject = new JSONObject();
					JSONObject jsonArry=new JSONObject();
					// Sends the editable profile fields. AccJointID, AccID, Token, Point,
					// ModifiedDate and CreatedDate are not posted; they come back from the server
					// or stay local.
					jsonArry.put("AssoID", StringEscapeUtils.escapeJson(accountDataSource.getAssoID()));
					jsonArry.put("AssoTypeID", StringEscapeUtils.escapeJson(accountDataSource.getAssoTypeID()));
					jsonArry.put("DisplayName", StringEscapeUtils.escapeJson(accountDataSource.getDisplayName()));
					jsonArry.put("FirstName", StringEscapeUtils.escapeJson(accountDataSource.getFirstName()));
					jsonArry.put("LastName", StringEscapeUtils.escapeJson(accountDataSource.getLastName()));
					jsonArry.put("Designation", StringEscapeUtils.escapeJson(accountDataSource.getDesignation()));
					jsonArry.put("Address1", StringEscapeUtils.escapeJson(accountDataSource.getAddress1()));
					jsonArry.put("Address2", StringEscapeUtils.escapeJson(accountDataSource.getAddress2()));
					jsonArry.put("Address3", StringEscapeUtils.escapeJson(accountDataSource.getAddress3()));
					jsonArry.put("City", StringEscapeUtils.unescapeJson(accountDataSource.getCity()));
					jsonArry.put("State", StringEscapeUtils.escapeJson(accountDataSource.getState()));
					jsonArry.put("CountryID", StringEscapeUtils.escapeJson(accountDataSource.getCountryID()));
					jsonArry.put("Zip", StringEscapeUtils.escapeJson(accountDataSource.getZip()));
					jsonArry.put("ContactNo", StringEscapeUtils.escapeJson(accountDataSource.getContactNo()));
					jsonArry.put("EmailAddress", StringEscapeUtils.escapeJson(accountDataSource.getEmailAddress()));
					jsonArry.put("GenderID", StringEscapeUtils.escapeJson(accountDataSource.getGenderID()));
					jsonArry.put("AccPlatOSVer", StringEscapeUtils.escapeJson(accountDataSource.getAccPlatOSVer()));
					jsonArry.put("OSTypeID", StringEscapeUtils.escapeJson(accountDataSource.getOSTypeID()));
					jsonObject.put("Request", jsonArry);
							
					JSONObject jsonObj  = new JSONObject();
					try{
						
						jsonObj.put("json", jsonObject.toString());
					}	catch(Exception e){
					}				
					ws.callPostService(jsonObj.toString());
					
					final ServiceReturn serviceReturn = ws.getServiceReturnMessage();
					final DataReturn dataReturn = new DataReturn();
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
			}
		};
		return updateStickerUsageThread;
	}	

	/**
	 * Clears the table and then inserts one row with values in fieldNm order. The "EmailAddress" column
	 * takes getEmailAddress().
	 */
	public void insertAccount(AccountDataSource accountDataSource) {
		// Clearing first means a new account replaces any previous row instead of adding a second
		// one, which is what lets selectAccount and userRefresh read row 0.
		clearAccount();
		DataHelper dh = new DataHelper(viewItems.getActivity());

		// Must stay index-aligned with fieldNm: value i is written to column fieldNm[i].
		String[] fieldValue = { 
				accountDataSource.getAccJointID(),
				accountDataSource.getToken(),
				accountDataSource.getPoint(),
				accountDataSource.getAccID(),
				accountDataSource.getAssoID(),
				accountDataSource.getAssoTypeID(),
				accountDataSource.getDisplayName(),
				accountDataSource.getFirstName(),
				accountDataSource.getLastName(),
				accountDataSource.getDesignation(),
				accountDataSource.getAddress1(),
				accountDataSource.getAddress2(),
				accountDataSource.getAddress3(),
				accountDataSource.getCity(),
				accountDataSource.getState(),
				accountDataSource.getCountryID(),
				accountDataSource.getZip(),
				accountDataSource.getContactNo(),
				accountDataSource.getEmailAddress(),
				accountDataSource.getGenderID(),
				accountDataSource.getModifiedDate(),
				accountDataSource.getCreatedDate(),
				accountDataSource.getAccPlatOSVer(),
				accountDataSource.getOSTypeID() };
		dh.insertTBFLD(tableNm, fieldNm, fieldValue);
	}

	public void updateAccount(AccountDataSource accountDataSource) {
		DataHelper dh = new DataHelper(viewItems.getActivity());

		// Parallel lists of column names and values. checkField appends to both together, so index
		// i in one always matches index i in the other.
		final List<String> accountDetailFields = new ArrayList<String>();
		final List<String> accountDetail = new ArrayList<String>();

		// Empty values are skipped, so only non-empty fields overwrite stored data. For example, a
		// data source with Token "42" and every other field "" updates just the Token column.
		checkField(accountDetailFields,accountDetail,"AccJointID",accountDataSource.getAccJointID());
		checkField(accountDetailFields,accountDetail,"Token",accountDataSource.getToken());
		checkField(accountDetailFields,accountDetail,"Point",accountDataSource.getPoint());
		checkField(accountDetailFields,accountDetail,"AccID",accountDataSource.getAccID());
		checkField(accountDetailFields,accountDetail,"AssoID",accountDataSource.getAssoID());
		checkField(accountDetailFields,accountDetail,"AssoTypeID",accountDataSource.getAssoTypeID());
		checkField(accountDetailFields,accountDetail,"DisplayName",accountDataSource.getDisplayName());
		checkField(accountDetailFields,accountDetail,"FirstName",accountDataSource.getFirstName());
		checkField(accountDetailFields,accountDetail,"LastName",accountDataSource.getLastName());
		checkField(accountDetailFields,accountDetail,"Designation",accountDataSource.getDesignation());
		checkField(accountDetailFields,accountDetail,"Address1",accountDataSource.getAddress1());
		checkField(accountDetailFields,accountDetail,"Address2",accountDataSource.getAddress2());
		checkField(accountDetailFields,accountDetail,"Address3",accountDataSource.getAddress3());
		checkField(accountDetailFields,accountDetail,"City",accountDataSource.getCity());
		checkField(accountDetailFields,accountDetail,"State",accountDataSource.getState());
		checkField(accountDetailFields,accountDetail,"CountryID",accountDataSource.getCountryID());
		checkField(accountDetailFields,accountDetail,"Zip",accountDataSource.getZip());
		checkField(accountDetailFields,accountDetail,"ContactNo",accountDataSource.getContactNo());
		checkField(accountDetailFields,accountDetail,"EmailAddress",accountDataSource.getEmailAddress());
		checkField(accountDetailFields,accountDetail,"GenderID",accountDataSource.getGenderID());
		checkField(accountDetailFields,accountDetail,"ModifiedDate",accountDataSource.getModifiedDate());
		checkField(accountDetailFields,accountDetail,"CreatedDate",accountDataSource.getCreatedDate());
		checkField(accountDetailFields,accountDetail,"AccPlatOSVer",accountDataSource.getAccPlatOSVer());
		checkField(accountDetailFields,accountDetail,"OSTypeID",accountDataSource.getOSTypeID());

		// Matches the row by AccJointID. sqlEscapeString quotes the value and doubles any embedded
		// single quote, e.g. ab'c becomes 'ab''c'.
		dh.updateTBFLD(tableNm,
				accountDetailFields.toArray(new String[accountDetailFields.size()]),
				accountDetail.toArray(new String[accountDetail.size()]), " AccJointID = " + DatabaseUtils.sqlEscapeString(String.valueOf(accountDataSource.getAccJointID())) + " ");

	}

	/**
	 * Reads the first row whose AssoID matches the user. Columns are mapped by fieldNm position.
	 * With no match, the fresh AccountDataSource is returned with whatever defaults its
	 * constructor sets.
	 */
	public AccountDataSource selectAccount(User user) {
		AccountDataSource accountDataSource = new AccountDataSource(viewItems);
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String[][] data = dh.selectTBFLD(tableNm, fieldNm, " AssoID = " + DatabaseUtils.sqlEscapeString(String.valueOf(user.getAssoID())) + " ");
		if (data != null && data.length > 0) {
			accountDataSource.setAccJointID(data[0][0]);
			accountDataSource.setToken(data[0][1]);
			accountDataSource.setPoint(data[0][2]);
			accountDataSource.setAccID(data[0][3]);
			accountDataSource.setAssoID(data[0][4]);
			accountDataSource.setAssoTypeID(data[0][5]);
			accountDataSource.setDisplayName(data[0][6]);
			accountDataSource.setFirstName(data[0][7]);
			accountDataSource.setLastName(data[0][8]);
			accountDataSource.setDesignation(data[0][9]);
			accountDataSource.setAddress1(data[0][10]);
			accountDataSource.setAddress2(data[0][11]);
			accountDataSource.setAddress3(data[0][12]);
			accountDataSource.setCity(data[0][13]);
			accountDataSource.setState(data[0][14]);
			accountDataSource.setCountryID(data[0][15]);
			accountDataSource.setZip(data[0][16]);
			accountDataSource.setContactNo(data[0][17]);
			accountDataSource.setEmailAddress(data[0][18]);
			accountDataSource.setGenderID(data[0][19]);
			accountDataSource.setModifiedDate(data[0][20]);
			accountDataSource.setCreatedDate(data[0][21]);
			accountDataSource.setAccPlatOSVer(data[0][22]);
			accountDataSource.setOSTypeID(data[0][23]);
		}
		return accountDataSource;
	}
	
	/**
	 * Returns the stored Token parsed as an int, or 0 when no row has this AccID. A non-numeric
	 * Token makes Integer.parseInt throw NumberFormatException to the caller.
	 */
	public int selectToken(String AccID) {	
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String[][] data = dh.selectTBFLD(tableNm, new String[]{"Token"}, " AccID = " + DatabaseUtils.sqlEscapeString(String.valueOf(AccID)));
		if (data != null && data.length > 0) {
			return Integer.parseInt(data[0][0]);
		} else {
			return 0;
		}
	}
	
	
	/**
	 * Returns {AssoID, FirstName} from the first row with this AccID, or a zero-length array when
	 * none matches, so callers must check the length before indexing.
	 */
	public String[] select(String AccID) {
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String[][] data = dh.selectTBFLD(tableNm, new String[]{"AssoID","FirstName"}, " AccID = " + DatabaseUtils.sqlEscapeString(String.valueOf(AccID)));
		if (data != null && data.length > 0) {
		return data[0];
		} 
		 
		return new String[]{};
	}

	/**
	 * Adds the name/value pair only when value is non-empty. Because equalsIgnoreCase is called on
	 * value, value must not be null.
	 */
	public void checkField(List<String> accountDetailFields,List<String> accountDetail, String fieldNm, String value) {
		if (!value.equalsIgnoreCase("")) {
			accountDetailFields.add(fieldNm);
			accountDetail.add(value);
		}
	}

	/**
	 * Deletes every row of the Account table.
	 */
	public void clearAccount() {
		DataHelper dh = new DataHelper(viewItems.getActivity());
		dh.deleteAllTBFLD(tableNm);
	}

	/**
	 * Re-applies the stored IDs to the User only while DataSyncManager reports a login. The empty
	 * where clause selects all rows, and data[0] is read without a length check, so a stored row
	 * is expected whenever isLogin() is true.
	 */
	public void userRefresh() {
		DataSyncManager dataSyncManager = DataSyncManager.getInstance(activity);
		
		if(dataSyncManager.isLogin()) {
			DataHelper dh = new DataHelper(viewItems.getActivity());
			String[][] data = dh.selectTBFLD(tableNm, new String[]{"AccID","AssoID","OSTypeID"}, "");

			User user = User.getInstance(viewItems.getActivity(), viewItems, theme);
			final String accID = data[0][0];
			final String assoID = data[0][1];
			final String osTypeID = data[0][2];
			
			userLogin(user, accID, assoID, osTypeID);
		}
	}
	
	/**
	 * Only sets the three IDs on the given User; nothing is persisted here.
	 */
	public void userLogin(User user, final String accID, final String assoID,final String osTypeID) {
		
		user.setAccID(accID);
		user.setAssoID(assoID);
		user.setOSTypeID(osTypeID);
	}
}
