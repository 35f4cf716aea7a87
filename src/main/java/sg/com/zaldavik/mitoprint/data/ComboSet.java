/*
 * Stores combo-set rows in the local ComboSet table. Combo.syncCombo calls checkTable before
 * insertComboSet for new combos, and before updateComboSet for existing ones. Each method opens a
 * fresh DataHelper and closes its database handle when done.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;

import library.main.databaselitesql.DataHelper;
import library.main.general.LibraryTools;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.datasources.ComboSetDataSource;

public class ComboSet extends AbstractData{
	private Theme theme;
	private ViewItems viewItems;
	
	public ComboSet(Activity activity,ViewItems viewItems,Theme theme){
		super(activity);
		this.theme = theme;
		this.viewItems =viewItems;
		
		tableNm = "ComboSet";
		// The fourth value comes from getID() but is stored in the column named "IDs".
		fieldNm = new String[]{"ComSetID",
							"ComID",
							"ComSetTypeID",
							"IDs"
							};
	}
	
	@Override
	public void checkTable() {
		DataHelper dh = new DataHelper(activity);
		dh.createTB(tableNm, fieldNm);	
		dh.getDb().close();
		
	}
	
	/**
	 * Doubles single quotes so ComSetID can be embedded in the update condition.
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * One insert per index. The ComSetID length sets the count, so the other arrays must be at
	 * least that long.
	 */
	public void insertComboSet(ComboSetDataSource comboSetDataSource){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		for(int i=0;i<comboSetDataSource.getComSetID().length;i++){
			dh.insertTBFLD(tableNm, fieldNm,new String[]{comboSetDataSource.getComSetID()[i],
					comboSetDataSource.getComID()[i],
					comboSetDataSource.getComSetTypeID()[i],
					comboSetDataSource.getID()[i]});
		}
		dh.getDb().close();

	}
	
	/**
	 * Updates all four columns of the row whose ComSetID matches each entry.
	 */
	public void updateComboSet(ComboSetDataSource comboSetDataSource){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		for(int i=0;i<comboSetDataSource.getComSetID().length;i++){
			dh.updateTBFLD(tableNm, fieldNm,new String[]{comboSetDataSource.getComSetID()[i],
					comboSetDataSource.getComID()[i],
					comboSetDataSource.getComSetTypeID()[i],
					comboSetDataSource.getID()[i]},
					" ComSetID = '" + escapeSql(comboSetDataSource.getComSetID()[i]) + "' ");
		}
		dh.getDb().close();

	}
	
	/**
	 * Loads every ComboSet column with an empty condition and hands the rows to
	 * LibraryTools.showTable.
	 */
	public void retrieveComboSet2(){
		DataHelper dh = new DataHelper(viewItems.getActivity());
		String [][] data = dh.selectTBFLD(tableNm,fieldNm,"");
		LibraryTools.showTable(data);

	}
}
