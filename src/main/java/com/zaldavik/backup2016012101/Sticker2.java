/*
 * Local storage for sticker rows in a temporary table during a migration step, plus a background
 * call that asks a web service to update the user's selected sticker group. rename2016012101 moves
 * the existing Sticker table to "Sticker_temp", and the insert, update and select methods then
 * work on that name through DataHelper. updateSelectedSticker returns a Thread that is not yet
 * started. Its run method posts messages to three Handlers that share one ProgressDialog: the
 * before handler shows it, and the finished or error handler dismisses it and reports back to the
 * CustomThreadHandler.
 */
package com.zaldavik.backup2016012101;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import library.main.databaselitesql.DataHelper;
import library.main.general.LibraryTools;
import library.main.pagecontent.ViewItems;
import library.main.service.DataReturn;
import library.main.service.ServiceReturn;
import library.main.service.WebService;
import library.main.theme.Theme;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.data.AbstractData;
import sg.com.zaldavik.mitoprint.datasources.AccountDataSource;
import sg.com.zaldavik.mitoprint.datasources.StickerDataSource;
import sg.com.zaldavik.mitoprint.datasources.StickerGroupDataSource;
import sg.com.zaldavik.mitoprint.management.User;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class Sticker2 extends AbstractData {
    private Theme theme;
    private ViewItems viewItems;

    public Sticker2(Activity activity, ViewItems viewItems, Theme theme) {
        super(activity);
        this.theme = theme;
        this.viewItems = viewItems;
        // Every insert, update and select in this class uses this table name, so rename2016012101
        // has to run first on a database that still holds the Sticker table. The fieldNm order
        // must match the order of the data arrays built in insertSticker and updateSticker.
        tableNm = "Sticker_temp";
        fieldNm = new String[]{"SticID", "SticCode", "SticGrpID",
                "SticTypeID"};
    }

    // Renames the existing Sticker table to the temporary table.
    public void rename2016012101() {
        DataHelper dh = new DataHelper(activity);
        try {
            // A failed rename, for example when the table is already renamed, is only logged.
            // Execution still reaches the close below.
            dh.execQuery("ALTER TABLE Sticker RENAME TO " + tableNm + " ");
        } catch (Exception e) {
            Log.e(TAG + " - " + "rename2016012101", e.getMessage());
        }
        dh.getDb().close();
    }

    /**
     * The Handlers are created with no-argument constructors while this Thread object is being
     * built, so they bind to the caller's Looper. Call this method on a thread that has one,
     * normally the UI thread, and call start() on the result. The Handler callbacks then run on
     * that thread.
     */
    public Thread updateSelectedSticker(final User user, final StickerGroupDataSource stickerGroupDataSource, final CustomThreadHandler handler) {
        Thread localSyncPurchaseThread = new Thread() {
            Handler beforeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // This assigns the progressDialog field shared with the other two handlers.
                    // The message is posted before the network call, and both go to the same
                    // queue, so this handler runs before either finishing handler dismisses the
                    // dialog.
                    progressDialog = ProgressDialog.show(viewItems.getActivity(), theme.getString("synchronizing"), theme.getString("please_wait"));
                    progressDialog.setCancelable(false);
                    handler.threadBefore();
                }
            };
            Handler noCompleteFinishedHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        progressDialog.dismiss();
                        // The text comes from the "Message" key that run's catch block fills with
                        // the exception message. Any failure inside this handler is swallowed.
                        String errorMessage = msg.getData().getString("Message");
                        Toast.makeText(viewItems.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        handler.threadFinished();
                    } catch (Exception e) {

                    }
                }
            };
            private ProgressDialog progressDialog;
            Handler finishedHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // On success the local group is unlocked and the account is saved only when
                    // the first Table row's FreeSticStatusTypeID is "3" (compared ignoring case).
                    // If isSuccess is false, threadFinished receives the failed result; if parsing
                    // throws, threadFinished is called without a result.
                    DataReturn dataReturn = (DataReturn) msg.getData().getSerializable("dataReturn");
                    try {
                        if (dataReturn.isSuccess()) {

                            JSONObject jsonObj = new JSONObject(dataReturn.getServiceReturn().getData());

                            JSONArray jsonTableArry = jsonObj.getJSONArray("Table");
                            JSONArray jsonTable1Arry = jsonObj.getJSONArray("Table1");

                            if (jsonTableArry.getJSONObject(0).getString("FreeSticStatusTypeID").equalsIgnoreCase("3")) {
                                StickerUnlock stickerUnlock = new StickerUnlock(activity, viewItems, theme);
                                // Only the first group ID in the source passed to
                                // updateSelectedSticker is unlocked. This is the same ID that was
                                // sent in the request.
                                stickerUnlock.insertStickerUnlock(stickerGroupDataSource.getSticGrpID()[0]);


                                JSONObject JSONObjectAccount = jsonTable1Arry.getJSONObject(0);

                                AccountDataSource accountDataSource = new AccountDataSource(viewItems);
                                accountDataSource.setAccJointID(JSONObjectAccount.getString("AccJointID"));
                                accountDataSource.setOSTypeID(JSONObjectAccount.getString("OSTypeID"));
                                accountDataSource.setAccID(JSONObjectAccount.getString("AccID"));
                                accountDataSource.setPoint(JSONObjectAccount.getString("Point"));
                                accountDataSource.setToken(JSONObjectAccount.getString("Token"));



                                Account2 account = new Account2(activity, viewItems, theme);

                                // checkTable is called before updateAccount, so the account write
                                // always follows the table check.
                                account.checkTable();
                                account.updateAccount(accountDataSource);


                            }
                            handler.threadFinished(dataReturn);

                        } else {
                            handler.threadFinished(dataReturn);
                        }
                    } catch (Exception e) {
                        handler.threadFinished();
                    }
                    // The dismiss comes after the try/catch, so the dialog closes on success, on
                    // failure and when parsing throws.
                    progressDialog.dismiss();
                }
            };
            private StickerGroupDataSource stickerGroupDataSources;

            public void run() {
                // The anonymous class copies the captured parameter into its own field. The
                // request is built from this field.
                this.stickerGroupDataSources = stickerGroupDataSource;
                beforeHandler.sendMessage(beforeHandler.obtainMessage());

                WebService ws = new WebService(theme.getString("url") + "/Service.svc/Update_Selected_Sticker");
                try {
                    // The payload is nested twice. The Request object is turned into a string and
                    // placed under "json", giving
                    // {"json":"{\"Request\":{\"AssoID\":…,\"OSTypeID\":…,\"SticGrpID\":…}}"}.
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonArry = new JSONObject();
                    jsonArry.put("AssoID", user.getAssoID());
                    jsonArry.put("OSTypeID", user.getOSTypeID());
                    jsonArry.put("SticGrpID", stickerGroupDataSources.getSticGrpID()[0]);

                    jsonObject.put("Request", jsonArry);

                    JSONObject root = new JSONObject();
                    try {
                        root.put("json", jsonObject.toString());
                    } catch (Exception e) {

                    }
                    // This is a blocking call. It runs on the worker thread, which keeps it off
                    // the UI thread that the handlers use.
                    ws.callPostService(root.toString());

                    ServiceReturn serviceReturn = ws.getServiceReturnMessage();

                    DataReturn dataReturn = new DataReturn();
                    // The success flag is copied from the service result. finishedHandler branches
                    // on it without looking at the response body first.
                    dataReturn.setSuccess(serviceReturn.isSuccess());
                    dataReturn.setServiceReturn(serviceReturn);

                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putSerializable("dataReturn", dataReturn);
                    msg.setData(data);
                    finishedHandler.sendMessage(msg);
                } catch (Exception e) {

                    // Any exception here goes to the error handler, not finishedHandler. That
                    // includes JSON building, the network call and a missing service return. The
                    // toast text is e.getMessage(), which can be null.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("Message", e.getMessage());
                    msg.setData(data);
                    noCompleteFinishedHandler.sendMessage(msg);
                }
            }
        };
        return localSyncPurchaseThread;
    }

    /**
     * Writes one row per index of the parallel arrays. The loop length comes from getSticID, so
     * the code, group and type arrays must each be at least that long, or an
     * ArrayIndexOutOfBoundsException stops the loop partway.
     */
    public void insertSticker(StickerDataSource stickerDataSource) {
        DataHelper dh = new DataHelper(viewItems.getActivity());

        String[] field = fieldNm;
        String[] data = null;

        for (int i = 0; i < stickerDataSource.getSticID().length; i++) {
            data = new String[]{stickerDataSource.getSticID()[i], stickerDataSource.getSticCode()[i], stickerDataSource.getSticGrpID()[i], stickerDataSource.getSticTypeID()[i]};

            dh.insertTBFLD(tableNm, field, data);
        }

    }

    /**
     * Each row is matched by its own SticID. SticID is also in the SET list, so it is rewritten
     * with the same value. An ID that has no row changes nothing.
     */
    public void updateSticker(StickerDataSource stickerDataSource) {
        DataHelper dh = new DataHelper(viewItems.getActivity());

        String[] field = fieldNm;
        String[] data = null;

        for (int i = 0; i < stickerDataSource.getSticID().length; i++) {
            data = new String[]{stickerDataSource.getSticID()[i], stickerDataSource.getSticCode()[i], stickerDataSource.getSticGrpID()[i], stickerDataSource.getSticTypeID()[i]};

            dh.updateTBFLD(tableNm, field, data, " SticID = " + sqlLiteral(stickerDataSource.getSticID()[i]) + " ");
        }
    }

    /**
     * Returns the stored SticID for a code as an int. It returns 0 when no row matches or when the
     * value does not parse, because the exception is swallowed. For example, an unknown code "abc"
     * gives 0.
     */
    public int selectSticID(String sticCode) {

        DataHelper dh = new DataHelper(viewItems.getActivity());

        String[] field = new String[]{"SticID"};
        String[][] ss = dh.selectTBFLD(tableNm, field, " sticCode = " + sqlLiteral(sticCode));

        int i = 0;
        try {
            String[] ss1 = LibraryTools.selectOneRowArray(ss, 0);
            i = Integer.parseInt(ss1[0]);
        } catch (Exception e) {

        }

        return i;
    }

    /**
     * Finds the sticker's SticGrpID in the first matching row and passes it to
     * StickerGroup2.selectStickerHashTag. When there is no row, or the lookup throws, the method
     * returns "".
     */
    public String selectHashTag(String sticID) {
        DataHelper dh = new DataHelper(viewItems.getActivity());

        String[] field = new String[]{"SticGrpID"};
        String[][] ss = dh.selectTBFLD(tableNm, field, " SticID = " + sqlLiteral(sticID));
        String s = "";

        try {
            String sticGrpID = ss[0][0];
            StickerGroup2 stickerGroup = new StickerGroup2(activity, viewItems, theme);
            s = stickerGroup.selectStickerHashTag(sticGrpID);
        } catch (Exception e) {

        }

        return s;
    }

    /**
     * sqlEscapeString wraps the value in single quotes and doubles any embedded quote, so O'Neil
     * becomes 'O''Neil'. String.valueOf turns null into the text "null", so a null ID matches the
     * literal 'null'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
