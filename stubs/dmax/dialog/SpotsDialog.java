/*
 * Stand-in for dmax.dialog.SpotsDialog (the "spots" progress dialog library, which no registry
 * serves): a plain AlertDialog that shows its message. Only the members CustomDialog calls.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog extends AlertDialog {

	public SpotsDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
