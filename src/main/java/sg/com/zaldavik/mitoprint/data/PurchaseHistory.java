/*
 * Queues purchase records locally and sends them to the server. Each record is one History string
 * in the PurchaseHistroy table. updatePurchaseHistory posts each queued record and drops it from
 * the queue, putting it back when the post fails, and refreshes the account from a successful
 * reply.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;
import android.util.Log;

import com.zaldavik.mitoprint.model.AccountModel;
import com.zaldavik.mitoprint.model.HistoryModel;

import java.util.ArrayList;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.general.EventLog;
import library.main.pagecontent.ViewItems;
import library.main.service.ServiceReturn;
import library.main.service.WebService;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.management.User;
import sg.com.zaldavik.mitoprint.thread.CustomTagThreadHandler;

public class PurchaseHistory extends AbstractData{
	private boolean writable = false;
	private String testingfolder;
	private Theme theme;
	private ViewItems viewItems;
	public PurchaseHistory(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		tableNm = "PurchaseHistroy";
		fieldNm = new String[]{
				"History"
			};
		// Log folder passed to EventLog, built from the theme's app_name.
		testingfolder = "/Mito/"+theme.getString("app_name")+"/";
	}
	
	public void insertHistory(String history){
		DataHelper dh = new DataHelper(activity);
		dh.insertTBFLD(tableNm, fieldNm, new String[]{history});
		dh.getDb().close();
	}
	
	/**
	 * Returns null if any row fails to become a HistoryModel; otherwise one model per row.
	 */
	public List<HistoryModel> selectAllHistory()
	{
		DataHelper dh = new DataHelper(activity);
		JSONArray data = dh.selectTBFLDJSONObject(tableNm, fieldNm, "");
		List<HistoryModel> result = new ArrayList<HistoryModel>();
		try{
			JSONObject history = null;
			for(int i=0; i < data.length(); i++){
				history = data.getJSONObject(i);
				HistoryModel historyModel = new HistoryModel(history);
				result.add(historyModel);
			}
		}
		catch(Exception ex){
			Log.e(this.getClass().getName() + " - selectAllHistory", ex.getMessage());
			return null;
		}
        dh.getDb().close();
		return result;
	}
	
	/**
	 * Deletes every row with this exact text, so identical queued records all go at once.
	 */
	public void deleteWhere(String history){
		DataHelper dh = new DataHelper(activity);
		// Single quotes are doubled so the value stays inside its SQL literal.
		String safeHistory = history == null ? null : history.replace("'", "''");
		dh.deleteTBFLD(tableNm, " History = '"+safeHistory+"' ");
		dh.getDb().close();
	}
	
	/**
	 * Runs synchronously on the calling thread, between threadBefore and
	 * threadFinished("CompleteThreadPurchaseHistory"). It returns one JSON status string per
	 * record at the same index: status 1 on success, 2 with the server's message when the reply
	 * reports failure, and 0 with the exception message when the call throws.
	 */
	public String[] updatePurchaseHistory(List<HistoryModel> historyModel, final CustomTagThreadHandler threadHandler){
		EventLog eventLog = EventLog.getInstance(testingfolder);
		eventLog.setWritable(writable);

		final String[] statusMessage = new String[historyModel.size()];
		final int length = historyModel.size();
		final int k = 0;
		threadHandler.threadBefore();
		for(int i = k; i < length ; i++){
			HistoryModel history = historyModel.get(i);
			// The token is read per record and appended as an access_token query parameter only
			// when non-empty.
			String accessToken = User.getInstance(activity, viewItems, theme).getAccessToken();
			String param = "";
			if(!accessToken.equalsIgnoreCase("")){
				param = "?access_token="+accessToken;
			}
			try{
				WebService ws = new WebService(theme.getString("url")+"/API/v2/Service/Update_Purchase_History"+param);
				ws.setTimeOut(10000);
				JSONObject jsonObject;
				JSONObject json;

		    	
				json = new JSONObject();
				json.put("json", history.History);
				eventLog.write("Request "+json.toString());
				jsonObject = ws.callPostService(json.toString());
				eventLog.write(jsonObject.toString());
				ServiceReturn serviceReturn = new ServiceReturn(jsonObject);

				// The record is deleted before the outcome is checked, and a failed reply
				// reinserts one copy, so two identical queued records collapse to one.
				deleteWhere(history.History);
				if(serviceReturn.isSuccess()){
					statusMessage[i] = "{\"status\":1, \"message\":\"Success\"}";
					JSONArray data = jsonObject.getJSONObject("Responses").getJSONArray("Data");
					if(data.length() > 0){
						// Only the first entry of Responses.Data updates the local account.
						AccountModel accountModel = new AccountModel(data.getJSONObject(0));
						Account account = new Account(activity, viewItems, theme);
						account.update(accountModel);
					}
				}else{
					insertHistory(history.History);
					statusMessage[i] = "{\"status\":2, \"message\":\""+serviceReturn.getReturnMessage()+"\"}";
				}
			}catch(Exception ex){
				// Delete then insert leaves exactly one copy queued for the next run.
				deleteWhere(history.History);
				insertHistory(history.History);
				statusMessage[i] = "{\"status\":0, \"message\":\""+ex.getMessage()+"\"}";
				Log.e(this.getClass().getName() + " - updatePurchaseHistory", ex.getMessage());
			}
		}
		threadHandler.threadFinished("CompleteThreadPurchaseHistory");
		return statusMessage;
	}
}
