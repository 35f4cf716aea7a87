/*
 * Shows rows in a list view through a BounderAdapter built from a BounderItemParser. XML
 * attributes read in init(AttributeSet) supply the row layout name, in/out field and data-source
 * names, a function name and an editable flag, and init() then creates the parser. Data arrives
 * either as a raw table through updateData, which the current parser parses, or as a whole parser
 * through setValue, which is cloned. Both create the adapter on first use and afterwards give the
 * new item list to the existing adapter and notify it. setHeader and setListener act on the
 * current parser, so a later setValue replaces them with those of the cloned parser.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.List;

import library.main.R;
import library.main.adapter.BounderAdapter;
import library.main.event.AdapterBindingListener;
import library.main.item.BounderItem;
import library.main.pagecontent.ViewItems;
import library.main.parser.BounderItemParser;
import library.main.property.PropertyField;
import library.main.property.PropertySetting;

public class CustomListViewBounder extends AbstractListView implements
		PropertySetting, PropertyField {


	protected BounderItemParser itemParsers;
	protected BounderAdapter adapter = null;
	/**
	 * Name of the row layout, resolved by theme.getLayout only when the adapter is first created.
	 */
	private String layout = null;

	protected String fieldInNM = "";
	protected String fieldOutNM = "";
	protected String dataSourceInNM = "";
	protected String dataSourceOutNM = "";
	protected String functionNM = "";
	protected Object value;
	protected boolean editableMode = false;
	protected String levelID = "0";

	public CustomListViewBounder(Context context) {
		super(context);
		init();
	}

	public CustomListViewBounder(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomListViewBounder");
		// init(attrs) must run before init(); the one-argument constructor skips attribute reading
		// and keeps the field defaults.
		init(attrs);
		init();
	}

	public CustomListViewBounder(Context context, AttributeSet attrs,
			String childClsName) {
		super(context, attrs, childClsName);
		init(attrs);
		init();
	}

	/**
	 * Each TypedArray is recycled before the next is obtained. Names missing from the XML come
	 * back from getString as null, replacing the empty-string defaults, and editable mode defaults
	 * to true.
	 */
	public void init(AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.Bounder);
		this.setLayout(typedArray.getString(0));
		typedArray.recycle();

		typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.Property_Form);
		this.setInFieldNM(typedArray.getString(3));
		this.setOutFieldNM(typedArray.getString(4));
		this.setInDataSource(typedArray.getString(1));
		this.setOutDataSource(typedArray.getString(2));
		this.setProcessFunctionNM(typedArray.getString(5));
		typedArray.recycle();

		typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.Property);
		boolean mode = typedArray.getBoolean(0, true);
		this.setEditableMode(mode);
		typedArray.recycle();
	}

	public void init() {
		itemParsers = new BounderItemParser();
	}

	public void setHeader(List<String> header) {
		itemParsers.setHeader(header);
	}

	public void setListener(AdapterBindingListener listener) {
		itemParsers.setListener(listener);
	}

	/**
	 * Parses the table into the current parser, then either builds the adapter from the parser's
	 * header, items and listener, or gives the existing adapter the new list and listener and
	 * calls notifyDataSetChanged so the list redraws.
	 */
	public void updateData(Object[][] data) {
		itemParsers.parse(data);
		List<BounderItem> itemList = itemParsers.getList();
		if (adapter == null) {
			adapter = new BounderAdapter(ViewItems.getInstance(), theme,
					theme.getLayout(layout), itemParsers.getHeader(), itemList,
					itemParsers.getListener());
			adapter.setListener(itemParsers.getListener());
			this.setAdapter(adapter);
		} else {
			adapter.setItem(itemList);
			adapter.setListener(itemParsers.getListener());
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void setInDataSource(String dataSourceInNM) {
		this.dataSourceInNM = dataSourceInNM;
	}

	@Override
	public void setInFieldNM(String fieldInNM) {
		this.fieldInNM = fieldInNM;
	}

	@Override
	public void setOutDataSource(String dataSourceOutNM) {
		this.dataSourceOutNM = dataSourceOutNM;
	}

	@Override
	public void setOutFieldNM(String fieldOutNM) {
		this.fieldOutNM = fieldOutNM;
	}

	@Override
	public String getInDataSource() {
		return dataSourceInNM;
	}

	@Override
	public String getInFieldNM() {
		return fieldInNM;
	}

	@Override
	public String getOutDataSource() {
		return dataSourceOutNM;
	}

	@Override
	public String getOutFieldNM() {
		return fieldOutNM;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
		try {
			// value must be a BounderItemParser; anything else throws ClassCastException, which is
			// caught after value has already been stored, leaving the list unchanged.
			itemParsers = ((BounderItemParser) value).clone();
			List<BounderItem> itemList = itemParsers.getList();
			if (adapter == null) {
				adapter = new BounderAdapter(ViewItems.getInstance(), theme,
						theme.getLayout(layout), itemParsers.getHeader(),
						itemList, itemParsers.getListener());
				this.setAdapter(adapter);
			} else {
				// An existing adapter is given the new parser's list, as in updateData.
				adapter.setItem(itemList);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setProcessFunctionNM(String functionNM) {
		this.functionNM = functionNM;
	}

	@Override
	public String getProcessFunctionNM() {
		return functionNM;
	}

	@Override
	public void setLevelID(String levelID) {
		this.levelID = levelID;
	}

	@Override
	public String getLevelID() {
		return levelID;
	}

	public void setEditableMode(boolean editable) {
		this.editableMode = editable;
	}

	public boolean isEditableMode() {
		return editableMode;
	}

	@Override
	public void setPropertyMode(boolean enable) {

	}

	public BounderItemParser getItemParsers() {
		return itemParsers;
	}

	public void setItemParsers(BounderItemParser itemParsers) {
		this.itemParsers = itemParsers;
	}

	/**
	 * Replaces the parser and forgets the adapter, so the next updateData or setValue builds a new
	 * one; the list keeps its old adapter until then.
	 */
	public void clear() {
		itemParsers = new BounderItemParser();
		adapter = null;
	}

	public void clearData() {
		// Empties the current parser in place; the adapter is not notified here.
		itemParsers.clear();
	}
	
	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

}
