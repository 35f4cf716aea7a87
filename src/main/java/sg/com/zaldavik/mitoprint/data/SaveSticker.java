/*
 * Stores which sticker IDs belong to a saved path, one row per ID in the SaveSticker table.
 * insertSaveSticker replaces the whole set for a path and selectSaveSticker reads it back as ints,
 * and each call opens and closes its own connection.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

public class SaveSticker extends AbstractData{
	private Theme theme;
	private ViewItems viewItems;
	
	public SaveSticker(Activity activity, ViewItems viewItems, Theme theme){
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
		this.tableNm = "SaveSticker";
		this.fieldNm = new String[] {"SavePath", 
				"SticID"};
	}
	
	/**
	 * Deletes the path's old rows before inserting, so the stored set always equals the array
	 * given; an empty array just clears the path.
	 */
	public void insertSaveSticker(String savePath, int[]sticID){
		DataHelper dh = new DataHelper(activity);
		dh.deleteTBFLD(tableNm, " SavePath = '" + escapeQuote(savePath) + "' ");
		
		for (int i =0; i < sticID.length;i++){
			dh.insertTBFLD(tableNm, fieldNm, new String[]{savePath,
					sticID[i]+""});
		}
		dh.getDb().close();
	}
	
	public int[] selectSaveSticker(String savePath){
		DataHelper dh = new DataHelper(activity);
		String[][] tableValue = dh.selectTBFLD(tableNm, fieldNm, " SavePath = '"+escapeQuote(savePath)+"'");
		dh.getDb().close();
		int[] sticID = new int[tableValue.length];
		for (int i=0; i< sticID.length; i++){
			// Column 1 is SticID in fieldNm order; a value that is not an integer throws
			// NumberFormatException.
			sticID[i] = Integer.parseInt(tableValue[i][1]);
		}
		return sticID;
	}
	
	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeQuote(String value){
		return value == null ? null : value.replace("'", "''");
	}
}
