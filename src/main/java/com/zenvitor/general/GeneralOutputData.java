/*
 * Turns a response into output. In local mode the held string is run as a SQL query with queryArgs
 * against the local database, and the rows return as String[][]; otherwise it is parsed as XML
 * with the supplied handler. count takes the row or parsed-item count.
 */
package com.zenvitor.general;

import android.content.Context;
import android.util.Log;

import library.main.databaselitesql.DataHelper;
import library.main.datamanager.AbstractOutputData;
import library.main.xmlparser.Handler;
import library.main.xmlparser.SaxFeedParser;

public class GeneralOutputData extends AbstractOutputData {
	public GeneralOutputData(Context context, Handler xmlHandler) {
		super(context, xmlHandler);
	}

	@Override
	public Object getOutput() {
		Object result = null;
		if (isLocalMode()) {
			DataHelper dataHelper = new DataHelper(context);
			String[][] temp = dataHelper.selectTBFromQuery(this.xmlString, null, queryArgs);
			result = temp;
			this.count = temp.length;
		} else {
			if (getXmlHandler() != null) {
				try {
					SaxFeedParser sax = new SaxFeedParser(this.xmlString,
							getXmlHandler());

					result = sax.arrayParse();
					this.count = getXmlHandler().getCount();
				} catch (Exception e) {
					result = this.xmlString;
				}
			} else {
				Log.e("GeneralOutputData", "No handler");
			}
		}
		return result;
	}

}
