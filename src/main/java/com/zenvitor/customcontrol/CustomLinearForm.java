package com.zenvitor.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import library.main.custom.AbstractLinearLayout;
import library.main.custom.CustomEditText;
import library.main.custom.CustomSpinner;
import library.main.general.LibraryTools;
import library.main.pagecontent.PageContent;
import library.main.pagecontent.PageLevel;
import library.main.pagecontent.ViewItems;
import library.main.setting.Configuration;

/**
 * Form whose fields are found in its view tree once it is inflated: text fields, plus-minus
 * controls and spinners are collected, and its buttons submit the form. A button with the isEvent
 * attribute calls "<its id name>OnClick(View)" on the current page; the others save the text
 * fields as settings (settingSubmit) or show them, then go to the form's action page or back.
 */
public class CustomLinearForm extends AbstractLinearLayout {
	InputMethodManager imm;
	ViewItems viewItems;
	Configuration conf;
	private List<View> textList = new ArrayList<View>();
	private List<View> textViewList = new ArrayList<View>();
	private List<View> spinnerList = new ArrayList<View>();

	public CustomLinearForm(Context context) {
		super(context);
		init();
	}

	public CustomLinearForm(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomLinearForm");
		init();
	}

	private void init() {
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		viewItems = ViewItems.getInstance(context);
		conf = new Configuration(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		collect(this);
	}

	private void collect(View v) {
		if (v instanceof CustomEditText) {
			textList.add(v);
			((CustomEditText) v).setOnEditorActionListener(new CustomLinearFormEditorActionListener(this));
		} else if (v instanceof CustomLinearPlusMinus) {
			textViewList.add(v);
		} else if (v instanceof CustomSpinner) {
			spinnerList.add(v);
		} else if (v instanceof CustomButton) {
			CustomButton button = (CustomButton) v;
			if (button.isEventAble()) {
				button.setOnClickListener(new CustomLinearFormActionListener(this, button));
			} else {
				button.setOnClickListener(new CustomLinearFormSendListener(this, button));
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i));
			}
		}
	}

	/**
	 * @return the form's CustomEditText fields
	 */
	public List<View> getTextList() {
		return textList;
	}

	/**
	 * @return the form's CustomLinearPlusMinus controls
	 */
	public List<View> getTextViewList() {
		return textViewList;
	}

	/**
	 * @return the form's CustomSpinner fields
	 */
	public List<View> getSpinnerList() {
		return spinnerList;
	}

	public Object reflectionCall(Object target, String className, String method, Class[] types, Object[] args) throws Exception {
		return LibraryTools.reflectionCall(target, className, method, types, args);
	}

	/**
	 * Opens the page of the given page level.
	 */
	public void redirect(String action) {
		PageContent.getInstance().setContentPage(new PageLevel(action), null);
	}

	/**
	 * Goes back one page, as the back key does.
	 */
	public void myClickBackViewHandler() {
		PageContent.getInstance().onBackPressed();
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
