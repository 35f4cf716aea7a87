/*
 * Keeps sticker purchase requests as JSON strings in a one-column local table and sends them to
 * the update service. A caller reads the rows with selectAllHistory and passes the list to
 * updateStickerPurchaseHistory. That method posts each entry, maps the returned status to a
 * StickerPurchaseHistoryComplete callback, and writes any returned account row through Account.
 * deleteWhere removes an entry by its exact JSON text. updateStickerGroup rewrites one group's
 * local sticker rows after switching them to download status.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;
import android.util.Log;

import com.zaldavik.mitoprint.model.AccountModel;
import com.zaldavik.mitoprint.model.HistoryModel;
import com.zaldavik.mitoprint.model.StickerModel;

import java.util.ArrayList;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.service.ServiceReturn;
import library.main.service.WebService;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.management.User;
import sg.com.zaldavik.mitoprint.thread.CustomTagThreadHandler;

/**
 * Keeps theme and viewItems so it can hand them to User, Account and Sticker and read the service
 * base URL from the theme.
 */
public class StickerPurchaseHistory extends AbstractData {
    private Theme theme;
    private ViewItems viewItems;

    /**
     * Gets at most one status call per entry, and only when the response's Table has a row with a
     * recognised status; it gets a separate account call when Table1 has a row. Every call runs on
     * the thread that runs updateStickerPurchaseHistory.
     */
    public interface StickerPurchaseHistoryComplete {
        void stickerPurchaseSuccessful(HistoryModel historyModel, String SticGrpID);
        void stickerPurchaseNoEnoughToken(HistoryModel historyModel, String SticGrpID);
        void stickerPurchaseExist(HistoryModel historyModel, String SticGrpID);
        void stickerPurchaseAccountUpdate(boolean isUpdate);
    }

    public StickerPurchaseHistory(Activity activity, ViewItems viewItems, Theme theme) {
        super(activity);
        this.theme = theme;
        this.viewItems = viewItems;
        // Each row has only the History column, which holds the whole request JSON as text;
        // deleteWhere matches rows on that full string.
        this.tableNm = "StickerPurchaseHistroy";
        this.fieldNm = new String[]{
                "History"
        };
    }

    /**
     * Adds one row with the given text, without checking whether an identical entry already
     * exists.
     */
    public void insertHistory(String history) {
        DataHelper dh = new DataHelper(activity);
        dh.insertTBFLD(this.tableNm, this.fieldNm, new String[]{
                history
        });

        dh.getDb().close();
    }

    /**
     * Reads every row and wraps each JSON object in a HistoryModel, keeping the order the helper
     * returns. If any row fails, the call returns null rather than a partial list, so callers must
     * handle null as well as an empty list.
     */
    public List<HistoryModel> selectAllHistory() {
        DataHelper dh = new DataHelper(activity);
        JSONArray data = dh.selectTBFLDJSONObject(this.tableNm, this.fieldNm, "");
        List<HistoryModel> result = new ArrayList<HistoryModel>();

        try {
            for(int i = 0; i < data.length(); i++) {
                JSONObject history = data.getJSONObject(i);
                HistoryModel historyModel = new HistoryModel(history);
                result.add(historyModel);
            }
        } catch(Exception ex) {
            Log.e(this.getClass().getName() + " - selectAllHistory", ex.getMessage());
            return null;
        }

        dh.getDb().close();

        return result;
    }

    /**
     * Matches the whole History text exactly. String.valueOf turns a null argument into the text
     * "null" instead of throwing.
     */
    public void deleteWhere(String history) {
        DataHelper dh = new DataHelper(activity);
        // quotes are doubled so the value stays inside the SQL literal
        dh.deleteTBFLD(this.tableNm, " History = '" + String.valueOf(history).replace("'", "''") + "' ");

        dh.getDb().close();
    }

    /**
     * Runs on the calling thread: threadBefore, then one POST per entry in list order, then
     * threadFinished with a fixed tag. An unsuccessful response or an empty Data object produces
     * no callback. An exception in any entry, such as a stored JSON with no SticGrpID, is only
     * logged; it ends the loop, so later entries are not sent and threadFinished is not reached.
     */
    public void updateStickerPurchaseHistory(List<HistoryModel> historyModel, final CustomTagThreadHandler threadHandler, final StickerPurchaseHistoryComplete stickerPurchaseHistoryComplete) {
        int length = historyModel.size();

        threadHandler.threadBefore();

        try {
            for(int i = 0; i < length; i++) {
                HistoryModel history = historyModel.get(i);

                // User and token are fetched again for every entry, not once before the loop.
                User user = User.getInstance(this.activity, this.viewItems, this.theme);
                String token = user.getAccessToken();
                String ext = "";

                // With an empty token the URL has no query string; otherwise token abc gives
                // .../Update_Selected_Sticker?access_token=abc.
                if(!token.equalsIgnoreCase("")) {
                    ext = "?access_token=" + token;
                }

                WebService ws = new WebService(this.theme.getString("url") + "/API/v2/Service/Update_Selected_Sticker" + ext);
                JSONObject root = new JSONObject();
                // The saved JSON text goes under json as a string value, not as a nested object,
                // so it is sent exactly as stored.
                root.put("json", history.History);

                JSONObject jsonObject = ws.callPostService(root.toString());
                ServiceReturn serviceReturn = new ServiceReturn(jsonObject);

                if(serviceReturn.isSuccess()) {
                    // Table carries the purchase status row and Table1 the account row; only the
                    // first row of each is read.
                    JSONObject data = jsonObject.getJSONObject("Responses").getJSONObject("Data");

                    if(data.length() > 0) {
                        // Set to true only for status 3 or 1. It stays false for 2 and for any
                        // other status, and is then passed to stickerPurchaseAccountUpdate.
                        boolean success = false;

                        JSONArray table = data.getJSONArray("Table");

                        if(table.length() > 0) {
                            JSONObject orderSuccess = table.getJSONObject(0);
                            String freeSticStatusTypeID = orderSuccess.getString("FreeSticStatusTypeID");

                            // SticGrpID is read from the Request object of the stored entry, not
                            // from the response.
                            JSONObject json = new JSONObject(history.History);

                            JSONObject Request = json.getJSONObject("Request");
                            String SticGrpID = Request.getString("SticGrpID");

                            // 3 = purchased, 2 = not enough tokens, 1 = already owned
                            if(freeSticStatusTypeID.equalsIgnoreCase("3")) {
                                stickerPurchaseHistoryComplete.stickerPurchaseSuccessful(history, SticGrpID);
                                success = true;
                            } else if(freeSticStatusTypeID.equalsIgnoreCase("2")) {
                                stickerPurchaseHistoryComplete.stickerPurchaseNoEnoughToken(history, SticGrpID);
                            } else if(freeSticStatusTypeID.equalsIgnoreCase("1")) {
                                stickerPurchaseHistoryComplete.stickerPurchaseExist(history, SticGrpID);
                                success = true;
                            }
                        }

                        // getJSONArray throws when Table1 is absent, which ends the loop. When
                        // Table1 is present but empty, no account update or account callback
                        // happens.
                        JSONArray accountArray = data.getJSONArray("Table1");

                        if(accountArray.length() > 0) {
                            JSONObject accountJSONObj = accountArray.getJSONObject(0);

                            AccountModel accountModel = new AccountModel(accountJSONObj);

                            // Account.update runs before the callback, so the callback sees the
                            // state after the update.
                            Account account = new Account(this.activity, this.viewItems, this.theme);

                            account.update(accountModel);
                            stickerPurchaseHistoryComplete.stickerPurchaseAccountUpdate(success);
                        }
                    }
                }
            }

            threadHandler.threadFinished("CompleteThreadStickerPurchaseHistory");
        } catch(Exception ex) {
            Log.e(this.getClass().getName() + " - updatePurchaseHistory", ex.getMessage());
        }
    }

    /**
     * Reads the group's rows and deletes the whole group, then rebuilds and reinserts each row. An
     * empty group is left untouched. Nothing here catches exceptions, so a throw after the delete
     * leaves the group without rows.
     */
    public void updateStickerGroup(String sticGrpID) {
        Sticker sticker = new Sticker(this.activity, this.viewItems, this.theme);
        List<StickerModel> stickerArray = sticker.selectStickerByGroupID(sticGrpID);
        String[][] values;
        StickerModel stickerModel;

        if(stickerArray.size() > 0) {
            sticker.deleteSticGrpID(sticGrpID);
            values = new String[stickerArray.size()][];

            for(int i = 0; i < stickerArray.size(); i++) {
                stickerModel = stickerArray.get(i);
                // Runs before the path, the JSON and the row values are built from stickerModel,
                // so all of them reflect whatever this call changes on the model.
                sticker.changeStickerStatusToDownload(stickerModel);

                // get the local path
                String path = sticker.getLocalPath(stickerModel.SticCatID, stickerModel.SticCode);

                stickerModel.Json = sticker.getJsonString(stickerModel.SticID, path, stickerModel.SticCatID, stickerModel.StatusID, stickerModel.SticBruID);

                // Column order must match what Sticker.insert expects: SticID, SticGrpID,
                // SticCode, SticCatID, SticTypeID, StatusID, SticBruID, Json.
                values[i] = new String []{ stickerModel.SticID, stickerModel.SticGrpID, stickerModel.SticCode, stickerModel.SticCatID, stickerModel.SticTypeID, stickerModel.StatusID, stickerModel.SticBruID, stickerModel.Json };
            }

            sticker.insert(values);
        }
    }
}
