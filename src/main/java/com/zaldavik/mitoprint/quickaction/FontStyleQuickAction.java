/*
 * Builds each font menu entry with the base QuickAction view. When the item names a typeface
 * asset, it sets that font on the title. It then makes the entry's row full width and 40 dp high.
 * Items must be FontStyleActionItem, or the cast throws.
 */
package com.zaldavik.mitoprint.quickaction;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import lanmevio.main.drawing.ImageDPI;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import sg.com.zaldavik.mitoprint.R;

public class FontStyleQuickAction extends QuickAction {
	private Context context;
	public FontStyleQuickAction(Context context) {
		super(context);
		this.context = context;
	}
	
	public FontStyleQuickAction(Context context,
			int orientation) {
		super(context, orientation);
		this.context = context;
	}
	
	
	@Override
	public View addActionItem(ActionItem action) {

		FontStyleActionItem fontStyleActionItem = (FontStyleActionItem) action;
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// ImageDPI gets the system metrics before the 40 dp conversion below.
		ImageDPI.getInstance(dm);


		// The base class inflates the entry, adds it to the popup and returns it, so the changes
		// below apply to a view that is already inserted.
		View container = super.addActionItem(action);
		
		LinearLayout le = (LinearLayout) container.findViewById(R.id.le);
		
		TextView text = (TextView) container.findViewById(com.quabetra.R.id.tv_title);

		// A null or empty typeface keeps the default font. createFromAsset throws if the asset is
		// not found.
		if (fontStyleActionItem.getTypeface() != null && !fontStyleActionItem.getTypeface().equalsIgnoreCase("")){
			Typeface type = Typeface.createFromAsset(this.context.getAssets(), fontStyleActionItem.getTypeface());
			text.setTypeface(type);
		}
		

		ViewGroup.LayoutParams paramsle = le.getLayoutParams();
		
		paramsle.width = ViewGroup.LayoutParams.MATCH_PARENT;
		le.getLayoutParams().height = (int) ImageDPI.convertDPToPix(40);
		// The parameters are set again so the width and height changes above are applied to the
		// view.
		le.setLayoutParams(le.getLayoutParams());

		return container;
	}
	
	

}
