package com.zenvitor.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import library.main.adapter.ListImageAdapter;
import library.main.custom.AbstractLinearListView;
import library.main.general.LayoutControl;
import library.main.parser.ItemParser;
import library.main.theme.Theme;

/*
 * Linear layout holding a list view whose items come from a list image
 * adapter provided by the layout control.
 */
public class CustomLinearLayoutListView extends AbstractLinearListView {

	// ListView declaration
	private LinearLayout linear;
	/**
	 * Built in setListView, which both constructors call.
	 */
	private CustomListViewItem list;
	private ItemParser itemParsers;
	private LayoutControl lyControl;
	private int width, height, imageWidth, imageHeight;
	private boolean imageable = false, fixSize = false;

	/**
	 * CustomLinearLayoutListView Constructor
	 * 
	 * @param context
	 */
	public CustomLinearLayoutListView(Context context) {

		super(context);
		setListView(context);

	}

	/**
	 * CustomLinearLayoutListView Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public CustomLinearLayoutListView(Context context, AttributeSet attrs) {

		super(context, attrs, CustomLinearLayoutListView.class.getSimpleName());
		setListView(context);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see AbstractLinearListView#setPropertyMode(boolean)
	 */
	@Override
	public void setPropertyMode(boolean mode) {

		// Editing is enabled only when mode is true and editableMode is set; every other case
		// takes the disabled path.
		if (mode == true) {
			if (editableMode) {
				initCustomLinearLayoutListViewEnable(mode);
			} else {
				initCustomLinearLayoutListViewUnable();
			}

		} else {
			initCustomLinearLayoutListViewUnable();
		}

	}

	public void initCustomLinearLayoutListViewEnable(boolean mode) {

		// Adapter failures are ignored. The notify below has its own try, so it still runs if
		// setting the properties fails.
		try {

			lyControl.getListImageAdapter().setLevelID(levelID);
			lyControl.getListImageAdapter().setFormEditableMode(mode);

		} catch (Exception e) {
		}

		// notify adapter
		try {

			lyControl.getListImageAdapter().notifyDataSetChanged();

		} catch (Exception e) {
		}

	}

	public void initCustomLinearLayoutListViewUnable() {

		try {

			lyControl.getListImageAdapter().setLevelID(levelID);
			lyControl.getListImageAdapter().setFormEditableMode(false);

		} catch (Exception e) {
		}

		// notify adapter
		try {

			lyControl.getListImageAdapter().notifyDataSetChanged();

		} catch (Exception e) {
		}

	}

	/**
	 * 
	 * Set list view
	 * 
	 * @param context
	 */
	public void setListView(Context context) {

		// load <<theme>> object style
		this.theme = Theme.getInstance(context, false);

		// Layout control initialize
		this.lyControl = new LayoutControl(theme, context);

		// An empty image table means the list shows no items until setLinearListViewImage is
		// called.
		String str[][] = new String[0][0];

		// The list sits in an inner layout that fills this view, while the list itself wraps its
		// content height.
		linear = new LinearLayout(context);

		list = new CustomListViewItem(context);
		list.setAdapter(lyControl.getListImageAdapter(str));

		try {

			// The selector comes from the theme's "item_submenu" color. If the lookup fails, the
			// list keeps its default selector.
			list.setSelector(theme.getResourcesID("color", "item_submenu"));

		} catch (Exception e) {
		}

		addView(linear, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		linear.addView(list, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

	}

	/**
	 * 
	 * Set linear list view image with parameter which are string of array
	 * 
	 * @param imageID
	 */
	public void setLinearListViewImage(String[][] imageID) {

		// Only the level ID is applied to the new adapter; editable mode is left to
		// setPropertyMode.
		list.setAdapter(lyControl.getListImageAdapter(imageID));

		// property initialize
		lyControl.getListImageAdapter().setLevelID(levelID);

	}

	/**
	 * 
	 * linear list view image set dimension
	 * 
	 * @param width
	 * @param height
	 */
	public void setLinearListViewImageDimension(double width, double height) {

		lyControl.getListImageAdapter().setListViewChildDimension(width, height);

	}

	public CustomListViewItem getLinearListView() {

		return list;

	}

	public ListImageAdapter getLinearListViewAdapter() {

		return lyControl.getListImageAdapter();

	}

	@Override
	public int getChildNumber() {

		return getChildCount();

	}

	@Override
	public Object getChildIndex(int index) {

		return getChildAt(index);

	}

}
