/*
 * Process-wide singleton holding a stack of shown page views, plus the context and activity used
 * to inflate layouts. The view list, page levels, page objects, tab image indexes and data cache
 * indexes are parallel lists. add appends to all five, and remove drops the same position from
 * each. getInstance() with no argument returns null until a Context or Activity overload or
 * setInstance has run. Layout helpers inflate from this app or, by resource name, from another
 * installed package.
 */
package library.main.pagecontent;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import library.main.custom.CustomContentLinearLayout;
import library.main.theme.StyleFounder;

public class ViewItems {
	/**
	 * The shared instance; setInstance replaces it, discarding every stored list.
	 */
	private static ViewItems currentCls = null;
	private String message;
	private Activity activity = null;
	private Context context;
	private List<View> list = new ArrayList<>();
	private List<PageLevel> levels = new ArrayList<>();
	private List<CustomContentLinearLayout> objectContent = new ArrayList<>();
	private List<Integer> listTabImgIndex = new ArrayList<>();
	private List<Integer> dataCacheIndex = new ArrayList<>();
	private List<PageContentView> CurrentViewCls = new ArrayList<>();

	private ViewItems(Activity activity) {
		super();
		this.context = activity;
	}

	private ViewItems(Context context) {
		super();
		this.context = context;
	}

	public static ViewItems getInstance() {
		return currentCls;
	}

	/**
	 * Creates the instance on first use. Later calls only fill in the activity when none is
	 * stored, leaving the context unchanged.
	 */
	public static ViewItems getInstance(Activity ac) {
		if (currentCls == null) {
			currentCls = new ViewItems(ac);
		}
		
		if (currentCls.activity == null) {
			currentCls.activity = ac;
		}

		return currentCls;

	}
	
	public static ViewItems getInstance(Context context) {
		if (currentCls == null) {
			currentCls = new ViewItems(context);
		}
		
		return currentCls;
	}
	
	public static ViewItems setInstance(Activity ac) {
		currentCls = new ViewItems(ac);
		currentCls.activity = ac;
		return currentCls;
	}
	
	public static ViewItems setInstance(Context context) {
		currentCls = new ViewItems(context);
		return currentCls;
	}

	/**
	 * Swaps only the activity; the context stays as created, and the instance must already exist.
	 */
	public static ViewItems refreshContext(Activity activity) {
		currentCls.activity = activity;

		return currentCls;
	}

	public List<View> getList() {
		return list;
	}
	
	public List<PageLevel> getPageLevels(){
		return levels;
	}

	public List<CustomContentLinearLayout> getContentLinearList() {
		return objectContent;
	}

	public List<Integer> getListTabImgIndex() {
		return listTabImgIndex;
	}
	
	public List<Integer> getDataCacheIndex() {
		return dataCacheIndex;
	}

	public List<PageContentView> getCurrentViewCls() {
		return CurrentViewCls;
	}
	
	public void add(View viewItem, int listTabImgIndex, int dataCacheIndex, PageLevel levels, PageContentView CurrentViewCls){
		list.add(viewItem);
		// A tab index of -1 inherits the last entry's, or 0 on an empty stack. For example, stored
		// indexes [0, 2] make the new entry 2.
		if (listTabImgIndex == -1) {
			if (this.listTabImgIndex.size() == 0) {
				listTabImgIndex = 0;
			}else
			{
				listTabImgIndex = this.listTabImgIndex.get(this.listTabImgIndex.size()-1);
			}
		}
		this.levels.add(levels);
		this.CurrentViewCls.add(CurrentViewCls);
		this.listTabImgIndex.add(listTabImgIndex);
		this.dataCacheIndex.add(dataCacheIndex);
		
	}
	
	public void add(View viewItem, int listTabImgIndex, int dataCacheIndex, PageContentView CurrentViewCls){
		list.add(viewItem);
		if (listTabImgIndex == -1) {
			if (this.listTabImgIndex.size() == 0) {
				listTabImgIndex = 0;
			}else
			{
				listTabImgIndex = this.listTabImgIndex.get(this.listTabImgIndex.size()-1);
			}
		}
		// Pages added without a level get PageLevel(-1), whose string form is "-1".
		this.levels.add(new PageLevel(-1));
		this.CurrentViewCls.add(CurrentViewCls);
		this.listTabImgIndex.add(listTabImgIndex);
		this.dataCacheIndex.add(dataCacheIndex);
		
	}
	
	public void remove(int position){
		// The int argument selects List.remove(int index), so the Integer lists lose the entry at
		// that position, not a matching value.
		list.remove(position);
		listTabImgIndex.remove(position);
		dataCacheIndex.remove(position);
		CurrentViewCls.remove(position);
		levels.remove(position);
	}
	
	public void removeView(int position){
		// Touches only objectContent and the two index lists; list, levels and page objects are
		// left as they were.
		objectContent.remove(position);
		listTabImgIndex.remove(position);
		dataCacheIndex.remove(position);
	}
	
	public View getOriginalLayoutView(int layoutId, ViewGroup view){
		return getOriginalLayoutView(layoutId, view, true);
	}
	
	public View getOriginalLayoutView(int layoutId, ViewGroup view, boolean attachToRoot){
		LayoutInflater Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return Inflater.inflate(layoutId, view, attachToRoot);
	}
	
	public View getOriginalLayoutView(int layoutId){
		LayoutInflater Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return Inflater.inflate(layoutId, null);
	}
	
	public View getLayoutView(int layoutId){
		LayoutInflater Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView =  Inflater.inflate(layoutId, null);
		// FILL_PARENT on both axes makes the view fill whatever parent it is later added to.
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		
		return contentView;
	}

	/**
	 * Resolves layoutId to its entry name in the target package's resources, looks that name up as
	 * a layout there and inflates its XML. Any failure is logged, shown as a toast, and returns
	 * null.
	 */
	public View getLayoutView( String packageName, int layoutId){
		XmlResourceParser xpp;
        View view = null;
        try {
        	Resources res = context.getPackageManager().getResourcesForApplication(packageName);
			int layout = res.getIdentifier(""+res.getResourceEntryName(layoutId), "layout", packageName);
			xpp = res.getXml(layout);
			LayoutInflater Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view =  Inflater.inflate(xpp, null);
		} catch (Exception e) {
			Log.e(this.getClass().getName()+" - getLayoutView", "error "+e.getMessage());
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		return view;
	}
	
	public int size() {
		return list.size();
	}

	public Context getContext() {
		return context;
	}

	public Activity getActivity() {
		return activity;
	}
	
	/**
	 * Looks in the selected theme package for a layout named layoutName + "_" + the theme's name;
	 * for example, "main" with theme name "dark" gives "main_dark". If the id is 0 or the package
	 * can't be loaded, the app's own package is returned.
	 */
	public String getSelectedPackageNameReferLayout(String layoutName, int layoutID) {
		String packageName;
		StyleFounder resFounder = new StyleFounder(context);
		packageName = resFounder.getSelectedTheme();
		Resources res;
		try {
			res = context.getPackageManager().getResourcesForApplication(
					packageName);
			String layout = layoutName + "_" + resFounder.getThemeNames(packageName);
			int id = res.getIdentifier(layout, "layout",
					packageName);
			if (id == 0) {
				// the theme has no such layout, fall back to the app's own package
				packageName = context.getPackageName();
			}
		} catch (Exception e) {
			packageName = context.getPackageName();
		}

		return packageName;
	}



}
