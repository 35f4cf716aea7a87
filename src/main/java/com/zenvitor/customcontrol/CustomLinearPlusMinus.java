package com.zenvitor.customcontrol;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import library.main.custom.AbstractLinearLayout;
import library.main.theme.Theme;

/*
 * Plus/minus control: a value field between a plus and a minus button.
 * Works in single (integer), double or currency mode; currency mode adds
 * a second field for the decimal part.
 */
public class CustomLinearPlusMinus extends AbstractLinearLayout {

	/**
	 *  Decimal format class
	 */
	private DecimalFormat dec = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));

	/**
	 *  Two-digit format for the decimal part of the currency output
	 */
	private DecimalFormat centFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

	private Vibrator vib;

	/**
	 *  Declaration object in this layout class
	 */
	private ImageButton plus, minus;
	/**
	 * text holds the whole value, or the whole part in currency mode. textdecimal holds the
	 * decimal part and is shown only in currency mode.
	 */
	private CustomTextViewPlusMinus text, textdecimal;

	/**
	 *  Default boolean and integer
	 */
	private boolean sendAble = true, isSingle = true;
	/**
	 * value is the integer step for single mode and for the whole part in currency mode.
	 * doubleValue is the step in double mode, and cent the step for the decimal field.
	 */
	private int value = 1;
	private boolean isDouble = false;
	private double doubleValue = 0.1;
	private boolean isCurrency = false;
	private int cent = 10;

	/**
	 *  Default value for minus/plus btn
	 */
	private String output = "0";
	private String defaultValue = "0";
	private String defaultDouble = "00";

	/**
	 * CustomLinearPlusMinus Constructor
	 * 
	 * @param context
	 */
	public CustomLinearPlusMinus(Context context) {

		// This constructor creates no child views, theme or vibrator. The setters and button
		// handlers need the two-argument constructor.
		super(context);

	}

	/**
	 * CustomLinearPlusMinus Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public CustomLinearPlusMinus(Context context, AttributeSet attrs) {

		super(context, attrs, CustomLinearPlusMinus.class.getSimpleName());

		// load theme
		theme = Theme.getInstance(context, false);

		// Vertical orientation puts plus on top and minus at the bottom.
		this.setOrientation(LinearLayout.VERTICAL);

		try {

			vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			plus = new ImageButton(context);
			minus = new ImageButton(context);
			text = new CustomTextViewPlusMinus(context);
			textdecimal = new CustomTextViewPlusMinus(context);

			/**
			 *  Main layout (text)
			 */
			text.setLayoutParams(new LinearLayout.LayoutParams(80, 70));
			text.setText(defaultValue + "");
			text.setTextSize(20);
			text.setBackgroundDrawable(theme.getDrawable("container_b"));
			text.setGravity(Gravity.CENTER);
			text.setSelected(true);
			text.setTextColor(Color.BLACK);

			/**
			 *  Plus layout
			 */
			plus.setBackgroundDrawable(theme.getDrawable("plus"));
			// Buttons and fields share a fixed 80 by 70 pixel size.
			plus.setLayoutParams(new LinearLayout.LayoutParams(80, 70));

			/**
			 *  Minus layout
			 */
			minus.setBackgroundDrawable(theme.getDrawable("minus"));
			minus.setLayoutParams(new LinearLayout.LayoutParams(80, 70));

			// set event to buttons
			setPlusBtnEvent(plus);
			setMinusBtnEvent(minus);

			text.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {

					text.setSelected(true, theme.getDrawable("container_b"));
					textdecimal.setSelected(false);

					if (isCurrency) {

						textdecimal.setSelected(false, theme.getDrawable("container"));

					}

				}

			});

			setLayoutView();

		} catch (Exception e) {

			Toast.makeText(context, e.getMessage(),
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * 
	 * This method will set event for plus button based on condition below
	 * 
	 * 1. adds value if single selected
	 * 2. adds doubleValue if only double selected
	 * 3. adds value if currency selected --> left value selected
	 * 4. adds cent if currency selected --> right value selected
	 * 
	 * @param plus
	 */
	public void setPlusBtnEvent(ImageButton plus) {

		plus.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				// Presses do nothing until a field is selected. The constructor selects the main
				// field, so presses work from the start.
				if (text.getSelected() || textdecimal.getSelected()) {

					// A 50 ms vibration confirms each counted press.
					vib.vibrate(50);

					if (isSingle) {

						 // single (+value)
						text.setText(Integer.parseInt(text.getText().toString()) + value + ""); 
						// output is parsed back from the field just written, so it matches what is
						// shown. In single mode the field must hold an integer string, or parseInt
						// throws.
						setText(Integer.parseInt(text.getText().toString()) + "");

					} else if (isDouble) {

						 // only double (+double)
						text.setText(dec.format(Double.parseDouble(text.getText().toString())
								+ doubleValue) + "");
						// dec ("###.##") keeps at most two decimals and drops trailing zeros, so
						// 0.30000000000000004 shows as "0.3" and 2.0 as "2".
						setText(dec.format(Double.parseDouble(text.getText().toString())) + "");

					} else {

						// Only the selected part is stepped; the two parts never carry into each
						// other.
						if (text.getSelected()) {

							// value selected
							text.setText(Integer.parseInt(text.getText().toString()) + value + ""); 

						} else if (textdecimal.getSelected()) {

							// decimal selected
							// keep decimal part below 100
							if (Double.parseDouble(textdecimal.getText().toString()) + (double) cent < 100) {

								// With cent 10 the decimal part steps 0, 10, …, 90. A press that
								// would reach 100 is ignored.
								textdecimal.setText(dec.format(Double.parseDouble(textdecimal.getText().toString())
										+ (double) cent)
										+ "");

							}

						}

						// output is "whole.decimal"; a whole field of 3 and a decimal field of
						// "50" give "3.50".
						setText(Integer.parseInt(text.getText().toString())
								+ "."
								+ centFormat.format(Double.parseDouble(textdecimal.getText().toString())));

					}

				}

			}

		});

	}

	/**
	 * 
	 * This method will set event for minus button based on condition below
	 * 
	 * 1. subtracts value if single selected
	 * 2. subtracts doubleValue if only double selected
	 * 3. subtracts value if currency selected --> left value selected
	 * 4. subtracts cent if currency selected --> right value selected
	 * 
	 * @param minus
	 */
	public void setMinusBtnEvent(ImageButton minus) {

		minus.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (text.getSelected()
						|| textdecimal.getSelected()) {

					vib.vibrate(50);

					// The whole value has no lower bound here and can go negative.
					if (isSingle) {

						 // single (-value)
						text.setText(Integer.parseInt(text.getText().toString())
								- value + ""); 
						setText(Integer.parseInt(text.getText().toString()) + "");

					} else if (isDouble) {

						 // only double (-double)
						text.setText(dec.format(Double.parseDouble(text.getText().toString())
								- doubleValue) + "");
						setText(dec.format(Double.parseDouble(text.getText().toString())) + "");

					} else {

						if (text.getSelected()) {

							// value selected
							text.setText(Integer.parseInt(text.getText().toString())
									- value + "");

						} else if (textdecimal.getSelected()) {

							// decimal selected
							// keep decimal part from going below 0
							if (Double.parseDouble(textdecimal.getText().toString()) - (double) cent >= 0) {

								// The decimal part stops at 0 and never borrows from the whole
								// part.
								textdecimal.setText(dec.format(Double.parseDouble(textdecimal.getText().toString())
										- (double) cent)
										+ "");

							}

						}

						setText(Integer.parseInt(text.getText().toString())
								+ "."
								+ centFormat.format(Double.parseDouble(textdecimal.getText().toString())));

					}

				}

			}

		});

	}

	public void setDefaultValue(String defaultValue) {

		this.defaultValue = defaultValue;
		text.setText(defaultValue + "");
		// The double and currency setters catch parse errors; here a non-integer string throws
		// NumberFormatException to the caller.
		setText(Integer.parseInt(text.getText().toString()) + "");

	}

	public void setDefaultDoubleValue(String defaultDouble) {

		this.defaultDouble = defaultDouble;

		try {

			text.setText(defaultDouble + "");
			// If parsing fails, the field keeps the new text but output keeps its old value.
			setText(dec.format(Double.parseDouble(text.getText().toString())) + "");

		} catch (Exception e) {
		}

	}

	public void setDefaultCurrency(String rightVal, String leftVal) {

		// rightVal fills the whole-part field and leftVal the decimal field.
		this.defaultValue = rightVal;
		this.defaultDouble = leftVal;

		try {

			text.setText(rightVal + "");
			textdecimal.setText(leftVal + "");
			setText(Integer.parseInt(text.getText().toString())
					+ "."
					+ centFormat.format(Double.parseDouble(textdecimal.getText().toString())));

		} catch (Exception e) {
		}

	}

	public void setValue(int value) {

		// Each mode setter clears the other two flags and rebuilds the views, so exactly one mode
		// is active.
		isSingle = true;
		isDouble = false;
		isCurrency = false;
		this.value = value;
		setLayoutView();

	}

	public void setDoubleValue(double doubleValue) {

		isSingle = false;
		isDouble = true;
		isCurrency = false;
		this.doubleValue = doubleValue;
		setLayoutView();

	}

	public void setCurrency(int value, int cent) {

		isSingle = false;
		isDouble = false;
		isCurrency = true;
		this.value = value;
		this.cent = cent;

		// display text decimal on text layout
		textdecimal.setLayoutParams(new LinearLayout.LayoutParams(80, 70));
		// The decimal field is reset to defaultDouble each time currency mode is set. output is
		// not updated here.
		textdecimal.setText(defaultDouble + "");
		textdecimal.setTextSize(20);
		textdecimal.setBackgroundDrawable(theme.getDrawable("container"));
		textdecimal.setGravity(Gravity.CENTER);
		textdecimal.setTextColor(Color.BLACK);

		textdecimal.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				// object decimal or value is selected
				text.setSelected(false);
				textdecimal.setSelected(true, theme.getDrawable("container_b"));

				// default background color
				text.setSelected(false, theme.getDrawable("container"));

			}

		});

		setLayoutView();

	}

	/**
	 * 
	 * This method is new layout for single/double/currency
	 */
	private void setLayoutView() {

		// Views are rebuilt from scratch, so the decimal field is added or dropped on each mode
		// change.
		this.removeAllViews();

		this.addView(plus);
		this.addView(text);

		// the decimal field is only shown in currency mode
		if (isCurrency) {

			this.addView(textdecimal);

		}

		this.addView(minus);

	}

	/**
	 * Sets only the reported value; the display fields stay as they are.
	 */
	public void setText(String val) {

		this.output = val;

	}

	public String getText() {

		return output;

	}

	public void setSendAble(boolean mode) {

		this.sendAble = mode;

	}

	public boolean getSendAble() {

		return sendAble;

	}

	@Override
	public void setEditableForm(boolean mode) {

	}

	@Override
	public boolean isEditableForm() {

		return true;

	}

	@Override
	public int getChildNumber() {

		return getChildCount();

	}

	@Override
	public Object getChildIndex(int index) {

		return this.getChildAt(index);

	}

}
