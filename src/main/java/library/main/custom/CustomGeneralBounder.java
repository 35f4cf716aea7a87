/*
 * Builds a vertical list of row views from a two-dimensional data array, without an AdapterView:
 * the array goes through a BounderItemParser and each parsed item is rendered by a BounderAdapter.
 * The parser, the adapter and the rows list are shared state. addData or setValue creates the
 * adapter once, and setAdapter inflates one child per item and records it in rows. Later
 * updateData or setValue calls reuse that adapter and rebind the recorded rows. setHeader and
 * setListener act on the parser, which hands its header and listener to the adapter when the
 * adapter is built. The data-source, field, function and level values are only stored and returned
 * for the property interfaces.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import library.main.R;
import library.main.adapter.BounderAdapter;
import library.main.event.AdapterBindingListener;
import library.main.item.BounderItem;
import library.main.pagecontent.ViewItems;
import library.main.parser.BounderItemParser;
import library.main.property.PropertyField;
import library.main.property.PropertySetting;

public class CustomGeneralBounder extends AbstractLinearLayout implements PropertySetting, PropertyField
{
    /**
     * The last object given to setValue, returned unchanged by getValue even when the cast in
     * setValue fails.
     */
    protected Object                value;
    /**
     * Current parser; it is replaced by init, setValue, setItemParsers and clear, and updateData
     * and addData work on whichever one is current.
     */
    protected BounderItemParser     itemParsers;
    /**
     * Null until addData or setValue builds it; clear sets it back to null so the next updateData
     * rebuilds it through addData.
     */
    protected BounderAdapter        adapter                         = null;
    /**
     * Layout name read from the Bounder styleable and resolved through theme.getLayout when the
     * adapter is built; it stays null for views made with the one-argument constructor.
     */
    protected String                layout                          = null;
    protected String                fieldInNM                       = "";
    protected String                fieldOutNM                      = "";
    protected String                dataSourceInNM                  = "";
    protected String                dataSourceOutNM                 = "";
    protected String                functionNM                      = "";
    /**
     * False here, but the XML constructor sets it from the Property styleable with a default of
     * true, so inflated views are editable unless the attribute says otherwise.
     */
    protected boolean               editableMode					= false;
    protected String                levelID                         = "0";

    public CustomGeneralBounder(Context context)
    {
        super(context);
        init();
    }

    public CustomGeneralBounder(Context context, AttributeSet attrs)
    {
        super(context, attrs, "CustomGeneralBounder");

        TypedArray typedArray;
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.Bounder);
        this.layout = typedArray.getString(0);
        typedArray.recycle();

        // Indices 1 to 5 of Property_Form feed the data sources, field names and process function
        // name; getString gives null for an unset attribute, which replaces the empty-string
        // defaults.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.Property_Form);
        this.setInFieldNM(typedArray.getString(3));
        this.setOutFieldNM(typedArray.getString(4));
        this.setInDataSource(typedArray.getString(1));
        this.setOutDataSource(typedArray.getString(2));
        this.setProcessFunctionNM(typedArray.getString(5));
        typedArray.recycle();

        TypedArray typedArray1 = context.obtainStyledAttributes(attrs, R.styleable.Property);
        boolean editableMode = typedArray1.getBoolean(0, true);
        this.setEditableMode(editableMode);
        typedArray1.recycle();

        init();
    }

    public void init()
    {
        itemParsers = new BounderItemParser();
    }

    public void setHeader(List<String> header)
    {
        itemParsers.setHeader(header);
    }

    public void setListener(AdapterBindingListener listener)
    {
        itemParsers.setListener(listener);
    }

    /**
     * Before any adapter exists this delegates to addData. Otherwise it reparses into the current
     * parser and lets the overridden notifyDataSetChanged rebind or rebuild the rows. Failures are
     * logged, not thrown.
     */
    public void updateData(Object[][] data)
    {
        try
        {
            if(adapter == null)
                addData(data);
            else
            {
                // The parser's list is emptied before the new data is parsed into it, so items
                // from the previous data are not kept.
                itemParsers.getList().clear();
                itemParsers.parse(data);
                List<BounderItem> itemList = itemParsers.getList();
                adapter.setItem(itemList);
                adapter.notifyDataSetChanged();
            }
        }
        catch(Exception e){ Log.e("CustomGeneralBounder", "updateData failed", e); }
    }

    /**
     * Parses data into the current parser, then builds the adapter from the parser's header, item
     * list and listener and the theme layout for this.layout, then inflates the rows. Calling it
     * again replaces the adapter and all child views.
     */
    public void addData(Object[][] data)
    {
        itemParsers.parse(data);
        List<BounderItem> itemList = itemParsers.getList();

        try
        {
            adapter = new BounderAdapter(ViewItems.getInstance(), theme, theme.getLayout(layout), itemParsers.getHeader(), itemList, itemParsers.getListener())
            {
                // Rebinds the existing row views in place instead of rebuilding the layout
                @Override
                public void notifyDataSetChanged()
                {
                    // When the item count matches, the rows created by setAdapter are rebound, each
                    // with its old view as convertView; otherwise all rows are rebuilt.
                    if(getCount() != CustomGeneralBounder.this.rows.size())
                    {
                        // Example: three rows shown and four items after an update means a full
                        // rebuild through setAdapter; three rows and three items goes through the
                        // loop below.
                        CustomGeneralBounder.this.setAdapter(this);
                        return;
                    }
                    for(int i = 0; i < CustomGeneralBounder.this.rows.size(); i++)
                    {
                        // The old row is passed as convertView so the adapter can fill it rather
                        // than inflate a new view.
                        View v = CustomGeneralBounder.this.adapter.getView(i, CustomGeneralBounder.this.rows.get(i), CustomGeneralBounder.this);
                        // Removing and then inserting at i replaces entry i with the view getView
                        // returned, keeping rows the same size and in item order.
                        CustomGeneralBounder.this.rows.remove(i);
                        CustomGeneralBounder.this.rows.add(i, v);
                    }
                }
            };
            setAdapter(adapter);
        }
        catch (Exception e){ Log.e("CustomGeneralBounder", "addData failed", e); }
    }

    /**
     * Child views in adapter order, one per item, kept so notifyDataSetChanged can pass each back
     * to getView by index; only setAdapter clears and refills it.
     */
    protected List<View> rows = new ArrayList<View>();
    /**
     * Rebuilds from scratch: every child is removed, then each item gets a new view from getView
     * with no convertView, added to rows and to this layout, so rows entry i matches child i.
     */
    public void setAdapter(BounderAdapter adapter)
    {
        this.removeAllViews();
        rows.clear();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View v = adapter.getView(i, null, this);
            rows.add(i, v);
            addView(v);
        }
    }

    public BounderAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * This bounder does not use the form and child queries of the property interface: editable
     * form is always false and it reports no child fields.
     */
    @Override
    public void setEditableForm(boolean editableForm) {}

    @Override
    public boolean isEditableForm()
    {
        return false;
    }

    @Override
    public int getChildNumber()
    {
        return 0;
    }

    @Override
    public Object getChildIndex(int i)
    {
        return null;
    }

    @Override
    public void setInDataSource(String inDataSource)
    {
        this.dataSourceInNM = inDataSource;
    }

    @Override
    public void setInFieldNM(String inField)
    {
        this.fieldInNM = inField;
    }

    @Override
    public void setOutDataSource(String outDataSource)
    {
        this.dataSourceOutNM = outDataSource;
    }

    @Override
    public void setOutFieldNM(String outField)
    {
        this.fieldOutNM = outField;
    }

    @Override
    public String getInDataSource()
    {
        return this.dataSourceInNM;
    }

    @Override
    public String getInFieldNM()
    {
        return this.fieldInNM;
    }

    @Override
    public String getOutDataSource()
    {
        return this.dataSourceOutNM;
    }

    @Override
    public String getOutFieldNM()
    {
        return this.fieldOutNM;
    }

    /**
     * Shows the items of the parser returned by cloning value, which must be a BounderItemParser.
     * value is stored before the cast, so a non-parser value is kept for getValue while the cast
     * exception is caught and the rows stay as they were.
     */
    @Override
    public void setValue(Object value)
    {
        this.value = value;

        try
        {
            this.itemParsers = ((BounderItemParser)value).clone();

            List<BounderItem> itemList = this.itemParsers.getList();
            if(adapter == null)
            {
                adapter = new BounderAdapter(ViewItems.getInstance(), theme, theme.getLayout(layout), this.itemParsers.getHeader(), itemList, this.itemParsers.getListener())
                {
                    // Rebinds the existing row views in place instead of rebuilding the layout
                    @Override
                    public void notifyDataSetChanged()
                    {
                        if(getCount() != CustomGeneralBounder.this.rows.size())
                        {
                            CustomGeneralBounder.this.setAdapter(this);
                            return;
                        }
                        for(int i = 0; i < CustomGeneralBounder.this.rows.size(); i++)
                        {
                            View v = CustomGeneralBounder.this.adapter.getView(i, CustomGeneralBounder.this.rows.get(i), CustomGeneralBounder.this);
                            CustomGeneralBounder.this.rows.remove(i);
                            CustomGeneralBounder.this.rows.add(i, v);
                        }
                    }
                };
                // Setting the listener again, as the reuse branch below does, leaves the adapter
                // with the cloned parser's listener on both paths.
                adapter.setListener(itemParsers.getListener());
                setAdapter(adapter);
            }
            else
            {
                // An existing adapter is reused, so rows are rebound in place, or rebuilt when the
                // item count changes.
                adapter.setItem(itemList);
                adapter.setListener(itemParsers.getListener());
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e){}
    }

    @Override
    public Object getValue()
    {
        return value;
    }

    @Override
    public void setProcessFunctionNM(String functionNM)
    {
        this.functionNM = functionNM;
    }

    @Override
    public String getProcessFunctionNM()
	{
		return this.functionNM;
	}

    @Override
    public void setLevelID(String levelID)
    {
        this.levelID = levelID;
    }

    @Override
    public String getLevelID()
    {
        return this.levelID;
    }

    public void setEditableMode(boolean enable)
	{
		editableMode = enable;
	}

    public boolean isEditableMode()
    {
        return editableMode;
    }

    @Override
    public void setPropertyMode(boolean enable) {}

    public BounderItemParser getItemParsers()
    {
        return itemParsers;
    }

    public void setItemParsers(BounderItemParser itemParsers)
    {
        this.itemParsers = itemParsers;
    }

    /**
     * Drops the parser and adapter and removes all child views. rows is left as is until the next
     * setAdapter clears it, and the next updateData builds a fresh adapter through addData.
     */
    public void clear()
    {
        itemParsers = new BounderItemParser();
        adapter = null;
        this.removeAllViews();
    }

    /**
     * Fires the parser's listener for the row at index as if it had just been bound. index must
     * lie within rows or ArrayList.get throws IndexOutOfBoundsException; no row exists before
     * setAdapter has run.
     */
    public void setSelection(int index)
    {
        itemParsers.getListener().binding(this, index, rows.get(index));
    }
}
