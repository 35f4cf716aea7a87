/*
 * Editor action handler that hides the keyboard for the field being edited and forwards the event
 * to an onEditorAction(TextView, int, KeyEvent) method on the current screen object.
 */
package com.zenvitor.customcontrol;

import android.view.KeyEvent;
import android.widget.TextView;

class CustomLinearFormEditorActionListener implements
        android.widget.TextView.OnEditorActionListener {
	final CustomLinearForm form; 
	CustomLinearFormEditorActionListener(CustomLinearForm form){
		this.form = form;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isSuccess = false;
		try{ 
			this.form.imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
			Object currentCls = this.form.viewItems.getCurrentViewCls().get(this.form.viewItems.getList().size() - 1);
			// The result is the returned Boolean; if the call throws, or returns null so that
			// unboxing throws, the catch leaves false.
			isSuccess = (Boolean)this.form.reflectionCall(
					currentCls,
					currentCls.getClass().getName(),
					"onEditorAction",
					new Class[] {TextView.class, int.class, KeyEvent.class},
					new Object[] {v, actionId, event});
		} 
		catch (Exception ex) {}
		return isSuccess;
	}
}
