/*
 * Counts how often each sticker is used, in a local SticID/SticUsage table, and uploads the
 * counts. selectStickerUsage reads a count and creates a zero row on the first lookup.
 * updateStickerUsage(String) adds one to the count, and retrieveStickerUsage returns every row.
 * The other updateStickerUsage builds a task that posts the arrays from a StickerUsageDataSource
 * and clears the table once the server reports success. That task reports back through Handlers
 * bound to the thread that built it.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.service.DataReturn;
import library.main.service.ServiceReturn;
import library.main.service.WebService;
import library.main.theme.Theme;
import library.main.thread.AbstractCompleteThread;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.com.zaldavik.mitoprint.datasources.StickerUsageDataSource;
import sg.com.zaldavik.mitoprint.management.User;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class StickerUsage extends AbstractData {
    private Theme theme;
    private ViewItems viewItems;

    public StickerUsage(Activity activity, ViewItems viewItems, Theme theme) {
        super(activity);

        this.theme = theme;
        this.viewItems = viewItems;
        this.tableNm = "StickerUsage";
        this.fieldNm = new String[]{
                "SticID",
                "SticUsage"
        };
    }

    /**
     * The task is returned without being started here. Its Handlers are created with the
     * no-argument constructor, so they bind to the looper of the thread calling this method; that
     * thread must have a looper, or Handler construction throws.
     */
    public AbstractCompleteThread updateStickerUsage(final User user, StickerUsageDataSource stickerUsageDataSource, final CustomThreadHandler handler) {
        AbstractCompleteThread updateStickerUsageThread = new AbstractCompleteThread(tableNm) {
            private StickerUsageDataSource stickerUsageDataSources;
            // Posts threadBefore to the handler thread before the network call begins.
            Handler beforeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    handler.threadBefore();
                }
            };

            // Shows the exception text as a short toast, then calls threadFinished with no result.
            // Any error here is swallowed.
            Handler noCompleteFinishedHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        Bundle b = msg.getData();
                        String errorMessage = b.getString("Message");

                        Toast.makeText(viewItems.getContext(), errorMessage, Toast.LENGTH_SHORT).show();

                        handler.threadFinished();
                    } catch (Exception e) {

                    }
                }
            };

            // On success the local counts are cleared before threadFinished gets the result. On
            // failure neither happens, so the counts stay for a later upload. run also calls
            // setComplete(true) right after posting, so completion can be flagged before this
            // message is handled.
            Handler finishedHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    DataReturn dataReturn = (DataReturn) bundle.getSerializable("dataReturn");
                    if (dataReturn.isSuccess()) {
                        clearStickerUsage();
                        handler.threadFinished(dataReturn);
                    }

                    setComplete(true);
                }
            };

            @Override
            public void run() {
                // The arrays are read from the data source when the task runs, not when it is
                // built.
                this.stickerUsageDataSources = stickerUsageDataSource;
                beforeHandler.sendMessage(beforeHandler.obtainMessage());

                WebService ws = new WebService(theme.getString("url") + "/Service.svc/Update_Sticker_Usage");

                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonArry = new JSONObject();
                    JSONArray jsonArrySticID = new JSONArray();
                    JSONArray jsonArrySticUsage = new JSONArray();

                    // Pairs the two arrays by index, with the loop length taken from SticID. For
                    // example, IDs [a,b] with usages [3,1] send SticID [a,b] and SticUsage [3,1].
                    // A shorter SticUsage throws, and the error goes to noCompleteFinishedHandler.
                    for(int i = 0; i < this.stickerUsageDataSources.getSticID().length; i++) {
                        jsonArrySticID.put(i, this.stickerUsageDataSources.getSticID()[i]);
                        jsonArrySticUsage.put(i, this.stickerUsageDataSources.getSticUsage()[i]);
                    }

                    jsonArry.put("AssoID", user.getAssoID());
                    jsonArry.put("OSTypeID", user.getOSTypeID());
                    jsonArry.put("SticID", jsonArrySticID);
                    jsonArry.put("SticUsage", jsonArrySticUsage);

                    jsonObject.put("Request", jsonArry);

                    JSONObject root = new JSONObject();
                    try {
                        // The request is sent as a JSON string under json, not as a nested object.
                        root.put("json", jsonObject.toString());
                    } catch (Exception e) {
                    }

                    ws.callPostService(root.toString());

                    // Success comes from the web service's stored return message, not from a parse
                    // of the call's returned JSON.
                    ServiceReturn serviceReturn = ws.getServiceReturnMessage();
                    DataReturn dataReturn = new DataReturn();
                    dataReturn.setSuccess(serviceReturn.isSuccess());
                    dataReturn.setServiceReturn(serviceReturn);

                    Message msg = new Message();
                    Bundle data = new Bundle();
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

                setComplete(true);
            }
        };

        return updateStickerUsageThread;
    }

    /**
     * Returns every row, each as {SticID, SticUsage}.
     */
    public String[][] retrieveStickerUsage() {
        DataHelper dh = new DataHelper(this.viewItems.getActivity());
        return dh.selectTBFLD(this.tableNm, new String[]{ "SticID", "SticUsage" }, "");
    }

    /**
     * Returns the stored count. If no row exists yet, it inserts one with count 0 so that later
     * increments have a row to update, and returns 0. Any failure, such as a non-numeric stored
     * value, also returns 0.
     */
    public int selectStickerUsage(String sticID) {
        int i = 0;

        try {
            DataHelper dh = new DataHelper(this.viewItems.getActivity());

            String[][] data = dh.selectTBFLD(tableNm, new String[]{"SticUsage"}, " SticID = '" + String.valueOf(sticID).replace("'", "''") + "' ");
            if (data == null || data.length == 0) {
                dh.insertTBFLD(this.tableNm, this.fieldNm, new String[]{ sticID, "0"});
                i = 0;
            } else {
                i = Integer.parseInt(data[0][0]);
            }
        } catch(Exception ex) {

        }

        return i;
    }

    /**
     * Calls selectStickerUsage first so the row exists, then writes usage plus one; for example, a
     * stored 4 becomes 5.
     */
    public void updateStickerUsage(String sticID) {
        DataHelper dh = new DataHelper(this.viewItems.getActivity());

        int usage = selectStickerUsage(sticID);

        dh.updateTBFLD(this.tableNm, new String[]{ "SticUsage" }, new String[]{ (usage +1) + "" }, " SticID = '" + String.valueOf(sticID).replace("'", "''") + "' ");
    }

    /**
     * Deletes every row. After a successful upload this makes the counts start again from zero.
     */
    public void clearStickerUsage() {
        DataHelper dh = new DataHelper(this.viewItems.getActivity());

        dh.deleteAllTBFLD(this.tableNm);
    }
}
