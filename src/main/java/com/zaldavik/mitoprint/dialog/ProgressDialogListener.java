/*
 * Declares one callback for passing progress message text to a listener.
 */
package com.zaldavik.mitoprint.dialog;

public interface ProgressDialogListener {
	void setMessage(CharSequence text);
}
