// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapSerializationEnvelope): writes the
// outgoing SoapObject as a SOAP 1.1 envelope and reads the answer's body into a SoapObject.
// dotNet puts the parameters in the method's namespace, as .NET services (asmx) expect.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		this.bodyOut = soapObject;
	}

	/** The request document. */
	public String toXml() {
		// Each parameter goes out as the text of its value's toString, without the xsi:type
		// attributes ksoap2 writes by default.
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"")
				.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		sb.append("<soap:Body>");
		if (dotNet) {
			sb.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
		} else {
			sb.append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
		}
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo p = request.getPropertyInfo(i);
			Object value = p.getValue();
			if (value == null) {
				sb.append('<').append(p.getName()).append(" xsi:nil=\"true\"/>");
			} else {
				sb.append('<').append(p.getName()).append('>').append(escape(value.toString()))
						.append("</").append(p.getName()).append('>');
			}
		}
		sb.append(dotNet ? "</" : "</n0:").append(request.getName()).append('>');
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/** Reads an answer: bodyIn becomes the first element of the Body; a Fault throws. */
	public void parse(byte[] response) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response));
		} catch (Exception e) {
			throw new IOException("Not a SOAP answer: " + e.getMessage());
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		Element content = body == null ? null : firstChild(body, null);
		if (content == null) {
			throw new IOException("SOAP answer without a body");
		}
		// A Fault throws IOException here; ksoap2 keeps it in bodyIn as a SoapFault, which
		// getResponse throws.
		if ("Fault".equals(localName(content))) {
			Element faultString = firstChild(content, "faultstring");
			throw new IOException("SOAP fault: " + (faultString == null ? content.getTextContent() : faultString.getTextContent()));
		}
		bodyIn = read(content);
	}

	private static SoapObject read(Element element) {
		SoapObject so = new SoapObject(element.getNamespaceURI(), localName(element));
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element child = (Element) n;
			// A text-only child becomes a String here, where ksoap2 gives a SoapPrimitive.
			so.addProperty(localName(child), firstChild(child, null) == null ? child.getTextContent() : read(child));
		}
		return so;
	}

	private static Element firstChild(Element parent, String localName) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(localName((Element) n)))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String localName(Element e) {
		return e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
