/*
 * Wraps one of two progress dialogs chosen by platform level, a themed ProgressDialog below API 14
 * and a SpotsDialog otherwise, so only one of the two fields is ever set and each method repeats
 * the same check to reach it. The message is kept in a field so show can reapply it once the
 * dialog is visible, while setMessage pushes it to the screen only when the dialog is already
 * showing.
 */
package com.zaldavik.mitoprint.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;

import dmax.dialog.SpotsDialog;

public class CustomDialog {
	private ProgressDialog progressDialog;
	private SpotsDialog progressSpotsDotDialog;
	private Activity activity;
	private CharSequence message;
	private int theme;

	public CustomDialog(Activity activity, int theme) {
		this.activity = activity;
		this.theme = theme;
		if (Build.VERSION.SDK_INT < 14) {
			progressDialog = new ProgressDialog(activity, theme);
		} else {
			progressSpotsDotDialog = new SpotsDialog(activity, "");
		}
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		if(isShowing()) {
			// Posting through runOnUiThread lets a caller on any thread change a visible dialog;
			// the field is read when the runnable runs, so the latest message set is the one
			// shown.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT < 14) {
						progressDialog.setMessage(CustomDialog.this.message);
					} else {
						progressSpotsDotDialog.setMessage(CustomDialog.this.message);
					}
				}
			});
		}
	}

	public void setProgress(int progress) {
		// On API 14 and above, progress and max are ignored because the SpotsDialog path has no
		// counterpart.
		if (Build.VERSION.SDK_INT < 14) {
			progressDialog.setProgress(progress);
		}
	}

	public void setMax(int max) {
		if (Build.VERSION.SDK_INT < 14) {
			progressDialog.setMax(max);
		}
	}

	public void setCancelable(boolean flag) {
		if (Build.VERSION.SDK_INT < 14) {
			progressDialog.setCancelable(flag);
		} else {
			progressSpotsDotDialog.setCancelable(flag);
		}
	}

	public void show() {
		if (Build.VERSION.SDK_INT < 14) {
			progressDialog.show();
			if (message != null) {
				progressDialog.setMessage(message);
			}
		} else {
			progressSpotsDotDialog.show();
			if (message != null) {
				progressSpotsDotDialog.setMessage(message);
			}
		}
	}

	public void dismiss() {
		if (Build.VERSION.SDK_INT < 14) {
			progressDialog.dismiss();
		} else {
			progressSpotsDotDialog.dismiss();
		}
	}

	public boolean isShowing() {
		if (Build.VERSION.SDK_INT < 14) {
			return progressDialog.isShowing();
		} else {
			return progressSpotsDotDialog.isShowing();
		}
	}
}
