/*
 * Resolves a TextView's text, background and colour from "package:name" references, and can take
 * its text from a database table. It also carries data-binding metadata: data sources, field
 * names, a processing function, events, a value and a position. The XML constructor reads
 * MainTextView, then Property_Form, then Property. When a named package fails, each lookup retries
 * with the theme's selected package and shows a Toast if the retry fails too. The database text is
 * applied after the attribute text, so it replaces it.
 */
package library.main.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import library.main.R;
import library.main.databaselitesql.DataHelper;
import library.main.property.PropertyEvent;
import library.main.property.PropertyField;
import library.main.property.PropertySetting;
import library.main.theme.Theme;

public class AbstractTextView extends TextView implements PropertySetting, PropertyField, PropertyEvent
{
	protected Context context;
	protected boolean editableMode = true;
	
	protected String levelID = "0";
	
	protected String fieldInNM = "";
	protected String fieldOutNM = "";
	protected String dataSourceInNM = "";
	protected String dataSourceOutNM = "";
	protected String functionNM = "";
	/**
	 * Only stored and returned here; this class never converts or displays it.
	 */
	protected Object value;
	
	/**
	 * Stays null until setEvent receives a non-null string.
	 */
	protected String[] events;
	/**
	 * Defaults to 0 until setPosition is called.
	 */
	protected int position;
	protected Theme theme;
	
	public AbstractTextView(Context context)
	{
		super(context);
		this.context = context;
		theme = Theme.getInstance(context, false);
	}

	public AbstractTextView(Context context, AttributeSet attrs, String childClsName)
	{
		super(context, Theme.getAttributes("library.main.custom." + childClsName, attrs));
		this.context = context;
		theme = Theme.getInstance(context, false);
		
		//////////////////////////////  setting
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTextView );

		String backgroundDrawableID = typedArray.getString(1);
		// Absent or empty entries are skipped, so the view keeps its style's defaults.
		if(backgroundDrawableID != null && !backgroundDrawableID.equalsIgnoreCase(""))
		{
			this.setBackgroundDrawable(backgroundDrawableID);
		}
		
		String text = typedArray.getString(0);
		if(text != null && !text.equalsIgnoreCase(""))
		{
			this.setStringText(text);
		}
		
		String color = typedArray.getString(3);
		if(color != null && !color.equalsIgnoreCase(""))
		{
			this.setTextColor(color);
		}

		// Read after the text attribute, so a non-empty database value replaces the text set just
		// above.
		String confName = typedArray.getString(4);
		if(confName != null && !confName.equalsIgnoreCase(""))
		{
			this.setCurrentTextFormConf(confName);
		}
		typedArray.recycle();
		 
		////////////////////////////// property form

		typedArray =context.obtainStyledAttributes(attrs, R.styleable.Property_Form);
		// Property_Form indices: 1 and 2 are the in and out data sources, 3 and 4 the in and out
		// fields, 5 the function, 6 the events. A missing attribute stores null over the ""
		// default.
		String fieldInNM = typedArray.getString(3);
		this.setInFieldNM(fieldInNM);
		
		String fieldOutNM = typedArray.getString(4);
		this.setOutFieldNM(fieldOutNM);

		String dataSourceInNM = typedArray.getString(1);
		this.setInDataSource(dataSourceInNM);

		String dataSourceOutNM = typedArray.getString(2);
		this.setOutDataSource(dataSourceOutNM);

		String functionNM = typedArray.getString(5);
		this.setProcessFunctionNM(functionNM);

		String event = typedArray.getString(6);
		this.setEvent(event);
		typedArray.recycle();
   	 
		//////////////////////////////  property
		typedArray = context.obtainStyledAttributes(attrs, R.styleable.Property);
		boolean editableMode = typedArray.getBoolean(0, true);
		this.setEditableMode(editableMode);
		typedArray.recycle();
	}
	
	/**
	 * Reads the image from the package's assets folder, not from its drawables. "pkg:bg.png" opens
	 * asset "bg.png" in pkg. If the package lookup fails after the split, the retry uses the name
	 * part with the selected theme package. A value without ':' is retried whole.
	 */
	public void setBackgroundDrawable(String backgroundDrawableID)
	{
		if(backgroundDrawableID != null)
		{
			try 
			{
				String packageName = backgroundDrawableID.split(":")[0];
				backgroundDrawableID = backgroundDrawableID.split(":")[1];
				
				Resources res = context.getPackageManager().getResourcesForApplication(packageName);
				
				InputStream f = res.getAssets().open(backgroundDrawableID);
				Bitmap bitmap = BitmapFactory.decodeStream(f);
				f.close();
				// Passing a BitmapDrawable selects the Drawable overload of View, not this String
				// method.
				setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
			catch(Exception e)
			{
				// fall back to the assets of the selected theme package
				try 
				{
					String packageName = Theme.getInstance(context, false).getSelectedTheme();
				    Resources res = context.getPackageManager().getResourcesForApplication(packageName);
				    InputStream f = res.getAssets().open(backgroundDrawableID);
				    Bitmap bitmap = BitmapFactory.decodeStream(f);
				    f.close();
				    setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
				catch(Exception e2)
				{	
					Toast.makeText(context, "AbstractTextView: Path no Exist", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Strips the package prefix, then prefers a non-empty theme string for the key and otherwise
	 * loads the package's string resource. Either result is rendered as HTML. Any failure repeats
	 * the lookup with the theme's selected package. If that also throws, the outer catch shows the
	 * Toast.
	 */
	public void setStringText(String text)
	{
		try 
		{
			if(text != null)
			{
				try 
				{
					String packageName = text.split(":")[0];
					text = text.split(":")[1];

					Theme theme = Theme.getInstance(context, false);
					// The theme string is looked up twice, once to test it and once to use it.
					if(theme.getString(text) != null && !theme.getString(text).equals(""))
					{
						this.setText(Html.fromHtml(theme.getString(text)));
					}
					else
					{
						Resources res = context.getPackageManager().getResourcesForApplication(packageName);
						// An unknown name makes getIdentifier return 0, and getText then throws,
						// which sends control to the fallback.
						String word = res.getText(res.getIdentifier(text, "string", packageName)).toString();  
						setText(Html.fromHtml(word));
					}
				}
				catch(Exception e)
				{
					Theme theme = Theme.getInstance(context, false);
					String packageName = theme.getSelectedTheme();
					if(theme.getString(text) != null && !theme.getString(text).equals(""))
					{
						this.setText(Html.fromHtml(theme.getString(text)));
					}
					else
					{
						Resources res = context.getPackageManager().getResourcesForApplication(packageName);
						String word = res.getText(res.getIdentifier(text, "string", packageName)).toString();  
						setText(Html.fromHtml(word));
					}
				}
			}
		}
		catch(Exception e1)
		{
			// text holds the key after a successful split, or the whole value otherwise.
			Toast.makeText(context, "Text " + text + " no Exist", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Uses the same package-then-theme fallback as the text and background lookups. "pkg:accent"
	 * loads colour resource "accent" from pkg and passes the int to the TextView overload.
	 */
	public void setTextColor(String color)
	{
		if(color != null)
		{
			try 
			{
				String packageName = color.split(":")[0];
				color = color.split(":")[1];
				
				Resources res = context.getPackageManager().getResourcesForApplication(packageName);
				int colors = res.getColor(res.getIdentifier(color, "color", packageName));
				setTextColor(colors);
			}
			catch(Exception e)
			{
				try 
				{
					String packageName = Theme.getInstance(context, false).getSelectedTheme();
					Resources res = context.getPackageManager().getResourcesForApplication(packageName);
					int colors = res.getColor(res.getIdentifier(color, "color", packageName));
					setTextColor(colors);
				}
				catch(Exception e2)
				{	
					Toast.makeText(context, "Color no Exist", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Takes the first column of the first row returned when the "value" column is selected from
	 * tableNM. An empty string leaves the text unchanged. Any exception, for example no rows, is
	 * swallowed silently.
	 */
	public void setCurrentTextFormConf(String tableNM)
	{
		String[] fieldNM = {"value"};
		DataHelper helper = new DataHelper(this.context);
		try 
		{
			String text = helper.selectTBFLD(tableNM, fieldNM, "")[0][0];
			if(!text.equalsIgnoreCase(""))
			{
				this.setText(Html.fromHtml(text));
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void setEditableMode(boolean editable)
	{
		this.editableMode = editable;
	}

	public boolean isEditableMode()
	{
		return this.editableMode;
	}

	/**
	 * Ignores its argument; editability is tracked only through setEditableMode.
	 */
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

	@Override
	public void setPosition(int position) 
	{
		this.position = position;
	}

	@Override
	public int getPosition() 
	{
		return this.position;
	}
	
	@Override
	public void setInDataSource(String dataSourceInNM) 
	{
		this.dataSourceInNM = dataSourceInNM;
	}

	@Override
	public void setInFieldNM(String fieldInNM) 
	{
		this.fieldInNM = fieldInNM;
	}

	@Override
	public void setOutDataSource(String dataSourceOutNM)
	{
		this.dataSourceOutNM = dataSourceOutNM;
	}

	@Override
	public void setOutFieldNM(String fieldOutNM)
	{
		this.fieldOutNM = fieldOutNM;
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

	@Override
	public void setValue(Object value)
	{
		this.value = value;
	}

	@Override
	public Object getValue() 
	{
		return this.value;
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
	public void setEvent(String event)
	{
		if(event != null)
		{
			// "click,longclick" gives two entries. Spaces are not trimmed, so "a, b" gives "a" and
			// " b". A null argument keeps the previous array.
			this.events = event.split(",");
		}
	}

	@Override
	public String[] getEvent() 
	{
		// Returns the stored array itself, so callers that change it change this view's events.
		return this.events;
	}	
}
