/*
 * Checks the local "file_header" table for an existing download record by its url. isDownloadExist
 * runs one filtered select, closes the database, and reports whether any row matched.
 */
package com.zaldavik.backup2016012101;

import android.app.Activity;
import android.database.DatabaseUtils;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.data.AbstractData;

public class Download extends AbstractData {
	private ViewItems viewItems;
	private Theme theme;

	public Download(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		
		tableNm = "file_header";
		fieldNm = new String[] {"localPath", "url", "last_modified", "content_length", "current_content_length", "complete_date"};
	}

	public boolean isDownloadExist(String urlPath) {
		DataHelper dh = new DataHelper(viewItems.getContext());
		String[][] data = dh.selectTBFLD(tableNm, fieldNm, " url = " + DatabaseUtils.sqlEscapeString(String.valueOf(urlPath)));
		// The database is closed before the result is inspected, so the check leaves no connection
		// open.
		dh.getDb().close();
		
		return data.length > 0 ? true : false;
	}
}
