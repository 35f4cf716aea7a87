/*
 * Base for property editors: the constructor stores the Context and Theme for subclasses, which
 * supply the edit View, the value to save when editing ends and an editor chosen by a property
 * string.
 */
package library.main.property;

import android.content.Context;
import android.view.View;

import library.main.theme.Theme;

public abstract class AbstractPropertyEditView {
	protected Theme theme = null;
	protected Context context = null;

	public AbstractPropertyEditView(Context context, Theme theme) {
		this.theme = theme;
		this.context = context;
	}

	public abstract String getOnEditDoneSaveValue();

	public abstract AbstractPropertyEditView getCurrentProperty(
			String currentProperty);

	public abstract View getPropertyEditView(String propertyName,
			String propertyID, String iconFilePath);
}
