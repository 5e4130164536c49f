// Stand-in for the host platform SDK: DOM loading and selection helpers; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.utils;

import com.galtefen.vdoc.sdk.exceptions.SDKException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

public class XMLUtils {
	public static Document load(InputStream input) {
		return parse(new InputSource(input));
	}

	public static Document load(String xml, String encoding) {
		try {
			InputSource source = new InputSource(new ByteArrayInputStream(xml.getBytes(encoding)));
			source.setEncoding(encoding);
			return parse(source);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new SDKException(e);
		}
	}

	private static Document parse(InputSource source) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(source);
		} catch (Exception e) {
			throw new SDKException(e);
		}
	}

	public static Node selectSingleNode(Node context, String xpath) {
		try {
			return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, context, XPathConstants.NODE);
		} catch (Exception e) {
			throw new SDKException(e);
		}
	}

	public static List<Node> selectNodes(Node context, String xpath) {
		try {
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, context, XPathConstants.NODESET);
			List<Node> result = new ArrayList<>(nodes.getLength());
			for (int i = 0; i < nodes.getLength(); i++) {
				result.add(nodes.item(i));
			}
			return result;
		} catch (Exception e) {
			throw new SDKException(e);
		}
	}

	public static Element selectChildElement(Element parent, String name) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (isElement(child, name)) {
				return (Element) child;
			}
		}
		return null;
	}

	public static Element selectChildElement(Document document, String parentName, String name) {
		Element parent = findElement(document, parentName);
		return parent == null ? null : selectChildElement(parent, name);
	}

	public static Collection<Element> selectChildNodes(Document document, String parentName, String name) {
		List<Element> result = new ArrayList<>();
		Element parent = findElement(document, parentName);
		if (parent != null) {
			for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (isElement(child, name)) {
					result.add((Element) child);
				}
			}
		}
		return result;
	}

	private static Element findElement(Document document, String name) {
		Element root = document.getDocumentElement();
		if (root == null || isElement(root, name)) {
			return root;
		}
		NodeList nodes = root.getElementsByTagNameNS("*", name);
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	private static boolean isElement(Node node, String name) {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}
		String localName = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return name.equals(localName);
	}
}
