/*
 * Shows an editable table of properties for one view and saves the edits to the local database.
 * After setObject supplies a level and the view, show starts a background thread that maps the
 * view's direct superclass to a type string, reads the property list for that type and fills
 * values with each property's stored value or, failing that, the view's current getter result. The
 * thread then posts to a handler that builds the dialog table and its row actions on the thread
 * that called show. Tapping a row opens an editor chosen by selection type, and its Done button
 * only updates values. Submit replaces the stored rows for the view and applies each value to it
 * by reflection.
 */
package library.main.property;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import library.main.action.Action;
import library.main.action.ActionItem;
import library.main.adapter.CustomSimpleListViewAdapter;
import library.main.custom.CustomProgressDialog;
import library.main.custom.CustomSimpleListView;
import library.main.databaselitesql.DataHelper;
import library.main.general.Alert;
import library.main.general.GeneralPropertyEditView;
import library.main.general.LibraryTools;
import library.main.general.TextViewFormat;
import library.main.parser.SimpleItemParser;
import library.main.quickaction.QuickAction;
import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

public class PropertyManager {
	
	/**
	 * List view placed inside the main dialog; a new one is built on every setTable call.
	 */
	private CustomSimpleListView propertyTb;
	private SimpleItemParser itemParsers;
	private CustomSimpleListViewAdapter adapterList;
	private Context context;
	private DataHelper dh;
	
	private Alert alert;
	private Alert editAlert;
	private Theme theme;
	
	/**
	 * Prefix of the stored fieldID, joined to the view's id name with an underscore; must be set
	 * through setObject before show.
	 */
	private String level;
	/**
	 * The view being edited; the code casts it to View and compares its direct superclass name
	 * against a fixed set of library classes.
	 */
	private Object object;
	
	/**
	 * Saved values, one row per property: fieldID is level_id, type is the view type string, proNM
	 * the setter name and proValue the value as text.
	 */
	private String tableNM = "property";
	private String fieldNM[] = {"fieldID","type","proNM","proValue"};
	/**
	 * One row per listed property: [0] setter name, [1] the varValue column shown under Name, [2]
	 * current value text; these match title and the item keys "0", "1", "2" read in editOnClick.
	 */
	private String values[][];
	private String title[] = {"id","Name","Value"};;
	/**
	 * Lists the properties offered for each view type; rows are selected by varNM.
	 */
	private String propertTableNM = "PropertyFieldNM";
	private String propertFieldNM[] = {"varMethodNM","varValue"};
	/**
	 * Gives the argument type used when a setter is invoked on Submit, looked up by varMethodNM.
	 */
	private String propertyTableNMINFO = "PropertyFieldNMINFO";
	private String propertyFieldNMINFO[] = {"varArgType"};
	/**
	 * Maps a setter name to a selection type, which decides the editor that opens.
	 */
	private String propertyTableNMChoice = "PropertyFieldNMSelection";
	private String propertyFieldNMChoice[] = {"varSelectionType","varMethodNM"};
	
	private AbstractPropertyEditView propertyEditView = null;
	private PropertySelection propertySelection;
	
	/**
	 * Row last tapped; it is set before the quick action shows, so editOnClick and the Done
	 * handler address the same row.
	 */
	private int selectedPosition;

	/**
	 * Prepares the property, property-list and selection tables so the later queries have them.
	 */
	public PropertyManager(Context context,Theme theme) {
		super();
		this.context = context;
		dh = new DataHelper(context);
		this.theme = theme;
		alert = new Alert(context);
		dh.createTB(tableNM, fieldNM);
		dh.createTB(propertTableNM, propertFieldNM);
		dh.createTB(propertyTableNMChoice, propertyFieldNMChoice);
	}
	
	/**
	 * Must be called before show, because the background thread and the Submit handler both read
	 * level and object.
	 */
	public void setObject(String level,Object object){
		this.level = level;
		this.object = object;
	}
	
	/**
	 * Returns at once; the table appears later when ShowThread posts back, and the progress dialog
	 * is dismissed when the thread finishes.
	 */
	public void show(){
		
		CustomProgressDialog bar = new CustomProgressDialog(context,theme.getStyle("Dialog"));
		bar.setMessage(theme.getString("retrieving"));
		bar.setProgress(0);
		bar.setMax(100);
		bar.show();
		ShowThread showThread = new ShowThread(bar);
		showThread.start();
		
	}
	
	/**
	 * editAlert stays null until an edit dialog has opened, so the second call can throw; the main
	 * alert is cancelled first so it closes either way.
	 */
	public void cancel(){
		try{
		alert.cancelAlert();
		editAlert.cancelAlert();
		} catch(Exception e){}
	}
	
	/**
	 * Builds the table dialog for the given view type; the Submit handler captures type and turns
	 * the in-memory values into stored rows.
	 */
	public void setTable(final String type){
		
		int padding = (int) ImageDPI.convertDPToPix(5);
		propertyTb = new CustomSimpleListView(context);
		propertyTb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		propertyTb.setPadding(padding, padding, padding, padding);
		propertyTb.setTheme(theme);
		propertyTb.setShowMessage(false);
		alert.setAlertLayout(propertyTb, "Property");
		alert.getAlert().setButton("Submit",new DialogInterface.OnClickListener() {					
			public void onClick(DialogInterface dialog, int id) {
				
				// Uses the resource entry name when the id resolves, else the numeric id, so the
				// key matches the one ShowThread read with; for example level "main" and entry
				// "okBtn" give fieldID "main_okBtn".
				String strId = "";
				
				try {
					strId = theme.getResourceEntryName(((View)object).getId());
				} catch (Exception e1) {
					strId = ((View)object).getId() + "";
				}
				
				List<String[]> temp = new ArrayList<String[]>();
				// Only rows with a non-empty value are kept, so clearing a value in the editor
				// removes it from storage.
				for (int i=0; i < values.length; i++) {
					if (!values[i][2].equalsIgnoreCase("")) {
						temp.add(new String[] {level + "_" + strId,type,values[i][0],values[i][2]});
					}
				}
				
				String tempValue[][] = new String[temp.size()][];
				for (int i=0; i < tempValue.length;i++){
					tempValue[i] = temp.get(i);
				}
				
				// Existing rows for this view and type are deleted before inserting, so Submit
				// replaces rather than appends; when no row is kept it only clears them and
				// returns.
				dh.deleteTBFLD(tableNM, "fieldID = '"+level + "_" + strId+"' AND type = '"+type + "'");
				
				if (tempValue.length > 0) {
					// views without a usable id cannot keep stored properties
					if (((View)object).getId() != 0 && ((View)object).getId() != 1 && ((View)object).getId() != -1) {
						dh.execPrepareForInsert(tableNM,fieldNM, tempValue);
					} else {
						Toast.makeText(context, "View not allow to Modify !", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Applies each saved value to the live view: the argument type comes from
					// PropertyFieldNMINFO and the setter named in proNM is called with the text; a
					// failure on one row is ignored so the others still apply.
					for (int i= 0; i < tempValue.length; i++) {
						try {
							
							if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractTextView") || 
									object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractEditText") ||
									object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractButton") ||
									object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractImageView") ||
									object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractSpinner") ||
									object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractImageTextView") ||
									object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractLinearGridView") ||
									object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractLinearListView") ||
									object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractToggleButton")) {
								
								String strType[][] = dh.selectTBFLD(propertyTableNMINFO, propertyFieldNMINFO, " varMethodNM = '"+ tempValue[i][2] +"' ");
								String argType[] = new String[1];
								// Only the first matching row is used; with none, the indexing
								// throws and that property is skipped.
								argType[0] = strType[0][0];
								String arg[] = new String[1];
								arg[0] = tempValue[i][3];
								LibraryTools.setStringMethod(argType, arg, object, tempValue[i][2]);
							}
						} catch(Exception e) {
						}
					}
					
				} else {
					return;
				}
				
				// Spinner subclasses also get a no-argument notifyAdapter call after the setters,
				// which is reached only when at least one row was stored.
				if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractSpinner")) {
					try {
						String argType[] = new String[0];
						String arg[] = new String[0];
						LibraryTools.setStringMethod(argType, arg, object, "notifyAdapter");
					} catch (Exception e) {
					}
				}
				
			}
		});
		alert.showAlertFixDialog();
	}
	
	/**
	 * Needs values already filled by ShowThread; parses them into list items keyed by column index
	 * and then wires the row actions.
	 */
	public void setTableTitleAdapter(){
		
		propertyTb.setOrientation(LinearLayout.HORIZONTAL);
		propertyTb.setHeader(title);
		
		try{
			// A missing color resource leaves the default background.
			propertyTb.setTableListBackgroundRes(theme.getResourcesID("color", "item_list"));
		} catch(Exception e){}
		
		TextView t = (TextView) theme.getTheme("horilisttextview");
		TextViewFormat textViewFormat = new TextViewFormat(t);
		textViewFormat.setTextSize(15F);
		// The parser is given the three columns of title.
		itemParsers = new SimpleItemParser(textViewFormat, title.length);
		itemParsers.parse(values);
		ArrayList<HashMap<String, String>> itemList = itemParsers.getList();		
		adapterList = new CustomSimpleListViewAdapter(context, theme, 0, itemList, 
				new String[] {}, 
				new int[] {}, false,
				itemParsers.getObjects());
		propertyTb.setAdapter(adapterList);
		
		action();
	}
	
	/**
	 * Adds a single quick-action item, so only position 0 reaches editOnClick; a row tap records
	 * its position and then shows the menu anchored to that row.
	 */
	public void action(){
		
		ActionItem editAction = new ActionItem();
		editAction.setTitle(theme.getString("edit"));
		editAction.setIcon(theme.getDrawable("basebackground"));
		final QuickAction mQuickAction 	= new QuickAction(theme, context);
		mQuickAction.addActionItem(editAction);
		mQuickAction.setOnActionItemClickListener(new Action.OnActionItemClickListener() {			
			public void onItemClick(int pos) {
				switch (pos) {
				case 0: {
					try {
						editOnClick();			
					} catch(Exception e){}
				}
				}
			}
		});
		
		propertyTb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					try{
					selectedPosition = position;
					mQuickAction.show(view);
					}catch(Exception e){}	
			}
		});
	}
	
	/**
	 * Chooses the editor for the tapped row: Color, Gravity, TextLength and TextSize use the
	 * general editor; other selection types go to the first registered editor whose
	 * getCurrentProperty returns non-null; anything unmatched, including a setter with no
	 * selection row, falls back to the general editor with type left empty.
	 */
	public void editOnClick() throws Exception {
		
		List<HashMap<String, String>> items = itemParsers.getList();
		String type = "";
		propertySelection = PropertySelection.getInstance();
		propertyEditView = null;
		
		try {
			type = dh.selectTBFLD(propertyTableNMChoice, propertyFieldNMChoice, " varMethodNM = '"+ items.get(selectedPosition).get("0") +"'")
				[0][0];
		
			if (type.equalsIgnoreCase("Color") ||
					type.equalsIgnoreCase("Gravity") ||
					type.equalsIgnoreCase("TextLength") ||
					type.equalsIgnoreCase("TextSize")) {
				propertyEditView = new GeneralPropertyEditView(context,theme);
			} else {
				for (int i=0; i < propertySelection.getPropertyList().size(); i++) {
					if (propertySelection.getPropertyList().get(i).getCurrentProperty(type) != null) {
						propertyEditView = propertySelection.getPropertyList().get(i);
						break;
					}
				}
			}
		} catch(Exception e) {}
		
		if (propertyEditView == null) {
			propertyEditView = new GeneralPropertyEditView(context,theme);
		}
		
		// A fresh alert per edit, titled with the Name column and showing the editor built from
		// the setter name and current value.
		editAlert = new Alert(context);
		editAlert.setAlertLayout(propertyEditView.getPropertyEditView(type,items.get(selectedPosition).get("0"), items.get(selectedPosition).get("2")), items.get(selectedPosition).get("1"));
		// Done writes the editor's value into values and reparses the list; nothing is stored
		// until Submit in the main dialog.
		editAlert.getAlert().setButton("Done", new DialogInterface.OnClickListener() {					
			public void onClick(DialogInterface dialog, int id) {			
				itemParsers.clear();
				values[selectedPosition][2] = propertyEditView.getOnEditDoneSaveValue();
				itemParsers.parse(values);
				adapterList.notifyDataSetChanged();			
			}
		});
		editAlert.showAlertFixDialog();
	}

	/**
	 * Loads the property rows away from the calling thread, then posts back to draw the table.
	 */
	public class ShowThread extends Thread {
		
		/**
		 * Set in run before the message is sent, so the handler passes the computed type to
		 * setTable.
		 */
		private String type = "";
		private CustomProgressDialog bar;
		
		/**
		 * Created while ShowThread is constructed, so the no-argument Handler binds to the Looper
		 * of the thread that called show, and handleMessage runs there.
		 */
		Handler drawHandler = new Handler() {
			public void handleMessage(Message msg) {
				setTable(type);
				setTableTitleAdapter();
			}
		};
		
		public ShowThread(CustomProgressDialog bar){
			this.bar = bar;
		}
		
		/**
		 * All reflection and database reads run on this thread; the finally block dismisses the
		 * progress dialog on every path, including views whose superclass is not listed, which
		 * return without showing anything.
		 */
		public void run(){
			try {
			String strId = "";
			
			try {
				strId = theme.getResourceEntryName(((View)object).getId());
			} catch (Exception e1) {
				strId = ((View)object).getId() + "";
			}
			
			// Only the direct superclass is compared, so a view two levels below one of these
			// classes does not match.
			if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractTextView") || 
					object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractEditText") ||
					object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractButton") ||
					object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractImageView") ||
					object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractSpinner") ||
					object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractImageTextView") ||
					object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractLinearGridView") ||
					object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractLinearListView") ||
					object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractToggleButton")) {
				
				if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractTextView")) {
					type = "text";
				} else if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractEditText")) {
					type = "edit";
				} else if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractButton")) {
					type = "button";
				} else if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractImageView")) {
					type = "image";
				} else if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractSpinner")) {
					type = "combobox";
				} else if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractImageTextView")) {
					type = "imagetext";
				} else if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractLinearGridView")) {
					type = "grid";
				} else if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractLinearListView")) {
					type = "list";
				} else if (object.getClass().getSuperclass().getName().equalsIgnoreCase("library.main.custom.AbstractToggleButton")) {
					type = "toggle";
				}
				
				// Each row gives the setter name and its display name for this type; a type with
				// no rows yields an empty table.
				String property[][] = dh.selectTBFLD(propertTableNM, propertFieldNM, " varNM = '" + type + "'");
				values = new String[property.length][3];
				
				for (int i=0; i < property.length; i++) {
					// Reads the stored value for one property; only the first returned row is
					// used.
					String propertySave[][] = dh.selectTBFLD(tableNM, fieldNM, " fieldID = '"+level+"_"+strId+"' AND type = '"+type+"' AND proNM = '"+property[i][0]+"'");

					values[i][0] = property[i][0];
					values[i][1] = property[i][1];
					
					
					// The value falls back in order: stored non-empty text, then the getter formed
					// by replacing the first "set" with "get" (setTextSize becomes getTextSize),
					// then an empty string if that call fails or returns null.
					try {
						try {
							if (propertySave[0][3].equalsIgnoreCase("")) {
								throw new Exception();
							} else {
								values[i][2] = propertySave[0][3];
							}
						} catch(Exception e) {
							// no stored value: read the current one through the matching getter
							Object value = LibraryTools.reflectionCall(object, object.getClass().getName(),
									property[i][0].replaceFirst("set", "get"), new Class[0], new Object[0]);
							values[i][2] = value.toString();
						}
					} catch (Exception e) {
						values[i][2] = "";
					}
				}
				
				// The message is sent before dismissing, and the finally block dismisses again.
				try{
					drawHandler.sendMessage(drawHandler.obtainMessage());
					bar.dismiss();
				} catch(Exception e){}
				
				return;
			}
			} finally {
				bar.dismiss();
			}
		}
	}
}
