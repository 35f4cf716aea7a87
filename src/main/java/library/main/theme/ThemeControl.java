/*
 * Builds a ListView that previews a theme package. Each child of its "style" layout, each drawable
 * id read from the fields of one resource class and each string id read from another become rows
 * of a View[][2] table, pairing the real view with a white label. ViewItemParser turns the table
 * into ViewItems for ViewListViewAdapter. The constructor builds the list at once, and getListView
 * returns it.
 */
package library.main.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.List;

import library.main.adapter.ViewListViewAdapter;
import library.main.item.ViewItem;
import library.main.parser.ViewItemParser;

import lanmevio.main.drawing.ImageDPI;

public class ThemeControl {
	
	protected ListView list;
	private Object drawableResources;
	private Class<?> c;
	private Activity activity;
	private View[][] view;
	private Object stringResources;
	private Class<?> s;
	
	/**
	 * dResource and sResource are the objects whose fields are read; r and sc are the classes
	 * whose declared fields list the drawable and string ids.
	 */
	public ThemeControl(Activity activity , Object dResource, Class<?> r, Object sResource, Class<?> sc, String themeName){	
		
		drawableResources = dResource;
		c = r;
		this.activity = activity;
		stringResources  = sResource;
		s = sc;
		
		// Any failure in setListView is logged, and an empty list stands in.
		try{
			setListView(themeName);
		}catch(Exception e){
			Log.e("ThemeControl", "could not build the list", e);
			list = new ListView(this.activity);
		}

	}
	
	public void setListView( String themeName ) {
		
		DisplayMetrics dm = new DisplayMetrics();
		
		try {
			this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		} catch (Exception e) {
						
		}
		
		// Display metrics go to ImageDPI before any views are built; if reading them fails, the
		// unfilled metrics are passed.
		ImageDPI.getInstance(dm);	
		
		Resources res = null;
		
		try{
			res = this.activity.getPackageManager().getResourcesForApplication(themeName);
		}catch(Exception e){
			Log.e("ThemeControl", "no resources found!");
		}
		
		// res is null when themeName is not installed, so this throws and the constructor falls
		// back to an empty list.
		int startID = res.getIdentifier("style", "layout", themeName);
		
		LinearLayout overLay;
		
		// A missing "style" layout gives startID 0, getXml throws, and an empty LinearLayout is
		// used so only the field rows remain.
		try{
			XmlResourceParser xpp = res.getXml(startID);
			
			LayoutInflater Inflater = (LayoutInflater) activity .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			overLay = (LinearLayout) Inflater.inflate(xpp, null);
		}catch(Exception e){
			overLay = new LinearLayout(activity);
		}
		
		Field[] drawField = c.getDeclaredFields();
		Field[] strField = s.getDeclaredFields();
		
		// One row per layout child and per declared field; fields skipped by continue leave their
		// trailing rows null.
		view = new View[overLay.getChildCount() + drawField.length + strField.length][2];
		
		int times = 0;
		
		for(int i = 0; i < overLay.getChildCount(); i++){
			
			overLay.getChildAt(i).setId(0);
			
			TextView text = new TextView(activity);
			
			// The label is the class's simple name with "Custom" removed and a space inserted at
			// each lower-to-upper case change, so CustomTextView becomes "Text View".
			String str[] =  overLay.getChildAt(i).getClass().getName().split("\\.");
			
			String className = str[str.length - 1];
			
			className = className.replaceAll("Custom", "");
			
			String regex = "(\\p{Ll})(\\p{Lu})";
			
			className = className.replaceAll(regex, "$1 $2");
			
			text.setText(className);
			
			text.setTextColor(Color.WHITE);
			
			view[times][0] = overLay.getChildAt(i);
			
			view[times][1] = text;
			
			times++;
		}
		
		overLay.removeAllViews();
		
		for(int i = 0, max = drawField.length; i < max; i++){
			
			int drawableId;
			
			try{
				// Fields that cannot be read as int on the given object are skipped.
				drawableId = drawField[i].getInt(drawableResources);
			}catch(Exception e){
				continue;
			}
			
			ImageView image = new ImageView(activity);

			image.setBackgroundDrawable(res.getDrawable(drawableId));
			image.setId(drawableId);
			
			TextView text = new TextView(activity);
			
			text.setTextColor(Color.WHITE);
			
			text.setText(res.getResourceEntryName(drawableId));
			
			view[times][0] = image;
			
			view[times][1] = text;
			
			times++;
		}
		
		// A string lookup that throws stops the remaining string rows and is shown as a toast;
		// rows already filled are kept.
		try{
			
			for(int i = 0, max = strField.length; i < max; i++){
				
				int strId;
				
				try{
					strId = strField[i].getInt(stringResources);
				}catch(Exception e){
					continue;
				}
				
				TextView txt = new TextView(activity);
				
				txt.setText(res.getString(strId));
				txt.setId(strId);
				txt.setGravity(Gravity.CENTER_HORIZONTAL);
				
				TextView name = new TextView(activity);
				
				name.setText(res.getResourceEntryName(strId));
				
				name.setTextColor(Color.WHITE);
				
				view[times][0] = txt;
				
				view[times][1] = name;
				
				times++;
			}
		}catch(Exception e){
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		ViewItemParser parser = new ViewItemParser();
		
		parser.parse(view);
		
		List<ViewItem> viewItems = parser.getList();
		
		ViewListViewAdapter adapter = new ViewListViewAdapter(this.activity, startID, viewItems, res);
		
		list = new ListView(this.activity);
		
		try{
			list.setAdapter(adapter);
		}catch(Exception e){
			Log.e("e", e.getMessage());
		}
	}
	
	public ListView getListView(){
		return this.list;
	}
}
