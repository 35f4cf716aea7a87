/*
 * A LinearLayout used as a form field: it carries an editable flag, a list of event names, in and
 * out data-source and field names, a process-function name and a value. The constructor reads the
 * editable flag, a maximum width and a comma-separated event string from styled attributes, and
 * onMeasure holds the measured width to that maximum. Setting the value also sets the background
 * to the theme drawable named by the value's string form.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import library.main.R;
import library.main.property.PropertyEvent;
import library.main.property.PropertyField;

public class CustomSimpleLinearLayout extends AbstractLinearLayout implements PropertyField, PropertyEvent{
    private boolean editableForm;

    /**
     * Integer.MAX_VALUE means no cap; it is also what the constructor falls back to when the
     * attribute is absent.
     */
    private int mMaxWidth = Integer.MAX_VALUE;

    protected String[] events;

    // Identifier
    protected int position;
    /**
     * The names start as empty strings, not null, until their setters run.
     */
    protected String fieldInNM = "";
    protected String fieldOutNM = "";
    protected String dataSourceInNM = "";
    protected String dataSourceOutNM = "";
    protected String functionNM = "";

    protected Object value;

    public CustomSimpleLinearLayout(Context context) {
        super(context);
    }

    public CustomSimpleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs,"CustomSimpleLinearLayout");

        //Editable Form
        TypedArray formArray = context.obtainStyledAttributes(attrs,
                R.styleable.Property_Form);
        // The form is editable unless the attribute says otherwise.
        boolean enable = formArray.getBoolean(0, true);
        setEditableForm(enable);
        formArray.recycle();

        //MAX WIDTH
        TypedArray maxWidthArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomSimpleLinearLayout);
        mMaxWidth = maxWidthArray.getDimensionPixelSize(0, Integer.MAX_VALUE);
        maxWidthArray.recycle();

        //Event
        TypedArray eventArray = context.obtainStyledAttributes(attrs, R.styleable.Property_Form);
        // Index 6 of the same Property_Form attributes holds the event list.
        String event = eventArray.getString(6);
        setEvent(event);
        eventArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A wider result is measured again at exactly the cap, so the children fit the clamped
        // width. For example, a measured width of 900px with a 600px cap gives 600px.
        if (getMeasuredWidth() > mMaxWidth) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    public int getChildNumber() {
        // Counts and returns only the direct children of this layout, not nested views.
        return getChildCount();
    }

    @Override
    public Object getChildIndex(int position) {
        return getChildAt(position);
    }

    @Override
    public void setEditableForm(boolean editable) {
        editableForm = editable;
    }

    @Override
    public boolean isEditableForm() {
        return editableForm;
    }

    @Override
    public void setEvent(String event) {
        // A null event keeps the previous array, which starts as null; "save,load" becomes
        // ["save", "load"], and spaces around the commas are kept.
        if(event != null){
            events = event.split(",");
        }
    }

    @Override
    public String[] getEvent() {
        return events;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setInDataSource(String ds) {
        this.dataSourceInNM = ds;
    }

    @Override
    public void setInFieldNM(String fieldNM) {
        this.fieldInNM = fieldNM;
    }

    @Override
    public void setOutDataSource(String ds) {
        this.dataSourceOutNM = ds;
    }

    @Override
    public void setOutFieldNM(String fieldNM) {
        this.fieldOutNM = fieldNM;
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
    public void setValue(Object value){
        this.value = value;
        // The value is stored before the lookup, and its toString() is used as a drawable name in
        // the theme.
        setBackgroundResource(theme.getDrawableID(value.toString()));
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
}
