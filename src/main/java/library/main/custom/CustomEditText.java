/*
 * An edit text whose content is parsed as HTML and may be cut to a maximum length, and which in
 * property mode opens a property editor on a long press. setText and setValue both pass through
 * setMaxLength, so text set through them keeps to the limit. getTextSize reports sp instead of
 * pixels.
 */
package library.main.custom;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import library.main.property.PropertyImageSaveLocation;
import library.main.property.PropertyManager;

public class CustomEditText extends AbstractEditText {
	/**
	 * Holds this view so that the anonymous long-click listener can hand it to PropertyManager.
	 */
	private CustomEditText currentCls = this;
	/**
	 * -1 means no limit.
	 */
	private int maxValue = -1;
	private boolean sendAble = true;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs, "CustomEditText");
	}

	public CustomEditText(Context context, AttributeSet attrs, String childClsName) {
		super(context, attrs, childClsName);
	}

	public void setSendAble(boolean sendAble) {
		this.sendAble = sendAble;
	}

	public boolean getSendAble() {
		return this.sendAble;
	}

	public void setMaxLength(int maxValue) {
		try {
			this.maxValue = maxValue;
			// subSequence keeps the first maxValue characters: a limit of 3 turns abcdef into abc.
			if(maxValue != -1)
				super.setText(this.getText().toString().subSequence(0, this.maxValue).toString());
		} catch (Exception ex) {
			// text shorter than the limit is left unchanged
		}
	}

	public int getMaxLength() {
		return this.maxValue;
	}

	@Override
	public void setPropertyMode(boolean mode) {
		// A long press opens the property editor only when mode and editableMode are both true; in
		// every other case long clicks are turned off.
		if (mode) {
			if (editableMode) {
				this.initCustomEditText();
			} else {
				this.setLongClickable(false);
			}
		} else {
			this.setLongClickable(false);
		}
	}

	@Override
	public float getTextSize() {
		return this.pixelsToSp(super.getTextSize());
	}

	public void initCustomEditText() {
		this.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				PropertyManager property = new PropertyManager(context, theme);
				property.setObject(CustomEditText.this.levelID, currentCls);
				property.show();
				return false;
			}

		});
	}

	@Override
	public void setEditableMode(boolean mode) {
		super.setEditableMode(mode);
	}

	@SuppressWarnings("deprecation")
	public void setText(String textValue) {
		super.setText(Html.fromHtml(textValue));
		// The limit is applied after HTML parsing, so it counts displayed characters, not markup.
		this.setMaxLength(this.maxValue);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setValue(Object value) {
		super.setValue(value);
		this.setText(value.toString());
		// Puts the cursor at the end of the new text.
		this.setSelection(this.getText().length());
	}

	public float pixelsToSp(Float px) {
		float scaledDensity = this.context.getResources().getDisplayMetrics().scaledDensity;
		// Example: 48 px at scaled density 3 gives 16 sp.
		return px / scaledDensity;
	}

	public void setImage(String image) {
		PropertyImageSaveLocation propertyImg = new PropertyImageSaveLocation(theme);
		super.setBackgroundDrawable(propertyImg.getSaveImage(image));
	}
}
