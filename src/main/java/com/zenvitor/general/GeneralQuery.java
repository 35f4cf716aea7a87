/*
 * Supplies the SQL text and parameters for a stored-procedure call from the request bundle. The
 * query comes from the local storeprocedure table, and each parameter name gets an "@" prefix.
 */
package com.zenvitor.general;

import android.content.Context;
import android.os.Bundle;

import library.main.databaselitesql.DataHelper;
import library.main.datamanager.AbstractQuery;

public class GeneralQuery extends AbstractQuery {
	private Context context;

	public GeneralQuery(Context context) {
		this.context = context;
	}

	@Override
	public String getQuery() {
		DataHelper dataHelper = new DataHelper(context);
		String[][] queryResult = null;
		String query = "";
		String[] tmp = data.getString("R1.varClsNm").split("\\.");
		// The lookup name is the last dot segment of R1.varClsNm, then "_", then R1.varFntNm, so
		// "a.b.Cls" with "Fn" gives "Cls_Fn". A missing row or key returns an empty string.
		try {
			// quotes are doubled so the name stays a single SQL literal
			String name = (tmp[tmp.length - 1] + "_"
					+ data.getString("R1.varFntNm")).replace("'", "''");
			queryResult = dataHelper.selectTBFLD("storeprocedure",
					new String[] { "query" }, " name = '" + name + "'");
			query = queryResult[0][0];
		} catch (Exception e) {

		}
		return query;
	}

	@Override
	public Bundle getData() {
		// R3.varValue must be at least as long as R3.varNm, because values are paired with names
		// by index.
		String[] paryNm = data.getStringArray("R3.varNm");
		String[] paryValue = data.getStringArray("R3.varValue");
		Bundle bundle = new Bundle();
		bundle.putStringArray("@colNM", data.getStringArray("R2.varColNm"));
		for (int i = 0; i < paryNm.length; i++) {
			bundle.putString("@" + paryNm[i], paryValue[i]);
		}
		return bundle;
	}

}
