/*
 * Keeps string entries in an XML file under the app's data directory and reads them back as
 * arrays. The file-name constructors build the file path and create the file with an empty root
 * element if it is missing. Every write, update, remove and clear call parses the whole file into
 * a DOM, edits it, and rewrites the whole file through a Transformer. Most readers parse either
 * that file or an XML string passed by the caller. isXMLElementExist does a plain text search of
 * the file and decides whether single-value writes, updates and removes go ahead. Most errors are
 * swallowed, so callers see null, default values, false or an unchanged file rather than
 * exceptions.
 */
package library.main.setting;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLResourcesControl {
	private String ASSETS_DIR = Environment.getDataDirectory() + "/data/";
	private String rootElementName = "resources";
	/**
	 * Read only by the single-value xmlResourcesWrite: when true, that write proceeds even if the
	 * tag text is already in the file.
	 */
	private boolean duplicate = false;
	private Context context;
	/**
	 * Set only by xmlResourcesCreate and returned by getSource; the other writers build their own
	 * local DOMSource.
	 */
	private DOMSource source;

	/**
	 * Appends nothing to ASSETS_DIR and creates no file, so file operations on this instance use
	 * the bare directory path.
	 */
	public XMLResourcesControl(Context context, String rootElementName) {
		this.context = context;
		this.rootElementName = rootElementName;
	}

	public XMLResourcesControl(Context context, String fileName,
			String rootElementName) {
		this.context = context;
		this.rootElementName = rootElementName;
		// Appending to the field's initial value makes the path depend on this running exactly
		// once per instance.
		ASSETS_DIR += context.getPackageName() + "/" + fileName + ".xml";
		File file = new File(ASSETS_DIR);
		if (!file.exists()) {
			xmlResourcesCreate();
		}
	}

	/**
	 * Same path building as the Context constructor, but the package name is given directly and
	 * context stays null.
	 */
	public XMLResourcesControl(String packageName, String fileName,
			String rootElementName) {
		this.rootElementName = rootElementName;
		ASSETS_DIR += packageName + "/" + fileName + ".xml";
		File file = new File(ASSETS_DIR);
		if (!file.exists()) {
			xmlResourcesCreate();
		}
	}

	// keeps XML passed in as a string from loading external entities
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		// Each feature is set in its own try, so a factory that rejects the first feature still
		// gets the second; a rejected feature is ignored. Only the readers that accept a data
		// string call this.
		try {
			factory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
		} catch (ParserConfigurationException e) {
		}
		try {
			factory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (ParserConfigurationException e) {
		}
	}

	/**
	 * Maps each file byte to one char and looks for the first literal "<resName>" and
	 * "</resName>". With no closing tag, index2 is -1, substring throws, and the result is false;
	 * a missing file also gives false. Tags with attributes or the self-closing form do not match
	 * the literal text.
	 */
	public boolean isXMLElementExist(String resName) {
		boolean isEmpty = false;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(ASSETS_DIR);

			StringBuffer fileContent = new StringBuffer();
			int ch;
			while ((ch = fileInputStream.read()) != -1)
				fileContent.append((char) ch);
			String data = new String(fileContent);
			String tempFind1 = "<" + resName + ">";
			String tempFind2 = "</" + resName + ">";
			int index1 = data.indexOf(tempFind1) + tempFind1.length();
			int index2 = data.indexOf(tempFind2);
			data = data.substring(index1, index2);
			// Reached only when the substring range was valid, so true here means the tag text was
			// found.
			isEmpty = true;
		} catch (Exception e) {
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return isEmpty;
	}

	/**
	 * Overwrites the file with a document holding only the root element. Errors are ignored, so
	 * the file can still be missing afterwards.
	 */
	public void xmlResourcesCreate() {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement(rootElementName);
			doc.appendChild(rootElement);

			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(ASSETS_DIR));

			transformer.transform(source, result);
		} catch (ParserConfigurationException pce) {
		} catch (TransformerException tfe) {
		}
	}

	/**
	 * Gives one row per element named rootElementName and one column per entry of resName. For
	 * root "item" and names {"id","name"}, with two items that each hold only <id>1</id>, the
	 * result is [["1",DefValue],["1",DefValue]]. It returns null if parsing fails. A string is
	 * turned into bytes with the platform default charset.
	 */
	public String[][] xmlResourcesRead(String[] resName, String DefValue,
			String data) {
		String[][] res = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			disableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuilder;
			Document doc;
			docBuilder = docBuilderFactory.newDocumentBuilder();
			if (data == null)
				doc = docBuilder.parse(new File(ASSETS_DIR));
			else {
				InputStream is = new ByteArrayInputStream(data.getBytes());
				doc = docBuilder.parse(is);
			}
			// Merges adjacent text nodes, so the first child of an element holds its whole text.
			doc.getDocumentElement().normalize();
			// Matches at any depth, including the document element itself when it has this name.
			NodeList listOfPersons = doc.getElementsByTagName(rootElementName);
			res = new String[listOfPersons.getLength()][resName.length];
			for (int s = 0; s < listOfPersons.getLength(); s++) {
				Node firstNode = listOfPersons.item(s);
				if (firstNode.getNodeType() == Node.ELEMENT_NODE) {
					Element resElement = (Element) firstNode;
					for (int i = 0; i < resName.length; i++) {
						try {
							NodeList nameList = resElement
									.getElementsByTagName(resName[i]);
							Element nameElement = (Element) nameList.item(0);
							NodeList textNodeList = nameElement.getChildNodes();
							// Only the first child is read. If the element is empty, or it starts
							// with a child element whose node value is null, the call throws and
							// the cell gets DefValue.
							res[s][i] = textNodeList.item(0).getNodeValue()
									.trim();
						} catch (Exception e) {
							res[s][i] = DefValue;
						}
					}
				}
			}
		} catch (SAXParseException err) {
		} catch (SAXException e) {
			Exception x = e.getException();
			((x == null) ? e : x).printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return res;
	}

	/**
	 * Indexes the result by name, not by row. res[i] holds the text of every resName[i] element
	 * inside a matched element, so <conf><ip>a</ip><ip>b</ip></conf> with names {"ip"} gives
	 * [["a","b"]]. Each matched element overwrites the rows, so the last match's values are kept.
	 * When nothing matches, every row stays null.
	 */
	public String[][] xmlResourcesReadConf(String[] resName, String DefValue,
			String data) {
		String[][] res = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			disableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuilder;
			Document doc;
			docBuilder = docBuilderFactory.newDocumentBuilder();
			if (data == null)
				doc = docBuilder.parse(new File(ASSETS_DIR));
			else {
				InputStream is = new ByteArrayInputStream(data.getBytes());
				doc = docBuilder.parse(is);
			}
			doc.getDocumentElement().normalize();
			NodeList listOfPersons = doc.getElementsByTagName(rootElementName);
			int len = listOfPersons.getLength();
			res = new String[resName.length][];
			for (int s2 = 0; s2 < listOfPersons.getLength(); s2++) {
				Node firstNode = listOfPersons.item(s2);
				if (firstNode.getNodeType() == Node.ELEMENT_NODE) {
					Element resElement = (Element) firstNode;
					for (int i = 0; i < resName.length; i++) {
						try {
							NodeList nameList = resElement
									.getElementsByTagName(resName[i]);
							// The array is sized by the match count, so a name missing from the
							// element yields an empty row, not DefValue.
							String tempRes[] = new String[nameList.getLength()];
							for (int s = 0; s < nameList.getLength(); s++) {
								try {
									Element nameElement = (Element) nameList
											.item(s);
									NodeList textNodeList = nameElement
											.getChildNodes();
									tempRes[s] = textNodeList.item(0)
											.getNodeValue().trim();
								} catch (Exception e) {
									tempRes[s] = DefValue;
								}
							}
							res[i] = tempRes;
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (SAXParseException err) {
		} catch (SAXException e) {
			Exception x = e.getException();
			((x == null) ? e : x).printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return res;
	}

	/**
	 * Same row-and-column layout as the first overload, but the row element name comes from
	 * resRootName instead of the rootElementName field.
	 */
	public String[][] xmlResourcesRead(String resRootName, String[] resName,
			String DefValue, String data) {
		String[][] res = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			disableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuilder;
			Document doc;
			docBuilder = docBuilderFactory.newDocumentBuilder();
			if (data == null)
				doc = docBuilder.parse(new File(ASSETS_DIR));
			else {
				InputStream is = new ByteArrayInputStream(data.getBytes());
				doc = docBuilder.parse(is);
			}
			doc.getDocumentElement().normalize();
			NodeList listOfPersons = doc.getElementsByTagName(resRootName);
			res = new String[listOfPersons.getLength()][resName.length];
			for (int s = 0; s < listOfPersons.getLength(); s++) {
				Node firstNode = listOfPersons.item(s);
				if (firstNode.getNodeType() == Node.ELEMENT_NODE) {
					Element resElement = (Element) firstNode;
					for (int i = 0; i < resName.length; i++) {
						try {
							NodeList nameList = resElement
									.getElementsByTagName(resName[i]);
							Element nameElement = (Element) nameList.item(0);
							NodeList textNodeList = nameElement.getChildNodes();
							res[s][i] = textNodeList.item(0).getNodeValue()
									.trim();
						} catch (Exception e) {
							res[s][i] = DefValue;
						}
					}
				}
			}
		} catch (SAXParseException err) {
		} catch (SAXException e) {
			Exception x = e.getException();
			((x == null) ? e : x).printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return res;
	}

	/**
	 * Reads only the file and sets no entity features. Loop bounds come from the children of the
	 * first match. If nothing matches, item(0) is null, the call throws before res is assigned,
	 * and the method returns null.
	 */
	public String[] xmlResourcesReadAll(String resRootName, String DefValue) {
		String[] res = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder;
			Document doc;
			docBuilder = docBuilderFactory.newDocumentBuilder();
			doc = docBuilder.parse(new File(ASSETS_DIR));
			doc.getDocumentElement().normalize();
			NodeList listOfPersons = doc.getElementsByTagName(resRootName);
			int totalPersons = listOfPersons.getLength();
			Node childNode = listOfPersons.item(0);
			NodeList listOfPersonsDetail = childNode.getChildNodes();
			int totalPersonsDetail = listOfPersonsDetail.getLength();
			res = new String[totalPersons];
			for (int s = 0; s < listOfPersons.getLength(); s++) {
				// Starting each row as "" keeps the following += from producing a leading "null".
				res[s] = "";
				Node firstNode = listOfPersons.item(s);
				if (firstNode.getNodeType() == Node.ELEMENT_NODE) {
					Element resElement = (Element) firstNode;
					for (int i = 0; i < totalPersonsDetail; i++) {
						try {
							NodeList nameList = resElement.getChildNodes();
							// Whitespace text nodes between elements fail this cast, and so does
							// an index past a later match's child count, so DefValue is appended
							// in their place.
							Element nameElement = (Element) nameList.item(i);
							NodeList textNodeList = nameElement.getChildNodes();
							String name = nameElement.getNodeName();
							String data = textNodeList.item(0).getNodeValue()
									.trim();
							// Rebuilds each child as flat "<name>text</name>" markup without
							// attributes, e.g. "<id>1</id><name>x</name>".
							res[s] += "<" + name + ">" + data + "</" + name
									+ ">";
						} catch (Exception e) {
							res[s] += DefValue;
						}
					}
				}
			}
		} catch (SAXParseException err) {
		} catch (SAXException e) {
			Exception x = e.getException();
			((x == null) ? e : x).printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return res;
	}

	/**
	 * return name non empty and value non empty in order by name and value and
	 * add into matrix
	 * 
	 * @param resRootName
	 *            name of root value
	 * @param data
	 *            data in xml string
	 * @param DefValue
	 *            value default (not used)
	 * @return matrix string[n][2] of the n non-empty pairs, contain name and
	 *         value
	 */
	public String[][] xmlResourcesReadAllKeyAndValues(String resRootName,
			String data, String DefValue) {
		String[][] res = null;
		// Counts kept pairs across all matches. It is read after the try, so pairs collected
		// before a failure are still returned.
		int countRes = 0;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			disableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuilder;
			Document doc;
			docBuilder = docBuilderFactory.newDocumentBuilder();
			if (data == null)
				doc = docBuilder.parse(new File(ASSETS_DIR));
			else {
				InputStream is = new ByteArrayInputStream(data.getBytes());
				doc = docBuilder.parse(is);
			}
			doc.getDocumentElement().normalize();
			NodeList listOfPersons = doc.getElementsByTagName(resRootName);
			int totalPersons = listOfPersons.getLength();
			Node childNode = listOfPersons.item(0);
			NodeList listOfPersonsDetail = childNode.getChildNodes();
			int totalPersonsDetail = listOfPersonsDetail.getLength();
			// Rows are sized by the first match's child count. When later matches add more
			// non-empty pairs than that, the extra writes throw inside the inner try and are
			// dropped.
			res = new String[totalPersonsDetail][2];
			for (int s = 0; s < totalPersons; s++) {
				Node firstNode = listOfPersons.item(s);
				if (firstNode.getNodeType() == Node.ELEMENT_NODE) {
					Element resElement = (Element) firstNode;
					for (int i = 0; i < totalPersonsDetail; i++) {
						try {
							NodeList nameList = resElement.getChildNodes();
							Element nameElement = (Element) nameList.item(i);
							NodeList textNodeList = nameElement.getChildNodes();
							String name = nameElement.getNodeName();
							String value = textNodeList.item(0).getNodeValue()
									.trim();
							// Whitespace-only values trim to "" and are skipped. Children without
							// text throw earlier and are skipped too.
							if (!name.equalsIgnoreCase("")
									&& !value.equalsIgnoreCase("")
									&& name != null && value != null) {
								res[countRes][0] = name;
								res[countRes][1] = value;
								countRes++;
							}
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (SAXParseException err) {
		} catch (SAXException e) {
			Exception x = e.getException();
			((x == null) ? e : x).printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// Shrinks the result to the pairs found: 5 children with 2 text pairs give a 2x2 array.
		// When parsing failed, countRes is 0 and an empty array is returned, not null.
		String[][] temp = new String[countRes][2];
		for (int i = 0; i < countRes; i++) {
			for (int j = 0; j < 2; j++) {
				temp[i][j] = res[i][j];
			}
		}
		return temp;
	}

	/**
	 * Appends <resName>resValue</resName> under every element named rootElementName, nested ones
	 * included, and then rewrites the file. All exceptions are ignored.
	 */
	public void xmlResourcesWrite(String resName, String resValue) {
		try {
			if (!isXMLElementExist(resName) || this.isDuplicate()) {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

				Document doc = docBuilder.parse(new File(ASSETS_DIR));
				NodeList nodeList = doc.getElementsByTagName(rootElementName);
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					Element insertElement = doc.createElement(resName);
					insertElement.appendChild(doc.createTextNode(resValue));
					node.appendChild(insertElement);
				}
				// write the content into xml file
				TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(new File(ASSETS_DIR));

				transformer.transform(source, result);
			}
		} catch (Exception pce) {
		}
	}

	/**
	 * Ignores the existence check and the duplicate flag. If resValue is shorter than resName, the
	 * loop stops at the first missing value, and the partly filled group is still appended.
	 */
	public void xmlResourcesWrite(String resRootName, String[] resName,
			String[] resValue) {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			Document doc = docBuilder.parse(new File(ASSETS_DIR));
			NodeList nodeList = doc.getElementsByTagName(rootElementName);
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				Element insertElement = doc.createElement(resRootName);
				try {
					for (int j = 0; j < resName.length; j++) {
						Element insertChildElement = doc
								.createElement(resName[j]);
						insertChildElement.appendChild(doc
								.createTextNode(resValue[j]));
						insertElement.appendChild(insertChildElement);
					}
				} catch (Exception e) {
				}
				node.appendChild(insertElement);
			}
			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(ASSETS_DIR));

			transformer.transform(source, result);
		} catch (Exception pce) {
		}
	}

	/**
	 * Replaces the content of every direct child of the first root element whose name equals
	 * resName exactly. setTextContent drops any nested elements. Deeper matches are left alone.
	 */
	public void xmlResourcesUpdate(String resName, String resValue) {
		try {
			if (isXMLElementExist(resName)) {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(new File(ASSETS_DIR));
				Node res = doc.getElementsByTagName(rootElementName).item(0);
				NodeList nodeList = res.getChildNodes();
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					if (resName.equals(node.getNodeName()))
						node.setTextContent(resValue);
				}
				// write the content into xml file
				TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(new File(ASSETS_DIR));

				transformer.transform(source, result);
			}
		} catch (ParserConfigurationException pce) {
		} catch (TransformerException tfe) {
		} catch (IOException ieo) {
		} catch (SAXException se) {
		} catch (Exception e) {
		}
	}

	/**
	 * position is a 0-based index into all resRootName elements in document order. An out-of-range
	 * index makes res null, the call throws, and nothing is written. The existence check looks for
	 * resName anywhere in the file.
	 */
	public void xmlResourcesUpdate(String resRootName, String resName,
			String resValue, int position) {
		try {
			if (isXMLElementExist(resName)) {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(new File(ASSETS_DIR));
				Node res = doc.getElementsByTagName(resRootName).item(position);
				NodeList nodeResList = res.getChildNodes();
				try {
					for (int i = 0; i < nodeResList.getLength(); i++) {
						Node childNode = nodeResList.item(i);
						if (resName.equals(childNode.getNodeName()))
							childNode.setTextContent(resValue);
					}
				} catch (Exception e) {
				}

				// write the content into xml file
				TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(new File(ASSETS_DIR));

				transformer.transform(source, result);
			}
		} catch (ParserConfigurationException pce) {
		} catch (TransformerException tfe) {
		} catch (IOException ieo) {
		} catch (SAXException se) {
		} catch (Exception e) {
		}
	}

	/**
	 * Removes each resRootName group that has a resName child whose trimmed text equals resValue
	 * ignoring case. It returns true after rewriting the file, and false if the tag text is
	 * absent. Any non-element child, such as whitespace text, fails the cast and returns false
	 * before writing. So does a group that is not a direct child of the first root, because
	 * removeChild throws.
	 */
	public boolean xmlResourcesRemove(String resRootName, String resName,
			String resValue) throws Exception {
		boolean status = false;
		try {
			if (isXMLElementExist(resName)) {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(new File(ASSETS_DIR));
				Node nodeMain = doc.getElementsByTagName(rootElementName)
						.item(0);
				NodeList nodeList = nodeMain.getChildNodes();
				for (int i = 0; i < doc.getElementsByTagName(resRootName).getLength(); i++) {
					Node node = doc.getElementsByTagName(resRootName).item(i);
					NodeList nodeResList = node.getChildNodes();
					try {
						for (int j = 0; j < nodeResList.getLength(); j++) {
							Node childNode = nodeResList.item(j);
							Element nameElement = (Element) nodeResList
									.item(j);
							NodeList textNodeList = nameElement.getChildNodes();
							if (resName.equals(childNode.getNodeName())
									&& textNodeList.item(0).getNodeValue()
											.trim()
											.equalsIgnoreCase(resValue)) {
								// The tag-name list is live, so the removed group leaves it.
								// Setting j ends the scan of that group, and i-- revisits the
								// index where the next group now sits.
								nodeMain.removeChild(node);
								j = nodeResList.getLength();
								nodeList = nodeMain.getChildNodes();
								i--;
							}
						}
					} catch (Exception e) {
						return status;
					}
				}
				// write the content into xml file
				TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(new File(ASSETS_DIR));
				transformer.transform(source, result);
				return true;
			}
		} catch (ParserConfigurationException pce) {
		} catch (TransformerException tfe) {
		} catch (IOException ieo) {
		} catch (SAXException se) {
		} catch (Exception e) {
		}
		return status;
	}

	/**
	 * Removes only direct children of the first root element, matched ignoring case. It returns
	 * true once the file is rewritten, even if nothing matched.
	 */
	public boolean xmlResourcesRemove(String resRootName) throws Exception {
		boolean status = false;
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new File(ASSETS_DIR));
			Node nodeMain = doc.getElementsByTagName(rootElementName).item(0);
			NodeList nodeList = nodeMain.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node.getNodeName().equalsIgnoreCase(resRootName)) {
					nodeMain.removeChild(node);
					// the list is live, so the next node now sits at this index
					i--;
				}
			}
			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(ASSETS_DIR));
			transformer.transform(source, result);
			status = true;
		} catch (ParserConfigurationException pce) {
		} catch (TransformerException tfe) {
		} catch (IOException ieo) {
		} catch (SAXException se) {
		} catch (Exception e) {
		}
		return status;
	}

	/**
	 * Leaves the first root element empty, which matches what xmlResourcesCreate writes. If the
	 * file is missing, parsing fails and nothing is written.
	 */
	public void xmlResourcesClear() {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new File(ASSETS_DIR));
			Node res = doc.getElementsByTagName(rootElementName).item(0);
			NodeList nodeList = res.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				res.removeChild(node);
				// the list is live, so the next node now sits at this index
				i--;
			}
			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(ASSETS_DIR));

			transformer.transform(source, result);
		} catch (ParserConfigurationException pce) {
		} catch (TransformerException tfe) {
		} catch (IOException ieo) {
		} catch (SAXException se) {
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null unless xmlResourcesCreate ran on this instance, for example from a constructor
	 * that found no file.
	 */
	public DOMSource getSource() {
		return source;
	}

	/**
	 * Set true if need duplicated key in write function, else false
	 * 
	 * @param duplicate
	 *            true or false
	 */
	public void setDuplicate(boolean duplicate) {
		this.duplicate = duplicate;
	}

	/**
	 * @return the duplicate
	 */
	public boolean isDuplicate() {
		return duplicate;
	}

}
