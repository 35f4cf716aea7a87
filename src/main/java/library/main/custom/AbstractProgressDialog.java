/*
 * Builds a dialog that shows a ProgressBar next to a message TextView in a centred LinearLayout.
 * Only the styled constructor creates these views and fetches the theme. With the one-argument
 * constructor, the setters reach fields that were never assigned. The theme may replace the
 * spinner drawable, and the message starts in yellow until setMessageColor changes it.
 */
package library.main.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import library.main.theme.Theme;

public class AbstractProgressDialog extends Dialog
{
	protected Context context;
	protected LinearLayout dialogLinear;
	protected ProgressBar progressBar;
	protected TextView txtMessage;
	protected Theme theme;
	
	public AbstractProgressDialog(Context context) 
	{
		super(context);
	}
	
	public AbstractProgressDialog(Context context, int dialogStyle)
	{
		super(context, dialogStyle);
		this.context = context;
		this.theme = Theme.getInstance(context, false);
	
		// The layout gets its children below, then it is attached as content sized to wrap them.
		dialogLinear = new LinearLayout(context);
		dialogLinear.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		Theme theme = Theme.getInstance(context, false);
		
		// only replace the spinner when the theme provides its own drawable
		if(theme.getDrawableID("progress_indeterminate") != theme.getDrawableID("icon"))
		{
			progressBar.setIndeterminateDrawable(theme.getDrawable("progress_indeterminate"));
		}
		txtMessage = new TextView(context);
		// A 10 px left padding separates the message from the spinner.
		txtMessage.setPadding(10, 0, 0, 0);
		txtMessage.setTextColor(Color.YELLOW);
		dialogLinear.addView(progressBar);
		dialogLinear.addView(txtMessage);
		addContentView(dialogLinear, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Back-press cancelling is enabled; callers can override it after construction.
		setCancelable(true);
	}
	
	public void setMessageColor(int color)
	{
		txtMessage.setTextColor(color);
	}
	
	public void setMessage(String message)
	{
		txtMessage.setText(message);
	}
	
	/**
	 * Both progress setters only forward to the ProgressBar, which keeps its own range checks.
	 */
	public void setProgress(int progress)
	{
		progressBar.setProgress(progress);
	}

	public void setMax(int max)
	{
		progressBar.setMax(max);
	}

}
