/*
 * Process-wide holder that reads field keys and titles from local tables and runs the field data
 * updates registered with it. One instance lives in a static field; getInstance creates it, while
 * setInstance and refreshInstance replace it. Each added AbstractDataUpdate is paired with an
 * UpdateThread, and runUpdate returns clones of those threads. Item-field lookups also read the
 * defaultprice row from ItemFieldNMMD. The quantity and price indexes place the two sales-order
 * columns right after the item fields.
 */
package library.main.fieldproperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import library.main.databaselitesql.DataHelper;
import library.main.pagecontent.PageContent;
import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;
import library.main.update.AbstractDataUpdate;
import library.main.update.AbstractUpdate;
import library.main.update.UpdateThread;

public class FieldPropertyUpdate extends AbstractUpdate {

	/**
	 * volatile so that the double-checked creation in getInstance hands other threads a fully
	 * built object.
	 */
	private static volatile FieldPropertyUpdate currentObject = null;
	public static int updateItemsSize = 0;
	
	private String[] fieldNM = new String[]{"key","title"};
	/**
	 * The literal "-1" means that no default price key is known.
	 */
	private String defaultPrice = "-1";
	private String[] salesOrderKey = new String[] {"decOrderQty", "decUnitPrice"};
	private String[] salesOrderTitle = new String[] {"Ord Qty","Unit Price"};
	private String [] salesOrderDefaultValue = new String[] {"1", "0.0"};
	
	private List<AbstractDataUpdate> fieldUpdates = new ArrayList<AbstractDataUpdate>();
	private List<UpdateThread> fieldRetrieveThread = new ArrayList<UpdateThread>();
	private DataHelper dh;
	private Theme theme;


	
	private FieldPropertyUpdate(ViewItems viewItems, Theme theme) {
		super(viewItems);
		this.theme = theme;
		dh = new DataHelper(viewItems.getContext());
	}
	
	public static void setInstance(ViewItems viewItems, Theme theme) {
		currentObject = new FieldPropertyUpdate(viewItems,theme);
	}
	
	/**
	 * Builds a new shared instance with the given view items and theme, then adds the current
	 * shared instance's updates to it, so each update gets a fresh UpdateThread.
	 */
	public void refreshInstance (ViewItems viewItems, Theme theme) {
		List<AbstractDataUpdate> tempFieldUpdates = currentObject.fieldUpdates;
		currentObject = new FieldPropertyUpdate(viewItems,theme);
		for (int i=0; i<tempFieldUpdates.size(); i++){
			currentObject.addFieldUpdate(tempFieldUpdates.get(i));
		}
	}
	
	public static FieldPropertyUpdate getInstance(ViewItems viewItems, Theme theme) {
		if(currentObject == null) {
			synchronized (PageContent.class) {
				// The second null check, inside the lock, stops two threads that both passed the
				// first check from each creating an instance.
				if(currentObject == null) {
					currentObject = new FieldPropertyUpdate(viewItems,theme);
				}
			}
		}
		return currentObject ;
	}
	
	public static FieldPropertyUpdate getInstance() {
		return currentObject == null ?
			null : currentObject;
	}
	
	public void addFieldUpdate(AbstractDataUpdate fieldUpdate){
		fieldUpdates.add(fieldUpdate);
		// Both lists grow together, so index i in one matches index i in the other.
		fieldRetrieveThread.add(new UpdateThread(viewItems, theme, fieldUpdates.get(fieldUpdates.size()-1)));
	}

	
	public String[] getKey(String tbName) {
		String [] fieldNM = {"key"};
		return DBDataRetrieve(tbName, fieldNM);
	}
	public String getKeyFromTitle(String tbName, String title){
		String [] fieldNM = {"key"};
		// Single quotes are doubled to escape them inside the SQL literal, so O'Neil becomes
		// O''Neil. The first matching row's key is returned, so at least one row must match.
		String [][] data = dh.selectTBFLD(tbName,fieldNM," title='"+title.replace("'", "''")+"'");
		return data[0][0];
	}
	public String [] getTitles(String tbName){
		String [] fieldNM = {"title"};
		return DBDataRetrieve(tbName,fieldNM);
	}
	public String getTitleFromKey(String tbName, String key){
		String [] fieldNM = {"title"};
		String [][] data=dh.selectTBFLD(tbName,fieldNM," key='"+key.replace("'", "''")+"'");
		return data[0][0];
	}
	
	public String[] getData(String tbName,String colNM){
		String [] fieldNM = {colNM};
		return DBDataRetrieve(tbName,fieldNM);
	}
	
	public String[][] getData(String tbName,String [] colNMs){
		return dh.selectTBFLD(tbName,colNMs,"");	
	}
	
	public String[] getItemKey() {
		String tableNM = "ItemFieldNM";
		String [] fieldNM = {"key"};
		// A missing defaultprice row or a failed query is swallowed, and defaultPrice keeps its
		// previous value.
		try {
			String [][] method = dh.selectTBFLD(tableNM + "MD",new String [] {"key"}," method = 'defaultprice' ");
			defaultPrice = method[0][0];
		} catch (Exception e) {
		}
		return DBDataRetrieve(tableNM, fieldNM);
	}
	
	public String[] getItemTitle() {
		String tableNM = "ItemFieldNM";
		String [] fieldNM = {"title"};
		try {
			String [][] method = dh.selectTBFLD(tableNM + "MD",new String [] {"key"}," method = 'defaultprice' ");
			defaultPrice = method[0][0];
		} catch (Exception e) {
		}
		return DBDataRetrieve(tableNM, fieldNM);
	}
	
	public String [] getSalesOrderKey () {
		return salesOrderKey;
	}
	
	public String [] getSalesOrderTitle () {
		return salesOrderTitle;
	}
	
	public String [] getSalesOrderDefaultValue () {
		return salesOrderDefaultValue;
	}
	
	public int getDefaultPriceIndex () throws Exception {
		// The check reads defaultPrice before getItemKey refreshes it, so a fresh instance returns
		// -1 until getItemKey or getItemTitle has run. Otherwise the result is the key's position
		// among the item keys, or -1 if it is absent.
		return defaultPrice.equalsIgnoreCase("-1") ?
				-1 : Arrays.asList(getItemKey()).indexOf(defaultPrice);
	}
	
	public int getItemQtyIndex () {
		// The quantity column comes right after the item fields: with 5 item keys this is 5 and
		// the price index is 6, matching the order of salesOrderKey.
		return getItemKey().length -1 + 1;
	}
	
	public int getItemPriceIndex () {
		return getItemKey().length -1 + 2;
	}
	
	
	public String[] DBDataRetrieve(String tableNM,String [] fieldNM){
		// An empty where clause selects every row; only the first requested column of each row is
		// kept.
		String where = "";
		String [][] data = dh.selectTBFLD(tableNM,fieldNM,where);
		String [] itemKeys = new String [data.length];
		for (int i=0; i<data.length; i++){
			itemKeys[i] = data[i][0];
		}
		return itemKeys;
	}
	@Override
	public UpdateThread[] runUpdate() throws Exception {
		UpdateThread [] thread = new UpdateThread[this.fieldRetrieveThread.size()];
		for (int i=0; i<this.fieldRetrieveThread.size(); i++) {
			// Returns clone() of each stored thread, in the order the updates were registered.
			thread[i] = this.fieldRetrieveThread.get(i).clone();
		}
		
		return thread;
	}
	
}
