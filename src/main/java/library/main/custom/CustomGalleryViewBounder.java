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

/**
 * Gallery view that shows items from a BounderItemParser through a BounderAdapter, built with the
 * layout named in XML. updateData parses a new array into the current parser, and setValue swaps
 * in a clone of a given parser and pushes its list and listener into the adapter. The first of
 * these calls creates the adapter, and later calls update it. The data-source names, field names
 * and process function name are only stored and returned here.
 */
public class CustomGalleryViewBounder extends AbstractGalleryView implements PropertySetting , PropertyField{
	/**
	 * Null until the first updateData or setValue, and reset to null by clear, so the next of
	 * those calls builds and sets a new adapter.
	 */
	protected BounderAdapter adapter = null;
	protected String layout = null;
	protected BounderItemParser itemParsers;
	protected String fieldInNM = "";
	protected String fieldOutNM = "";
	protected String dataSourceInNM = "";
	protected String dataSourceOutNM = "";
	protected Object value;
	protected String functionNM = "";
	protected boolean editableMode = false;
	protected String levelID = "0";

	public CustomGalleryViewBounder(Context context) {
		super(context);
		init();
	}

	public CustomGalleryViewBounder(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomGalleryViewBounder");

		TypedArray layoutAndPro = context.obtainStyledAttributes(attrs,
				R.styleable.Bounder);
		// Index 0 of Bounder is the layout name, which theme.getLayout resolves when the adapter
		// is created.
		this.layout = layoutAndPro.getString(0);
		layoutAndPro.recycle();

		layoutAndPro = context.obtainStyledAttributes(attrs,
				R.styleable.Property_Form);

		// Property_Form indices 3 and 4 are the in and out field names, 1 and 2 the data sources,
		// and 5 the function name; index 0 is not read here.
		this.setInFieldNM(layoutAndPro.getString(3));
		this.setOutFieldNM(layoutAndPro.getString(4));
		this.setInDataSource(layoutAndPro.getString(1));
		this.setOutDataSource(layoutAndPro.getString(2));
		this.setProcessFunctionNM(layoutAndPro.getString(5));
		layoutAndPro.recycle();
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Property);

		// An absent attribute gives true here, while the one-argument constructor leaves the
		// field's default of false.
		boolean editableMode = a.getBoolean(0, true);
		this.setEditableMode(editableMode);
		a.recycle();
		init();
	}

	public void init() {
		itemParsers = new BounderItemParser();
	}

	public void setHeader(List<String> header) {
		// The header and the listener reach the adapter only when it is created, so set them
		// before the first updateData.
		this.itemParsers.setHeader(header);
	}

	public void setListener(AdapterBindingListener listener) {
		this.itemParsers.setListener(listener);
	}

	public void updateData(Object[][] array) {
		this.itemParsers.parse(array);
		List<BounderItem> itemList = this.itemParsers.getList();
		if (adapter == null) {
			adapter = new BounderAdapter(ViewItems.getInstance(), theme,
					theme.getLayout(layout), this.itemParsers.getHeader(),
					itemList, this.itemParsers.getListener());
			setAdapter(adapter);
		} else {
			// Unlike setValue, this branch does not pass itemList to the existing adapter and only
			// notifies it.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setInDataSource(String inDataSourceNM) {
		this.dataSourceInNM = inDataSourceNM;
	}

	@Override
	public void setInFieldNM(String inFieldNM) {
		this.fieldInNM = inFieldNM;
	}

	@Override
	public void setOutDataSource(String outDataSourceNM) {
		this.dataSourceOutNM = outDataSourceNM;
	}

	@Override
	public void setOutFieldNM(String outFieldNM) {
		this.fieldOutNM = outFieldNM;
	}

	@Override
	public String getInDataSource() {
		return this.dataSourceInNM;
	}

	@Override
	public String getInFieldNM() {
		return this.fieldInNM;
	}

	@Override
	public String getOutDataSource() {
		return this.dataSourceOutNM;
	}

	@Override
	public String getOutFieldNM() {
		return this.fieldOutNM;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
		try {
				// A value that is not a BounderItemParser, or a null value, throws here and is
				// caught, so only this.value changes.
				this.itemParsers = ((BounderItemParser) value).clone();

				List<BounderItem> itemList = this.itemParsers.getList();
				if (adapter == null) {
					adapter = new BounderAdapter(ViewItems.getInstance(), theme,
							theme.getLayout(layout), this.itemParsers.getHeader(),
							itemList, this.itemParsers.getListener());
					this.adapter.setListener(this.itemParsers.getListener());
					setAdapter(adapter);
				} else {
					this.adapter.setItem(itemList);
					this.adapter.setListener(this.itemParsers.getListener());
					adapter.notifyDataSetChanged();
				}
		} catch (Exception ex) {
		}
	}

	@Override
	public Object getValue() {
		return this.value;
	}

	@Override
	public void setProcessFunctionNM(String functionNM) {
		this.functionNM = functionNM;
	}

	@Override
	public String getProcessFunctionNM() {
		return this.functionNM;
	}

	@Override
	public void setLevelID(String levelID) {
		this.levelID = levelID;
	}

	@Override
	public String getLevelID() {
		return this.levelID;
	}

	/**
	 * Property mode has no effect on this view.
	 */
	@Override
	public void setPropertyMode(boolean mode) {

	}

	public void setEditableMode(boolean editableMode) {
		this.editableMode = editableMode;
	}

	public boolean isEditableMode() {
		return this.editableMode;
	}

	public BounderItemParser getItemParsers() {
		return this.itemParsers;
	}

	public void setItemParsers(BounderItemParser itemParsers) {
		this.itemParsers = itemParsers;
	}
	
	public void clear(){
		// The old adapter is not detached from the view; only the reference is dropped, along with
		// the parser's header, listener and items.
		this.itemParsers = new BounderItemParser();
		this.adapter = null;
	}
}
