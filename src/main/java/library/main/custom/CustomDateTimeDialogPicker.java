/*
 * Shows a date and a time in two text views inside this layout and lets the user change each one
 * through a dialog opened by a button. updateTime and updateDate store the values, write them as
 * zero-padded text and attach a new picker fragment, seeded with those values, to the matching
 * button. The fragment's callback then rewrites the text and copies the choice back into the
 * picker's fields. The four views are found by names resolved through theme.getID. setActivity
 * must be called before a button is clicked, because the dialog is shown through that activity's
 * fragment manager.
 */
package library.main.custom;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import library.main.R;

public class CustomDateTimeDialogPicker extends AbstractLinearLayout {

	private String timeTextID = "";
	private String timeButtonID = "";
	private String dateTextID = "";
	private String dateButtonID = "";
	/**
	 * The month is zero-based, as the dialogs use it, and only the displayed text adds one, so
	 * month 0 is shown as 01.
	 */
	private int year = 1900;
	private int month = 0;
	private int day = 1;
	private int hour = 0;
	private int mint = 0;
	private boolean editableForm;
	/**
	 * Stays null until setActivity is called; until then a button click only logs an error.
	 */
	private FragmentActivity activity = null;

	public CustomDateTimeDialogPicker(Context context) {
		super(context);
	}

	public CustomDateTimeDialogPicker(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomDialogTimePicker");
		// Only index 0 of Property_Form is read, and an absent attribute means editable. Each
		// TypedArray is recycled before the next one is obtained.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Property_Form);
		boolean editableForm = a.getBoolean(0, true);
		setEditableForm(editableForm);
		a.recycle();

		a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomDateTimeDialogPicker);
		// Indices 0 to 3 name the time text, time button, date text and date button views; a
		// missing attribute yields null.
		setTimeTextID(a.getString(0));
		setTimeButtonID(a.getString(1));
		setDateTextID(a.getString(2));
		setDateButtonID(a.getString(3));
		a.recycle();
	}

	@Override
	public int getChildNumber() {
		return getChildCount();
	}

	@Override
	public Object getChildIndex(int index) {
		return this.getChildAt(index);
	}

	@Override
	public void setEditableForm(boolean editableForm) {
		this.editableForm = editableForm;
	}

	@Override
	public boolean isEditableForm() {
		return editableForm;
	}

	/**
	 * Each call builds a new fragment and replaces the button's click listener, so a dialog opened
	 * afterwards starts from these values.
	 */
	public void updateTime(int hour, int mint) {
		this.hour = hour;
		this.mint = mint;
		TextView txt = (TextView) this.findViewById(theme.getID(timeTextID));
		if (txt != null)
			txt.setText(indexTimeToString(hour) + ":" + indexTimeToString(mint));
		Button btn = (Button) this.findViewById(theme.getID(timeButtonID));
		DialogFragment newFragment = new TimePickerFragment(this, txt, hour, mint);
		this.initButton(btn, newFragment, "timePicker");
	}

	public void updateDate(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
		TextView txt = (TextView) this.findViewById(theme.getID(dateTextID));
		if (txt != null)
			txt.setText(indexTimeToString(day) + "/"
					+ indexTimeToString((month + 1)) + "/" + year);
		Button btn = (Button) this.findViewById(theme.getID(dateButtonID));
		DialogFragment newFragment = new DatePickerFragment(this, txt, day, month,
				year);
		this.initButton(btn, newFragment, "datePicker");
	}

	/**
	 * The picker fragments are static with a public no-argument constructor, so that the fragment
	 * manager can recreate them. A recreated one has no picker to write to, so it closes.
	 */
	public static class PickerFragment extends DialogFragment {

		/**
		 * Only the subclasses' argument constructors set this, so a fragment recreated through a
		 * no-argument constructor has it null.
		 */
		CustomDateTimeDialogPicker picker;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Turning off showsDialog before dismissing keeps the fragment from building a dialog,
			// and building one would read picker.context.
			if (picker == null) {
				setShowsDialog(false);
				dismiss();
			}
		}
	}

	/**
	 * Uses the picker view's context and writes the chosen time back into the picker's fields. The
	 * same instance is reused on every click of its button.
	 */
	public static class TimePickerFragment extends PickerFragment implements
			TimePickerDialog.OnTimeSetListener {

		public TimePickerFragment() {
		}

		@SuppressLint("NewApi")
		public TimePickerFragment(CustomDateTimeDialogPicker picker, TextView txt, int hour, int min) {
			super();
			this.picker = picker;
			txtTime = txt;
			this.hour = hour;
			this.minute = min;
		}

		private TextView txtTime;
		private int hour;
		private int minute;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// The dialog opens at the fragment's hour and minute, and it uses a 24-hour clock when
			// the device setting for the picker's context asks for one.
			TimePickerDialog timePickerDialog = new TimePickerDialog(
					picker.context,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar, this,
					hour, minute, DateFormat
							.is24HourFormat(picker.context));
			return timePickerDialog;

		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// txtTime is the view captured when this fragment was built by updateTime.
			txtTime.setText(picker.indexTimeToString(hourOfDay) + ":"
					+ picker.indexTimeToString(minute));
			// Storing the choice in the fragment's own fields makes the next opening of this same
			// instance start at the chosen time.
			this.hour = hourOfDay;
			this.minute = minute;
			// The hour field here is the fragment's own, just assigned, so the picker receives the
			// same value.
			picker.setHour(hour);
			picker.setMint(this.minute);
		}
	}

	/**
	 * Like TimePickerFragment, for the date.
	 */
	public static class DatePickerFragment extends PickerFragment implements
			DatePickerDialog.OnDateSetListener {

		public DatePickerFragment() {
		}

		@SuppressLint("NewApi")
		public DatePickerFragment(CustomDateTimeDialogPicker picker, TextView txt, int day, int month, int year) {
			super();
			this.picker = picker;
			txtDate = txt;
			this.day = day;
			this.month = month;
			this.year = year;
		}

		private TextView txtDate;
		private int day;
		private int month;
		private int year;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// DatePickerDialog takes the month zero-based, which is the form the picker stores, so
			// no conversion is made.
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					picker.context,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar, this,
					year, month, day);
			return datePickerDialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear arrives zero-based, so one is added for display: 0 is shown as 01.
			txtDate.setText(picker.indexTimeToString(dayOfMonth) + "/"
					+ picker.indexTimeToString(monthOfYear + 1) + "/" + year);
			// Updating the fragment's fields makes the next opening start at the chosen date. The
			// setters below then copy these fields to the picker.
			this.day = dayOfMonth;
			this.month = monthOfYear;
			this.year = year;
			picker.setDay(day);
			picker.setMonth(month);
			picker.setYear(year);
		}
	}

	public void initButton(Button btn, final DialogFragment newFragment,
			final String tag) {
		// With a null button nothing is attached, and the fragment is never shown.
		if (btn != null)
			btn.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// activity is read when the click happens, not when the listener is attached,
					// so setActivity may be called after updateTime or updateDate.
					if (CustomDateTimeDialogPicker.this.activity != null) {
						FragmentManager fm = CustomDateTimeDialogPicker.this.activity
								.getSupportFragmentManager();
						// Running pending transactions first lets isAdded see a show from an
						// earlier click, so a quick second click does not add the same fragment
						// again.
						fm.executePendingTransactions();
						if (!newFragment.isAdded())
							newFragment.show(fm, tag);
					} else
						Log.e(this.getClass().getName() + " - initButton",
								"Activity is null! ");
				}
			});
	}

	/**
	 * Adds a leading zero to values below ten: 7 becomes 07, while 12 stays 12.
	 */
	public String indexTimeToString(int index) {
		return index < 10 ? ("0" + index) : (index + "");
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMint() {
		return mint;
	}

	public void setMint(int mint) {
		this.mint = mint;
	}

	/**
	 * Returns the text on screen, which updateTime and the dialog write, rather than the hour and
	 * mint fields.
	 */
	public String getTime() {
		TextView txt = (TextView) this.findViewById(theme.getID(timeTextID));
		return txt.getText().toString();
	}
	
	public String getDate() {
		TextView txt = (TextView) this.findViewById(theme.getID(dateTextID));
		return txt.getText().toString();
	}

	public String getTimeTextID() {
		return timeTextID;
	}

	public void setTimeTextID(String timeTextID) {
		this.timeTextID = timeTextID;
	}

	public String getTimeButtonID() {
		return timeButtonID;
	}

	public void setTimeButtonID(String timeButtonID) {
		this.timeButtonID = timeButtonID;
	}

	public String getDateTextID() {
		return dateTextID;
	}

	public void setDateTextID(String dateText) {
		this.dateTextID = dateText;
	}

	public String getDateButtonID() {
		return dateButtonID;
	}

	public void setDateButtonID(String dateButton) {
		this.dateButtonID = dateButton;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public FragmentActivity getActivity() {
		return activity;
	}

	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}
}
