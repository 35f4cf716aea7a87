/*
 * Builds a form from three themed children, an upper bar, a content area and a lower bar, fetched
 * from the theme by key and added in that order. initForm builds and adds them; setTheme swaps the
 * theme, clears all children and builds again. resize gives each child a full-width height, with
 * the content area taking whatever height remains after the two bars. The bar size setters only
 * store numbers, which reach the layout on the next resize call.
 */
package com.zenvitor.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import library.main.custom.AbstractFrameLayout;
import library.main.custom.CustomContentLinearLayout;
import library.main.theme.Theme;

/*
 * Frame layout made of three themed parts: an upper navigator, a content
 * area and a lower navigator. The content height is whatever is left of
 * the application height after the upper and lower navigator heights.
 */
public class CustomLinearLayout extends AbstractFrameLayout {

	private int linearUpNaviHeight = 100, linearDownNaviHeight = 100,
			linearUpNaviWidth = 480, linearDownNaviWidth = 480;

	private CustomUpLinearLayout layoutUp;
	private CustomDownLinearLayout layoutDown;

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs, CustomLinearLayout.class.getSimpleName());
	}

	public CustomLinearLayout(Context context, AttributeSet attrs, String childClsName) {
		super(context, attrs, childClsName);
	}

	@Override
	public void initForm() {

		try {

			// Starting content size only; resize replaces the height with the space left between
			// the bars.
			linearContentHeight = 500;
			linearContentWidth = 480;

			// If the theme returns a view of another type, the cast throws; the catch below shows
			// the message as a Toast and leaves the form partly built.
			layoutUp = (CustomUpLinearLayout) theme.getTheme("linearup");
			layoutContent = (CustomContentLinearLayout) theme.getTheme("linearcontent");
			layoutDown = (CustomDownLinearLayout) theme.getTheme("lineardown");

			layoutContent.setTheme(theme);

			// Add order fixes child indexes, as seen through getChildIndex: 0 is the upper bar, 1
			// the content, 2 the lower bar.
			this.addView(layoutUp);
			this.addView(layoutContent);
			this.addView(layoutDown);

			firstOnLoad = true;

		} catch (Exception e) {

			Toast.makeText(context, e.getMessage(),
					Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public void setTheme(Theme theme) {

		this.theme = theme;
		// Children are cleared first so that the second initForm call does not add the three parts
		// again.
		this.removeAllViews();
		initForm();

	}

	public CustomUpLinearLayout getCustomUpLinearLayout() {

		return layoutUp;

	}

	public CustomDownLinearLayout getCustomDownLinearLayout() {

		return layoutDown;

	}

	public int getCustomUpLinearLayoutID() {

		return layoutUp.getId();

	}

	public int getCustomDownLinearLayoutID() {

		return layoutDown.getId();

	}

	public int getLinearUpWidth() {

		return linearUpNaviWidth;

	}

	public int getLinearDownWidth() {

		return linearDownNaviWidth;

	}

	public void setLinearUpWidth(int linearUpWidth) {

		this.linearUpNaviWidth = linearUpWidth;

	}

	public void setLinearDownWidth(int linearDownWidth) {

		this.linearDownNaviWidth = linearDownWidth;

	}

	public int getLinearUpHeight() {

		return linearUpNaviHeight;

	}

	public int getLinearDownHeight() {

		return linearDownNaviHeight;

	}

	public void setLinearUpHeight(int linearUpHeight) {

		this.linearUpNaviHeight = linearUpHeight;

	}

	public void setLinearDownHeight(int linearDownHeight) {

		this.linearDownNaviHeight = linearDownHeight;

	}

	@Override
	public void setEditableForm(boolean mode) {

	}

	@Override
	public boolean isEditableForm() {

		return true;

	}

	@Override
	public void resize() {

		// With an application height of 800 and both bars at 100, the content gets 800 - (100 +
		// 100) = 600; bars taller than the application give a negative height.
		linearContentHeight = getApplicationHeight()
				- (getLinearUpHeight() + getLinearDownHeight());

		// Needs a successful initForm first, since layoutUp and layoutDown stay null until then.
		layoutUp.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, linearUpNaviHeight));
		layoutContent.setLinearContentHeight(linearContentHeight);
		layoutContent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, linearContentHeight));
		layoutDown.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, linearDownNaviHeight));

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
