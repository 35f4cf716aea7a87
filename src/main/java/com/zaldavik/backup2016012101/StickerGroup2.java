package com.zaldavik.backup2016012101;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.util.Log;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.data.AbstractData;

/**
 * Data access for the StickerGroup_temp table, which holds the old StickerGroup rows after
 * rename2016012101.
 */
public class StickerGroup2 extends AbstractData {

    public StickerGroup2(Activity activity, ViewItems viewItems, Theme theme) {
        super(activity);
        tableNm = "StickerGroup_temp";
        fieldNm = new String[]{"SticGrpID", "SticGrpCatID", "SticGrpName",
                "SticGrpNamespace", "SticGrpPath", "SticGrpTypeID", "Token",
                "Point", "Price", "dtModifiedDate", "SticHashTag"};
    }

    // Renames the existing StickerGroup table to the temporary table.
    public void rename2016012101() {
        DataHelper dh = new DataHelper(activity);
        try {
            // A failed rename is only logged, and the database is closed either way.
            dh.execQuery("ALTER TABLE StickerGroup RENAME TO " + tableNm + " ");
        } catch (Exception e) {
            Log.e(TAG + " - " + "rename2016012101", e.getMessage());
        }
        dh.getDb().close();
    }

    /**
     * All rows, with the given columns in the given order.
     */
    public String[][] retrieveStickerGroup(String[] fields) {
        DataHelper dh = new DataHelper(activity);
        String[][] data = dh.selectTBFLD(tableNm, fields, "");
        dh.getDb().close();
        return data;
    }

    /**
     * The hash tag of the group's first row, or "" when the group has no row.
     */
    public String selectStickerHashTag(String sticGrpID) {
        DataHelper dh = new DataHelper(activity);
        String[][] data = dh.selectTBFLD(tableNm, new String[]{"SticHashTag"},
                " SticGrpID = " + DatabaseUtils.sqlEscapeString(String.valueOf(sticGrpID)));
        dh.getDb().close();
        return data.length > 0 ? data[0][0] : "";
    }
}
