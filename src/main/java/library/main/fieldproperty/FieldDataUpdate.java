/*
 * Data update that fetches field definitions from the currently selected library URL and stores
 * the XML it gets back. saveProcess parses the message with a FieldUpdateHandler, which rebuilds
 * the table named by getTBName and that table's MD companion.
 */
package library.main.fieldproperty;

import library.main.general.LibraryUrlManager;
import library.main.pagecontent.ViewItems;
import library.main.update.AbstractDataUpdate;
import library.main.xmlparser.Handler;
import library.main.xmlparser.SaxFeedParser;

public class FieldDataUpdate extends AbstractDataUpdate {
	
	private ViewItems viewItems;

	public FieldDataUpdate(ViewItems viewItems) {
		this.viewItems = viewItems;
	}

	@Override
	public String getURL() {
		LibraryUrlManager urlManager = LibraryUrlManager.getInstance(viewItems);
		return urlManager.getSelectedURL().get("url");
	}

	@Override
	public void saveProcess(String xmlMessage) {
		Handler handler = new FieldUpdateHandler(viewItems.getContext(), getTBName());
		SaxFeedParser sax = new SaxFeedParser(xmlMessage,  handler);
		sax.parse();
	}

}
