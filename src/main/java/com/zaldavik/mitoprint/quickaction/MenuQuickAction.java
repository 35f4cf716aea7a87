/*
 * Lets the base QuickAction build each menu entry, then resizes it. The row becomes 200 by 40 dp,
 * and its icon a 40 dp square. Sizes are converted through ImageDPI with the system display
 * metrics.
 */
package com.zaldavik.mitoprint.quickaction;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lanmevio.main.drawing.ImageDPI;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import sg.com.zaldavik.mitoprint.R;

public class MenuQuickAction extends QuickAction {
	private Context context;
	public MenuQuickAction(Context context) {
		super(context);
		this.context = context;
	}
	
	public MenuQuickAction(Context context,
			int orientation) {
		super(context, orientation);
		this.context = context;
	}
	
	
	@Override
	public View addActionItem(ActionItem action) {

		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		ImageDPI.getInstance(dm);


		// The base class has already inserted this view, so the resizing below changes an entry
		// already in the popup.
		View container = super.addActionItem(action);
		
		LinearLayout le = (LinearLayout) container.findViewById(R.id.le);
		
		ImageView img = (ImageView) container.findViewById(com.quabetra.R.id.iv_icon);

		le.getLayoutParams().width = (int) ImageDPI.convertDPToPix(200);
		le.getLayoutParams().height = (int) ImageDPI.convertDPToPix(40);
		// Changing the returned parameters in place does not by itself request a new layout, and
		// setting them again does.
		le.setLayoutParams(le.getLayoutParams());
		
		img.getLayoutParams().width = (int) ImageDPI.convertDPToPix(40);
		img.getLayoutParams().height = (int) ImageDPI.convertDPToPix(40);
		img.setLayoutParams(img.getLayoutParams());
		
		return container;
	}
	
	

}
