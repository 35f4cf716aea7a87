package library.main.wizard;

import android.content.DialogInterface;

/**
 * Unlike DialogInterface.OnClickListener, onClick returns a boolean result to the caller.
 */
public abstract class NextWizardOnClickListener {
	/**
	 * Handle the next button click event
	 * @param dialog The dialog whose button was clicked
	 * @param which The button that was clicked
	 */
	public abstract boolean onClick(DialogInterface dialog, int which);
}
