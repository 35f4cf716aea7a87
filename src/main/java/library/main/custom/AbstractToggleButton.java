/*
 * Toggle button that carries form-binding data alongside its checked state: input and output field
 * names, input and output data-source names, a held value, a processing function name, a level id,
 * an edit flag and a list of event names. The attribute constructor fills these from two styleable
 * sets, Property and Property_Form, after the theme has rewritten the attributes for the named
 * subclass. The one-argument constructor leaves the field defaults in place. The getters and
 * setters only store and return, and setValue does not touch the checked state.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import library.main.R;
import library.main.property.PropertyEvent;
import library.main.property.PropertyField;
import library.main.property.PropertySetting;
import library.main.theme.Theme;

public class AbstractToggleButton extends ToggleButton implements PropertySetting,PropertyField,PropertyEvent {
    
    /*****************START: Property Fields ********************************************/
    //Property - Property
    protected boolean editableMode = true;
    //Property - Property Form
    protected String levelID = "0";
    
    /**
     * These start empty, but the attribute constructor overwrites them with TypedArray.getString
     * results, which are null when the attribute is absent from the XML.
     */
    protected String fieldInNM = "";
    protected String fieldOutNM = "";
    protected String dataSourceInNM = "";
    protected String dataSourceOutNM = "";
    protected Object value=null;
    protected String functionNM = "";

    //Property-Event
    protected String[] events;

    //other property
    protected Context context;
    protected int position;
    protected Theme theme;
    /*****************END: Property Fields ********************************************/

    public AbstractToggleButton(Context context) {
        super(context);
        this.context = context;
        theme=Theme.getInstance(context,false);
    }
    
    public AbstractToggleButton(Context context, AttributeSet attrs,
            String childClsName) {
        // The theme looks up attributes under the full class name of the subclass, e.g.
        // childClsName "CustomToggle" gives "library.main.custom.CustomToggle".
        super(context, Theme.getAttributes("library.main.custom."+childClsName,attrs));
        this.context = context;
        theme=Theme.getInstance(context,false);
        
        // Index 0 of the Property set is the editable flag, and it defaults to true when the
        // attribute is unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Property);
        // Property properties
        boolean mode = typedArray.getBoolean(0, true);
        this.setEditableMode(mode);
        typedArray.recycle();
        
        // Property Form properties
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.Property_Form);
        // Property_Form indices are read as follows: 3 and 4 are the in and out field names, 1 and
        // 2 the in and out data sources, 5 the processing function and 6 the event list.
        setInFieldNM(typedArray.getString(3));
        setOutFieldNM(typedArray.getString(4));
        setInDataSource(typedArray.getString(1));
        setOutDataSource(typedArray.getString(2));
        setProcessFunctionNM(typedArray.getString(5));

        // Event properties
        setEvent(typedArray.getString(6));

        // One array serves both the form reads and the event read, so it is recycled only after
        // index 6 has been read.
        typedArray.recycle();
    }
    
    /***********************START: Property Implement*******************************/
    public void setEditableMode(boolean editable) {
        this.editableMode = editable;
    }
    
    public boolean isEditableMode() {
        return this.editableMode;
    }

    /*****************START: Property - Property Form*******************************************/
    @Override
    public void setPropertyMode(boolean mode) {
    }
    
    @Override
    public void setLevelID(String id) {
        this.levelID = id;
    }
    
    @Override
    public String getLevelID() {
        return this.levelID;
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
        this.value=value;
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
        return this.functionNM;
    }
    /*****************END: Property - Property Form*******************************************/

    /*****************START: Property - Event*******************************************/
    @Override
    public void setEvent(String event) {
        // A null string leaves the previous array in place. Otherwise the string is split on
        // commas without trimming, e.g. "click, long" gives "click" and " long".
        if(event!=null) {
            events = event.split(",");
        }
    }

    @Override
    public String[] getEvent() {
        // Returns the stored array itself, or null if setEvent never received a non-null string.
        return events;
    }
    /*****************END: Event Property*******************************************/

    /*****************START: Other Property*******************************************/
    public void setPosition(int pos) {
        position = pos;
    }

    public int getPosition() {
        return position;
    }
    /*****************END: Other Property*******************************************/
    /***********************END: Property Implement*******************************/
    
}
