/*
 * Rebuilds the theme table in the background. It creates and empties the table, then looks in each
 * installed app's assets for theme_source_name.xml and reads its PackageName and ThemeName with
 * XMLResourcesControl. Each app with both values yields a row of package name, theme name, icon
 * resource id and label, which is handed to listHandle for insertion. A task posted after the scan
 * marks the shared StyleItem finished.
 */
package library.main.theme;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.setting.XMLResourcesControl;

public class StyleRefreshThread extends Thread {
	private Context context;
	private DataHelper dh;
	private String[] themeNM;
	private String[] themeResValue;
	private StyleItem styleItem;
	private String themesFile;
	
	public StyleRefreshThread(Context context, String[] themeNM, StyleItem styleItem, String themesFile){
		this.context=context;
		dh = new DataHelper(context);
		
		this.themeNM=themeNM;
		this.styleItem=styleItem;
		this.themesFile=themesFile;
	}
	
	public void run(){
        try{

    		XMLResourcesControl xrc = new XMLResourcesControl(context,"Resources");
        	
            dh.createTB(themesFile,themeNM);
            dh.deleteAllTBFLD(themesFile);
    		
    		PackageManager pm = context.getPackageManager();
    		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
    		
    		themeResValue = new String[themeNM.length];
    		
            // Apps without the asset, or whose resources cannot be read, throw inside this loop
            // and are skipped one at a time.
            for (ApplicationInfo packageInfo : packages) {
            	try{
	            	Resources res = context.getPackageManager().getResourcesForApplication(packageInfo.packageName);
	
	            	InputStream input = res.getAssets().open("theme_source_name.xml");
	            	String content = convertStreamToString(input);
	
					if(xrc.xmlResourcesRead(new String []{"PackageName"},"",content)[0][0]!="" &&
					   xrc.xmlResourcesRead(new String []{"ThemeName"},"",content)[0][0]!=""){
	
						themeResValue[0] = xrc.xmlResourcesRead(new String []{"PackageName"},"",content)[0][0];
						themeResValue[1] = xrc.xmlResourcesRead(new String []{"ThemeName"},"",content)[0][0];
						themeResValue[2] = packageInfo.icon+"";
						themeResValue[3] = packageInfo.loadLabel(context.getPackageManager()).toString();
						// The insert itself runs in handleMessage, on the thread that created this
						// object; the message carries a copy, as the scan goes on to the next app.
						listHandle.sendMessage(listHandle.obtainMessage(0, themeResValue.clone()));
					}
            	}catch(Exception e){;}
            }

            // Lets StyleFounder.isFinish report that the scan is done, once the queued inserts ran.
            listHandle.post(new Runnable() {
                @Override
                public void run() {
                    styleItem.setFinish(true);
                }
            });
            this.interrupt();this.stop();
            
        }catch(Throwable th){;}
    }		
	
	/**
	 * Joins lines with a newline after each, so non-empty content always ends in one; the stream
	 * is closed only after a full read.
	 */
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
	
	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that constructs
	 * this object; that thread must have a looper, and it is the one that runs the inserts.
	 */
	Handler listHandle = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// msg.obj is the cloned four-value row, in themeNM column order.
			dh.insertTBFLD(themesFile,themeNM,(String[]) msg.obj);
		}
	};

}
