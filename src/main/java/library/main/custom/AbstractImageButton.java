/*
 * Clickable ImageButton that stores form-binding metadata (input and output field and data-source
 * names, a process function name, a value, comma-split events, a level ID and a position) for the
 * property interfaces it implements. The XML constructors pass Theme.getAttributes output to the
 * superclass, then init reads the caller's raw attrs into these fields and installs a click
 * handler. That handler finds its target on the PageContent view stack and calls a method on it by
 * reflection, so the target is resolved at click time, not at inflation.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.location.GpsStatus;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import library.main.R;
import library.main.general.LibraryTools;
import library.main.pagecontent.PageContent;
import library.main.pagecontent.ViewItems;
import library.main.property.PropertyEvent;
import library.main.property.PropertyField;
import library.main.property.PropertySetting;
import library.main.theme.Theme;

public class AbstractImageButton extends ImageButton implements PropertySetting, PropertyField, PropertyEvent {
	protected Context context;
	protected Theme theme;
	protected boolean setting =false;
	/**
	 * Set from MainButton index 1 in init, and forced to true when a listener goes through
	 * setOnClickListener below.
	 */
	protected boolean isEventAble = false;
	protected boolean isOverwritable = false;
	protected boolean editableMode=true;

	//Parameter of Property Setting
	protected String levelID= "0";

	//Parameter of Property Field
	protected String fieldInNM = "";
	protected String fieldOutNM = "";
	protected String dataSourceInNM= "";
	protected String dataSourceOutNM = "";
	protected String functionNM = "";
	protected Object value;

	//Parameter of Property Event
	protected String[] events;
	protected int position;

	/**
	 * Programmatic constructor: it skips init, so every flag and name keeps its field default and
	 * no click handler is installed.
	 */
	public AbstractImageButton(Context context) {
		super(context);
		this.context=context;
		this.theme=Theme.getInstance(context, false);
	}

	/**
	 * The superclass receives the attributes Theme.getAttributes returns for this child class,
	 * while init still reads the caller's original attrs.
	 */
	public AbstractImageButton(final Context context,AttributeSet attrs, String childClsName){
		super(context,Theme.getAttributes("library.main.custom."+childClsName, attrs));
		// attrs contains the raw values for the XML attributes
		init(context,attrs);
	}

	public AbstractImageButton(final Context context,AttributeSet attrs, String childClsName, int idStyle){
		super(context,Theme.getAttributes("library.main.custom."+childClsName, attrs), idStyle);
		// attrs contains the raw values for the XML attributes
		init(context,attrs);
	}

	public void init(final Context context,AttributeSet attrs){
		this.context=context;	
		this.theme=Theme.getInstance(context, false);

		// MainButton index 0 is the setting flag and index 1 the event flag; both are false when
		// absent.
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.MainButton);			
		boolean isSetting=a.getBoolean(0, false);
		setSetting(isSetting);			
		isEventAble= a.getBoolean(1,false);									
		a.recycle();

		a = context.obtainStyledAttributes( attrs, R.styleable.MainTextView);
		String strText=a.getString(0);					
		setStringText(strText);
		a.recycle();

		a = context.obtainStyledAttributes( attrs, R.styleable.MainButton);
		// MainButton index 3 picks which entry, counted from the end of the view list, handles
		// clicks; it defaults to 1, the last entry, and must be read before setOnClick uses it.
		int returnNumber=a.getInteger(3, 1);							
		a.recycle();

		a = context.obtainStyledAttributes( attrs, R.styleable.MainButton);					
		String onClick=a.getString(2);
		setOnClick(onClick, returnNumber);					
		a.recycle();

		// Property_Form indices map as 1 in data source, 2 out data source, 3 in field, 4 out
		// field, 5 process function and 6 comma-separated events; absent attributes arrive as
		// null.
		a= context.obtainStyledAttributes( attrs, R.styleable.Property_Form);					
		setInFieldNM(a.getString(3));					
		setOutFieldNM(a.getString(4));					
		setInDataSource(a.getString(1));
		setOutDataSource(a.getString(2));					
		setProcessFunctionNM(a.getString(5));					
		setEvent(a.getString(6));					
		a.recycle();

		a= context.obtainStyledAttributes( attrs, R.styleable.Property);					
		boolean mode=a.getBoolean(0,true);							
		setEditableMode(mode);						
		a.recycle();
	}

	public void setSetting(boolean isSetting){
		this.setting=isSetting;
	}

	public boolean getSetting(){
		return this.setting;
	}

	public void setOnClickListener(GpsStatus.Listener listener) {
		isEventAble=true;
		super.setOnClickListener((View.OnClickListener) listener);
	}

	public boolean isEventAble(){
		return isEventAble;
	}


	/**
	 * Expects a package:name value, e.g. "pkg:title" gives package "pkg" and name "title"; package
	 * resources are consulted only when the theme has no non-empty string for that name. A value
	 * without a colon makes split()[1] throw, which is caught and shown as a toast, and null is
	 * ignored.
	 */
	public void setStringText(String text){
		if (text!= null) {
			try{
				String packageName=text.split(":")[0];
				text=text.split(":")[1];
				Theme theme=Theme.getInstance(context, false);
				if (theme.getString(text)==null || "".equals(theme.getString(text))){
					Resources res = context.getPackageManager().getResourcesForApplication(packageName);
					(res.getText(res.getIdentifier(text, "string", packageName))).toString();
				}			
			}catch(Exception ex){
				Toast.makeText(context,"Text "+text +  " no Exist",Toast.LENGTH_SHORT).show();
			}			
		}
	}	

	/**
	 * A null name installs no listener. On each click the index is getList().size() minus
	 * returnNumber, applied to getCurrentViewCls(); e.g. size 3 and returnNumber 1 select index 2.
	 * The method named onClickFunc plus "OnClick", such as saveOnClick(View), is then called on
	 * that object by reflection. Any failure, including an out-of-range index or a missing method,
	 * shows a "No Action Found" toast instead of throwing.
	 */
	public void setOnClick(final String onClickFunc, final int returnNumber){		
		if(onClickFunc==null) {
			return;
		}
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Object objFrom;
				try { 
					PageContent pc=PageContent.getInstance();
					ViewItems cv=pc.getViewItems();

					objFrom =  cv.getCurrentViewCls().get( cv.getList().size()-returnNumber);
					LibraryTools.reflectionCall(objFrom,objFrom.getClass().getName(), onClickFunc + "OnClick",
							new Class[]{View.class}, new Object[]{view});
				}		        		          
				catch (Exception e) {    			                 		
					Toast.makeText(context,"No Action Found",Toast.LENGTH_SHORT).show();
				}		        		        
			}    
		});
	}

	public void setEditableMode(boolean isEditable) {
		this.editableMode=isEditable;
	}

	public boolean isEditableMode() {		
		return editableMode;
	}

	//======================================================
	@Override
	public void setLevelID(String levelID) {
		this.levelID = levelID;		
	}

	@Override
	public String getLevelID() {
		return levelID;
	}

	/**
	 * The body is empty, so the property-mode flag is not kept.
	 */
	@Override
	public void setPropertyMode(boolean isPropertyMode) {				
	}
	//======================================================
	@Override
	public void setInDataSource(String inDataSource) {
		this.dataSourceInNM=inDataSource;		
	}

	@Override
	public void setInFieldNM(String inFieldNM) {
		this.fieldInNM=inFieldNM;		
	}

	@Override
	public void setOutDataSource(String outDataSource) {
		this.dataSourceOutNM=outDataSource;		
	}

	@Override
	public void setOutFieldNM(String outFieldNM) {
		this.fieldOutNM=outFieldNM;		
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
		this.value=value;		
	}

	@Override
	public Object getValue() {		
		return value;
	}

	@Override
	public void setProcessFunctionNM(String processFunctionNM) {
		this.functionNM=processFunctionNM;		
	}

	@Override
	public String getProcessFunctionNM() {
		return functionNM;
	}
	//======================================================
	@Override
	public void setEvent(String event) {
		// A null argument leaves the previous array in place; otherwise "a,b" becomes {"a","b"},
		// with no trimming of spaces.
		if (event!=null) this.events=event.split(",");		
	}

	@Override
	public String[] getEvent() {
		return events;		
	}
	//======================================================
	@Override
	public void setPosition(int position) {
		this.position=position;		
	}

	@Override
	public int getPosition() {		
		return position;
	}
}
