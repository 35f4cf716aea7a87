/*
 * Tracks downloaded files in a local table of path, URL, size and completion columns, and
 * removeURL deletes the rows for one URL.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public class File extends AbstractData{
	/**
	 * When true, each call closes its database right after the query; when false, closeDB leaves
	 * it open.
	 */
	private boolean closeDBImmediate = true;
	private Theme theme;
	private ViewItems viewItems;
	
	public File(Activity activity,ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		tableNm = "file_header";
		fieldNm = new String[]{
				"localPath"
				, "url"
				, "last_modified"
				, "content_length"
				, "current_content_length"
				, "complete_date"
			};
	}
	
	public void removeURL(String url){
		DataHelper dh = new DataHelper(viewItems.getContext());
		// Single quotes are doubled so the value stays inside its SQL literal.
		String safeUrl = url == null ? null : url.replace("'", "''");
		// Every row with that exact URL is removed, duplicates included.
		dh.deleteTBFLD(tableNm, " url = '"+safeUrl+"'");
		closeDB(dh);
	}

	private void closeDB(DataHelper dh){
		if (isCloseDBImmediate()) {
			dh.getDb().close();
		}
	}
	
	public boolean isCloseDBImmediate() {
		return closeDBImmediate;
	}
	
	public void setCloseDBImmediate(boolean closeDBImmediate) {
		this.closeDBImmediate = closeDBImmediate;
	}
}
