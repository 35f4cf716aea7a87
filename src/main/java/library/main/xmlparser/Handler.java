package library.main.xmlparser;

import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler run by SaxFeedParser. The parser is namespace-aware, so subclasses receive element
 * and attribute local names.
 */
public abstract class Handler extends DefaultHandler {

	public abstract List<AbstractMessage> getMessages();

	public abstract int getCount();
}
