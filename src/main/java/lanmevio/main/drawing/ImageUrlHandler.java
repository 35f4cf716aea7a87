/*
 * Turns a SAX parse of an image list into ImageUrlMessage objects. startDocument opens a fresh
 * list, and startElement makes a blank copy of the prototype for each root-named element and fills
 * it from that element's attributes. characters collects text. endElement either stores a child's
 * trimmed text as a field or, when the root element closes, appends the finished message. Elements
 * outside a root element are skipped because current is null there.
 */
package lanmevio.main.drawing;

import java.util.ArrayList;
import java.util.List;

import library.main.xmlparser.AbstractMessage;
import library.main.xmlparser.Handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the answer of FntRetrieveImageData: each element named by the message's root name ("R")
 * is one image, its fields given as attributes or as child elements.
 */
public class ImageUrlHandler extends Handler {
	/**
	 * Only its root name and clone() are used; the prototype itself is never filled.
	 */
	private ImageUrlMessage prototype;
	private List<AbstractMessage> messages;
	/**
	 * The message being filled. It is null between root elements, which is what makes endElement
	 * skip stray elements.
	 */
	private ImageUrlMessage current;
	private StringBuilder builder;

	public ImageUrlHandler(ImageUrlMessage prototype) {
		this.prototype = prototype;
	}

	@Override
	public List<AbstractMessage> getMessages() {
		return messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		messages = new ArrayList<AbstractMessage>();
		builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Reset at each start tag, so at a child's end tag the builder holds only that child's
		// text.
		builder = new StringBuilder();
		if (localName.equalsIgnoreCase(prototype.getRootName())) {
			current = prototype.clone();
			for (int i = 0; i < attributes.getLength(); i++) {
				current.setMessage(attributes.getLocalName(i), attributes.getValue(i));
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		if (current == null) {
			return;
		}
		if (localName.equalsIgnoreCase(prototype.getRootName())) {
			messages.add(current);
			current = null;
		} else {
			current.setMessage(localName, builder.toString().trim());
		}
	}
}
