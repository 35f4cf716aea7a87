/*
 * Fetches property data from the default URL that LibraryUrlManager gives for these view items. It
 * saves the returned XML by SAX-parsing it with a PropertyUpdateHandler bound to this update's
 * table name.
 */
package library.main.update.property;

import library.main.general.LibraryUrlManager;
import library.main.pagecontent.ViewItems;
import library.main.update.AbstractDataUpdate;
import library.main.xmlparser.SaxFeedParser;

public class PropertyDataUpdate extends AbstractDataUpdate{
	
	private ViewItems viewItems;
	
	public PropertyDataUpdate(ViewItems viewItems){
		this.viewItems = viewItems;
	}
	
	@Override
	public String getURL() {
		LibraryUrlManager urlManager = LibraryUrlManager.getInstance(this.viewItems);
		return urlManager.getDefaultURL();
	}
	@Override
	public void saveProcess(String xmlMessage) {
		// The handler takes its context from viewItems and its table name from getTBName().
		PropertyUpdateHandler handler = new PropertyUpdateHandler(viewItems.getContext(), this.getTBName());
		SaxFeedParser sax = new SaxFeedParser(xmlMessage, handler);
		sax.parse();
	}

}
