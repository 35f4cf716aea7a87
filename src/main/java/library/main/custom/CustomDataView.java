package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import library.main.R;
import library.main.action.Action;
import library.main.action.ActionItem;
import library.main.adapter.CustomSimpleAdapter;
import library.main.adapter.CustomSimpleListViewAdapter;
import library.main.event.AdapterBindingListener;
import library.main.event.LastItemLoadListener;
import library.main.fieldproperty.FieldPropertyUpdate;
import library.main.general.LibraryTools;
import library.main.general.TextViewFormat;
import library.main.pagecontent.ViewItems;
import library.main.parser.SimpleItemParser;
import library.main.quickaction.QuickAction;
import library.main.setting.Configuration;

/**
 * Class CustomDataView
 * 
 * Properties
 * 
 * tableNM - The table name passed to the list adapter
 * 
 * label - The header label in list view and grid view
 * 
 * header- The column will be loaded, the tag name with this name will be mapping to the label,
 *         this will be use to mapping column with the title
 *         
 * lastRowFunction   - This function will be called when the display to bottom of the list.   
 *          
 * loading           - Display a loading button in the bottom of the list, user click on it, will load more data           
 * 
 * viewFormat        - Name of the setting that holds the default view type (table, list or grid)
 * 
 * titles            - This is use to program a popup menu to appear when the row is clicked 
 * images            - This is use to set the icon of the popup menu
 * 
 *@see library.main.action.Action
 **/
public class CustomDataView extends AbstractLinearLayout {
	
	/**
	 * TABLE and LIST share the list layout and CustomSimpleListView; GRID uses the grid layout and
	 * CustomSimpleGridView.
	 */
	public final static int TABLE = 0;
	public final static int LIST = 1;
	public final static int GRID = 2;
	
	private int type = TABLE;
	private ViewItems viewItems  = ViewItems.getInstance();
	private CustomSimpleListViewAdapter adapterList;
	
	private int selectedPosition = -1;
	
	private String tableNM = null;
	
	FieldPropertyUpdate fieldProperty = FieldPropertyUpdate.getInstance();
	
	private String[] title = fieldProperty.getItemTitle();
	private String[] filterArray = fieldProperty.getItemKey();
	private String[] header;
	private String[] label;
	
	private String lastRowFunctionName;
	
	private String tableListLayout = "";
	private String gridLayout = "";
	
	private AdapterBindingListener bindingEvent = null;
	private Action action = null;
	private Action itemsAddedTo = null;
	
	private String viewFormat = "";
	
	private CharSequence[] images;
	private CharSequence[] titles;
	
	private Configuration conf;
	private boolean loading;
	private View dataView;
	
	private int id;
	
	private TextViewFormat textViewFormat;
	
	private SimpleItemParser itemParsers;
	
	private Integer textSize;
	
	private boolean imageable;
	
	private int orientation;
	
	private boolean fieldPropertyMode = false;
	
	/**
	 * Main Constructor
	 * @param context Context
	 */
	public CustomDataView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Main Constructor, xml based
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public CustomDataView(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomDataView");
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Property_Form);
		// Index 0 of Property_Form is the editable flag, which defaults to true.
		boolean isEditable = a.getBoolean(0, true);
		setEditableForm(isEditable);  
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, R.styleable.CustomDataView);
		images = a.getTextArray(1);
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, R.styleable.CustomDataView);
		titles = a.getTextArray(2);
		a.recycle();
		
		TypedArray label = context.obtainStyledAttributes(attrs, R.styleable.CustomDataView);
		String formName = label.getString(5);
		label.recycle();
		
		// A non-empty formName jumps to the catch on purpose, so header and label come from the
		// field property store for that form. Otherwise they come from the XML arrays at indexes 6
		// and 7.
		try {
			if (formName != null && !formName.equalsIgnoreCase("")) {
				throw new Exception();
			} else {
				a = context.obtainStyledAttributes(attrs, R.styleable.CustomDataView);
				CharSequence[] key = a.getTextArray(6);
				
				this.header = new String[key.length];
				for (int i = 0; i < key.length; i++) {
					this.header[i] = key[i].toString();
				}
				
				CharSequence[] label_text = a.getTextArray(7);
				a.recycle();
				
				this.label = new String[label_text.length];
				for (int i = 0; i < label_text.length; i++) {
					this.label[i] = label_text[i].toString();
				}
			}
		} catch (Exception e) {
			// This block also runs when either XML array is absent, because key.length or
			// label_text.length then throws. If the form lookup fails too, header and label stay
			// null and setType builds no view.
			try {
				this.header = fieldProperty.getKey(formName);
				this.label = fieldProperty.getTitles(formName);
			} catch (Exception e1) {
				this.header = null;
				this.label = null;
			}
		}
		
		a = context.obtainStyledAttributes(attrs, R.styleable.CustomDataView);
		boolean loading = a.getBoolean(3, false);
		setLoading(loading);
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, R.styleable.CustomDataView);
		String tableNM = a.getString(4);
		setTableNM(tableNM);
		
		viewFormat = a.getString(0);
		setViewFormat(viewFormat);
		
		lastRowFunctionName = a.getString(8);
		
		tableListLayout = a.getString(9);
		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, R.styleable.CustomDataView);
		gridLayout = a.getString(10);
		a.recycle();
		
		// The thrown exception only skips the default. A non-empty layout name from XML is kept;
		// null or empty becomes "datasimplelistview".
		try {
			if (tableListLayout != null && !tableListLayout.equalsIgnoreCase("")) {
				throw new Exception();
			} else {
				tableListLayout = "datasimplelistview";
			}
		} catch (Exception e) {
			
		}
		
		// Same pattern for the grid layout, which defaults to "datasimplegridview".
		try {
			if (gridLayout != null && !gridLayout.equalsIgnoreCase("")) {
				throw new Exception();
			} else {
				gridLayout = "datasimplegridview";
			}
		} catch (Exception e) {
			
		}
		
		// init must run after viewFormat is read, because it picks the settings key for
		// orientation from viewFormat. setType below relies on that orientation.
		init();
		
		a = context.obtainStyledAttributes(attrs, R.styleable.CustomDataView);
		// An explicit view mode attribute wins over the configured orientation; -1 means the
		// attribute is absent.
		int viewmode = a.getInteger(11, -1);
		if (viewmode != -1) {
			setType(viewmode);
		} else if (orientation != -1) {
			setType(orientation);
		}
		a.recycle();	
	}
	
	public void init() {
		conf = new Configuration(viewItems.getContext());
		imageable = conf.toBoolean(theme.getResourceEntryName("splistimage"));
		// Settings are read as strings; a non-integer value makes parseInt throw.
		textSize = Integer.parseInt(conf.getSetting("txtlisttextsize", "14")[0][0]);
		if (viewFormat != null && !viewFormat.equalsIgnoreCase("")) {
			// The default "0" gives TABLE.
			orientation = Integer.parseInt(conf.getSetting(theme.getResourceEntryName(viewFormat), "0")[0][0]);
		} else {
			orientation = Integer.parseInt(conf.getSetting(theme.getResourceEntryName("spListOtherView"), "0")[0][0]);
		}
		
		fieldPropertyMode = Boolean.parseBoolean(conf.getSetting("fieldPropertyMode", "false")[0][0]);
		
		// Dropping the adapter makes the next initDataView build a new one.
		clear();
	}
	
	/**
	 * View Display
	 * @param type TABLE, LIST or GRID
	 */
	public void setType(int type) {
		// get the view and start loading the list
		this.type = type;
		
		// Without header nothing is inflated. Any type other than TABLE, LIST and GRID removes the
		// children and inflates nothing. loop then stores the id of the inner list or grid view.
		if (header != null) {
			removeAllViews();
			switch (type) {
				case TABLE:
				case LIST: {
					dataView = theme.getOriginalTheme(tableListLayout, this);
					loop(dataView, CustomSimpleListView.class);
					break;
				}
				case GRID: {
					dataView = theme.getOriginalTheme(gridLayout, this);
					loop(dataView, CustomSimpleGridView.class);
					break;
				}
			}
		}
	}
	
	public void initDataView(int viewmode) {
		switch (viewmode) {
			case TABLE:
			case LIST: {
				// The list adapter is built once and reused until clear() drops it. The parser
				// starts with no rows and takes label.length columns, so label must not be null
				// here.
				if (adapterList == null) {
					CustomSimpleListView tb = ((CustomSimpleListView) dataView.findViewById(id));
					tb.setTheme(theme);
					
					tb.setOrientation(viewmode);
					tb.setHeader(label);
					try {
						tb.setTableListBackgroundRes(theme.getResourcesID("color", "item_list"));
					} catch (Exception e) {
						
					}
					
					final TextView t = (TextView) theme.getTheme("horilisttextview");
					textViewFormat = new TextViewFormat(t);
					textViewFormat.setTextSize(textSize);
					
					itemParsers = new SimpleItemParser(textViewFormat, label.length);
					itemParsers.setHeader(header, label);
					String[][] s = new String[0][0];
					itemParsers.parse(s); // at the beginning, there is no data to
					// load
					
					ArrayList<HashMap<String, String>> itemList = itemParsers.getList();
					adapterList = new CustomSimpleListViewAdapter(context, theme, 0, itemList, new String[0], new int[0], loading, itemParsers.getObjects());
					adapterList.setFieldPropertyMode(fieldPropertyMode);
					adapterList.setTableNM(tableNM);
					
					tb.setAdapter(adapterList);
					
					action(tb);
				}
				break;
			}
			case GRID: {
				// The grid is set up only while it has no adapter. Its own parser and adapter are
				// then reached through getItemParsers and getAdapterList.
				if (((CustomSimpleGridView) dataView.findViewById(id)).getAdapter() == null) {
					final TextView t = (TextView) theme.getTheme("horilisttextview");
					textViewFormat = new TextViewFormat(t);
					textViewFormat.setTextSize(textSize);
					
					CustomSimpleGridView customSimpleGridView = (CustomSimpleGridView) dataView.findViewById(id);
					customSimpleGridView.setData(header, label, new String[0][0], textViewFormat);
					customSimpleGridView.setLoadingView(dataView.findViewById(theme.getID("pgbLoading")));
					customSimpleGridView.setLoading(loading);
					
					action(customSimpleGridView);
				}
				break;
			}
		}
		
	}
	
	public AdapterBindingListener getBindingEvent() {
		return bindingEvent;
	}
	
	/**
	 * Only the grid takes a binding listener. Failures, such as dataView still being null before
	 * setType, are ignored.
	 */
	public void setBindingEvent(AdapterBindingListener bindingEvent) {
		this.bindingEvent = bindingEvent;
		
		try {
			switch (type) {
				case TABLE:
				case LIST: {
					// no binding for table and list views
					break;
				}
				case GRID: {
					CustomSimpleGridView customSimpleGridView = (CustomSimpleGridView) dataView.findViewById(id);
					customSimpleGridView.setBindingEvent(bindingEvent);
					break;
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * initDataView runs first so a parser and adapter exist before parsing; it does nothing when
	 * they already exist.
	 */
	public void updateData(String[][] data) {
		Log.e(("data " + data.length), "data");
		initDataView(type);
		getItemParsers().parse(data);
		getAdapterList().notifyDataSetChanged();
	}
	
	public void updateData(ArrayList<HashMap<String, String>> data) {
		Log.e(("data " + data.size()), "data");
		initDataView(type);
		getItemParsers().parse(data);
		getAdapterList().notifyDataSetChanged();
	}
	
	/**
	 * A single title calls its handler directly on tap. Two or more titles, or an empty array, go
	 * through a QuickAction popup. Null titles leave rows without a click listener.
	 */
	public void action(View dataView) {
		if (titles != null) {
			if (titles.length == 1) {
				// Only the exact CustomSimpleListView class takes this branch; any other view is
				// cast to CustomSimpleGridView.
				if (dataView.getClass().getName().equalsIgnoreCase(CustomSimpleListView.class.getName())) {
					((CustomSimpleListView) dataView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int cell, long rowId) {
							try {
								selectedPosition = cell;
								
								// The page object is taken at the index of the last entry of
								// viewItems.getList(), and "<title>OnClick(int)" is called on it
								// with the tapped position. Any failure, including a missing
								// method, is ignored.
								Object currentCls = viewItems.getCurrentViewCls().get(viewItems.getList().size() - 1);
								LibraryTools.reflectionCall(currentCls, currentCls.getClass().getName(), (titles[0].toString() + "OnClick"), new Class<?>[] { int.class }, new Object[] { selectedPosition });
							} catch (Exception e) {
								
							}
						}
					});
				} else {
					((CustomSimpleGridView) dataView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
							try {
								selectedPosition = position;
								
								Object currentCls = viewItems.getCurrentViewCls().get(viewItems.getList().size() - 1);
								LibraryTools.reflectionCall(currentCls, currentCls.getClass().getName(), (titles[0].toString() + "OnClick"), new Class<?>[] { int.class }, new Object[] { selectedPosition });
							} catch (Exception e) {
								
							}
						}
					});
				}
			} else {
				if (titles != null) {
					// An existing action, whether set through setAction or by an earlier call, is
					// reused, and the items are added to each action only once.
					if (action == null) {
						action = new QuickAction(theme, context);
					}
					
					if (action != itemsAddedTo) {
					for (int i = 0; i < titles.length; i++) {
						ActionItem actionItem = new ActionItem();
						try {
							// A missing string resource gives the title "No title". Missing or too
							// short images fall back to the "noimage" drawable for that item.
							actionItem.setTitle(theme.getString(titles[i].toString()));
						} catch (Exception e) {
							actionItem.setTitle("No title");
						}
						
						try {
							actionItem.setIcon(theme.getDrawable(images[i].toString()));
						} catch (Exception e) {
							actionItem.setIcon(theme.getDrawable("noimage"));
						}
						
						action.addActionItem(actionItem);
					}
					itemsAddedTo = action;
					}
					
					action.setOnActionItemClickListener(new Action.OnActionItemClickListener() {
						@Override
						public void onItemClick(int pos) {
							
							try {
								// This calls the handler of the title at index pos with the row
								// last tapped. A pos outside titles calls nothing.
								for (int i = 0; i < titles.length; i++) {
									if (pos == i) {
										try {
											Object currentCls = viewItems.getCurrentViewCls().get(viewItems.getList().size() - 1);
											LibraryTools.reflectionCall(currentCls, currentCls.getClass().getName(), (titles[i].toString() + "OnClick"), new Class<?>[] { int.class }, new Object[] { selectedPosition });
										} catch (Exception e) {
											
										}
									}
								}
							} catch (Exception e) {
								
							}
						}
					});
					if (dataView.getClass().getName().equalsIgnoreCase(CustomSimpleListView.class.getName())) {
						((CustomSimpleListView) dataView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int cell, long rowId) {
								try {
									selectedPosition = cell;
									
									action.show(view);
								} catch (Exception e) {
									
								}
							}
						});
					} else {
						((CustomSimpleGridView) dataView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
								try {
									selectedPosition = position;
									
									action.show(view);
								} catch (Exception e) {
									
								}
							}
						});
					}
				}
			}
		}
		
		switch (type) {
			case TABLE:
			case LIST: {
				// With loading on, both a tap on the list view and scrolling to its end call
				// lastRowFunctionName with no arguments on the current page object.
				if (loading) {
					((CustomSimpleListView) dataView).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View clicked) {
							try {
								Object currentCls = viewItems.getCurrentViewCls().get(viewItems.getList().size() - 1);
								LibraryTools.reflectionCall(currentCls, currentCls.getClass().getName(), lastRowFunctionName, new Class<?>[] {}, new Object[] {});
							} catch (Exception e) {
								
							}
						}
					});
					
					((CustomSimpleListView) dataView).setOnScrollListener(new AbsListView.OnScrollListener() {
						
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								// The last row is visible when its index plus one equals the
								// count, e.g. 20 rows with last visible index 19. This is checked
								// only once scrolling stops.
								if (((CustomSimpleListView) dataView).getContentList().getLastVisiblePosition() + 1 == ((CustomSimpleListView) dataView).getContentList().getCount()) {
									// scrolled to the last row, ask the current page for more data
									try {
										Object currentCls = viewItems.getCurrentViewCls().get(viewItems.getList().size() - 1);
										LibraryTools.reflectionCall(currentCls, currentCls.getClass().getName(), lastRowFunctionName, new Class<?>[] {}, new Object[] {});
									} catch (Exception e) {
										
									}
								}
							}
						}
						
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							
						}
					});
				}
				break;
			}
			case GRID: {
				if (loading) {
					((CustomSimpleGridView) dataView).setLastItemLoadListener(new LastItemLoadListener() {
						
						@Override
						public void setLastItemLoadListener() {
							try {
								Object currentCls = viewItems.getCurrentViewCls().get(viewItems.getList().size() - 1);
								LibraryTools.reflectionCall(currentCls, currentCls.getClass().getName(), lastRowFunctionName, new Class<?>[] {}, new Object[] {});
							} catch (Exception e) {
								
							}
						}
					});
				}
				break;
			}
		}
	}
	
	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	public boolean getLoading() {
		return loading;
	}
	
	public void setLabel(String[] label) {
		this.label = label;
	}
	
	public void setHeader(String[] header) {
		this.header = header;
	}
	
	/* This do nothing for this class */
	private boolean editableForm;
	
	@Override
	public void setEditableForm(boolean editableForm) {
		this.editableForm = editableForm;
	}
	
	@Override
	public boolean isEditableForm() {
		return this.editableForm;
	}
	
	@Override
	public int getChildNumber() {
		return 0;
	}
	
	@Override
	public Object getChildIndex(int index) {
		return null;
	}
	
	public TextViewFormat getTextViewFormat() {
		return textViewFormat;
	}
	
	public SimpleItemParser getItemParsers() {
		// itemParsers is set only on the list path, so while it is null the view at id must be a
		// CustomSimpleGridView.
		return itemParsers == null ? ((CustomSimpleGridView) dataView.findViewById(id)).getItemParsers() : itemParsers;
	}
	
	public CustomSimpleAdapter getAdapterList() {
		// adapterList is set only on the list path, so while it is null the view at id must be a
		// CustomSimpleGridView.
		return adapterList == null ? ((CustomSimpleGridView) dataView.findViewById(id)).getAdapter() : adapterList;
	}
	
	/**
	 * Call this to refresh and display the data on screen, this is to notify to the adapter the data is change 
	 */
	public void notifyDataSetChanged() {
		// In grid mode, or after clear(), adapterList is null and the grid adapter is used.
		getAdapterList().notifyDataSetChanged();
	}
	
	/**
	 * Get the current data view onscreen 
	 * @return View
	 */
	public View getDataView() {
		return dataView.findViewById(id);
	}
	
	/**
	 * Loop and search any sub View (Class could contain many Views) need search and set it into the datview, this data
	 * view will be display onscreen.
	 * @param v   The current View need loop to search
	 * @param classSearch The current class of sub View need to reference
	 */
	public void loop(Object v, Class<?> classSearch) {
		// This is a depth-first search by exact class name, so subclasses do not match. Children
		// are reached through getChildCount and getChildAt by reflection. A view without them
		// throws and is checked again in the catch. A later match overwrites id, and with no match
		// id keeps its previous value.
		try {
			if (v.getClass().getName().equalsIgnoreCase(classSearch.getName())) {
				id = ((View) v).getId();
			} else {
				// Method for calling
				Object b = LibraryTools.reflectionCall(v, v.getClass().getName(), "getChildCount", new Class<?>[] {}, new Object[] {});
				int numberOfChild = Integer.parseInt(b.toString());
				for (int i = 0; i < numberOfChild; i++) {
					Object c = LibraryTools.reflectionCall(v, v.getClass().getName(), "getChildAt", new Class<?>[] { int.class }, new Object[] { i });
					loop(c, classSearch);
				}
			}
		} catch (Exception e) {
			try {
				if (v.getClass().getName().equalsIgnoreCase(classSearch.getName())) {
					id = ((View) v).getId();
				}
			} catch (Exception e1) {
				
			}
		}
	}
	
	/**
	 * @return String     The table name passed to the list adapter
	 */
	public String getTableNM() {
		return this.tableNM;
	}
	
	/**
	 * @param tableNM   The table name passed to the list adapter
	 */
	public void setTableNM(String tableNM) {
		this.tableNM = tableNM;
	}
	
	/**
	 * @return Current view orientation , table, list or grid view
	 */
	@Override
	public int getOrientation() {
		// This returns the display type (TABLE, LIST or GRID), not the LinearLayout orientation.
		return type;
	}
	
	/**
	 * Pop up menu will display onscreen, when user click on any row in the data view 
	 * @return Action
	 */
	public Action getAction() {
		return action;
	}
	
	/**
	 * Pop up menu will display onscreen, when user click on any row in the data view 
	 * @param action  The action pop up menu
	 */
	public void setAction(Action action) {
		this.action = action;
	}
	
	/**
	 * @return String  Name of the setting that holds the default view type
	 */
	public String getViewFormat() {
		return viewFormat;
	}
	
	/**
	 * @param viewFormat   Name of the setting that holds the default view type
	 */
	public void setViewFormat(String viewFormat) {
		this.viewFormat = viewFormat;
	}
	
	public void setDataView(View dataView) {
		this.dataView = dataView;
	}
	
	/**
	 * Drops the list adapter so it is created again on the next update
	 */
	public void clear() {
		adapterList = null;
	}	
}
