/*
 * Flattens the input data bundle into an XML DataSet string, sent as the single SOAP property
 * varXmlData. Each bundle key is a dot path: the text before the first dot names a top-level Node,
 * later segments become nested sub-nodes, and the last segment names an attribute that holds the
 * value. bindXmlString rebuilds nodeList on every call and passes each key's remainder to the
 * recursive loop.
 */
package com.zenvitor.general;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import library.main.datamanager.AbstractInputData;
import library.main.datamanager.Attributes;
import library.main.datamanager.Node;

import org.ksoap2.serialization.PropertyInfo;

public class GeneralInputData extends AbstractInputData {
	private List<Node> nodeList = new ArrayList<Node>();
	public GeneralInputData(Context context) {
		super(context);
	}

	@Override
	public String bindXmlString() {
		// Each key must hold at least one dot. The key "R1.varClsNm" yields node "R1" with
		// attribute "varClsNm", and later "R1…" keys reuse that node through the case-insensitive
		// name match below.
		Bundle data = getData();
		nodeList = new ArrayList<Node>();
		for (String i : data.keySet()) {
			boolean exist = false;
			int index = i.indexOf(".");
			String first = i.substring(0, index);
			String second = i.substring(index + 1, i.length());
			Node node = new Node();
			for (int j = 0; j < nodeList.size(); j++) {
				if (nodeList.get(j).getName().equalsIgnoreCase(first)) {
					node = nodeList.get(j);
					exist = true;
				}
			}
			loop(second, node, data.get(i));
			if (!exist) {
				node.setName(first);
				nodeList.add(node);
			}

		}
		String xmlString = "<DataSet>";
		List<Node> nodeList = getNodeList();
		for (int i = 0; i < nodeList.size(); i++) {
			xmlString += nodeList.get(i).toString();
		}
		xmlString += "</DataSet>";
		return xmlString;
	}

	/**
	 * Walks a dot path one segment per call, reusing a child found by listContains or creating
	 * one, until the last segment becomes an attribute. For "A.b" on node R1 it adds sub-node A
	 * carrying attribute b. Only String and String[] values are stored; other types add an
	 * attribute with no value.
	 */
	public void loop(String input, Node node, Object obj) {
		int index = input.indexOf(".");
		if (index != -1) {
			String first = input.substring(0, index);
			String second = input.substring(index + 1, input.length());
			int exist = node.listContains(first);
			if (exist >= 0) {
				Node subNode = node.getNodes().get(exist);
				loop(second, subNode, obj);
			} else {
				Node subNode = new Node();
				subNode.setName(first);
				node.addNodes(subNode);
				loop(second, subNode, obj);
			}
		} else {
			Attributes attributes = new Attributes();
			attributes.setAttrName(input);
			if (obj.getClass() == String.class) {
				String[] attr = new String[1];
				attr[0] = obj.toString();
				attributes.setAttr(attr);
			} else if (obj.getClass() == String[].class) {
				attributes.setAttr((String[]) obj);
			}
			node.addAttrs(attributes);

		}
	}

	public List<Node> getNodeList() {
		return this.nodeList;
	}

	@Override
	public PropertyInfo[] getPropertyInfo() {
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("varXmlData");
		propertyInfo.setValue(bindXmlString());
		PropertyInfo[] propertyInfos = new PropertyInfo[1];
		propertyInfos[0] = propertyInfo;
		return propertyInfos;
	}

}
