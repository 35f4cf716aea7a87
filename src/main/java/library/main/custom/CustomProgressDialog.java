/*
 * Exposes the two constructors of AbstractProgressDialog, with and without a style ID.
 */
package library.main.custom;

import android.content.Context;

public class CustomProgressDialog extends AbstractProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}
	
	public CustomProgressDialog(Context context,int styleID) {
		super(context,styleID);
	}
	

}
