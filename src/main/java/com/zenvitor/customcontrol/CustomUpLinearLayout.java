package com.zenvitor.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import library.main.custom.AbstractLinearLayout;

/**
 * Top navigation bar (root of the theme layout "linearup"): a left and a right icon
 * ("btnleftmore", "btnrightmore") around a title image ("imgtitle"). Sizes are in dp.
 */
public class CustomUpLinearLayout extends AbstractLinearLayout {
	private int iconWidth = 0;
	private int iconHeight = 0;
	private int iconTitleWidth = 0;
	private int iconTitleHeight = 0;

	public CustomUpLinearLayout(Context context) {
		super(context);
	}

	public CustomUpLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomUpLinearLayout");
	}

	public void setIconWidth(int width) {
		this.iconWidth = width;
	}

	public void setIconHeight(int height) {
		this.iconHeight = height;
	}

	public void setIconTitleWidth(int width) {
		this.iconTitleWidth = width;
	}

	public void setIconTitleHeight(int height) {
		this.iconTitleHeight = height;
	}

	/**
	 * Shows the named theme drawables in the bar's left icon, right icon and title, at the sizes
	 * set before (the view's own size where none was set).
	 */
	public void setNaviView(String leftDrawable, String rightDrawable, String titleDrawable) {
		setIcon("btnleftmore", leftDrawable, iconWidth, iconHeight);
		setIcon("btnrightmore", rightDrawable, iconWidth, iconHeight);
		setIcon("imgtitle", titleDrawable, iconTitleWidth, iconTitleHeight);
	}

	private void setIcon(String id, String drawable, int widthDp, int heightDp) {
		View v = findViewById(theme.getID(id));
		if (v == null) {
			return;
		}
		v.setBackgroundDrawable(theme.getDrawable(drawable));
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (params != null && widthDp > 0 && heightDp > 0) {
			float density = getResources().getDisplayMetrics().density;
			params.width = (int) (widthDp * density);
			params.height = (int) (heightDp * density);
			v.setLayoutParams(params);
		}
	}

	@Override
	public int getChildNumber() {
		return getChildCount();
	}

	@Override
	public Object getChildIndex(int index) {
		return getChildAt(index);
	}

	@Override
	public void setEditableForm(boolean isEditableForm) {
	}

	@Override
	public boolean isEditableForm() {
		return true;
	}
}
