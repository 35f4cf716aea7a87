package library.main.xmlparser;

import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Runs a Handler over an XML string or stream with a namespace-aware SAX parser. A parse error,
 * or a SAXException thrown by the handler, comes back as a RuntimeException.
 */
public class SaxFeedParser {
	private InputSource source;
	private Handler handler;

	public SaxFeedParser(String xml, Handler handler) {
		this.source = new InputSource(new StringReader(xml));
		this.handler = handler;
	}

	public SaxFeedParser(InputStream in, Handler handler) {
		this.source = new InputSource(in);
		this.handler = handler;
	}

	/**
	 * @return the handler's messages once the whole document is parsed
	 */
	public List<AbstractMessage> parse() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(source, handler);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return handler.getMessages();
	}

	/**
	 * @return String[][], one row per message holding its values
	 */
	public Object arrayParse() {
		List<AbstractMessage> messages = parse();
		String[][] rows = new String[messages.size()][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = messages.get(i).getMessage();
		}
		return rows;
	}
}
