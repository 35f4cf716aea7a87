/*
 * Click handler for a CustomLinearForm button. It first hides the soft keyboard for every text
 * field and plus-minus control on the form, then calls a method on the current screen object by
 * reflection.
 */
package com.zenvitor.customcontrol;

import android.view.View;
import android.widget.Toast;

import library.main.custom.CustomEditText;

class CustomLinearFormActionListener implements View.OnClickListener {
	final CustomLinearForm form;
	private final CustomButton button;
	CustomLinearFormActionListener(CustomLinearForm form, CustomButton button){
		this.form = form;
		this.button = button;
	}
	@Override
	public void onClick(View v) { 
		for (int j = 0; j < this.form.getTextList().size(); j++){
			this.form.imm.hideSoftInputFromWindow(((CustomEditText)this.form.getTextList().get(j)).getWindowToken(), 0);
		}
		for (int j = 0; j < this.form.getTextViewList().size(); j++){
			this.form.imm.hideSoftInputFromWindow(((CustomLinearPlusMinus)this.form.getTextViewList().get(j)).getWindowToken(), 0);
		} 
		try {
			Object currentCls = this.form.viewItems.getCurrentViewCls().get(this.form.viewItems.getList().size() - 1);
			// The method name is the button's resource entry name plus OnClick, taking one View,
			// so a button with entry name save calls saveOnClick(View); any failure, including a
			// missing method, shows the Not able toast.
			this.form.reflectionCall(
					currentCls,
					currentCls.getClass().getName(),
					this.form.theme.getResourceEntryName(button.getId()) + "OnClick",
					new Class[] {View.class},
					new Object[] {v});
		} 
		catch (Exception ex) {
			Toast.makeText(this.form.context, "Not able", Toast.LENGTH_SHORT).show();
		}
}
}
