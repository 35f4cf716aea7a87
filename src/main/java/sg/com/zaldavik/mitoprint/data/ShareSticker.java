/*
 * Describes a two-column ShareSticker table linking ShareID to SticID, and checkTable creates it.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public class ShareSticker extends AbstractData{
	private Theme theme;
	private ViewItems viewItems;
	
	public ShareSticker(Activity activity, ViewItems viewItems, Theme theme){
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		this.tableNm = "ShareSticker";
		this.fieldNm = new String[] {"ShareID", 
				"SticID"};
	}
	
	/**
	 * Creates the table from tableNm and both field names, then closes the connection it opened.
	 */
	@Override
	public void checkTable() {
		DataHelper dh = new DataHelper(activity);
		dh.createTB(tableNm, fieldNm);
		dh.getDb().close();
	}
}
