/*
 * Holds the signed-in user's identifiers and tokens as named Configuration settings; each getter
 * returns the first cell of the stored rows, or "" when none exist. It also runs a purchase sync
 * chain: updatePurchaseHistory sends pending purchase history with this object as the handler; the
 * tag "CompleteThreadPurchaseHistory" starts updateStickerPurchaseHistory, whose per-item results
 * arrive through the StickerPurchaseHistoryComplete callbacks; the tag
 * "CompleteThreadStickerPurchaseHistory" then runs retrievePurchaseSticker.
 */
package sg.com.zaldavik.mitoprint.management;

import android.app.Activity;
import android.util.Log;

import com.zaldavik.mitoprint.model.HistoryModel;
import com.zaldavik.mitoprint.model.StickerModel;

import java.util.ArrayList;
import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.service.ServiceReturn;
import library.main.setting.Configuration;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.data.PurchaseHistory;
import sg.com.zaldavik.mitoprint.data.Sticker;
import sg.com.zaldavik.mitoprint.data.StickerPurchaseHistory;
import sg.com.zaldavik.mitoprint.thread.CustomTagThreadHandler;

public class User implements CustomTagThreadHandler,StickerPurchaseHistory.StickerPurchaseHistoryComplete
{
	/**
	 * Set by updateStickerPurchaseHistory; the purchase callbacks use it, so they need that method
	 * to have run first.
	 */
	private StickerPurchaseHistory stickerPurchaseHistory;
	private Activity activity;
	private ViewItems viewItems;
	private Theme theme;
	private Configuration conf;
	
	private static final String ACCID = "ACCID";
	private static final String APIKEY = "API_KEY";
	private static final String ASSOID = "ASSOID";
	private static final String OSTYPEID = "OSTYPEID";
	private static final String ACCESSTOKEN = "ACCESS_TOKEN";
	private static final String INSTAACCESSTOKEN = "INSTA_ACCESS_TOKEN";

	protected volatile static User currentObject = null;
	
	private User(Activity a,ViewItems view,Theme theme)
	{
		conf = new Configuration(a);
		this.activity = a;
		this.theme = theme;
		this.viewItems = view;
	}
	
	/**
	 * The first call's arguments are kept; later calls return the same object and their arguments
	 * are ignored.
	 */
	public static User getInstance(Activity a,ViewItems view,Theme theme)
	{
		if(currentObject == null)
			currentObject = new User(a,view,theme);
		
		return currentObject;
	}

	public String getAccID()
	{
		// A null or empty result gives "", so callers never get null from the getters.
		String[][] s = conf.getSetting(ACCID, "");
		if (s != null && s.length > 0)
			return s[0][0];
		else
			return "";
	}

	public void setAccID(String s)
	{
		// Overwrites the setting if it already exists, so each key keeps a single value instead of
		// a duplicate entry; logout writes "" this way to clear an ID.
		if (conf.isSettingExist(ACCID))
			conf.overwriteSetting(ACCID, s);
		else
			conf.addNewSetting(ACCID, s);
	}

	public String getApiKey()
	{
		String[][] a = conf.getSetting(APIKEY, "");
		if (a != null && a.length > 0)
			return a[0][0];
		else
			return "";
	}

	public void setApiKey(String s)
	{
		if (conf.isSettingExist(APIKEY))
			conf.overwriteSetting(APIKEY, s);
		else
			conf.addNewSetting(APIKEY, s);
	}

	public String getAssoID()
	{
		String[][] s = conf.getSetting(ASSOID, "");
		if (s != null && s.length > 0)
			return s[0][0];
		else
			return "";
	}

	public void setAssoID(String s)
	{
		if (conf.isSettingExist(ASSOID))
			conf.overwriteSetting(ASSOID, s);
		else
			conf.addNewSetting(ASSOID, s);
	}

	public String getOSTypeID()
	{
		// This getter passes "2" as the second argument where the others pass "".
		String[][] s = conf.getSetting(OSTYPEID, "2");
		if (s != null && s.length > 0)
			return s[0][0];
		else
			return "";
	}

	public void setOSTypeID(String s)
	{
		if (conf.isSettingExist(OSTYPEID))
			conf.overwriteSetting(OSTYPEID, s);
		else
			conf.addNewSetting(OSTYPEID, s);
	}

	public String getAccessToken()
	{
		String[][] s = conf.getSetting(ACCESSTOKEN, "");
		if (s != null && s.length > 0)
			return s[0][0];
		else
			return "";
	}

	public void setAccessToken(String s)
	{
		if (conf.isSettingExist(ACCESSTOKEN))
			conf.overwriteSetting(ACCESSTOKEN, s);
		else
			conf.addNewSetting(ACCESSTOKEN, s);
	}

	public String getInstaAccessToken()
	{
		String[][] s = conf.getSetting(INSTAACCESSTOKEN, "");
		if (s != null && s.length > 0)
			return s[0][0];
		else
			return "";
	}

	public void setInstaAccessToken(String s)
	{
		if (conf.isSettingExist(INSTAACCESSTOKEN))
			conf.overwriteSetting(INSTAACCESSTOKEN, s);
		else
			conf.addNewSetting(INSTAACCESSTOKEN, s);
	}

	@Override
	public void threadBefore()
	{}

	@Override
	public void threadFinished()
	{}

	@Override
	public void threadFinished(String tag)
	{
		// Tags are matched ignoring case; any other tag does nothing, and a null tag throws.
		if(tag.equalsIgnoreCase("CompleteThreadPurchaseHistory"))
		{
			this.updateStickerPurchaseHistory();
		}
		else if(tag.equalsIgnoreCase("CompleteThreadStickerPurchaseHistory"))
		{
			this.retrievePurchaseSticker();
		}
	}
	
	public void updatePurchaseHistory()
	{
		PurchaseHistory purchaseHistory = new PurchaseHistory(activity, viewItems, theme);
		purchaseHistory.checkTable();
		List<HistoryModel> listHistory =  purchaseHistory.selectAllHistory();
		
		// A null list means nothing to send, so the chain stops here and the later steps do not
		// run.
		if(listHistory != null)
			purchaseHistory.updatePurchaseHistory(listHistory,this);
	}
	
	public void updateStickerPurchaseHistory()
	{
		stickerPurchaseHistory = new StickerPurchaseHistory(activity, viewItems, theme);
		stickerPurchaseHistory.checkTable();
		List<HistoryModel> listHistory =  stickerPurchaseHistory.selectAllHistory();
		
		if(listHistory != null)
		{
			// This object is passed twice, once as the thread handler for the completion tag and
			// once as the listener for each item's result.
			stickerPurchaseHistory.updateStickerPurchaseHistory(listHistory, this, this);
		}
	}
	
	@Override
	public void stickerPurchaseExist(HistoryModel historyModel, String SticGrpID)
	{
		// Already owned: the request is done and the group is unlocked as after a purchase.
		stickerPurchaseHistory.deleteWhere(historyModel.History);
		stickerPurchaseHistory.updateStickerGroup(SticGrpID);
	}
	
	@Override
	public void stickerPurchaseSuccessful(HistoryModel historyModel, String SticGrpID)
	{
		// A successful purchase is handled the same way as an existing one.
		stickerPurchaseHistory.deleteWhere(historyModel.History);
		stickerPurchaseHistory.updateStickerGroup(SticGrpID);
	}
	
	@Override
	public void stickerPurchaseNoEnoughToken(HistoryModel historyModel, String SticGrpID)
	{
		// Refused: the request is dropped, so a later sync does not spend tokens on it unasked.
		stickerPurchaseHistory.deleteWhere(historyModel.History);
	}

	@Override
	public void stickerPurchaseAccountUpdate(boolean success)
	{}
	
	/**
	 * Fetches the server's list of purchased stickers and rebuilds the matching local rows with
	 * download status and fresh JSON.
	 */
	public void retrievePurchaseSticker()
	{
		Sticker sticker = new Sticker(this.activity, viewItems, theme);
		sticker.checkTable();
		JSONObject jsoStickerList = sticker.retrievePurchaseSticker();

		ServiceReturn serviceReturn = new ServiceReturn(jsoStickerList);
		try
		{
			// Only a successful service return is processed; any parsing error is logged and the
			// rows are left untouched.
			if (serviceReturn.isSuccess())
			{

				JSONArray jsa = jsoStickerList.getJSONObject("Responses")
						.getJSONArray("Data");

				if (jsa.length() > 0)
				{
					List<String[]> updateList = new ArrayList<String[]>();
					List<String> listSticGrpID = new ArrayList<String>();
					JSONObject jso;
					String[] updateRS;
					for (int i = 0; i < jsa.length(); i++)
					{
						jso = jsa.getJSONObject(i);

						String SticID = jso.getString("SticID");
						List<StickerModel> list = sticker
								.selectStickerByID(SticID);
						// Stickers the server lists but the local table lacks are skipped.
						if (list.size() > 0)
						{
							StickerModel stickerModel = list.get(0);
							// Each group ID is collected once, however many of its stickers were
							// bought.
							if (!listSticGrpID.contains(stickerModel.SticGrpID))
								listSticGrpID.add(stickerModel.SticGrpID);

							// This runs before StatusID is read into the JSON string and the row
							// below.
							sticker.changeStickerStatusToDownload(stickerModel);

							String localPath = sticker.getLocalPath(
									stickerModel.SticCatID,
									stickerModel.SticCode);
							stickerModel.Json = sticker.getJsonString(
									stickerModel.SticID, localPath,
									stickerModel.SticCatID,
									stickerModel.StatusID,
									stickerModel.SticBruID);

							// The column order for insert is ID, group, code, category, type,
							// status, brush ID and JSON.
							updateRS = new String[] { stickerModel.SticID,
									stickerModel.SticGrpID,
									stickerModel.SticCode,
									stickerModel.SticCatID,
									stickerModel.SticTypeID,
									stickerModel.StatusID,
									stickerModel.SticBruID, stickerModel.Json };
							updateList.add(updateRS);
						}
					}
					String[][] ur = new String[updateList.size()][];
					for (int i = 0; i < updateList.size(); i++)
						ur[i] = updateList.get(i);

					// Each touched group is cleared through deleteSticGrpID before the rebuilt
					// rows are inserted as one batch.
					for (int i = 0; i < listSticGrpID.size(); i++)
						sticker.deleteSticGrpID(listSticGrpID.get(i));

					sticker.insert(ur);
				}
			}
		}catch (Exception e)
		{
			Log.e(getClass().getName() + " - retrievePurchaseSticker", e.getMessage());
		}
	}
}
