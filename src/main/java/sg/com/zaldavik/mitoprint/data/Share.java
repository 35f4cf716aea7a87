/*
 * Keeps a local list of shared sticker IDs in the "Share" table and checks it against combo
 * definitions held in local SQLite tables (Combo, ComboSet, ComboSetSticker, Sticker). When a
 * combo is judged complete, all stored sticker IDs are posted to the remote Update_Combo_Sticker
 * service on a background thread. checkMatch matches stickers to combo sets in Java, while
 * checkMatch3, check and checkMatch2 do the matching with temporary SQL tables; check records
 * staged predictions that checkMatch2 later evaluates. The update thread reports to the UI through
 * three Handlers and a CustomThreadHandler: threadBefore first, then threadFinished. A reply
 * flagged as a predicted combo stores account data locally and empties the Share table.
 */
package sg.com.zaldavik.mitoprint.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zaldavik.backup2016012101.Account2;
import com.zaldavik.mitoprint.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.general.LibraryTools;
import library.main.pagecontent.ViewItems;
import library.main.service.DataReturn;
import library.main.service.ServiceReturn;
import library.main.service.WebService;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.datasources.AccountDataSource;
import sg.com.zaldavik.mitoprint.datasources.ShareDataSource;
import sg.com.zaldavik.mitoprint.management.User;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class Share extends AbstractData {

    /**
     * viewItems supplies the activity and context for DataHelper, Toasts and data sources; theme
     * supplies the dialog style, the "please_wait" text and the service base URL.
     */
    private ViewItems viewItems;
    private Theme theme;

    public Share(Activity activity, ViewItems viewItems, Theme theme) {
        super(activity);
        this.theme = theme;
        this.viewItems = viewItems;
        // tableNm and fieldNm drive checkTable, insertShare, clearTable and the selectTBFLD reads
        // in the match methods; fieldNm has one column, so insertShare passes a one-element value
        // array.
        this.tableNm = "Share";
        fieldNm = new String[] {"SticID"};
    }

    @Override
    public void checkTable() {
        // Each of these table helpers opens its own DataHelper, does one operation and closes the
        // database before returning.
        DataHelper dh = new DataHelper(activity);
        dh.createTB(tableNm, fieldNm);
        dh.getDb().close();
    }

    public void insertShare(String sticID) {
        DataHelper dh = new DataHelper(activity);
        // Adds one row per call with no duplicate check; in checkMatch each stored row can cover
        // at most one combo set, so a repeated ID counts as two stickers.
        dh.insertTBFLD(tableNm, fieldNm, new String[] {sticID});
        dh.getDb().close();
    }

    @Override
    public void clearTable() {
        DataHelper dh = new DataHelper(activity);
        // Removes every shared sticker; the update thread calls this after the server confirms a
        // predicted combo, so the same stickers are not sent again.
        dh.deleteAllTBFLD(tableNm);
        dh.getDb().close();
    }

    /**
     * Returns true only when at least one combo is fully covered by the shared stickers and the
     * update thread has been started; returns false when nothing matches or when any exception is
     * thrown. The server result arrives later through matchThreadHandler, not through the return
     * value.
     */
    public boolean checkMatch(final CustomThreadHandler matchThreadHandler) {
        DataHelper dh = new DataHelper(viewItems.getActivity());

        String query = "";
        // Select list of combo from db
        query = query + "SELECT ComCode FROM Combo com ";
        // Column 0 of each result row holds a ComCode, and the loop below checks those codes one
        // at a time.
        String[][] comCode = dh.selectTBFromQuery(query);

        try {
            List<String> hit = new ArrayList<>();
            List<String> comCodes = new ArrayList<>(Arrays.asList(LibraryTools.selectOneRowArray(comCode, 0)));

            // For each combo, check whether every combo set is covered by a sticker in the Share table
            for(int i = 0; i < comCodes.size(); i++) {
                query = "";
                query = query + "SELECT comSet.ComSetID, stic.SticID FROM Combo com ";
                query = query + "LEFT OUTER JOIN ComboSet comSet ON comSet.ComID = com.ComID ";
                // ComboSet rows of type 2 are compared with the sticker's group ID, and all other
                // types with the sticker ID. A single combo set can therefore join to several
                // Sticker rows, giving several candidates that share one ComSetID.
                query = query + "LEFT OUTER JOIN Sticker stic ON (CASE WHEN comSet.ComSetTypeID = 2 THEN stic.SticGrpID ELSE stic.SticID END ) = comSet.IDs ";
                // Single quotes in the code are doubled so the value stays inside the SQL string
                // literal.
                query = query + "WHERE com.ComCode = '" + comCodes.get(i).replace("'", "''") + "' ";
                query = query + "ORDER BY comSet.ComSetTypeID ";

                String[][] comSetID = dh.selectTBFromQuery(query);
                List<TempSticker> tempStickers = new ArrayList<>();

                // The Share list is reloaded for every combo, so "+" marks left by the previous
                // combo do not carry over.
                String[][] sticID = dh.selectTBFLD(tableNm, fieldNm, "");
                List<String> sticIDs = new ArrayList<String>(Arrays.asList(LibraryTools.selectOneRowArray(sticID, 0)));


                // Each result row becomes a mutable (ComSetID, SticID) candidate that the matching
                // loop overwrites in place.
                for(int j = 0; j < comSetID.length; j++)
                    tempStickers.add(new TempSticker(comSetID[j][0], comSetID[j][1]));

                // "-" marks a covered combo set entry, "+" marks a used sticker
                for(int j = 0; j < tempStickers.size(); j++) {
                    if(!tempStickers.get(j).sticID.equalsIgnoreCase("-"))
                        for(int k = 0; k < sticIDs.size(); k++) {
                            if (!sticIDs.get(k).equalsIgnoreCase("+") && tempStickers.get(j).sticID.equalsIgnoreCase(sticIDs.get(k))) {
                                for(int l = 0; l < tempStickers.size(); l++) {
                                    if(j != l && tempStickers.get(l).comSetID.equalsIgnoreCase(tempStickers.get(j).comSetID)) {
                                        tempStickers.get(l).comSetID = "-";
                                        tempStickers.get(l).sticID = "-";
                                    }
                                }
                                tempStickers.get(j).comSetID = "-";
                                tempStickers.get(j).sticID = "-";
                                sticIDs.set(k, "+");
                            }
                        }
                }

                // A combo counts as matched only when no candidate keeps a real ComSetID. If the
                // query returned no rows at all, match stays true.
                boolean match = true;
                for(int j = 0; j < tempStickers.size(); j++)
                    if(!tempStickers.get(j).comSetID.equalsIgnoreCase("-")) {
                        match = false;
                        break;
                    }
                if(match) {
                    hit.add(comCodes.get(i));
                }
            }

            // Any hit sends every stored sticker ID, not only those used by the matched combo.
            if(hit.size() > 0) {
                String[][] data = dh.selectTBFLD(tableNm, fieldNm, "");
                String[] sticID = LibraryTools.selectOneRowArray(data, 0);

                ShareDataSource shareDataSource = new ShareDataSource(viewItems);
                shareDataSource.setSticID(sticID);

                // The thread is started and the method returns straight away, so its result
                // reaches matchThreadHandler asynchronously.
                Thread updateComboStickerThread = updateComboSticker(User.getInstance(viewItems.getActivity(), viewItems, theme), shareDataSource, matchThreadHandler);
                updateComboStickerThread.start();

                return true;
            } else
                return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * SQL form of the match: a combo is selected when none of its ComboSet SticID rows is missing
     * from Share. TEMP gets the Share IDs and TEMP2 gets (ComID, SticID) pairs. The inner query
     * gives each pair HitNo = matching Share SticID, or 0 when there is none, and excludes every
     * ComID that has a zero. Example: combo 3 needs stickers 7 and 8 and Share holds only 7, so
     * pair (3,8) has HitNo 0 and combo 3 is excluded. A combo with no ComboSet rows joins a NULL
     * sticker and is also excluded.
     */
    public boolean checkMatch3(final CustomThreadHandler matchThreadHandler) {
        boolean matched = false;

        DataHelper dh = new DataHelper(viewItems.getActivity());

        String query = "";
        /**********************
         * To get sticker ID *
         * *******************/
        // Create temp table for user input
        query = query + "CREATE TEMP TABLE TEMP ";
        query = query + "( ";
        query = query + "SticID   INT ";
        query = query + ") ";
        dh.execQuery(query);

        // Create temp table for database combo
        query = "";
        query = query + "CREATE TEMP TABLE TEMP2 ";
        query = query + "( ";
        query += "ComID   \t\tINT, ";
        query += "SticID   \t\tINT  ";
        query = query + ") ";
        dh.execQuery(query);

        // Insert sticker ID input by user
        query = "";
        query = query + "INSERT INTO TEMP ";
        query = query + "SELECT SticID FROM Share share ";
        dh.execQuery(query);

        // Insert sticker ID based on db combo
        query = "";
        query = query + "INSERT INTO TEMP2 ";
        query = query + "SELECT com.ComID,comSet.SticID FROM Combo com ";
        query = query + "LEFT OUTER JOIN ComboSet comSet ON comSet.comID =  com.comID ";
        dh.execQuery(query);

        query = "";
        query = query + "SELECT * FROM Combo ";
        query = query + "WHERE ComID NOT IN ";
        query = query + "( ";
        query = query + "\tSELECT ComID FROM ";
        query = query + "\t( ";
        query = query + "\t\tSELECT temp2.*,IFNULL(temp.SticID,0) AS HitNo FROM TEMP2 temp2 ";
        query = query + "\t\tLEFT OUTER JOIN TEMP temp ON temp.SticID =  temp2.SticID ";
        query = query + "\t) t ";
        query = query + "\tWHERE t.HitNo = 0 ";
        query = query + ") ";

        String[][] selectCombo = dh.selectTBFromQuery(query);
        // Any failure while reading Share or starting the thread is swallowed, and matched stays
        // false.
        if(selectCombo.length > 0) {
            try {
                String[][] data = dh.selectTBFLD(tableNm, fieldNm, "");
                String[] sticID = LibraryTools.selectOneRowArray(data, 0);

                ShareDataSource shareDataSource = new ShareDataSource(viewItems);
                shareDataSource.setSticID(sticID);

                Thread updateComboStickerThread = updateComboSticker(User.getInstance(viewItems.getActivity(), viewItems, theme), shareDataSource, matchThreadHandler);
                updateComboStickerThread.start();

                matched = true;
            } catch (Exception ex) {
            }
        }

        return matched;
    }

    /**
     * Returns an unstarted thread that the caller must start. Its Handlers are created with the
     * no-argument constructor while the thread object is being built, so they bind to the Looper
     * of the calling thread. That thread needs a Looper, such as the UI thread, and all three
     * handleMessage bodies run there. The background thread itself only does the network call.
     */
    public Thread updateComboSticker(final User user, final ShareDataSource shareDataSource, final CustomThreadHandler handler) {
        Thread updateComboThread = new Thread() {
            // progressDialog is shared: beforeHandler creates it and the two finishing handlers
            // dismiss it. Messages to one Looper are handled in the order sent, so creation comes
            // first.
            private CustomDialog progressDialog;

            private ShareDataSource shareDataSources;

            @SuppressLint("HandlerLeak")
            Handler beforeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    progressDialog = new CustomDialog(activity, theme.getStyle("Dialog"));
                    progressDialog.setMessage(theme.getString("please_wait"));
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Tells the caller the request is starting, after the dialog is shown.
                    handler.threadBefore();
                }
            };

            @SuppressLint("HandlerLeak")
            Handler noCompleteFinishedHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Delivers the exception message from run() as a Toast. dismiss sits outside
                    // the try, so the dialog closes even if the Toast or the callback throws.
                    try {
                        Bundle data = msg.getData();

                        String errorMessage = data.getString("Message");
                        Toast.makeText(viewItems.getContext(), errorMessage, Toast.LENGTH_SHORT).show();

                        handler.threadFinished();
                    } catch (Exception ex) {

                    }
                    progressDialog.dismiss();
                }
            };

            @SuppressLint("HandlerLeak")
            Handler finishedHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    DataReturn dataReturn = (DataReturn) bundle.getSerializable("dataReturn");

                    // When the service reports failure, only the dialog is dismissed and the
                    // callback is not invoked.
                    if (dataReturn.isSuccess()) {
                        try {
                            JSONObject jsonObj = new JSONObject(dataReturn.getServiceReturn().getData());

                            // Check if return predicted combo
                            if (jsonObj.getJSONArray("Table").getJSONObject(0).getString("RewStatusTypeID").equalsIgnoreCase("2")) {
                                JSONObject JSONObjectAccount = jsonObj.getJSONArray("Table1").getJSONObject(0);

                                // copy accJointID ==> localDB
                                AccountDataSource accountDataSource = new AccountDataSource(viewItems);
                                accountDataSource.setAccJointID(JSONObjectAccount.getString("AccJointID"));
                                accountDataSource.setOSTypeID(JSONObjectAccount.getString("OSTypeID"));
                                accountDataSource.setAccID(JSONObjectAccount.getString("AccID"));
                                accountDataSource.setPoint(JSONObjectAccount.getString("Point"));
                                accountDataSource.setToken(JSONObjectAccount.getString("Token"));

                                Account2 account = new Account2(activity, viewItems, theme);
                                // checkTable runs before updateAccount so the account table exists
                                // before it is written.
                                account.checkTable();
                                account.updateAccount(accountDataSource);

                                clearTable();
                            }

                            handler.threadFinished(dataReturn);
                        } catch (Exception ex) {
                            handler.threadFinished(dataReturn);
                            Log.e(Share.class.getName() + " - handleMessage", ex.getMessage());
                        }
                    }

                    progressDialog.dismiss();
                }
            };

            @Override
            public void run() {
                shareDataSources = shareDataSource;

                beforeHandler.sendMessage(beforeHandler.obtainMessage());

                // The endpoint is built from the theme's "url" string.
                String URL = theme.getString("url") + "/Service.svc/Update_Combo_Sticker";

                WebService ws = new WebService(URL);
                try {
                    // Construct JSON
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonArry = new JSONObject();

                    JSONArray jsonArrySticID = new JSONArray();

                    // The request ends up as {"json": "<text>"} where the text is the serialized
                    // {"Request":{"AssoID":…,"OSTypeID":…,"SticID":[…]}}, so the inner object is
                    // sent as a string value, not as nested JSON.
                    for(int i = 0; i < shareDataSources.getSticID().length; i++)
                        jsonArrySticID.put(i, shareDataSources.getSticID()[i]);

                    jsonArry.put("AssoID", user.getAssoID());
                    jsonArry.put("OSTypeID", user.getOSTypeID());
                    jsonArry.put("SticID", jsonArrySticID);

                    jsonObject.put("Request", jsonArry);

                    JSONObject root = new JSONObject();
                    try {
                        root.put("json", jsonObject.toString());
                    } catch (Exception ex) {
                    }

                    // Blocking POST on this worker thread; the reply is read back from ws
                    // afterwards.
                    ws.callPostService(root.toString());

                    ServiceReturn serviceReturn = ws.getServiceReturnMessage();
                    DataReturn dataReturn = new DataReturn();
                    dataReturn.setSuccess(serviceReturn.isSuccess());
                    dataReturn.setServiceReturn(serviceReturn);

                    Message msg = new Message();
                    Bundle data = new Bundle();
                    // DataReturn travels in the Bundle as a Serializable under "dataReturn", the
                    // key finishedHandler reads.
                    data.putSerializable("dataReturn", dataReturn);
                    msg.setData(data);

                    finishedHandler.sendMessage(msg);
                } catch (Exception ex) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("Message", ex.getMessage());
                    msg.setData(data);

                    noCompleteFinishedHandler.sendMessage(msg);
                }
            }
        };

        return updateComboThread;
    }

    /**
     * Records one stage of a staged prediction. The current stage count is 0 for an empty Share
     * table, otherwise MAX(ShareSticOrder), and the input is tested against combo sets of order
     * count+1. Example: stage 1 predicted combo 7. If this input fully covers set 20 (order 2) of
     * combo 7, a stage-2 row predicting combo 7 is added. If it only covers a set of combo 8, all
     * Share data is wiped and the input is retried as stage 1.
     */
    public void check(String[] sticID) {
        DataHelper dh = new DataHelper(viewItems.getContext());

        String query = "";
        /**********************
         * To get sticker ID *
         * *******************/
        // Create temp table for user input
        query = query + "CREATE TEMP TABLE TEMP ";
        query = query + "( ";
        query += "ID\t\t INT, ";
        query += "SticID     INT  ";
        query = query + ") ";
        dh.execQuery(query);

        // Insert sticker ID input by user
        for(int i = 0; i < sticID.length; i++) {
            // Every input sticker goes into TEMP with ID fixed at "1"; only SticID is used later.
            dh.insertTBFLD("TEMP", new String[]{"ID", "SticID"}, new String[]{"1", sticID[i]});
        }

        query = "";
        query = query + "SELECT COUNT(*) FROM Share ";
        String[][] checkData = dh.selectTBFromQuery(query);
        // count becomes the stage number: 0 when Share is empty, otherwise the highest
        // ShareSticOrder recorded.
        int count = Integer.parseInt(checkData[0][0]);

        if(count != 0) {
            query = "";
            query = query + "SELECT MAX(ShareSticOrder) FROM Share ";
            checkData = dh.selectTBFromQuery(query);
            count = Integer.parseInt(checkData[0][0]);
        }

        query = "";
        query = query + "CREATE TEMP TABLE TEMP2 ";
        query = query + "( ";
        query += "ComSetID   INT ";
        query = query + ") ";
        dh.execQuery(query);

        query = "";
        query = query + "INSERT INTO TEMP2 ";
        query = query + "SELECT ComSetID FROM  ";
        query = query + "( ";
        query = query + "SELECT comSet.ComSetID FROM ComboSetSticker comSetSticker  ";
        query = query + "LEFT OUTER JOIN ComboSet comSet ON comSet.comSetID =  comSetSticker.comSetID  ";
        // TEMP2 lists the combo sets of the next stage, that is, those with stickers and
        // ComSetOrder = count + 1.
        query = query + "WHERE comSet.ComSetOrder = '" + (count + 1) + "' ";
        query = query + ") t ";
        query = query + "GROUP BY ComSetID ";
        dh.execQuery(query);

        query = "";
        query = query + "CREATE TEMP TABLE TEMP3 ";
        query = query + "( ";
        query += "ComSetID   INT, ";
        query += "HitNo\t   INT ";
        query = query + ") ";
        dh.execQuery(query);

        query = "";
        query = query + "CREATE TEMP TABLE TEMP4 ";
        query = query + "( ";
        query += "ShareID   INT ";
        query = query + ") ";
        dh.execQuery(query);

        query = "";
        query = query + "CREATE TEMP TABLE TEMP5 ";
        query = query + "( ";
        query += "ComSetID   INT ";
        query = query + ") ";
        dh.execQuery(query);

        query = "";
        query = query + "INSERT INTO TEMP3 ";
        query = query + "SELECT ComSetID,HitNo FROM ";
        query = query + "( ";
        query = query + "SELECT t.ComSetID,COUNT(t.ComSetID) AS HitNo FROM ";
        query = query + "( ";
        query = query + "SELECT comSetSticker.ComSetID FROM TEMP temp ";
        query = query + "LEFT OUTER JOIN ComboSetSticker comSetSticker ON comSetSticker.SticID =  temp.SticID ";
        query = query + ") t ";
        query = query + "GROUP BY t.ComSetID ";
        query = query + ") tt ";
        // A set is kept only when the number of input stickers joining to it equals the number of
        // stickers it requires. Example: set 4 needs stickers 1 and 2 and the input is [1,2,9], so
        // HitNo is 2 and set 4 is kept. A repeated input ID adds to HitNo.
        query = query + "WHERE tt.HitNo = (SELECT COUNT(*) FROM ComboSetSticker WHERE ComSetID = tt.ComSetID) ";

        dh.execQuery(query);

        // Keep only the fully hit combo sets that belong to the next combo set order
        query = "";
        query = query + "INSERT INTO TEMP5 ";
        query = query + "SELECT temp3.ComSetID FROM TEMP3 temp3 ";
        query = query + "WHERE temp3.ComSetID IN (SELECT ComSetID FROM TEMP2) ";
        dh.execQuery(query);


        // First stage: if any set of order 1 is fully covered, a Share row with order 1 is added,
        // the input stickers are linked to it, and each covered set's ComID is stored as a
        // prediction.
        if(count == 0) {
            query = "";
            query = query + "SELECT COUNT(*) FROM TEMP5 ";
            checkData = dh.selectTBFromQuery(query);
            if(Integer.parseInt(checkData[0][0]) > 0) {
                long id = dh.insertTBFLD("Share", new String[]{"ShareSticOrder"}, new String[]{"1"});

                query = "";
                query = query + "INSERT INTO ShareSticker (ShareID,SticID) ";
                query = query + "SELECT " + id + ",SticID FROM TEMP ";
                dh.execQuery(query);

                query = "";
                query = query + "INSERT INTO ShareComboPredict (ShareID,ComID) ";
                query = query + "SELECT " + id + ",comSet.ComID FROM TEMP5 temp LEFT OUTER JOIN ComboSet comSet ON comSet.ComSetID = temp.ComSetID ";
                dh.execQuery(query);
            }
        } else {
            query = "";
            query = query + "CREATE TEMP TABLE TEMP6 ";
            query = query + "( ";
            query += "ComSetID   INT ";
            query = query + ") ";
            dh.execQuery(query);

            query = "";
            query = query + "INSERT INTO TEMP6 ";
            // TEMP6 keeps the covered sets whose combo was predicted at the previous stage
            // (ShareSticOrder = count), so a prediction continues only for combos that were
            // already predicted.
            query = query + "SELECT comSet.ComSetID FROM TEMP5 temp LEFT OUTER JOIN ComboSet comSet ON comSet.ComSetID = temp.ComSetID ";
            query = query + "WHERE comSet.ComID IN  ";
            query = query + "( ";
            query = query + "SELECT shareComPre.ComID FROM Share share ";
            query = query + "LEFT OUTER JOIN ShareComboPredict shareComPre ON shareComPre.ShareID = share.ID ";
            query = query + "WHERE share.ShareSticOrder = '" + count + "' ";
            query = query + ") ";
            dh.execQuery(query);

            query = "";
            query = query + "SELECT COUNT(*) FROM TEMP6 ";
            checkData = dh.selectTBFromQuery(query);
            // No continuing combo: Share, ShareSticker and ShareComboPredict are emptied and check
            // runs again with the same stickers. With Share now empty, the new call takes the
            // count == 0 branch, so it does not reach this reset again.
            if(Integer.parseInt(checkData[0][0]) == 0) {
                query = "";
                query = query + "DELETE FROM Share ";
                dh.execQuery(query);

                query = "";
                query = query + "VACUUM ";
                dh.execQuery(query);

                query = "";
                query = query + "DELETE FROM ShareSticker ";
                dh.execQuery(query);

                query = "";
                query = query + "VACUUM ";
                dh.execQuery(query);

                query = "";
                query = query + "DELETE FROM ShareComboPredict ";
                dh.execQuery(query);

                query = "";
                query = query + "VACUUM ";
                dh.execQuery(query);

                check(sticID);
            } else {
                query = "";
                // Counts the TEMP5 rows whose set is in TEMP6; a zero result takes the same
                // reset-and-restart path as above.
                query = query + "SELECT COUNT(*) FROM TEMP5 temp LEFT OUTER JOIN ComboSet comSet ON comSet.ComSetID = temp.ComSetID ";
                query = query + "WHERE comSet.ComSetID IN ( SELECT * FROM TEMP6 ) ";
                checkData = dh.selectTBFromQuery(query);


                if(Integer.parseInt(checkData[0][0]) == 0) {
                    query = "";
                    query = query + "DELETE FROM Share ";
                    dh.execQuery(query);

                    query = "";
                    query = query + "VACUUM ";
                    dh.execQuery(query);

                    query = "";
                    query = query + "DELETE FROM ShareSticker ";
                    dh.execQuery(query);

                    query = "";
                    query = query + "VACUUM ";
                    dh.execQuery(query);

                    query = "";
                    query = query + "DELETE FROM ShareComboPredict ";
                    dh.execQuery(query);

                    query = "";
                    query = query + "VACUUM ";
                    dh.execQuery(query);
                    check(sticID);
                } else {
                    // Adds the next stage row with order count + 1 and records only the
                    // predictions that continue from the previous stage.
                    long id = dh.insertTBFLD("Share", new String[]{"ShareSticOrder"}, new String[]{(count + 1) + ""});

                    query = "";
                    query = query + "INSERT INTO ShareSticker (ShareID,SticID) ";
                    query = query + "SELECT " + id + ",SticID FROM TEMP ";
                    dh.execQuery(query);

                    query = "";
                    query = query + "INSERT INTO ShareComboPredict (ShareID,ComID) ";
                    query = query + "SELECT " + id + ",comSet.ComID FROM TEMP5 temp LEFT OUTER JOIN ComboSet comSet ON comSet.ComSetID = temp.ComSetID ";
                    query = query + "WHERE comSet.ComSetID IN ( SELECT * FROM TEMP6 ) ";
                    dh.execQuery(query);
                }
            }
        }
    }

    /**
     * Judges the recorded stages only. It picks the combos predicted by the most Share stages and
     * returns true when one of them had every required sticker recorded at the stage matching its
     * set order. It starts no thread and sends nothing.
     */
    public boolean checkMatch2() {
        boolean matched = false;

        DataHelper dh = new DataHelper(viewItems.getActivity());

        String query = "";
        /*******************************************
         * To get the highest prediction count *
         * *****************************************/
        query = query + "SELECT IFNULL(MAX(t.ShareComPreCount),0) FROM ";
        query = query + "( ";
        query = query + "SELECT shareComPre.ComID,COUNT(shareComPre.ComID) AS ShareComPreCount FROM Share share ";
        query = query + "LEFT OUTER JOIN ShareComboPredict shareComPre ON shareComPre.ShareID = share.ID  ";
        query = query + "GROUP BY shareComPre.ComID ";
        query = query + ") t ";
        String[][] count = dh.selectTBFromQuery(query);
        // maxCount is the largest number of Share rows predicting one ComID; IFNULL gives 0 when
        // there is nothing to count.
        int maxCount = Integer.parseInt(count[0][0]);

        /*******************************************
         * To get the most predicted combos *
         * *****************************************/
        // Create temp table for the most predicted combo IDs
        query = "";
        query = query + "CREATE TEMP TABLE TEMP ";
        query = query + "( ";
        query += "ComID   INT ";
        query = query + ") ";
        dh.execQuery(query);

        query = "";
        query = query + "CREATE TEMP TABLE TEMP2 ";
        query = query + "( ";
        query += "ComID   \t\tINT, ";
        query += "ComSetOrder   INT, ";
        query += "SticID   \t\tINT  ";
        query = query + ") ";
        dh.execQuery(query);

        query = "";
        query = query + "CREATE TEMP TABLE TEMP3";
        query = query + "( ";
        query += "ComID   \t\t\tINT, ";
        query += "ShareSticOrder    INT, ";
        query += "SticID   \t\t\tINT  ";
        query = query + ") ";
        dh.execQuery(query);

        query = "";
        query = query + "INSERT INTO TEMP ";
        query = query + "SELECT t.ComID ";
        query = query + "FROM ";
        query = query + "( ";
        query = query + "SELECT shareComPre.ComID,COUNT(shareComPre.ComID) AS ShareComPreCount FROM Share share ";
        query = query + "LEFT OUTER JOIN ShareComboPredict shareComPre ON shareComPre.ShareID = share.ID ";
        query = query + "GROUP BY shareComPre.ComID ";
        query = query + ") t ";
        query = query + "WHERE t.ShareComPreCount = " + maxCount;
        // TEMP gets every ComID whose prediction count equals maxCount, so ties are all kept.
        dh.execQuery(query);

        query = "";
        query = query + "INSERT INTO TEMP2 ";
        query = query + "SELECT temp.ComID,comSet.ComSetOrder,comSetSticker.SticID FROM TEMP temp ";
        query = query + "LEFT OUTER JOIN ComboSet comSet ON comSet.comID =  temp.comID ";
        query = query + "LEFT OUTER JOIN ComboSetSticker comSetSticker ON comSetSticker.comSetID =  comSet.comSetID  ";
        // TEMP2 lists each (combo, set order, sticker) that the top combos require.
        dh.execQuery(query);

        query = "";
        query = query + "INSERT INTO TEMP3 ";
        query = query + "SELECT shareComPre.ComID,share.ShareSticOrder,shareStic.SticID FROM ShareComboPredict shareComPre ";
        query = query + "LEFT OUTER JOIN Share share ON share.ID = shareComPre.ShareID ";
        query = query + "LEFT OUTER JOIN ShareSticker shareStic ON shareStic.ShareID = shareComPre.ShareID ";
        query = query + "WHERE shareComPre.ComID IN (SELECT * FROM TEMP) ";
        // TEMP3 lists what was recorded for those combos: the stage order and the stickers linked
        // to each prediction's Share row.
        dh.execQuery(query);

        query = "";
        query = query + "SELECT tt.ComID FROM ";
        query = query + "( ";
        query = query + "SELECT SUM(t.ComID) AS OriHitPoint , SUM(Hit) AS HitPoint ,t.ComID  FROM ";
        query = query + "( ";
        query = query + "SELECT temp2.*,IFNULL(temp3.ComID,0) AS Hit FROM TEMP2 temp2 ";
        query = query + "LEFT OUTER JOIN TEMP3 temp3 ON temp3.ComID = temp2.ComID AND temp2.ComSetOrder = temp3.ShareSticOrder AND temp2.SticID = temp3.SticID ";
        query = query + ") t ";
        query = query + "GROUP BY ComID ";
        query = query + ") tt ";
        // For each combo, OriHitPoint sums ComID over every required row, and HitPoint sums the
        // matched TEMP3 ComID or 0 when there is no match. With positive IDs they are equal only
        // when every row matched. Example: combo 5 needs sticker 1 at order 1 and sticker 2 at
        // order 2. If both were recorded at those stages, 10 equals 10. If stage 2 holds sticker
        // 3, HitPoint is 5 and the combo fails.
        query = query + "WHERE OriHitPoint = HitPoint ";
        String[][] comID = dh.selectTBFromQuery(query);

        if(comID.length>0)
            matched = true;

        return matched;
    }

    /**
     * Mutable candidate pair for checkMatch; its public fields are overwritten with "-" once the
     * combo set is covered.
     */
    public class TempSticker {
        public String comSetID;
        public String sticID;

        public TempSticker(String comSetID, String sticID) {
            this.comSetID = comSetID;
            this.sticID = sticID;
        }
    }
}
