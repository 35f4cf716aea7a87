/*
 * Base for table-backed stores: a subclass sets tableNm and fieldNm, then checkTable, deleteTable
 * and clearTable each open a fresh DataHelper on the activity, act on that table by name, and
 * close its database before returning.
 */
package sg.com.zaldavik.mitoprint.data;

import android.app.Activity;

import library.main.databaselitesql.DataHelper;

public class AbstractData {
	/**
	 * Static, so it is shared by every subclass; each constructor overwrites it with the runtime
	 * class name, so the most recently built instance decides the log tag for all.
	 */
	protected static String TAG;

	protected static AbstractData abstractData;
	protected Activity activity;
	protected String tableNm;
	protected String[] fieldNm;
	
	public AbstractData(Activity activity) {
		TAG = this.getClass().getName();
		this.activity = activity;
	}

	public void checkTable() {
		DataHelper dh = new DataHelper(activity);
		dh.createTB(tableNm, fieldNm);
		dh.getDb().close();
	}
	
	public void deleteTable() {
		DataHelper dh = new DataHelper(activity);
		dh.deleteTB(tableNm);
		dh.getDb().close();
	}

	public void clearTable() {
		DataHelper dh = new DataHelper(activity);
		dh.deleteAllTBFLD(tableNm);
		dh.getDb().close();
	}

	public String getTb() {
		return tableNm;
	}

	public void setTb(String tableName) {
		this.tableNm = tableName;
	}

	public String[] getFieldNm() {
		return fieldNm;
	}

	public void setFieldNm(String[] fieldNm) {
		this.fieldNm = fieldNm;
	}
	
	public Object sync(Object object){
		return null;
	}
}
