/*
 * Supplies the feed URL and parses a downloaded XML message into a local table. It delegates the
 * row handling to LibraryXMLHandler, using the table name and file name it inherits from
 * AbstractDataUpdate.
 */
package library.main.libraryxmlhandler;

import library.main.general.LibraryUrlManager;
import library.main.pagecontent.ViewItems;
import library.main.update.AbstractDataUpdate;
import library.main.xmlparser.Handler;
import library.main.xmlparser.SaxFeedParser;

public class LibraryXMLDataUpdate extends AbstractDataUpdate {
    private ViewItems viewItems;

    public LibraryXMLDataUpdate(ViewItems viewItems) {
        this.viewItems = viewItems;
    }

    public String getURL() {
        // The URL comes from whichever entry LibraryUrlManager currently reports as selected, read
        // from that entry's "url" key.
        LibraryUrlManager urlManager = LibraryUrlManager.getInstance(viewItems);
        return urlManager.getSelectedURL().get("url");
    }

    public void saveProcess(String xmlMessage) {
        // A new handler is built for each message, so buffered rows and the column layout never
        // carry over between calls. setLoadingBar is not called, so no progress dialog is shown
        // during this parse.
        Handler handler = new LibraryXMLHandler(viewItems, getTBName(),
                getFileName());
        SaxFeedParser sax = new SaxFeedParser(xmlMessage, handler);
        sax.parse();
    }
}
