/*
 * On construction, asks DataHelper to create the resAPKName table, using the four column names in
 * resNM.
 */
package library.main.theme;

import android.content.Context;

import library.main.databaselitesql.DataHelper;

public class ResourceFounder {
	private DataHelper dh;
	private Context context;
	
	private String resFile = "resAPKName";
	private String[] resNM = {"PackageName","ResName","Icon","AppName"};
	
	private StyleItem styleItem;
	
	public ResourceFounder(Context context){
		this.context=context;
		dh = new DataHelper(context);
		
        dh.createTB(resFile,resNM);
	}
}
