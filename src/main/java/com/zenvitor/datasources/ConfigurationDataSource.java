/*
 * Reads list-display settings from Configuration, converts them to boolean and int, and publishes
 * them through setSources under fixed keys: imageable, textSize, displayType,
 * inventorySearchViewFormat, otherViewFormat and fieldPropertyMode. All the work happens in the
 * constructor and process does nothing. Some setting names are resolved through the theme's
 * resource entry names, others are literal. Each getSetting call takes a default and the value is
 * read at [0][0]; a stored value that is not a number makes parseInt throw out of the constructor.
 */
package com.zenvitor.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;
import library.main.setting.Configuration;
import library.main.theme.Theme;

public class ConfigurationDataSource extends AbstractDataSource {

	public ConfigurationDataSource(ViewItems viewItems, Theme theme) {
		super(viewItems);

		Configuration configuration = new Configuration(viewItems.getContext());

		String imageable = configuration.getSetting(theme.getResourceEntryName("splistimage"), "false")[0][0];
		boolean toboolean = configuration.toBoolean(imageable);

		String textSize = configuration.getSetting("txtlisttextsize", "14")[0][0];

		String displayType = configuration.getSetting("displayType", "1")[0][0];
		String inventorySearchViewFormatID = configuration.getSetting(
				theme.getResourceEntryName("spListInventorySearchView"), "0")[0][0];
		String otherViewFormatID = configuration.getSetting(theme.getResourceEntryName("spListOtherView"), "0")[0][0];
		String fieldPropertyMode = configuration.getSetting("fieldPropertyMode", "false")[0][0];

		int textSizeInt = Integer.parseInt(textSize);

		int displayTypeID = Integer.parseInt(displayType);
		int inventorySearchViewFormatIDInt = Integer.parseInt(inventorySearchViewFormatID);
		int otherViewFormatIDInt = Integer.parseInt(otherViewFormatID);

		// parseBoolean gives true only for "true" in any letter case, unlike imageable, which goes
		// through Configuration.toBoolean.
		boolean propertyMode = Boolean.parseBoolean(fieldPropertyMode);

		super.setSources("imageable", toboolean);

		super.setSources("textSize", textSizeInt);

		super.setSources("displayType", displayTypeID);
		super.setSources("inventorySearchViewFormat", inventorySearchViewFormatIDInt);
		super.setSources("otherViewFormat", otherViewFormatIDInt);

		super.setSources("fieldPropertyMode", propertyMode);

	}

	@Override
	public void process() {

	}

}
