package com.zenvitor.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import library.main.adapter.GridImageAdapter;
import library.main.custom.AbstractLinearGridView;
import library.main.general.LayoutControl;
import library.main.theme.Theme;

/*
 * Linear layout holding a themed grid view whose items come from a
 * grid image adapter provided by the layout control.
 */

public class CustomLinearLayoutGridView extends AbstractLinearGridView {

	// Gridview declaration
	private GridView gridView;

	/**
	 * Created in setGridView, so it is in place once either constructor returns.
	 */
	private LayoutControl lyControl;

	/**
	 * CustomLinearLayoutGridView Constructor
	 * 
	 * @param context
	 */
	public CustomLinearLayoutGridView(Context context) {
		super(context);
		this.context = context;
		setGridView(context);
	}

	/**
	 * CustomLinearLayoutGridView Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public CustomLinearLayoutGridView(Context context, AttributeSet attrs) {
		super(context, attrs, CustomLinearLayoutGridView.class.getSimpleName());
		this.context = context;
		setGridView(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see AbstractLinearGridView#setPropertyMode(boolean)
	 */
	@Override
	public void setPropertyMode(boolean mode) {

		// Editing is enabled only when mode is true and editableMode is set; every other case
		// takes the disabled path.
		if (mode == true) {
			if (editableMode) {
				initCustomLinearLayoutGridViewEnable(mode);
			} else {
				initCustomLinearLayoutGridViewUnable();
			}

		} else {
			initCustomLinearLayoutGridViewUnable();
		}

	}

	public void initCustomLinearLayoutGridViewEnable(boolean mode) {

		try {

			// Adapter failures are ignored. The notify below has its own try, so it still runs if
			// setting the properties fails.
			lyControl.getGridImageAdapter().setLevelID(levelID);
			lyControl.getGridImageAdapter().setFormEditableMode(mode);

		} catch (Exception e) {
		}

		// notify adapter
		try {

			lyControl.getGridImageAdapter().notifyDataSetChanged();

		} catch (Exception e) {
		}

	}

	public void initCustomLinearLayoutGridViewUnable() {

		try {

			lyControl.getGridImageAdapter().setLevelID(levelID);
			lyControl.getGridImageAdapter().setFormEditableMode(false);

		} catch (Exception e) {
		}

		// notify adapter
		try {

			lyControl.getGridImageAdapter().notifyDataSetChanged();

		} catch (Exception e) {
		}

	}

	public void setGridView(Context context) {

		// load <<theme>> object style
		this.theme = Theme.getInstance(context, false);

		// Layout control initialize
		this.lyControl = new LayoutControl(theme, context);

		// An empty image table means the grid shows no items until setLinearGridViewImage is
		// called.
		String str[][] = new String[0][0];

		gridView = (GridView) theme.getTheme("subgridview");
		// AUTO_FIT lets the column count follow the grid width.
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setAdapter(lyControl.getGridImageAdapter(str));
		addView(gridView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

	}

	/**
	 * 
	 * Set linear grid view image with parameter which are string of array
	 * 
	 * @param imageID
	 */
	public void setLinearGridViewImage(String[][] imageID) {

		// A new adapter is built for the new images. Only the level ID is applied here; editable
		// mode is left to setPropertyMode.
		gridView.setAdapter(lyControl.getGridImageAdapter(imageID));

		// property initialize
		lyControl.getGridImageAdapter().setLevelID(levelID);

	}

	/**
	 * 
	 * linear grid view image set dimension
	 * 
	 * @param width
	 * @param height
	 */
	public void setLinearGridViewImageDimension(double width, double height) {

		lyControl.getGridImageAdapter().setGridViewChildDimension(width, height);

	}

	public GridView getLinearGridView() {

		return gridView;

	}

	public GridImageAdapter getLinearGridViewAdapter() {

		return lyControl.getGridImageAdapter();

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
