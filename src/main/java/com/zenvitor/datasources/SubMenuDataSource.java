/*
 * A data source that adds nothing to its base: the constructor only passes viewItems up, and
 * process does nothing.
 */
package com.zenvitor.datasources;

import library.main.pagecontent.AbstractDataSource;
import library.main.pagecontent.ViewItems;

public class SubMenuDataSource extends AbstractDataSource {

	public SubMenuDataSource(ViewItems viewItems) {
		super(viewItems);
		
	}

	@Override
	public void process() {
		
	}

}
