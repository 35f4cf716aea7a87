package library.main.general;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import library.main.custom.CustomLinearOnWindowResizeView;
import library.main.theme.Theme;

/**
 * Display alert(message dialog) to user
 */
public class Alert {
	private Context context;
	private View view;
	private LibraryBuilder builder;
	private String title;
	private Drawable icon;
	private CustomLinearOnWindowResizeView bounder;
	private ScrollView scrollView;
	private Theme theme;
	private String alertTitle = "alerttitle";
	
	//variable for enabling use for resizing window when code is running on virtual keyboard
	private int maxHeight = 0, maxWidth = 0;
	
	private AlertDialog alert;	

	/**
	 * A builder exists from construction, so setAlert and setMultipleChoiceAlert work without
	 * setAlertLayout.
	 */
	public Alert(Context context) {
		this.context = context;
		bounder = null;
		icon = null;
		theme = Theme.getInstance(context, false);
		builder = new LibraryBuilder(context, theme, alertTitle);
	}

	/**
	 * Set alert layout using the given view.
	 * @param layoutID
	 * @param title
	 */
	public void setAlertLayout(View layoutID, String title) {
		this.view = layoutID;
		this.title = title;
		initAlert();
	}
	
	/**
	 * Set alert layout using the given view and icon.
	 * @param layoutID
	 * @param title
	 * @param icon
	 */
	public void setAlertLayout(View layoutID, String title, Drawable icon) {
		this.view = layoutID;
		this.title = title;
		this.icon = icon;
		initAlert();
	}

	/**
	 * Set alert message by using these parameter.
	 * @param alertMessage
	 * @param cancelable
	 * @param posMsg
	 * @param posEvent
	 * @param navMsg
	 * @param navEvent
	 * @param title
	 */
	public void setAlert(String alertMessage,
			Boolean cancelable,
			String posMsg,
			DialogInterface.OnClickListener posEvent,
			String navMsg,
			DialogInterface.OnClickListener navEvent, 
			String title) {
		// This reuses the current builder, so settings from earlier calls on it remain. Only
		// setAlertLayout starts a new builder.
		builder.setMessage(alertMessage).setCancelable(cancelable)
				.setPositiveButton(posMsg, posEvent)
				.setNegativeButton(navMsg, navEvent);
		builder.setTitle(title);
		alert = builder.create();
	}

	/**
	 * Set multiple choice alert message by using these parameter.
	 * @param title
	 * @param items
	 * @param checkItems
	 * @param multiChoiceEvent
	 * @param posMsg
	 * @param posEvent
	 */
	public void setMultipleChoiceAlert(String title,
			CharSequence[] items,
			boolean[] checkItems,
			DialogInterface.OnMultiChoiceClickListener multiChoiceEvent,
			String posMsg,
			DialogInterface.OnClickListener posEvent) {
		builder.setTitle(title).setMultiChoiceItems(items, checkItems, multiChoiceEvent)
				.setPositiveButton(posMsg, posEvent);
		alert = builder.create();
	}

	/**
	 * Get alert object.
	 * @return alert
	 */
	public AlertDialog getAlert() {
		return alert;
	}

	/**
	 * Display alert in a window dialog.
	 */
	public void showAlert() {
		// One of setAlert, setMultipleChoiceAlert or setAlertLayout must run first. Otherwise
		// alert is null.
		alert.show();
		setCenterAlertLayout();
	}
	
	/**
	 * Display alert with the view filling the dialog.
	 */
	public void showAlertFixDialog() {
		// This needs setAlertLayout, because view is null until then. The posted copy applies the
		// same fill again after the view is attached.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		view.post(new Runnable(){
			public void run() {
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		});
		
		alert.show();
		setCenterAlertLayout();
	}
	
	/**
	 * Displaying alert in with specified window dimension
	 * @param width
	 * @param height
	 */
	public void showAlert(final int width, final int height) {
		view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		// The posted step clamps the request to the size bounder measured in initAlert. Requesting
		// 800x600 with a measured 720x1100 gives 720x600. While maxWidth is still 0 and
		// setMaxWidth was not called, any positive width becomes 0.
		view.post(new Runnable(){
			public void run() {
				int changeWidth = width, changeHeight = height;
				if(width > maxWidth) changeWidth = maxWidth;
				if(height > maxHeight) changeHeight = maxHeight;

				view.setLayoutParams(new LinearLayout.LayoutParams(changeWidth, changeHeight));
			}
		});
		
		alert.show();
		setCenterAlertLayout();
	}

	/**
	 * Cancel or hiding the alert dialog.
	 */
	public void cancelAlert() {
		alert.cancel();
	}

	/**
	 * Replaces the builder, so any message or buttons set earlier through setAlert are not carried
	 * into this dialog.
	 */
	private void initAlert() {
		builder = new LibraryBuilder(context, theme, alertTitle);
		
		bounder = new CustomLinearOnWindowResizeView(context);
		bounder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.MATCH_PARENT));	
		bounder.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Reads bounder's size after layout so that showAlert(width, height) has an upper bound.
		bounder.post(new Runnable(){
			public void run() {
				maxWidth = bounder.getWidth();
				maxHeight = bounder.getHeight();
			}
		});
				
		builder.setView(bounder);
		builder.setTitle(title);
		
		if(icon != null)
			builder.setIcon(icon);
		
		alert = builder.create();
	}
	
	/**
	 * Re-applies centre gravity to the window every time the alert is shown.
	 */
	private void setCenterAlertLayout() {
		WindowManager.LayoutParams WMLP = alert.getWindow()
				.getAttributes();
	
		WMLP.gravity = Gravity.CENTER;

		alert.getWindow().setAttributes(WMLP);
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public String getAlertTitle() {
		return alertTitle;
	}

	/**
	 * Only the current builder receives the new title. An alert already created from it keeps the
	 * old one.
	 */
	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
		this.builder.setAlertTitle(alertTitle);
	}
}
