/*
 * Stores the links between combo sets and stickers in the local ComboSetSticker table, with
 * columns ComSetSticID, ComSetID and SticID in that order. It follows the same create, insert and
 * update pattern as ComboSet.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.datasources.ComboSetStickerDataSource;

public class ComboSetSticker extends AbstractData{
	private Theme theme;
	private ViewItems viewItems;
	
	public ComboSetSticker(Activity activity,ViewItems viewItems,Theme theme){
		super(activity);
		this.theme = theme;
		this.viewItems =viewItems;
		
		tableNm = "ComboSetSticker";
		fieldNm = new String[]{
				"ComSetSticID",
				"ComSetID",
				"SticID"
		};
	}
	
	@Override
	public void checkTable() {
		DataHelper dh = new DataHelper(activity);
		dh.createTB(tableNm, fieldNm);	
		dh.getDb().close();
		
	}
	
	/**
	 * Doubles single quotes so ComSetSticID can sit inside the quoted update condition.
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The row count comes from the ComSetID array, while values are read from all three arrays at
	 * each index, so ComSetSticID and SticID need at least that many entries.
	 */
	public void insertComboSetSticker(ComboSetStickerDataSource comboSetStickerDataSource){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		for(int i=0;i<comboSetStickerDataSource.getComSetID().length;i++){
			dh.insertTBFLD(tableNm, fieldNm,new String[]{comboSetStickerDataSource.getComSetSticID()[i],
					comboSetStickerDataSource.getComSetID()[i],
					comboSetStickerDataSource.getSticID()[i]
					});
		}
		// Closes the database handle once, after all rows are written.
		dh.getDb().close();

	}
	
	/**
	 * Each row is matched on ComSetSticID, and all three columns are overwritten with the values
	 * at the same index.
	 */
	public void updateComboSetSticker(ComboSetStickerDataSource comboSetDataSource){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		for(int i=0;i<comboSetDataSource.getComSetID().length;i++){
			dh.updateTBFLD(tableNm, fieldNm,new String[]{comboSetDataSource.getComSetSticID()[i],
					comboSetDataSource.getComSetID()[i],
					comboSetDataSource.getSticID()[i]
					},
					" ComSetSticID = '" + escapeSql(comboSetDataSource.getComSetSticID()[i]) + "' ");
		}
		dh.getDb().close();

	}

}
