/*
 * Carries a package name, taken from the given Context at construction and replaceable through its
 * setter, and an application name that stays null until set.
 */
package library.main.item;

import android.content.Context;

public class ThemeItem{
	private String packagaName;
	private String appName;	
	
	public ThemeItem(Context context){
		setPackagaName(context.getPackageName());
	}

	public void setPackagaName(String packagaName) {
		this.packagaName = packagaName;
	}
	
	public String getPackagaName() {
		return packagaName;
	}	
	
	public void setApplicationName(String appName){
		this.appName=appName;
	}
	
	public String getApplicationName(){
		return appName;
	}

}
