/*
 * Shows a two-dimensional data array in a grid: it parses the array with a BounderItemParser and
 * sets a BounderAdapter holding the parsed items on the inherited grid view. addData or setValue
 * creates the adapter once. Later updateData or setValue calls pass a new item list to that
 * adapter and call notifyDataSetChanged, leaving the refresh to the adapter and the grid.
 * setHeader and setListener act on the parser, whose header and listener go to the adapter when it
 * is built. The data-source, field, function and level values are only stored and returned for the
 * property interfaces.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import java.util.List;

import library.main.R;
import library.main.adapter.BounderAdapter;
import library.main.event.AdapterBindingListener;
import library.main.item.BounderItem;
import library.main.pagecontent.ViewItems;
import library.main.parser.BounderItemParser;
import library.main.property.PropertyField;
import library.main.property.PropertySetting;

public class CustomGridViewBounder extends AbstractGridView implements PropertySetting, PropertyField
{
    protected Object                value;
    /**
     * Current parser; it is replaced by init, setValue, setItemParsers and clear, and updateData
     * and addData use whichever one is current.
     */
    protected BounderItemParser     itemParsers;
    /**
     * Null until addData or setValue creates it; updateData checks it to choose between building
     * and refreshing.
     */
    protected BounderAdapter        adapter             = null;
    protected String                layout              = null;
    protected String                fieldInNM           = "";
    protected String                fieldOutNM          = "";
    protected String                dataSourceInNM      = "";
    protected String                dataSourceOutNM     = "";
    protected String                functionNM          = "";
    /**
     * The XML constructors overwrite this from the Property attribute, defaulting to true when it
     * is absent; the one-argument constructor keeps false.
     */
    protected boolean               editableMode		= false;
    protected String                levelID             = "0";

    public CustomGridViewBounder(Context context)
    {
        super(context);
        init();
    }

    public CustomGridViewBounder(Context context, AttributeSet attrs)
    {
        super(context, attrs, "CustomGridViewBounder");

        TypedArray typedArray;
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.Bounder);
        this.layout = typedArray.getString(0);
        typedArray.recycle();

        // getString returns null for any of these Property_Form attributes left unset in XML,
        // replacing the empty-string defaults.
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

    /**
     * Reads the same attributes as the two-argument constructor, but passes childClsName to the
     * superclass in place of this class's own name.
     */
    public CustomGridViewBounder(Context context, AttributeSet attrs, String childClsName)
    {
        super(context, attrs, childClsName);

        TypedArray typedArray;
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.Bounder);
        this.layout = typedArray.getString(0);
        typedArray.recycle();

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
     * Before any adapter exists this delegates to addData. Otherwise the parser's list is cleared,
     * refilled from data and handed to the adapter, whose notifyDataSetChanged refreshes the grid.
     * Exceptions are caught and dropped.
     */
    public void updateData(Object[][] data)
    {
        try
        {
            if(adapter == null)
                addData(data);
            else
            {
                itemParsers.getList().clear();
                itemParsers.parse(data);
                List<BounderItem> itemList = itemParsers.getList();
                adapter.setItem(itemList);
                adapter.notifyDataSetChanged();
            }
        }
        catch(Exception e){}
    }

    /**
     * Parses data into the current parser and always builds a new adapter from its items, header
     * and listener and the theme layout named by this.layout. Creation errors are logged.
     */
    public void addData(Object[][] data)
    {
        itemParsers.parse(data);
        List<BounderItem> itemList = itemParsers.getList();

        try
        {
            adapter = new BounderAdapter(ViewItems.getInstance(), theme, theme.getLayout(this.layout), itemParsers.getHeader(), itemList, itemParsers.getListener());
            setAdapter(adapter);
        }
        catch (Exception e)
        {
            Log.e("CustomGridViewBounder", "Grid adapter could not be created", e);
        }
    }

    /**
     * Returns this class's own adapter field, typed as BounderAdapter, which is null before
     * addData or setValue.
     */
    @Override
    public BounderAdapter getAdapter()
    {
        return adapter;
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
     * value is stored before the cast, so getValue returns it even when it is not a
     * BounderItemParser; in that case the ClassCastException is caught and the grid keeps its
     * items.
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
                adapter = new BounderAdapter(ViewItems.getInstance(), theme, theme.getLayout(this.layout), this.itemParsers.getHeader(), itemList, this.itemParsers.getListener());
                // Setting the listener again, as the reuse branch does, leaves the adapter with
                // the listener of the cloned parser on both paths.
                adapter.setListener(itemParsers.getListener());
                setAdapter(adapter);
            }
            else
            {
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
     * Resets only the parser and the adapter reference; the next updateData then creates a new
     * adapter through addData.
     */
    public void clear()
    {
        itemParsers = new BounderItemParser();
        adapter = null;
    }
}
