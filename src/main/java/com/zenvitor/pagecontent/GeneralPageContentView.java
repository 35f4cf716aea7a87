/*
 * Base page view whose three menu hooks throw by default, so GeneralPageContent falls back to its
 * own menu handling unless a subclass overrides them.
 */
package com.zenvitor.pagecontent;

import library.main.pagecontent.PageContentView;

public abstract class GeneralPageContentView extends PageContentView{
	public void onMenuCreateBefore() throws Exception {
		throw new Exception();
	}
	public boolean setMenuOnHold() throws Exception {
		throw new Exception();
	}
	public Object onMenuPressed() throws Exception {
		throw new Exception();
	}
}
