/*
 * ViewPager base that records a level id and keeps references to its LibraryPagerAdapter and an
 * item-selected listener. The one-argument constructor sets context and theme. The attribute
 * constructor instead passes theme-adjusted attributes to ViewPager and assigns the view id from
 * Style.getOriID(attrs).
 */
package library.main.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.AdapterView;

import library.main.adapter.LibraryPagerAdapter;
import library.main.property.PropertySetting;
import library.main.theme.Style;
import library.main.theme.Theme;

public class AbstractViewPager extends ViewPager implements PropertySetting{
    //Property - Property Form
    protected String levelID = "0";
    //other property
    protected Context context;
    protected Theme theme;
    protected AdapterView.OnItemSelectedListener listener = null; 
    protected LibraryPagerAdapter adapter = null;
    
    /*****************END: Property Fields ********************************************/
    public AbstractViewPager(Context context) {
        super(context);
        this.context = context;
        theme=Theme.getInstance(context,false);
    }
    
    public AbstractViewPager(Context context, AttributeSet attrs,
            String childClsName) {
        super(context, Theme.getAttributes("library.main.custom."+childClsName,attrs));
        setId(Style.getOriID(attrs));
    }
    
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener; 
    }
    
    /**
     * Overloads ViewPager.setAdapter to take only a LibraryPagerAdapter, and keeps the reference
     * in the adapter field after handing it to ViewPager.
     */
    public void setAdapter(LibraryPagerAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter=adapter;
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
    /*****************END: Property - Property Form*******************************************/

    public void setEditableForm(boolean editableForm){
        
    }
    
    /**
     * Returns true whatever was passed to setEditableForm, which stores nothing.
     */
    public boolean isEditableForm(){
        return true;
    }

}
