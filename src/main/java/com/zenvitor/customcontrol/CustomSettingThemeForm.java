/*
 * Shows a grid of installed themes, with the host app as the first entry followed by every package
 * StyleFounder reports, and lets the user preview and apply one. setSettingForm builds a
 * five-column string table with one row per theme and feeds it to the grid. Tapping a cell calls
 * redirect, which loads that package's ThemeContext class by reflection, shows its list view in a
 * separate content layout, and records the choice in themeItem. The Accept menu row confirms
 * through an Alert, and acceptTheme stores the package in Theme and closes the activity.
 * refreshTheme rescans packages on a worker thread and rebuilds the grid once the scan reports
 * finished.
 */
package com.zenvitor.customcontrol;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvitor.pagecontent.GeneralPageContent;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;

import library.main.adapter.GridImageAdapter;
import library.main.custom.AbstractLinearLayout;
import library.main.custom.CustomContentLinearLayout;
import library.main.custom.CustomSimpleLinearLayout;
import library.main.general.Alert;
import library.main.general.LibraryTools;
import library.main.item.ThemeItem;
import library.main.pagecontent.ObjPrms;
import library.main.pagecontent.ObjValues;
import library.main.pagecontent.PageContent;
import library.main.pagecontent.PageContentView;
import library.main.pagecontent.PageLevel;
import library.main.pagecontent.Pages;
import library.main.pagecontent.ViewItems;
import library.main.theme.StyleFounder;
import library.main.theme.Theme;
import library.main.theme.ThemeControl;

@SuppressLint({ "NewApi", "NewApi" })
public class CustomSettingThemeForm extends AbstractLinearLayout {

	private CustomLinearLayout innerCustomLinear;
	private CustomUpLinearLayout innerLinearUp;
	private CustomContentLinearLayout innerLinearContent;
	private CustomDownLinearLayout innerLinearDown;
	private Theme selectTheme;
	private CustomContentLinearLayout layoutContent;
	private PageContentView currentView;
	private ThemeItem themeItem;
	private StyleFounder styleFounder;
	private String[][] imageID;
	private ProgressDialog progressBar;
	private ViewItems viewItems;
	private CustomLinearLayoutGridView customLinearLayout;
	
	// Polls until the style scan has finished, then rebuilds the form on the UI thread
	private Runnable formThread = new Runnable() {
	    // Created with the no-argument Handler constructor while this form is being constructed,
	    // so messages are handled on the looper of the constructing thread; this is what lets
	    // handleMessage touch views when the worker thread signals it.
	    @SuppressLint("HandlerLeak")
		Handler formHandle = new Handler() {
	        @Override
	         public void handleMessage(Message msg) {
	        	// Clears the old grid before setSettingForm adds a fresh one, so the form never
	        	// holds two grids at once.
	        	removeAllViews();
	        	setSettingForm();
	        	progressBar.dismiss();
	        }
	    };
	 
	    public void run() {
	        try{
	        	// The first check comes only after a full 5 second sleep, so the rebuild waits at
	        	// least that long even when the scan finishes at once.
	        	while(true){
	        		Thread.sleep(5000);
		        	if(styleFounder.isFinish()){
		        		break;
		        	}
	        	}
	        }catch(Exception e){
	        	Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
	        	progressBar.dismiss();
	        }
	        
	        // Reached both after the scan finishes and after an exception in the loop, so the form
	        // is rebuilt in either case.
	        formHandle.sendMessage(formHandle.obtainMessage());  
	        progressBar.dismiss();  
	        Thread.interrupted();
	    }
	};
	
	public CustomSettingThemeForm(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomSettingThemeForm");
		this.context = context;
		this.viewItems = ViewItems.getInstance(context);
		// The grid is built straight away, so it lists the packages StyleFounder finds at
		// construction time until refreshTheme rebuilds it.
		setSettingForm();
	}
	
	public CustomSettingThemeForm(Context context) {
		super(context);
		this.context = context;
		this.viewItems = ViewItems.getInstance(context);
		setSettingForm();
	}

	// Rebuilds from scratch. A new ThemeItem drops any earlier choice, a new StyleFounder supplies
	// the package list, and the table gets one row per package plus row 0 for the host app. The
	// columns are icon, label, text color, package name and an optional selected_item marker; for
	// example, two theme packages give a 3 by 5 table.
	public void setSettingForm() {
		themeItem = new ThemeItem(context);
		setTheme(Theme.getInstance(context, false));
		styleFounder = new StyleFounder(context);
		imageID = new String[styleFounder.getPackageNames().length + 1][5];
		try{
			// Row 0 describes the host app itself; its icon is stored as the resource id turned
			// into a string.
			imageID[0][0] = context.getApplicationInfo().icon+"";
			imageID[0][1] = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
			imageID[0][2] = Color.BLACK+"";
			imageID[0][3] = context.getPackageName();
			// The marker is set only on a row whose package matches the saved theme, ignoring
			// case; every other row keeps null in column 4.
			if(context.getPackageName().equalsIgnoreCase(theme.getSelectedTheme())){
				imageID[0][4] = "selected_item";
			}
			
			for(int i = 1; i < imageID.length; i++){
				imageID[i][2] = Color.BLACK+"";
				imageID[i][3] = styleFounder.getPackageNames()[i-1];
				if(imageID[i][3].equalsIgnoreCase(theme.getSelectedTheme())){
					imageID[i][4] = "selected_item";
				}
				// A failed lookup affects only this row and the loop goes on. If the icon lookup
				// throws, the icon stays null, and a label that is still null falls back to the
				// package name.
				try{
					imageID[i][0] = styleFounder.getIcon(imageID[i][3]);
					imageID[i][1] = styleFounder.getThemeNames(imageID[i][3]);
				}catch(Exception e){
					Log.w("CustomSettingThemeForm", "Theme lookup failed: " + imageID[i][3], e);
					if(imageID[i][1] == null){
						imageID[i][1] = imageID[i][3];
					}
				}
			}
		}catch(Exception e){
			// An error outside the per-row try stops filling the table, leaving later rows partly
			// null; the grid is still built below from whatever was filled.
			Log.w("CustomSettingThemeForm", "Theme table build failed", e);
		}
		
		try {
			customLinearLayout = new CustomLinearLayoutGridView(context);
			customLinearLayout.setLinearGridViewImage(imageID);
			addView(customLinearLayout);
			customLinearLayout.getLinearGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
					@Override
					public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
						// redirect catches its own errors, so the package and label below are
						// recorded even when the preview could not be shown.
						redirect(imageID[position], imageID[position][3]);
						themeItem.setPackagaName(new String(imageID[position][3]));
						themeItem.setApplicationName(imageID[position][1]);
					}
			});
		}catch(Exception e){
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	// Must be called before any grid tap; redirect replaces this layout's children with the
	// preview, and while it is null a tap ends in the error toast.
	public void setLinearToDirect(CustomContentLinearLayout layoutContent){
		this.layoutContent = layoutContent;
	}
	
	public void redirect(String []detail, String theme){
		try {
			PackageManager manager = context.getPackageManager();
			// Serves only as a check that the package is installed: the returned Resources are
			// discarded, and a missing package throws and ends in the toast below.
			manager.getResourcesForApplication(detail[3]);
			// The class loaded from the theme package is its package name plus .ThemeContext.
			ListView listView = getStyleListView(theme, theme+".ThemeContext", new Bundle());
			
			layoutContent.removeAllViews();
			listView.setBackgroundResource(this.theme.getResourcesID("color", "item_list"));
			// A zero cache color hint keeps the list background from being painted over while
			// scrolling.
			listView.setCacheColorHint(0);
			CustomSimpleLinearLayout simpleLinear = new CustomSimpleLinearLayout(context);
			simpleLinear.addView(listView);
			layoutContent.addView(simpleLinear, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			// After the views are in place, the preview is registered as a page at level -2, both
			// with ViewItems and in a new Pages entry handed to PageContent.
			PageLevel pageLevel = new PageLevel(Integer.valueOf(-2));
			viewItems.add(simpleLinear, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, pageLevel, getCurrentView());
			Pages originalPage = new Pages();
			originalPage.setAfterPackage(viewItems.getActivity().getPackageName());
			originalPage.addPage(simpleLinear.getClass(), pageLevel, new ObjPrms(), new ObjValues());
			PageContent.getInstance().addPages(originalPage);
			PageContent.getInstance().menuFunction(false);
		}catch(Exception e){
			Toast.makeText(context, e.getMessage()+"1232213", Toast.LENGTH_SHORT).show();	
		}
	
	}
	
	// Loads qualifiedName from the APK installed for packageName, using a PathClassLoader whose
	// parent is the current thread's context loader, and creates an instance through its
	// no-argument constructor; failures up to that point propagate to the caller. The instance
	// must answer getDrawableR, getDrawableCls, getStringR and getStringCls, and their results let
	// ThemeControl resolve the theme's drawables and strings and build the list. Any failure in
	// that part is logged and an empty ListView is returned instead.
	public ListView getStyleListView(String packageName, String qualifiedName, Bundle b) throws Exception{
		ListView listView;
		
		final String apkName = viewItems.getContext().getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
		ClassLoader defaultLoader = new PathClassLoader(apkName, ClassLoader.getSystemClassLoader());
		ClassLoader apkClassLoader = new PathClassLoader(apkName, Thread.currentThread().getContextClassLoader());
		Class<?> handler = Class.forName( qualifiedName, true, apkClassLoader );
		Constructor<?> ctorTemp = handler.getDeclaredConstructor();
		Object oTemp = ctorTemp.newInstance();
		try{
			Object resources = LibraryTools.reflectionCall(oTemp, oTemp.getClass().getName(), "getDrawableR", new Class[]{}, new Object[]{});
			Class<?> cls = (Class<?>)LibraryTools.reflectionCall(oTemp, oTemp.getClass().getName(), "getDrawableCls", new Class[]{}, new Object[]{});
			
			Object stringResources = LibraryTools.reflectionCall(oTemp, oTemp.getClass().getName(), "getStringR", new Class[]{}, new Object[]{});
			Class<?> stringCls = (Class<?>)LibraryTools.reflectionCall(oTemp, oTemp.getClass().getName(), "getStringCls", new Class[]{}, new Object[]{});
			
			ThemeControl themeControl = new ThemeControl(viewItems.getActivity(), resources, cls, stringResources, stringCls, packageName);
			listView = themeControl.getListView();
		}catch(Exception e){
			try{
				Log.w("CustomSettingThemeForm 0", e.getMessage());
			}catch(Exception e1){
				Log.e("CustomSettingThemeForm 1", e1.getMessage());
			}
			listView = new ListView(context);
		}
		
		return listView;
	}
	
	@Override
	public void setTheme(Theme theme){
		this.theme = theme;
	}
	
	public Theme getTheme(){
		return this.theme;
	}
	
	public void setViewP(ViewItems viewItems){
		this.viewItems = viewItems;
	}
	
	// Shows a cancelable spinner, asks StyleFounder to rescan, then hands the wait to formThread
	// on a new thread; if the rescan call throws, the dialog is closed and no rebuild happens.
	public void refreshTheme(){
		progressBar = new ProgressDialog(context);
        progressBar.setCancelable(true);
        // A null or empty loading string from the theme falls back to the fixed text.
        if(theme.getString("loading") == null || "".equals(theme.getString("loading"))){
        	progressBar.setMessage("Loading...");
        }else{
        	progressBar.setMessage(theme.getString("loading"));
        }
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
        try{
       	 	styleFounder.refreshPackage();
       	 	Thread t = new Thread(formThread);  
	       	t.start();
	       	
        }catch(Exception e){
       	 	Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show(); 
       	 	progressBar.dismiss();
        }
        
		
       
	}
	
    public void setInnerLinearUp(){
    	innerCustomLinear.setLinearUpHeight(40);
		innerLinearUp.setBackgroundDrawable(null);
		innerLinearUp.setIconWidth(50);
		innerLinearUp.setIconHeight(30);
		innerLinearUp.setNaviView("basebackground", "basebackground", "main_logo_mini");
		innerLinearUp.setIconTitleWidth(90);
		innerLinearUp.setIconTitleHeight(20);
    }
    
	public void setInnerLinearContent(){
		innerLinearContent.removeAllViews();
		innerLinearContent.addView(selectTheme.getTheme("mainpage"));
	}
	
	public void setInnerLinearDown(){
		innerCustomLinear.setLinearDownHeight(120);
		innerLinearDown.setCustomLinearDownBackgroundImg(false);
		innerLinearDown.setMenuView(((GeneralPageContent)PageContent.getInstance()).getMenu());
	}

	public void setThemeItem(ThemeItem themeItem) {
		this.themeItem = themeItem;
	}
	
	// Returns the package of the last tapped grid row, which is the value acceptTheme applies.
	public String getThemeItem() {
		return themeItem.getPackagaName();
	}


	// Each row is one menu entry, and its index is the row number onMenuSelected receives, so
	// Accept is 0 and Cancel is 1.
	public String[][] onMenuPressed(){

		String[][] temp = new String[][]{
				{"accept", "Accept", "-1", null, null, null, null},
				{"cancel", "Cancel", "-1", null, null, null, null}
		};
		
		return temp;
	}
	
	// Row 0 asks for confirmation and applies the theme only on Yes, while No does nothing. Row 1
	// leaves through the activity's back handling. Any other row is ignored.
	public void onMenuSelected(int row, String text){
		Alert alert = new Alert(viewItems.getContext());
		
		if(row == 0){
			alert.setAlert("Are you you want to change Theme : " + themeItem.getApplicationName(), true, "Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					acceptTheme();
				}
			}, "No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					
				}
			}, "Theme Setting");
			alert.showAlert();
		}else if(row == 1){
			viewItems.getActivity().onBackPressed();
		}
	}
	
	// Saves the chosen package as the selected theme, then finishes the activity.
	public void acceptTheme(){
		Toast.makeText(context, "Theme changes!", Toast.LENGTH_SHORT).show();
		theme.setTheme(getThemeItem());
		viewItems.getActivity().finish();
	}

	// Child queries go straight to the underlying ViewGroup.
	@Override
	public int getChildNumber() {
		return this.getChildCount();
	}

	@Override
	public Object getChildIndex(int pos) {
		return this.getChildAt(pos);
	}
	
	@Override
	public void setEditableForm(boolean isEditableForm){
		
	}

	// Always reports editable; setEditableForm above ignores its argument.
	public boolean isEditableForm(){
		return true;
	}

	

	// When LibraryTools.getVersionPassThrough() is false, tells the grid adapter its data changed
	// so the grid redraws. Errors are shown as a toast.
	public void onBackFromNextPage(Bundle saveBundle) {
		try{
			if(!LibraryTools.getVersionPassThrough()){
				GridImageAdapter adapter = customLinearLayout.getLinearGridViewAdapter();
				adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			Toast.makeText(viewItems.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setCurrentView(PageContentView currentView){
		this.currentView = currentView;
	}
	
	public PageContentView getCurrentView(){
		return currentView;
	}
	
}
