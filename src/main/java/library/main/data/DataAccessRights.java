/*
 * Looks up an object's access-right type in a SQLite table through DataHelper. The constructor
 * caches that table's column names minus "id", and getAccessRightType returns the intType of the
 * row whose varObjNm matches, or -1 when none does.
 */
package library.main.data;

import android.content.Context;

import library.main.databaselitesql.DataHelper;
import library.main.general.LibraryTools;

public class DataAccessRights {
	
	private String	tableNM 	= "Adm_AccessControlTbl";
	private Context context;
	private String[] fieldNM;
	public DataAccessRights(Context context)
	{
		this.context = context;
		DataHelper dh = new DataHelper(context);
		String[] fieldList = dh.selectColumnNMFromTB(getTableNM());
		this.fieldNM=LibraryTools.removeElements(fieldList, "id");
	}
	public String getTableNM() {
		return tableNM;
	}

	public void setTableNM(String tableNM) {
		this.tableNM = tableNM;
	}

	public String[] getFieldNM() {
		return fieldNM;
	}
	
	public int getAccessRightType(String objName)
	{
		DataHelper dh = new DataHelper(context);
		
		// quotes are doubled so the name stays inside the SQL literal
		String safeObjName = objName == null ? null : objName.replace("'", "''");
		String[][] type = dh.selectTBFLD(getTableNM(), new String[] {"intType"}, " varObjNm = '"+safeObjName+"'");
		
		if(type==null || type.length ==0 )
		{
			return Integer.parseInt("-1");
		}
		// When several rows match, only the first row's value is used; a non-numeric value makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt(type[0][0]);
	}
}
