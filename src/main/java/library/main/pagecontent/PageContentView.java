/*
 * Base class for page screens that injects named data sources into subclass fields and passes
 * navigation events to overridable hooks. setForm needs savedInstanceState set first. It checks
 * each requested source against the datasources table, finds the matching object in that bundle,
 * validates it and sets it by reflection, then calls setFormSetting. onBack injects a returned
 * bundle the same way, then calls onBackFromNextPage.
 */
package library.main.pagecontent;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Iterator;

import library.main.custom.CustomForm;
import library.main.databaselitesql.DataHelper;
import library.main.datamanager.AbstractSourceManager;
import library.main.datamanager.DataManager;

public abstract class PageContentView {
	/**
	 * Like most hooks here, the base version throws, so only hooks a subclass overrides do work.
	 */
	public void setGlobalFormSetting() throws Exception{
		throw new Exception();
	}

	protected AbstractSourceManager sourceManager;
	protected Bundle savedInstanceState;
	private PageContent pageContent;
	
	/**
	 * Each entry reads "field=source", e.g. "orders=pkg.OrderSource". The source part must match a
	 * bundle value's fully qualified class name, ignoring case, since getClass().getName() returns
	 * that form.
	 */
	public void setForm(ViewItems viewItems, String[] dataSources_In) throws Exception{
		try {
			for (int i = 0; i < dataSources_In.length; i++) {
				String fieldDataSource = dataSources_In[i].split("=")[0];
				String dataSource = dataSources_In[i].split("=")[1];
				
				String source = "";
				
				DataHelper dh = new DataHelper(viewItems.getContext());
				
				// Single quotes are doubled to fit inside the quoted SQL literal. Each returned
				// row holds a required field name and its expected type's class name.
				String[][] fieldNM = dh.selectTBFLD("datasources", new String[]{"fieldNM", "type"}, " name = '"+dataSource.replace("'", "''")+"'");
				if (fieldNM.length == 0) {
					throw new Exception("Data source no exist in system !");
				}
				// The first bundle key whose value's class matches wins, in the bundle's key
				// order.
				Iterator<String> keys = savedInstanceState.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					if (savedInstanceState.get(key).getClass().getName().equalsIgnoreCase(dataSource)) {
						source = new String(key);
						break;
					}
				}
			
				if (source.equalsIgnoreCase("")) {
					throw new Exception("Data source no exist !");
				}

				// Errors from process() are ignored so validation still runs on what the source
				// already holds.
				try {
					AbstractDataSource process = (AbstractDataSource)savedInstanceState.get(source);
					process.process();
				} catch (Exception e) {
				}
				for (int j = 0; j < fieldNM.length; j++) {
					if (((AbstractDataSource)savedInstanceState.get(source)).getDataSource(fieldNM[j][0]) == null) {
						// A missing field gets an empty default only for the five known names. Any
						// other missing name aborts setForm.
						if (fieldNM[j][0].equalsIgnoreCase("id")) {
							((AbstractDataSource)savedInstanceState.get(source)).setSources("id", new String[0]);
						}else if (fieldNM[j][0].equalsIgnoreCase("where")) {
							((AbstractDataSource)savedInstanceState.get(source)).setSources("where", "");
						}else if (fieldNM[j][0].equalsIgnoreCase("tableNM")) {
							((AbstractDataSource)savedInstanceState.get(source)).setSources("tableNM", new String[0]);
						}else if (fieldNM[j][0].equalsIgnoreCase("fieldNM")) {
							((AbstractDataSource)savedInstanceState.get(source)).setSources("fieldNM", new String[0]);
						}else if (fieldNM[j][0].equalsIgnoreCase("data")) {
							((AbstractDataSource)savedInstanceState.get(source)).setSources("data", new String[0][0]);
						}else {
							throw new Exception("Data source : '"+fieldNM[j][0]+"' no exist !");
						}
					}else 
					if ( !((AbstractDataSource)savedInstanceState.get(source)).getDataSource(fieldNM[j][0]).getClass().getName().equalsIgnoreCase(fieldNM[j][1]) && !fieldNM[j][0].equalsIgnoreCase("data")) {
						// Reached when a present field's class name differs from the stored type;
						// "data" is exempt.
						throw new Exception("Data source : '"+fieldNM[j][0]+"' invalid type !");
					}
				}
				
				// getDeclaredField searches only the runtime subclass, so the target field must be
				// declared there, not inherited.
				final Field field = this.getClass().getDeclaredField(fieldDataSource);
				field.setAccessible(true);
				field.set(this, savedInstanceState.get(source));
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
		// Runs once, after every entry is injected; an empty array still reaches it.
		setFormSetting();
	}
	
	public void setFormSetting() throws Exception{
		throw new Exception();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
	public void addViewCache() throws Exception{
		throw new Exception();
	}
	
	public void onBackPressed()throws Exception{
		throw new Exception();
	}
	
	public void onBackPressedLinearUp()throws Exception{
		throw new Exception();
	}
	
	public void onBackPressedLinearContent()throws Exception{
		throw new Exception();
	}
	
	public void onBackPressedLinearDown()throws Exception{
		throw new Exception();
	}
	/**
	 * Each key fills the subclass field of the same name. Values whose direct superclass is
	 * AbstractDataSource are processed again. A failure on one key, such as no matching field,
	 * skips only that key.
	 */
	public void onBack(Bundle saveBundle)throws Exception{
		Iterator<String> keys = saveBundle.keySet().iterator();
		
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				final Field field = this.getClass().getDeclaredField(key);
				field.setAccessible(true);
				field.set(this, saveBundle.get(key));
				
				if (saveBundle.get(key).getClass().getSuperclass().getName().equalsIgnoreCase(AbstractDataSource.class.getName())) {
					((AbstractDataSource)saveBundle.get(key)).process();
				}
			} catch (Exception e) {
			}
		}
		onBackFromNextPage(saveBundle);
	}
	
	public void onBackFromNextPage(Bundle saveBundle)throws Exception{
		throw new Exception();
	}
	
	public void setLinearUp() throws Exception{
		throw new Exception();
	}
	
	public void setLinearDown() throws Exception{
		throw new Exception();
	}
	
	/**
	 * Returns null when no source manager is set or its getDataManager throws.
	 */
	public DataManager getDataManager(){
		DataManager manager = null;
		try {
			manager = this.getSourceManager().getDataManager();
		} catch (Exception e) {
		}
		
		return manager;
	}
	
	public void setSourceManager(AbstractSourceManager sourceManager) {
		this.sourceManager = sourceManager;
	}

	public AbstractSourceManager getSourceManager() {
		return sourceManager;
	}
	
	public void onConfigurationChanged(Configuration newConfig) throws Exception{
		throw new Exception();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) throws Exception{
		throw new Exception();
	}
	
	/**
	 * Acts only on the top view of the ViewItems stack, and only when its class is exactly
	 * CustomForm, because the name comparison excludes subclasses. The form gets the page level
	 * stored at that same position. Errors, including an empty stack, are ignored.
	 */
	public void bindPropertyView(){
		try {
			ViewItems viewItems = ViewItems.getInstance();
			View child = viewItems.getList().get(viewItems.getList().size()-1);
			if (child.getClass().getName().equalsIgnoreCase("library.main.custom.CustomForm")) {
				
				((CustomForm)child).setLevelID(viewItems.getPageLevels().get(viewItems.getList().size()-1).toString());
				((CustomForm)child).bindPropertyView();
			}
		} catch (Exception e) {
		}
	}

	public void setSavedInstanceState(Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
	}
	
	public Bundle getSavedInstanceState() {
		return savedInstanceState;
	}

	public PageContent getPageContent() {
		return pageContent;
	}

	public void setPageContent(PageContent pageContent) {
		this.pageContent = pageContent;
	}
	
}
