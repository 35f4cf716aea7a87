/*
 * Send handler for a CustomLinearForm button that hides the keyboard for each field. When the
 * button is a setting button, it stores each sendable text field in the form's configuration, then
 * redirects or goes back. Otherwise field values are only shown as toasts, and plus-minus values
 * and spinner positions are shown as toasts in either case.
 */
package com.zenvitor.customcontrol;

import android.view.View;
import android.widget.Toast;

import library.main.custom.CustomEditText;
import library.main.custom.CustomSpinner;

class CustomLinearFormSendListener implements View.OnClickListener {
	final CustomLinearForm form; 
	private final CustomButton button;
	CustomLinearFormSendListener(CustomLinearForm form, CustomButton button){
		this.form = form;
		this.button = button;
	} 
	@Override
	public void onClick(View v){
		boolean saved = false;
		for (int j = 0; j < this.form.getTextList().size(); j++){
			this.form.imm.hideSoftInputFromWindow(((CustomEditText)this.form.getTextList().get(j)).getWindowToken(), 0); 
			// Fields whose sendable flag is off are skipped entirely, neither saved nor shown.
			if ( ! ((CustomEditText)this.form.getTextList().get(j)).getSendAble()){ continue; } 
			if (button.getSetting()){
				// The setting key is the field's resource entry name; an existing key is
				// overwritten, otherwise a new setting is added.
				String settingName = this.form.theme.getResourceEntryName(((CustomEditText)this.form.getTextList().get(j)).getId());
				String settingValue = ((CustomEditText)this.form.getTextList().get(j)).getText().toString();
				if (this.form.conf.isSettingExist(settingName))
					this.form.conf.overwriteSetting(settingName, settingValue);
				else
					this.form.conf.addNewSetting(settingName, settingValue);
				saved = true;
			} 
			else {
				Toast.makeText(this.form.context, ((CustomEditText)this.form.getTextList().get(j)).getText().toString(), Toast.LENGTH_SHORT).show();
			}
		}
		
		// The redirect or back step happens once, after the sendable fields are saved.
		if (saved){
			// A non-empty action takes precedence over returnBack; with neither, the form stays
			// where it is.
			if (this.form.action.length() != 0){
				this.form.redirect(this.form.action);
			} 
			else 
			if (this.form.returnBack){
				this.form.myClickBackViewHandler();
			}
		}
		
		// Plus-minus controls are only echoed in a toast and never saved.
		for (int j = 0; j < this.form.getTextViewList().size(); j++){
			this.form.imm.hideSoftInputFromWindow(((CustomLinearPlusMinus)this.form.getTextViewList().get(j)).getWindowToken(), 0);
			if (((CustomLinearPlusMinus)this.form.getTextViewList().get(j)).getSendAble())
				Toast.makeText(this.form.context, ((CustomLinearPlusMinus)this.form.getTextViewList().get(j)).getText(), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this.form.context, "Not able", Toast.LENGTH_SHORT).show();
		}
		for (int j = 0; j < this.form.getSpinnerList().size(); j++){
			// Shows the zero-based selected position, so the first item appears as 0.
			Toast.makeText(this.form.context, String.valueOf(((CustomSpinner)this.form.getSpinnerList().get(j)).getSelectedItemPosition()), Toast.LENGTH_SHORT).show();
		}	
	}
}
