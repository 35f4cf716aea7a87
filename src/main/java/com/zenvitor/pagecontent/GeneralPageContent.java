/*
 * Page container that keeps a stack of page views and routes back navigation and a bottom menu to
 * the view on top of that stack. backFunction pops entries from viewItems, then lets the old top
 * view and the views below it rebuild the up, content and down areas, falling back to defaults
 * when a view hook throws. The menu is kept as a String[][] plus a row-by-row copy; clicks either
 * rebuild the main menu through mainMenuEvent or go to the current view's Menu listener. On page
 * change it reschedules stored alerts and registers an image property editor.
 */
package com.zenvitor.pagecontent;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenvitor.customcontrol.CustomDownLinearLayout;
import com.zenvitor.customcontrol.CustomLinearLayout;
import com.zenvitor.customcontrol.CustomUpLinearLayout;
import com.zenvitor.menu.GlobalMainMenu;
import com.zenvitor.menu.GlobalMenu;
import com.zenvitor.menu.Menu;

import java.util.List;

import library.main.alarm.CheckNextAlert;
import library.main.custom.AbstractFrameLayout;
import library.main.databaselitesql.DataHelper;
import library.main.fieldproperty.FieldDataUpdate;
import library.main.fieldproperty.FieldPropertyUpdate;
import library.main.general.LibraryTools;
import library.main.pagecontent.PageContent;
import library.main.pagecontent.Pages;
import library.main.pagecontent.ViewItems;
import library.main.property.PropertySelection;
import library.main.theme.Theme;
import library.main.update.AbstractDataUpdate;
import library.main.update.property.PropertyDataUpdate;
import library.main.update.property.PropertyUpdate;

import lanmevio.main.drawing.ImagePropertyEditView;

public class GeneralPageContent extends PageContent{
	private CustomDownLinearLayout linearDown;
	private CustomUpLinearLayout linearUp;
	protected String[][] menu;
	protected String[][] menuClone;
	private Menu currentMenu;
	protected GlobalMainMenu globalMainMenu;
	protected FieldPropertyUpdate fieldProperty;
	protected PropertyUpdate property;
	private boolean upBackChangeable = true;
	private boolean downBackChangeable = true;
	protected GeneralPageContent(Pages pages){
		super(pages);
	}
	protected GeneralPageContent(Pages pages,String layoutName,String mainLinear){
		super(pages, layoutName, mainLinear);
	}	
	
	public GeneralPageContent(Pages pages, AbstractFrameLayout frameLayout,
			int frameWidth, int frameHeight, ViewItems viewItems, Theme theme) {
		super(pages, frameLayout, frameWidth, frameHeight, viewItems, theme);
	}
	/**
	 * Pops position entries off the view stack and rebuilds the screen for the new top entry; with
	 * one entry or none the page finishes instead. backAction stays true for the whole pass and is
	 * cleared at the end, also after an error, which is shown as a toast.
	 */
	public void backFunction(int position){
		backAction = true;
		try{
			if(viewItems.getList().size()<=1){
				finish();
				backAction = false;
				return;
			}
			linearContent.removeAllViews();
			// Taken before popping, so the back hooks below run on the view being left.
			GeneralPageContentView currentView = (GeneralPageContentView)getConstructure();
			// Example: with 4 entries and position 2, bundleControl runs twice and entries 3 and 2
			// are removed, leaving entry 1 on top.
			for(int time =0;time<position;time++){
				bundleControl();
				viewItems.remove(viewItems.getList().size()-1);
			}
			linearContent.setCurrentPageLevel(viewItems.getPageLevels().get(viewItems.getList().size()-1));
			try{
				currentView.onBackPressedLinearUp();
			}catch(Exception e){
				
			}
			if(isUpBackChangeable()){
				functionUpDownLoop("setLinearUp");
			}
			try{
				currentView.onBackPressedLinearContent();
			}catch(Exception e){
				// When the leaving view does not rebuild the content area itself, the new top view
				// is put back into the emptied content area.
				linearContent.addView(viewItems.getList().get(viewItems.getList().size()-1));
			}
			if(isDownBackChangeable()){
				functionUpDownLoop("setLinearDown");
			}
			try{
				currentView.onBackPressedLinearDown();
			}catch(Exception e){
							
			}
			// Switching to the new top page comes after the areas are rebuilt; onBack receives the
			// most recently saved bundle.
			setConstructure(pages.getPage(viewItems.getPageLevels().get(viewItems.getList().size()-1)));
			GeneralPageContentView pageView = (GeneralPageContentView)getConstructure();
			try{
				pageView.onBack(saveBundle.get(saveBundle.size()-1));
			}catch(Exception es){
			}
		}catch(Exception exe){
			Toast.makeText(this, exe.getMessage()+"", Toast.LENGTH_SHORT).show();
		}
		backAction = false;
	}
	/**
	 * Walks down the stack from the top, calling setLinearUp or setLinearDown (any method text
	 * other than setLinearUp means down) until a view handles it without throwing; chapter ends up
	 * on the page of the last view tried. Example: with 3 entries where the top view throws, i
	 * becomes 1 and the middle view is tried; if all throw, the loop stops once the index drops
	 * below zero.
	 */
	public void functionUpDownLoop(String method){
		int i=0;
		boolean exist = true;
		do{
			exist = true;
			chapter = pages.getPage(viewItems.getPageLevels().get(viewItems.getList().size()-1-i));
			GeneralPageContentView pageView = (GeneralPageContentView)viewItems.getCurrentViewCls().get(viewItems.getList().size()-1-i);
			try {
			if(method.equalsIgnoreCase("setLinearUp")){
				pageView.setLinearUp();
			}else{
				pageView.setLinearDown();
			}
			} catch (Exception e) {
				exist = false;
				i++;
			}
		}while(!exist&&viewItems.getList().size()-1-i>=0);
	}
	public void setDownBackChangeable(boolean downBackChangeable) {
		this.downBackChangeable = downBackChangeable;
	}
	public boolean isDownBackChangeable() {
		return downBackChangeable;
	}
	/**
	 * menu keeps the given array while menuClone gets its own outer array and its own row arrays,
	 * so writing a cell of menuClone leaves mainMenu untouched.
	 */
	protected void setMenu(String[][] mainMenu){
		this.menu = mainMenu;
		menuClone = menu.clone();
		for(int i=0;i<mainMenu.length;i++){
			menuClone[i] = mainMenu[i].clone();
		}
	}
	public String[][] getMenu(){
		return menu;
	}
	/**
	 * Runs the top view's onMenuCreateBefore, whose default throws and is ignored, then shows the
	 * menu and installs the grid click handler.
	 */
	public void onMenuPressed(){
		try {
			GeneralPageContentView pageView = (GeneralPageContentView)viewItems.getCurrentViewCls().get(viewItems.getList().size()-1);
			pageView.onMenuCreateBefore();
		} catch (Exception e1) {
		}
		if(!this.mainMenu)
			linearDown.swapMenu(menu);
		else{
			menuFunction(true);
		}
		try{
			linearDown.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> arg0, View v,int position, long arg3) {
					try{
						// In main menu mode the menu is rebuilt from menuClone rather than menu,
						// then shown with swap set to false.
						if(mainMenu){
							menu = mainMenuEvent(v,position,menuClone);
							linearDown.setMenuView(menu);
							menuFunction(false,false);
						}else{
						GeneralPageContentView view = (GeneralPageContentView)viewItems.getCurrentViewCls().get(viewItems.getList().size()-1);
						// Otherwise the click goes to the listener of the item at that position in
						// the Menu last returned by a view's onMenuPressed; if currentMenu is
						// still null this throws and the toast below is shown.
						currentMenu.getMenu(position).getMenuListener().MenuOnClickListener(v,currentMenu.getMenu(position).getPosition(),currentMenu.getMenu(position).getMenu());
						
						}
					}catch(Exception e){
						Toast.makeText(viewItems.getContext(),"No action", Toast.LENGTH_SHORT).show();
					}
				}});
		}catch(Exception e){
			Toast.makeText(viewItems.getContext(), "no got",Toast.LENGTH_SHORT).show();
		}
	}
	public void menuFunction(boolean press) {
		swap(press,true);
	}
	public void menuFunction(boolean press,boolean swap) {
		swap(press,swap);
	}
	/**
	 * With press false the top view is first asked through setMenuOnHold, and only a true answer
	 * keeps the stored menu. Otherwise, or with press true, the view's onMenuPressed supplies a
	 * Menu, which becomes currentMenu, and its items are shown; if that throws, the stored menu is
	 * shown. The swap flag is passed through to swapMenu unchanged.
	 */
	public void swap(boolean press,boolean swap){
		if(!press){
			try{
				GeneralPageContentView pageView = (GeneralPageContentView)viewItems.getCurrentViewCls().get(viewItems.getList().size()-1);
				if(!pageView.setMenuOnHold()){
					throw new Exception();
				}
				linearDown.swapMenu(menu,swap);
			}catch(Exception e){
			try {
				GeneralPageContentView pageView = (GeneralPageContentView)viewItems.getCurrentViewCls().get(viewItems.getList().size()-1);
				currentMenu = (Menu) pageView.onMenuPressed();
				linearDown.swapMenu(currentMenu.getMenuItemMenu(),swap);
			}catch(Exception ex) {
				linearDown.swapMenu(menu,swap);
			}
			}
		}else{
			try {
				// Always jumps to the catch, so a press never consults setMenuOnHold.
				throw new Exception();
			}catch(Exception ef) {
			try {
				GeneralPageContentView pageView = (GeneralPageContentView)viewItems.getCurrentViewCls().get(viewItems.getList().size()-1);
				currentMenu = (Menu) pageView.onMenuPressed();
				linearDown.swapMenu(currentMenu.getMenuItemMenu(),swap);
			}catch(Exception ex) {
				linearDown.swapMenu(menu,swap);
			}
			}
		}
	}
	/**
	 * Returns a copy of the given menu in which the selected row goes to its global menu listener,
	 * which may change that row copy, and each other row has column 6 cleared, so every row needs
	 * at least seven columns. Example: three rows with index 1 selected leaves rows 0 and 2 with
	 * null in column 6. The result is also stored through the shared instance's setMenu, which
	 * refreshes its menuClone too.
	 */
	protected String[][] mainMenuEvent(View v,int indexSelected,String[][] menu){
		String[][] mainMenu = menu.clone();
		for(int i = 0;i<mainMenu.length;i++){
			mainMenu[i] = menu[i].clone();
			if(i==indexSelected){
				globalMainMenu.getMenu(indexSelected).getMenuListener().MenuOnClickListener(v, indexSelected, mainMenu[i]);
			}else{
				// clear the status column of every item that was not selected
				mainMenu[i][6] = null;
			}
		}
		
		((GeneralPageContent)GeneralPageContent.getInstance()).setMenu(mainMenu);
		return mainMenu;
	}
	public void refreshMenu(){
		linearDown.getAdapter().notifyDataSetChanged();
	}
	@Override
	protected void changePage(Bundle savedInstanceState){
		super.changePage(savedInstanceState);
		setDataCache();
		setProperty();
	}
	/**
	 * After the base run, adds one row to the datasources table naming SubMenuDataSource with a
	 * pageIndex field of type Integer.
	 */
	@Override
	public void runPageLevel(){
		super.runPageLevel();
		DataHelper dh = new DataHelper(viewItems.getContext());
		String tableNM = "datasources";
		String[] fieldNM = {"name","fieldNM","type"};
		String[] values = {"com.zenvitor.datasources.SubMenuDataSource","pageIndex","java.lang.Integer"};
		dh.insertTBFLD(tableNM, fieldNM, values);
	}
	/**
	 * frameLayout must be a CustomLinearLayout or the casts throw. setInstance runs before
	 * getInstance so fieldProperty is built with this page's viewItems and theme.
	 */
	@Override
	protected void initLayout(){
		this.linearUp = ((CustomLinearLayout)frameLayout).getCustomUpLinearLayout();
		this.linearDown= ((CustomLinearLayout)frameLayout).getCustomDownLinearLayout();
		FieldPropertyUpdate.setInstance(viewItems, theme);
		fieldProperty = FieldPropertyUpdate.getInstance(viewItems, theme);
		property = PropertyUpdate.getInstance(viewItems, theme);
	}
	/**
	 * Registers four field updates, each pairing a file name with a table name, then any extra
	 * ones from addUpdateField, then the two property updates. Needs initLayout first, since
	 * fieldProperty and property are set there.
	 */
	public void setUpdate(){
		FieldDataUpdate itemUpdate = new FieldDataUpdate(viewItems);
		itemUpdate.setFileName("fieldName/ItemReqreFieldNM");
		itemUpdate.setTBName("ItemFieldNM");
		FieldDataUpdate saleUpdate = new FieldDataUpdate(viewItems);
		saleUpdate.setFileName("fieldName/SalesHistoryReqreFieldNM");
		saleUpdate.setTBName("SalesHistoryFieldNM");
		FieldDataUpdate searchUpdate = new FieldDataUpdate(viewItems);
		searchUpdate.setFileName("fieldName/SearchReqreFieldNM");
		searchUpdate.setTBName("SearchFieldNM");
		FieldDataUpdate customerUpdate = new FieldDataUpdate(viewItems);
		customerUpdate.setFileName("fieldName/CustReqreFieldNM");
		customerUpdate.setTBName("CustFieldNM");
		
		fieldProperty.addFieldUpdate(itemUpdate);
		fieldProperty.addFieldUpdate(saleUpdate);
		fieldProperty.addFieldUpdate(searchUpdate);
		fieldProperty.addFieldUpdate(customerUpdate);
		List<AbstractDataUpdate> listFieldUpdate = addUpdateField();
		if(listFieldUpdate!=null)
			for(int i=0;i<listFieldUpdate.size();i++)
				fieldProperty.addFieldUpdate(listFieldUpdate.get(i));
		PropertyDataUpdate propertyUpdate = new PropertyDataUpdate(viewItems);
		propertyUpdate.setFileName("propertyname/PropertyReqreFieldNM");
		propertyUpdate.setTBName("PropertyFieldNM");
		PropertyDataUpdate propertyChoiceUpdate = new PropertyDataUpdate(viewItems);
		propertyChoiceUpdate.setFileName("propertyname/PropertySelectionReqreFieldNM");
		propertyChoiceUpdate.setTBName("PropertyFieldNMSelection");
		property.addFieldUpdate(propertyUpdate);
		property.addFieldUpdate(propertyChoiceUpdate);
		
	}
	/**
	 * Hook for subclasses to add more field updates; null, as here, adds none.
	 */
	protected List<AbstractDataUpdate> addUpdateField(){
		return null;
	}
	/**
	 * Reads every alertID and time row from the alert table with an empty condition and schedules
	 * the next run of each alert. A non-numeric alertID or any other error is logged and skips the
	 * remaining rows.
	 */
	protected void setDataCache(){
		try{
			String tableAlert = "alert";
			String[] fieldAlert = {"alertID", "time"};
			DataHelper dbhAlert = new DataHelper(viewItems.getActivity());
			String[][] alertTB = dbhAlert.selectTBFLD(tableAlert, fieldAlert, "");
			LibraryTools.showTable(alertTB);
			for(int i=0;i<alertTB.length;i++){
				CheckNextAlert check = new CheckNextAlert(viewItems.getActivity(),Integer.parseInt(alertTB[i][0]));
				check.runNextTime();
			}
		}catch(Exception exe){
			Log.e(PageContent.class.getSimpleName(), exe.getMessage()+"");
		}
	}
	/**
	 * Each call creates a new image property editor and adds it to the shared PropertySelection.
	 */
	private void setProperty() {
		PropertySelection propertySelection = PropertySelection.getInstance();
		ImagePropertyEditView imagePropertyEditview = new ImagePropertyEditView(viewItems,theme);
		propertySelection.addPropertySelection(imagePropertyEditview);
		
	}
	public boolean isUpBackChangeable() {
		return upBackChangeable;
	}
	public void setUpBackChangeable(boolean upBackChangeable) {
		this.upBackChangeable = upBackChangeable;
	}
	/**
	 * Takes the main menu of globalMenu and installs its items as menu and menuClone through
	 * setMenu.
	 */
	public void setSubMenu(GlobalMenu globalMenu){
		globalMainMenu = globalMenu.getGlobalMainMenu();
		setMenu(globalMainMenu.getMenuItemMenu());
	}
}
