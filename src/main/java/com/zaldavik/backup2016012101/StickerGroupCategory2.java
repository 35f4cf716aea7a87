/*
 * Storage for sticker group categories in a temporary table during the same migration step, plus a
 * query that collects the sticker groups of each category. rename2016012101 moves
 * StickerGroupCategory to "StickerGroupCategory_temp", and the select, insert and update helpers
 * then use tableNm. selectStickerGroup is different: its join names StickerGroupCategory and
 * StickerGroup directly, not tableNm. Each public method opens its own DataHelper and closes the
 * database before it returns.
 */
package com.zaldavik.backup2016012101;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.util.Log;

import library.main.databaselitesql.DataHelper;
import library.main.general.LibraryTools;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.data.AbstractData;
import sg.com.zaldavik.mitoprint.datasources.StickerGroupCategoryDataSource;
import sg.com.zaldavik.mitoprint.datasources.StickerGroupDataSource;

public class StickerGroupCategory2 extends AbstractData {
    private Theme theme;
    private ViewItems viewItems;

    public StickerGroupCategory2(Activity activity, ViewItems viewItems, Theme theme) {
        super(activity);
        this.theme = theme;
        this.viewItems = viewItems;
        // The column order in fieldNm must match the data arrays built in
        // insertStickerGroupCategory and updateStickerGroupCategory.
        tableNm = "StickerGroupCategory_temp";
        fieldNm = new String[]{"SticGrpCatID", "SticGrpCatName",
                "SticGrpCatPath"};
    }
    
    
    // Renames the existing StickerGroupCategory table to the temporary table.
    public void rename2016012101() {
        DataHelper dh = new DataHelper(activity);
        try {
            dh.execQuery("ALTER TABLE StickerGroupCategory RENAME TO " + tableNm + " ");
        } catch (Exception e) {
            Log.e(TAG + " - " + "rename2016012101", e.getMessage());
        }
        dh.getDb().close();
    }


    /**
     * Returns {SticGrpCatName, SticGrpCatPath} from the first matching row. When nothing matches
     * it returns an empty array, never null, so callers should check the length before indexing.
     */
    public String[] selectStickerGroupCategory(String sticGrpCatID) {
        DataHelper dh = new DataHelper(viewItems.getActivity());

        String[] field = new String[]{"SticGrpCatName", "SticGrpCatPath"};
        String[][] data = dh.selectTBFLD(tableNm, field, " SticGrpCatID = " + sqlLiteral(sticGrpCatID));
        dh.getDb().close();
        if (data != null && data.length > 0)
            return data[0];
        else
            return new String[]{};
    }

    /**
     * Runs one query per category ID and builds one StickerGroupDataSource per input position,
     * with each field holding one column across all rows. Because of the LEFT OUTER JOIN, a
     * category with no groups still gives one row, with null group columns. Rows are sorted by
     * dtModifiedDate cast to an integer, largest first. If an exception happens on one ID, the
     * loop stops and the array is returned with nulls after that point. For example, input
     * {"1","2"} that fails on "2" returns {source, null}.
     */
    public StickerGroupDataSource[] selectStickerGroup(String[] sticGrpCatID) {
        DataHelper dh = new DataHelper(viewItems.getActivity());

        StickerGroupDataSource[] stickerGroupDataSource = new StickerGroupDataSource[sticGrpCatID.length];

        try {
            for (int i = 0; i < sticGrpCatID.length; i++) {
                String sql = "SELECT sticGrp.SticGrpID, sticGrp.SticGrpCatID, sticGrp.SticGrpName, sticGrp.SticGrpPath, ";
                sql += "sticGrp.SticGrpTypeID, sticGrp.SticGrpNamespace, sticGrp.Token, ";
                sql += "sticGrp.Point, sticGrp.Price, sticGrp.dtModifiedDate FROM StickerGroupCategory sticGrpCat ";
                sql += "LEFT OUTER JOIN StickerGroup sticGrp ON sticGrp.SticGrpCatID = sticGrpCat.SticGrpCatID ";
                sql += "WHERE sticGrpCat.sticGrpCatID = " + sqlLiteral(sticGrpCatID[i]) + " ORDER BY CAST(sticGrp.dtModifiedDate AS INT) DESC ";
                String[][] data = dh.selectTBFromQuery(sql);

                // The second argument picks the column, following the SELECT order: 0 is SticGrpID
                // and 9 is dtModifiedDate. The indexes must change whenever that select list
                // changes.
                String[] sticGrpID = LibraryTools.selectOneRowArray(data, 0);
                String[] sticGrpCatID2 = LibraryTools.selectOneRowArray(data, 1);
                String[] sticGrpName = LibraryTools.selectOneRowArray(data, 2);
                String[] sticGrpPath = LibraryTools.selectOneRowArray(data, 3);
                String[] sticGrpTypeID = LibraryTools.selectOneRowArray(data, 4);
                String[] sticGrpNamespace = LibraryTools.selectOneRowArray(data, 5);
                String[] token = LibraryTools.selectOneRowArray(data, 6);
                String[] point = LibraryTools.selectOneRowArray(data, 7);
                String[] price = LibraryTools.selectOneRowArray(data, 8);
                String[] dtModifiedDate = LibraryTools.selectOneRowArray(data, 9);

                stickerGroupDataSource[i] = new StickerGroupDataSource(viewItems);
                stickerGroupDataSource[i].setSticGrpID(sticGrpID);
                stickerGroupDataSource[i].setSticGrpCatID(sticGrpCatID2);
                stickerGroupDataSource[i].setSticGrpName(sticGrpName);
                stickerGroupDataSource[i].setSticGrpPath(sticGrpPath);
                stickerGroupDataSource[i].setSticGrpTypeID(sticGrpTypeID);
                stickerGroupDataSource[i].setSticGrpNamespace(sticGrpNamespace);
                stickerGroupDataSource[i].setToken(token);
                stickerGroupDataSource[i].setPoint(point);
                stickerGroupDataSource[i].setPrice(price);
                stickerGroupDataSource[i].setModifiedDate(dtModifiedDate);
            }
        } catch (Exception e) {

        }
        dh.getDb().close();
        return stickerGroupDataSource;
    }

    public void insertStickerGroupCategory(StickerGroupCategoryDataSource stickerGroupCategoryDataSource) {
        DataHelper dh = new DataHelper(viewItems.getActivity());

        String[] field = fieldNm;
        String[] data = null;

        // Adds one row per category index. The name and path arrays must be at least as long as
        // the ID array.
        for (int i = 0; i < stickerGroupCategoryDataSource.getSticGrpCatID().length; i++) {
            data = new String[]{stickerGroupCategoryDataSource.getSticGrpCatID()[i], stickerGroupCategoryDataSource.getSticGrpCatName()[i], stickerGroupCategoryDataSource.getSticGrpCatPath()[i]};

            dh.insertTBFLD(tableNm, field, data);
        }
        dh.getDb().close();
    }

    public void updateStickerGroupCategory(StickerGroupCategoryDataSource stickerGroupCategoryDataSource) {
        DataHelper dh = new DataHelper(viewItems.getActivity());

        String[] field = fieldNm;
        String[] data = null;

        for (int i = 0; i < stickerGroupCategoryDataSource.getSticGrpCatID().length; i++) {
            data = new String[]{stickerGroupCategoryDataSource.getSticGrpCatID()[i], stickerGroupCategoryDataSource.getSticGrpCatName()[i], stickerGroupCategoryDataSource.getSticGrpCatPath()[i]};

            // Matches on each row's own SticGrpCatID, so an ID that has no stored row is skipped
            // without any error.
            dh.updateTBFLD(tableNm, field, data, " SticGrpCatID = " + sqlLiteral(stickerGroupCategoryDataSource.getSticGrpCatID()[i]) + " ");
        }
        dh.getDb().close();
    }

    /**
     * The quoting matches Sticker2. A null ID becomes the literal 'null', not SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
