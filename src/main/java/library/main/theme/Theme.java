/*
 * Resolves layouts, ids, strings, drawables, styles and JSON-encoded string arrays across three
 * Android packages: the app's own package (default), a theme package stored through StyleFounder,
 * and a resource package set by setResPackage. Most getters try the theme package first when
 * styleFolder.isChoiceTheme accepts the resource package name, then the resource package's
 * Resources, then the app's own, ending with 0 or a fallback. One shared instance lives in the
 * static theme field; getInstance or setInstance must build it before refreshInstance or
 * refreshContext, which read it. Per-view AttributeSet overrides live in three static
 * ThemeAttributes sets that the static getAttributes consults.
 */
package library.main.theme;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import library.main.pagecontent.ViewItems;

import org.json.JSONException;
import org.json.JSONObject;

public class Theme {
	
	/**
	 * Static, so every instance shares these; the constructor reloads the default and selected
	 * sets when refreshAttr is true, and setResPackage replaces resAttrSet. All start with an
	 * empty package name, which getAttributes treats as no resource package set.
	 */
	private static ThemeAttributes defaultAttrSet 	  = new ThemeAttributes("");
	private static ThemeAttributes selectedAttrSet 	  = new ThemeAttributes("");
	private static ThemeAttributes resAttrSet		  = new ThemeAttributes("");
	
	/**
	 * The shared instance handed out by the static factories; null until getInstance or
	 * setInstance runs.
	 */
	private static Theme theme = null;
	
	private String defaultPackageName 		= "";
	private String selectedThemePackageName = "";
	/**
	 * Holds the resource package name; setResPackage resets it to defaultPackageName when the
	 * requested package cannot be loaded.
	 */
	private String selectedResPackageName	= "";
	private String styleFileName			= "style";
	
	private Context context;
	/**
	 * Resources of selectedResPackageName; stays null if the constructor's lookup throws, and the
	 * getters that call getIdentifier on it then fail or fall back.
	 */
	private Resources res;
	private Resources defaultRes;
	private Style style;
	private ViewItems viewItems;
	private String packageIconName;
	private StyleFounder styleFolder;
	
	/**
	 * Builds a fresh instance: the theme package is the one StyleFounder has stored, or the app's
	 * own when that is empty; the resource package always starts as the app's own. If reading the
	 * stored theme throws, selectedThemePackageName stays empty.
	 */
	private Theme(Context context,boolean refreshAttr){
		
		this.context = context;
		viewItems = ViewItems.getInstance(context);
		styleFolder = new StyleFounder(context);
		style = new Style();
		
		defaultPackageName = context.getPackageName();
		
		try{
			if(!styleFolder.getSelectedTheme().equalsIgnoreCase("")){
				selectedThemePackageName = styleFolder.getSelectedTheme();		
			}else{
				selectedThemePackageName = context.getPackageName();		
			}	
		}catch(Exception e){
			Log.v("Theme", e.getMessage());
		}
		
		selectedResPackageName = context.getPackageName();
		
		try{
			// Both lookups share one try, so a failure leaves the unset fields null with nothing
			// logged.
			defaultRes = context.getPackageManager().getResourcesForApplication(defaultPackageName);
			res = context.getPackageManager().getResourcesForApplication(this.selectedResPackageName);
		}catch(Exception e){}
		
		this.setPackageIcon();
		
		// Only a refresh reloads the static attribute sets; otherwise the sets loaded earlier stay
		// in use.
		if(refreshAttr){
			defaultAttrSet = style.getAttributes(context, defaultPackageName, styleFileName);
			selectedAttrSet = style.getAttributes(context, this.selectedThemePackageName, styleFileName);
		}
		
	}

	/**
	 * Copies state from the current shared instance but takes a new context; theme must already be
	 * non-null or the first read throws NullPointerException. ViewItems is fetched again for the
	 * new context.
	 */
	private Theme(Context context){
		
		this.context = context;
		
		this.defaultPackageName 		= theme.defaultPackageName;

		this.selectedThemePackageName 	= theme.selectedThemePackageName;

		this.selectedResPackageName 	= theme.selectedResPackageName;

		this.defaultAttrSet 			= theme.defaultAttrSet;

		this.selectedAttrSet 			= theme.selectedAttrSet;
		
		this.resAttrSet 				= theme.resAttrSet;
		
		this.styleFileName 				= theme.styleFileName;
		this.style 						= theme.style;
		
		this.res 						= theme.res;
		this.defaultRes 				= theme.defaultRes;
		
		viewItems = ViewItems.getInstance(context);
		this.styleFolder = theme.styleFolder;
	}
	
	/**
	 * get the instance of the Theme in the program 
	 * @param context set the context to get customized
	 * @param refreshAttr set the attributeset values
	 * @return a instance
	 */
	public static Theme getInstance(Context context,boolean refreshAttr) {
		
		// An existing instance is reused whatever context is passed, unless refreshAttr forces a
		// rebuild.
		if(theme == null || refreshAttr){
			theme = new Theme(context,refreshAttr);
		}
		
		return theme;
	}
	
	/**
	 * set the instance of the Theme 
	 * @param context set the context of the application
	 * @param refreshAttr set the attributeset values
	 */
	public static void setInstance(Context context,boolean refreshAttr) {
		// Always rebuilds, unlike getInstance.
		theme = new Theme(context,refreshAttr);
	}
	
	/**
	 * create a new instance and refresh this all values
	 * @param context set to refresh
	 * @return instance
	 */
	public static Theme refreshInstance(Context context) {
		theme = new Theme(context);
		return theme;
	}
	
	/**
	 * replace the context of the current instance
	 * @param context the new context
	 * @return instance
	 */
	public static Theme refreshContext(Context context) {
		// Only the context changes; res, defaultRes and viewItems keep what the old context
		// loaded.
		theme.context = context;
		return theme;
	}
	
	/**
	 * get the attribute set 
	 * @param viewName the view name you want to get the attributeset of
	 * @param oriAttr the attributeset you want to customized
	 * @return a new attributeset which was changed, if there is one.
	 */
	public static AttributeSet getAttributes(String viewName, AttributeSet oriAttr){
		
		AttributeSet attr = oriAttr;
		
		// Overrides are consulted only while the resource package is unset or equals the default
		// set's package; otherwise oriAttr is returned untouched. Order is selected set, then
		// default set, then the caller's set. Example: with resAttrSet empty and only
		// defaultAttrSet holding "Button", selectedAttrSet returns oriAttr, the equality matches,
		// and the default Button set is returned.
		if((resAttrSet.getPackageName().equalsIgnoreCase(defaultAttrSet.getPackageName()))
				|| resAttrSet.getPackageName().equalsIgnoreCase("")){
			
			attr = selectedAttrSet.getAttributes(viewName, oriAttr);
			
			try{
				// ThemeAttributes.getAttributes returns the passed set itself when nothing
				// matches, so equality with oriAttr means no override was found.
				if(attr.equals(oriAttr)){
					attr = defaultAttrSet.getAttributes(viewName, oriAttr);
					
					if(attr.equals(oriAttr)){
						return oriAttr;
					}else{
						return attr;
					}
				}else{
					return attr;
				}
				
			}catch(Exception e){
				Log.e("e", e.getMessage());
				return oriAttr;
			}
			
		}else{
			return attr;
		}
	}

	/**
	 * Stores the app icon's entry name so getDrawable and getDrawableID can fall back to it by
	 * name.
	 */
	public void setPackageIcon(){
		ApplicationInfo pack = context.getApplicationInfo();
		packageIconName = context.getResources().getResourceEntryName(pack.icon);
	}
	
	public String getPackageIcon(){
		return packageIconName;
	}
	
	/**
	 * set theme to a specific style
	 * @param packageName the package holding the theme
	 */
	public void setTheme(String packageName){
		
		// getResourcesForApplication throws when the package is not installed; then the app's own
		// package is selected and stored instead.
		selectedThemePackageName = packageName;
		
		try{
			this.context.getPackageManager().getResourcesForApplication(packageName);
			styleFolder.setSelectedTheme(selectedThemePackageName);
		}catch(Exception e){
			selectedThemePackageName = defaultPackageName;
			styleFolder.setSelectedTheme(defaultPackageName);
		}
	}
	
	/**
	 * set resources package 
	 * @param packageName the package holding the resources
	 */
	public void setResPackage(String packageName){
		
		Style style = new Style();
		
		Log.v("selected", selectedResPackageName);
		Log.v("default", defaultPackageName);
		Log.v("pass in", packageName);
			
		// A case-insensitive match with the current package makes the call a no-op, so nothing is
		// reloaded. resAttrSet is read from packageName before the install check, so it keeps that
		// package's set even when the fallback below resets the name.
		if(!selectedResPackageName.equalsIgnoreCase(packageName)){
			
			resAttrSet = style.getAttributes(context, packageName, styleFileName);
			
			selectedResPackageName = packageName;
			
			try{
				res = context.getPackageManager().getResourcesForApplication(selectedResPackageName);
			}catch(Exception e2){
				selectedResPackageName = defaultPackageName;
				res = defaultRes;
			}
		}

	}
	
	/**
	 * get the original theme from layout name
	 * @param layout the layout you want to get
	 * @return a view
	 */
	public View getOriginalTheme(String layout){
		
		return getOriginalTheme(layout, null);
	}
	
	/**
	 * get the original theme from layout name and set the viewGroup
	 * @param layout the layout you want to get
	 * @param viewGroup the viewGroup of the layout
	 * @return a view
	 */
	public View getOriginalTheme(String layout, ViewGroup viewGroup){
		
		return getOriginalTheme(layout, viewGroup, true);
	}
	
	/**
	 * get the original theme from layout name and set a viewGroup
	 * @param layout the layout you want to get
	 * @param viewGroup the viewGroup of the layout
	 * @param attachToRoot whether the view is attached to the viewGroup
	 * @return a view
	 */
	public View getOriginalTheme(String layout, ViewGroup viewGroup, boolean attachToRoot){
		
		// Resolves the layout in the resource package, then in the app's own; returns null when
		// neither has it. An exception, such as res being null, skips straight to the app's own
		// lookup.
		int viewID = 0;
		String packageName;
		
		try{
			viewID =  res.getIdentifier(layout, "layout", selectedResPackageName);
			packageName = selectedResPackageName;
			
			if(viewID == 0){
				viewID =  defaultRes.getIdentifier(layout, "layout", defaultPackageName);
				packageName = defaultPackageName;
				
				if(viewID == 0){
					return null;
				}
			}
		}catch(Exception e){
			
			viewID =  defaultRes.getIdentifier(layout, "layout", defaultPackageName);
			packageName = defaultPackageName;
			
			if(viewID == 0){
				return null;
			}
		}
		
		if(viewGroup == null){
			return viewItems.getOriginalLayoutView(viewID);
		}else{
			return viewItems.getOriginalLayoutView(viewID, viewGroup, attachToRoot);
		}
		
		
	}
	
	/**
	 * get the view from the layout created by every view
	 * inside the layout will be create and then inflate them to a view
	 * @param layout the layout you want to get
	 * @return inflate view
	 */
	public View getTheme(String layout){
		
		int viewID = 0;
		String packageName;
		
		try{
			viewID =  res.getIdentifier(layout, "layout", selectedResPackageName);
			packageName = selectedResPackageName;
			
			if(viewID == 0){
				viewID =  defaultRes.getIdentifier(layout, "layout", defaultPackageName);
				packageName = defaultPackageName;
				
				if(viewID == 0){
					return null;
				}
			}
		}catch(Exception e){
			
			viewID =  defaultRes.getIdentifier(layout, "layout", defaultPackageName);
			packageName = defaultPackageName;
			
			if(viewID == 0){
				return null;
			}
		}
		
		// Same lookup as getOriginalTheme, but packageName records which package supplied the id
		// and is handed to ViewItems with it.
		return viewItems.getLayoutView(packageName, viewID);
	}
	
	/**
	 * Three-step lookup: the selected theme package when styleFolder.isChoiceTheme accepts the
	 * resource package name, with any failure ignored; then the resource package; then the app's
	 * own. Returns 0 when none defines the name.
	 */
	public int getResourcesID(String recourceFolder,String resourceName) throws Exception{
		
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			try{
				
				Resources res;	
				res = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);

				int viewID =  res.getIdentifier(resourceName, recourceFolder, selectedThemePackageName);
				
				if(viewID != 0){
					return viewID;
				}
				
			}catch(Exception e){} 
		}
		
		// getResources() is res, so a null res makes this throw, and the throws clause passes that
		// to the caller.
		int viewID = getResources().getIdentifier(resourceName, recourceFolder, selectedResPackageName);
		
		if(viewID == 0){
			viewID = defaultRes.getIdentifier(resourceName, recourceFolder, defaultPackageName);
		}
		
		return viewID;
	}
	
	/**
	 * Each array entry is a JSON object replaced by its "text" field, so {"text":"Red","value":1}
	 * becomes "Red". An entry that is not valid JSON or lacks "text" keeps its raw string. The id
	 * comes from the shared instance's getResourcesID and the Resources from getArrayResources,
	 * which follow the same package order.
	 */
	public String[] getStringArray(String name    	 
    	)throws  Exception{
    	String[] val = getArrayResources(name).getStringArray(theme.getResourcesID("array",     name));
		for(int x=0;x<val.length;x++){
			try {
				JSONObject json = new JSONObject(val[x]);
				val[x] = json.getString("text");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return val;
	}
	
	/**
	 * Same as getStringArray but keeps each entry's "value" field as a string.
	 */
	public String[] getStringArrayValue(String name    	 
    	)throws  Exception{
		String[] val = getArrayResources(name).getStringArray(theme.getResourcesID("array",     name));
		for(int x=0;x<val.length;x++){
			try {
				JSONObject json = new JSONObject(val[x]);
				val[x] = json.getString("value");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return val;
	}
	
	public Resources getArrayResources(String name) throws Exception{
		// Same lookup order as getResourcesID, returning the Resources that own the array.
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			try{
				Resources aResources = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);
				if(aResources.getIdentifier(name, "array", selectedThemePackageName) != 0){
					return aResources;
				}
			}catch(Exception e){}
		}
		if(getResources().getIdentifier(name, "array", selectedResPackageName) != 0){
			return getResources();
		}
		// Returns the app's own Resources even when the name is absent there; the callers'
		// getStringArray then gets id 0 and throws Resources.NotFoundException.
		return defaultRes;
	}
	
	/**
	 * Returns the "text" of the first entry whose integer "value" equals Value, or "" when none
	 * matches. Example: entries {"text":"Low","value":1} and {"text":"High","value":2} with Value
	 * 2 give "High".
	 */
	public String getArrayText(String name  ,   int Value	
    	)throws  Exception{
		String text = "";
    	String[] val = getArrayResources(name).getStringArray(theme.getResourcesID("array",     name));
		
		for(int x=0;x<val.length;x++){
			try {
				JSONObject json = new JSONObject(val[x]);
				if(json.getInt("value") == Value){
					text = json.getString("text");
					break;
				}
				
			} catch (Exception e) {
				// an unreadable entry ends the search
				break;
			}
		}

		return text;
	}
	
	/**
	 * Reverse of getArrayText: a case-insensitive match on "text" returns that entry's "value",
	 * and -1 means no match. With the entries above, "high" gives 2.
	 */
	public int getResourcesArrayIndex(String name  ,   String text	
    	)throws  Exception{
		int Value = -1;
    	String[] val = getArrayResources(name).getStringArray(theme.getResourcesID("array",     name));
		
		for(int x=0;x<val.length;x++){
			try {
				JSONObject json = new JSONObject(val[x]);
				if(json.getString("text").equalsIgnoreCase(text)){
					Value = json.getInt("value");
					break;
				}

			} catch (Exception e) {
				// an unreadable entry ends the search
				break;
			}
		}

		return Value;
	} 
	
	/**
	 * Same three-step order as getResourcesID for the "id" type; 0 means no package defines the
	 * name.
	 */
	public int getID(String viewName){
		
		int viewID = 0;
		
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			try{
				Resources res;
				res = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);
				viewID =  res.getIdentifier(viewName, "id", selectedThemePackageName);
				
				if(viewID != 0){
					return viewID;
				}
			}catch(Exception e){}
		}
		
		viewID =  getResources().getIdentifier(viewName, "id", selectedResPackageName);

		if(viewID == 0){
			viewID = defaultRes.getIdentifier(viewName, "id", defaultPackageName);
		}
		
		return viewID;
	}
	
	public int getID(String viewName, String themeName){
		
		int viewID = 0;
		
		// Looks only in the themeName package. The fallback uses the context's own resources rather than
		// defaultRes.
		try{
			viewID =  this.context.getPackageManager().getResourcesForApplication(themeName)
					.getIdentifier(viewName, "id", themeName);
		}catch(Exception e){}

		if(viewID == 0){
			viewID = this.context.getResources().getIdentifier(viewName, "id", defaultPackageName);
		}
		
		return viewID;
	}
	
	/**
	 * Same order for layout names; the returned id alone does not say which of the three packages
	 * supplied it.
	 */
	public int getLayout(String layoutName){
		
		int viewID = 0;
		
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			try{
				Resources res;	
				res = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);
				
				viewID =  res.getIdentifier(layoutName, "layout", selectedThemePackageName);
				
				if(viewID != 0){
					return viewID;
				}
			}catch(Exception e){} 
		}
		
		viewID =  getResources().getIdentifier(layoutName, "layout", selectedResPackageName);
		
		if(viewID == 0){
			viewID = defaultRes.getIdentifier(layoutName, "layout", defaultPackageName);
		}
		
		return viewID;
	}
	
	public String getString(String resource){
		
		int viewID = 0;
		String name = "";
		
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			try{
				Resources res;	
				res = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);
				
				viewID =  res.getIdentifier(resource, "string", selectedThemePackageName);
				
				// Called before the id check: with id 0 getString throws
				// Resources.NotFoundException, the catch swallows it, and the lookup continues
				// below.
				name = res.getString(viewID);
				
				if(viewID != 0){
					return name;
				}
				
			}catch(Exception e){} 
		}
		
		viewID =  getResources().getIdentifier(resource, "string", selectedResPackageName);
		
		// The app-level id is read through the context's own Resources, which belong to
		// defaultPackageName; a name found nowhere gives id 0 and getString throws.
		if(viewID == 0){
			viewID = defaultRes.getIdentifier(resource, "string", defaultPackageName);
			name = this.context.getResources().getString(viewID);
		}else{
			name = this.res.getString(viewID);
		}
		
		return name;
	}
	
	/**
	 * Returns the id rather than the text, in the same three-step order as getString.
	 */
	public int getStringID(String textName){
		
		int id = 0;
		
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			try{
				Resources res;
				res = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);
				id =  res.getIdentifier(textName, "string", selectedThemePackageName);
				
				if(id != 0){
					return id;
				}
			}catch(Exception e){}
		}
		
		id = getResources().getIdentifier(textName, "string", selectedResPackageName);
		
		if(id == 0){
			id = defaultRes.getIdentifier(textName, "string", defaultPackageName);
		}
		
		return id;
	}
	
	public Drawable getDrawable(String resource){
		
		int viewID = 0;
		Drawable img = null;
		
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			try{
				Resources res;
				res = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);
				viewID =  res.getIdentifier(resource, "drawable", selectedThemePackageName);
				
				if(viewID != 0){
					img = res.getDrawable(viewID);
					return img;
				}
				
			}catch(Exception e){}
		}
		
		// A hit in the resource package is decoded through res; a miss goes to the app's own
		// Resources, and a name missing there too is replaced by the app icon so an image is still
		// returned.
		viewID =  getResources().getIdentifier(resource, "drawable", selectedResPackageName);
		
		if(viewID == 0){
			viewID = defaultRes.getIdentifier(resource, "drawable", defaultPackageName);
			
			// fall back to the application icon
			if(viewID == 0){
				viewID = defaultRes.getIdentifier(this.getPackageIcon(), "drawable", defaultPackageName);
			}
			img = defaultRes.getDrawable(viewID);
			
		}else{
			img = this.res.getDrawable(viewID);
		}
		
		return img;
	}
	
	/**
	 * Same order and icon fallback as getDrawable, returning only the id.
	 */
	public int getDrawableID(String resource){
		
		int viewID = 0;
		
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			try{
				Resources res;
				
				res = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);
				
				viewID =  res.getIdentifier(resource, "drawable", selectedThemePackageName);
				
				if(viewID != 0){
					return viewID;
				}
				
			}catch(Exception e){} 
		}
		
		viewID =  getResources().getIdentifier(resource, "drawable", selectedResPackageName);
		
		if(viewID == 0){
			viewID = defaultRes.getIdentifier(resource, "drawable", defaultPackageName);
			if(viewID == 0){
				viewID = defaultRes.getIdentifier(this.getPackageIcon(), "drawable", defaultPackageName);
			}
		}
		
		return viewID;
	}
	
	/**
	 * Same three-step order for style resources; 0 means not found.
	 */
	public int getStyle(String resource){
		
		int style = 0;
		
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			try{
				Resources res;	
				res = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);

				style =  res.getIdentifier(resource, "style", selectedThemePackageName);
				
				if(style != 0){
					return style;
				}
			}catch(Exception e){} 
		}
		
		style =  getResources().getIdentifier(resource, "style", selectedResPackageName);
		
		if(style == 0){
			style = defaultRes.getIdentifier(resource, "style", defaultPackageName);
		}
		
		return style;
	}
	
	/**
	 * Resolves the name as an id and returns that resource's entry name from the package holding
	 * it; a name missing everywhere gives id 0, and getResourceEntryName then throws.
	 */
	public String getResourceEntryName(String viewName){
		
		int viewID = 0;
		String name = "";
		
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			try{
				Resources res;		
				res = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);
				viewID =  res.getIdentifier(viewName, "id", selectedThemePackageName);
				
				if(viewID != 0){
					name = res.getResourceEntryName(viewID);
					return name;
				}
				
			}catch(Exception e){} 
		}
		
		viewID =  getResources().getIdentifier(viewName, "id", selectedResPackageName);
		
		if(viewID == 0){
			viewID = defaultRes.getIdentifier(viewName, "id", defaultPackageName);
			name = defaultRes.getResourceEntryName(viewID);
		}else{
			name = this.res.getResourceEntryName(viewID);
		}
		
		return name;
	}
	
	/**
	 * Inflates a layout from whichever package ViewItems reports for layoutName and layoutID, and
	 * returns one TextView from it by name. The layout id is turned into its entry name and
	 * resolved again inside that package, because an id from one package does not address another
	 * package's Resources. The root must be a LinearLayout, or the cast fails and the toast path
	 * returns null.
	 */
	public TextView getLayoutTextView(String layoutName, int layoutID, String viewName) {

		Resources res;
		int viewID;
		try {
			String name = this.viewItems.getSelectedPackageNameReferLayout(layoutName, layoutID);

			res = this.context.getPackageManager()
					.getResourcesForApplication(name);

			// Id of viewName inside that package, or the context package's id when the package
			// lacks it.
			viewID = getID(viewName, name);

			XmlResourceParser xpp = res.getXml(res.getIdentifier(""+ res.getResourceEntryName(layoutID),"layout", name));

			LayoutInflater Inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout view;
			try{
				view = (LinearLayout) Inflater.inflate(xpp, null);
			}finally{
				// The parser is closed whether or not inflation succeeds.
				xpp.close();
			}

			TextView textView = (TextView) view.findViewById(viewID);
			
			// findViewById returns null when the id is absent, so getId throws and the catch
			// retries with the app's own id for viewName; the same retry runs for a view whose id
			// is 0.
			try{
				if(textView.getId() == 0){
					textView = (TextView) view.findViewById(this.context.getResources()
							.getIdentifier(viewName, "id", defaultPackageName));
				}
			}catch(Exception e){
				textView = (TextView) view.findViewById(this.context.getResources()
						.getIdentifier(viewName, "id", defaultPackageName));
			}

			// Removing all children clears the TextView's parent, so the caller can add it to
			// another layout.
			view.removeAllViews();

			return textView;

		} catch (Exception e) {
			// Any failure is shown to the user as a toast and yields null.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			return null;
		}
	}
	
	/**
	 * Tries the theme package, then res, then defaultRes; an empty name from the theme package
	 * also falls through. If res throws and defaultRes also lacks the id, the exception reaches
	 * the caller.
	 */
	public String getResourceEntryName(int viewID){
		
		String name = "";
		
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			try{
				Resources res;		
				res = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);	
				
				name = res.getResourceEntryName(viewID);
				
				if(!name.equalsIgnoreCase("")){
					return name;
				}

			}catch(Exception e){} 
		}
		
		try{
			name = this.res.getResourceEntryName(viewID);
			
			if(name == null){
				name =  defaultRes.getResourceEntryName(viewID);
			}

		}catch(Exception e){
			name =  defaultRes.getResourceEntryName(viewID);
		}
		
		return name;
	}
	
	/**
	 * Returns the Resources that own a drawable name, so it can be paired with an id from
	 * getDrawableID. Order: theme package, res, then defaultRes even when the name is absent
	 * there; if the res lookup throws, for example because res is null, the context's own
	 * Resources are returned.
	 */
	public Resources getImageResources(String resources){
		

		Resources aResources;
		
		if(styleFolder.isChoiceTheme(selectedResPackageName)){
			
			int viewId;
			
			try {
				
				aResources = this.context.getPackageManager().getResourcesForApplication(selectedThemePackageName);

				viewId = aResources.getIdentifier(resources, "drawable", selectedThemePackageName);
				
				if(viewId != 0){
					return aResources;
				}
				
			} catch (Exception e) {

			}

		}
		
		try {
			int viewId;
			
			viewId = this.res.getIdentifier(resources, "drawable", this.selectedResPackageName);
			
			if(viewId == 0){
				aResources = this.defaultRes;
			}else{
				aResources = this.res;
			}
			
		} catch (Exception e1) {
			aResources = context.getResources();
		}
		
		
		return aResources;
		
	}
	
	/**
	 * May be null when the constructor could not load the resource package.
	 */
	public Resources getResources(){
		return res;
	}
	
	public String getSelectedTheme(){
		return selectedThemePackageName;
	}
	
	public String getSelectedRes(){
		return selectedResPackageName;
	}
}
