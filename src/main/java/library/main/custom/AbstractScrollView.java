/*
 * A ScrollView base that keeps the context, the shared Theme and a level ID for PropertySetting.
 * Its XML constructor rewrites the attributes through Theme.getAttributes, keyed by
 * "library.main.custom." plus the subclass name. setPropertyMode ignores its argument.
 */
package library.main.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import library.main.property.PropertySetting;
import library.main.theme.Theme;

public class AbstractScrollView extends ScrollView implements PropertySetting
{
	protected Context context;
	/**
	 * Returned unchanged by getLevelID; it is "0" until setLevelID runs.
	 */
	protected String levelID = "0";
	protected Theme theme;
	
	public AbstractScrollView(Context context) 
	{
		super(context);
		this.context = context;
		theme = Theme.getInstance(context, false);
	}
	
	public AbstractScrollView(Context context, AttributeSet attrs, String childClsName)
	{
		super(context, Theme.getAttributes("library.main.custom." + childClsName, attrs));
		this.context = context;
		theme = Theme.getInstance(context, false);
	}

	@Override
	public void setPropertyMode(boolean mode)
	{
		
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
}
