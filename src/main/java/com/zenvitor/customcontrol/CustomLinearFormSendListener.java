package com.zenvitor.customcontrol;

import android.view.View;
import android.widget.Toast;

import library.main.custom.CustomEditText;
import library.main.custom.CustomSpinner;

/**
 * The send button handler. Each text field is saved as a setting or echoed in a toast, depending
 * on the button.
 */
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
		for (int j = 0; j < ((CustomLinearForm)this.form).getTextList().size(); j++){
			((CustomLinearForm)this.form).imm.hideSoftInputFromWindow(((CustomEditText)((CustomLinearForm)this.form).getTextList().get(j)).getWindowToken(), 0); 
			// The keyboard is hidden for every field. Fields that are not sendable are skipped
			// after that.
			if ( ! ((CustomEditText)((CustomLinearForm)this.form).getTextList().get(j)).getSendAble()){ continue; } 
			if (button.getSetting()){
				// The field's resource entry name becomes the setting key. An existing key is
				// overwritten, and a new one is added.
				String settingName = ((CustomLinearForm)this.form).theme.getResourceEntryName(((CustomEditText)((CustomLinearForm)this.form).getTextList().get(j)).getId());
				String settingValue = ((CustomEditText)((CustomLinearForm)this.form).getTextList().get(j)).getText().toString();
				if (((CustomLinearForm)this.form).conf.isSettingExist(settingName))
					((CustomLinearForm)this.form).conf.overwriteSetting(settingName, settingValue);
				else
					((CustomLinearForm)this.form).conf.addNewSetting(settingName, settingValue);
				saved = true;
			} 
			else {
				Toast.makeText((((CustomLinearForm)this.form)).context, (new StringBuilder(String.valueOf(((CustomEditText)((CustomLinearForm)this.form).getTextList().get(j)).getText().toString()))).toString(), Toast.LENGTH_SHORT).show();
			}
		}
		
		// The redirect or back step happens once, after the sendable fields are saved.
		if (saved){
			if (((CustomLinearForm)this.form).action.length() != 0){
				((CustomLinearForm)this.form).redirect(((CustomLinearForm)this.form).action);
			} 
			else 
			if (this.form.returnBack){
				((CustomLinearForm)this.form).myClickBackViewHandler();
			}
		}
		
		// Plus-minus controls are only echoed in a toast and never saved.
		for (int j = 0; j < ((CustomLinearForm)this.form).getTextViewList().size(); j++){
			((CustomLinearForm)this.form).imm.hideSoftInputFromWindow(((CustomLinearPlusMinus)((CustomLinearForm)this.form).getTextViewList().get(j)).getWindowToken(), 0);
			if (((CustomLinearPlusMinus)((CustomLinearForm)this.form).getTextViewList().get(j)).getSendAble())
				Toast.makeText((((CustomLinearForm)this.form)).context, ((CustomLinearPlusMinus)((CustomLinearForm)this.form).getTextViewList().get(j)).getText(), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText((((CustomLinearForm)this.form)).context, "Not able", Toast.LENGTH_SHORT).show();
		}
		for (int j = 0; j < ((CustomLinearForm)this.form).getSpinnerList().size(); j++){
			// Spinners report their selected position, not the item.
			Toast.makeText((((CustomLinearForm)this.form)).context, (new StringBuilder(String.valueOf(((CustomSpinner)((CustomLinearForm)this.form).getSpinnerList().get(j)).getSelectedItemPosition()))).toString(), Toast.LENGTH_SHORT).show();
		}	
	}
}
