package com.zenvitor.customcontrol;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Value field of CustomLinearPlusMinus; the selected one is the field the plus and minus buttons
 * change.
 */
public class CustomTextViewPlusMinus extends TextView {

	public CustomTextViewPlusMinus(Context context) {
		super(context);
	}

	/**
	 * Selects or deselects the field and shows the given background.
	 */
	public void setSelected(boolean selected, Drawable background) {
		setSelected(selected);
		setBackgroundDrawable(background);
	}

	public boolean getSelected() {
		return isSelected();
	}
}
