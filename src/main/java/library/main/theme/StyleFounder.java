/*
 * Keeps the chosen theme, and the list of theme packages found on the device, in DataHelper
 * tables. The selectedTheme table is created on construction and holds owning package names, each
 * paired with the chosen theme package. The themeAPKName table is filled by a StyleRefreshThread
 * that refreshPackage starts, and the getters read it back column by column, filtered by package
 * name when one is given. isFinish lets callers poll that background scan.
 */
package library.main.theme;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import library.main.databaselitesql.DataHelper;

public class StyleFounder {
	private DataHelper dh;
	private Context context;
	
	private String themesFile = "themeAPKName";
	private String[] themeNM = {"PackageName","ThemeName","Icon","AppName"};
	private String selectedFile = "selectedTheme";
	private String[] selectedNM = {"PackageName","SelectedPackageName"};
	
	private StyleItem styleItem;
	
	public StyleFounder(Context context){
		this.context=context;
		dh = new DataHelper(context);
		
        dh.createTB(selectedFile,selectedNM);
	}
	
	// doubles single quotes so the value stays inside a quoted SQL literal
	private static String quote(String value){
		return String.valueOf(value).replace("'","''");
	}
	
	/**
	 * Points every existing row at the new theme: rows (a, x) and (b, y) become (a, z) and (b, z)
	 * when z is chosen; with no rows, one row is added for this app's own package.
	 */
	public void setSelectedTheme(String packageName){

		String[][] packages = dh.selectTBFLD(selectedFile,new String []{selectedNM[0]},"");
		if(packages.length==0){
			dh.insertTBFLD(selectedFile,selectedNM,new String[]{context.getPackageName(),packageName});
		}else{
			dh.deleteAllTBFLD(selectedFile);
			for(int i=0;i<packages.length;i++)
				dh.insertTBFLD(selectedFile,selectedNM,new String[]{packages[i][0],packageName});
		}
	}
	
	/**
	 * Returns the selected package from the first row only, or an empty string when nothing has
	 * been chosen.
	 */
	public String getSelectedTheme(){
		String[][] packages = dh.selectTBFLD(selectedFile,new String []{selectedNM[1]},"");
		
		if(packages.length==0)
			return "";
		else
			return packages[0][0];
	}
	
	/**
	 * True when any selectedTheme row has the given value in its PackageName column.
	 */
	public boolean isChoiceTheme(String packageName){
		String[][] packages = dh.selectTBFLD(selectedFile,new String []{selectedNM[1]}," PackageName ='"+quote(packageName)+"' ");
		
		if(packages.length==0)
			return false;
		else
			return true;
	}
	
	/**
	 * Each call replaces styleItem, so isFinish tracks only the latest scan.
	 */
	public void refreshPackage(){    
        styleItem = new StyleItem(false);
		StyleRefreshThread refreshThread = new StyleRefreshThread(context,themeNM,styleItem,themesFile);
        refreshThread.start();
	}
	
	public String convertStreamToString(InputStream is) 
    throws Exception {
		BufferedReader reader = new BufferedReader(
		new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null){
			sb.append(line + "\n");
		} is.close();
		return sb.toString();
	}
	
	public String[] getPackageNames(){
		String[][] packages = dh.selectTBFLD(themesFile,new String []{themeNM[0]},"");
		String[] output = new String[packages.length];
		
		for(int i=0;i<packages.length;i++){
			output[i] = packages[i][0];
		}
		
		return output;
	}
	public String[] getThemeNames(){
		String[][] packages = dh.selectTBFLD(themesFile,new String []{themeNM[1]},"");
		String[] output = new String[packages.length];
		
		for(int i=0;i<packages.length;i++){
			output[i] = packages[i][0];
		}
		
		return output;
	}
	
	/**
	 * Expects a matching row: indexing [0][0] throws when the package is not in the table.
	 */
	public String getThemeNames(String packageName){
		String[][] theme = dh.selectTBFLD(themesFile,new String []{themeNM[1]}," PackageName ='"+quote(packageName)+"' ");
		return theme[0][0];
	}
	
	public String getIcon(String packageName){
		String[][] icon = dh.selectTBFLD(themesFile,new String []{themeNM[2]}," PackageName ='"+quote(packageName)+"' ");
		return icon[0][0];
	}
	
	public String getAppName(String packageName){
		String[][] icon = dh.selectTBFLD(themesFile,new String []{themeNM[3]}," PackageName ='"+quote(packageName)+"' ");
		return icon[0][0];
	}
	
	/**
	 * Before refreshPackage has run, styleItem is null, and catching the resulting exception makes
	 * this return false.
	 */
	public boolean isFinish(){
		boolean result=false;
		try{
			result = styleItem.isFinish();
		}catch(Exception e){;}
		
		return result;
	}
}
