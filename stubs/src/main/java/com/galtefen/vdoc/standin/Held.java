// Stand-in for the host platform: a piece of the host's content, held as the element of the content file (host-data.xml) it was read from.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Held implements IElement, ISecuritySupport {
	final Element element;
	final String id;

	Held(Element element, String id) {
		this.element = element;
		this.id = id;
	}

	String attr(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	Date date(String name) {
		return attr(name) == null ? null : Host.date(attr(name));
	}

	/** The text of the first child element of this tag. */
	String text(String tag) {
		List<Element> children = elements(element, tag);
		return children.isEmpty() ? null : children.get(0).getTextContent().trim();
	}

	/** What the host holds for the child elements of this tag, in the file's order. */
	@SuppressWarnings("unchecked")
	<T> List<T> children(String tag) {
		List<T> children = new ArrayList<>();
		for (Element child : elements(element, tag)) {
			children.add((T) Host.held(child));
		}
		return children;
	}

	@SuppressWarnings("unchecked")
	<T> T child(String tag, String name) {
		for (Held child : this.<Held>children(tag)) {
			if (name != null && name.equals(child.getName())) {
				return (T) child;
			}
		}
		return null;
	}

	/** What the host holds for the nearest enclosing element of this tag. */
	@SuppressWarnings("unchecked")
	<T> T ancestor(String tag) {
		for (Node node = element.getParentNode(); node instanceof Element; node = node.getParentNode()) {
			if (((Element) node).getTagName().equals(tag)) {
				return (T) Host.held(node);
			}
		}
		return null;
	}

	/** The values held on this element, as a resource of the named definition (the extended attributes of directory elements). */
	IResource extendedAttributes(String definitionTag, String definitionName) {
		return elements(element, "value").isEmpty() ? null : new HostResource(element, id, Host.find(definitionTag, definitionName));
	}

	static List<Element> elements(Node parent, String tag) {
		List<Element> elements = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || ((Element) node).getTagName().equals(tag))) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	@Override
	public Object getId() {
		return id;
	}

	public String getName() {
		return attr("name");
	}

	public String getLabel() {
		return attr("label");
	}

	public String getDescription() {
		return attr("description");
	}

	public Date getCreatedDate() {
		return date("created");
	}

	/** What was never modified has its creation date. */
	public Date getModifiedDate() {
		return attr("modified") == null ? getCreatedDate() : date("modified");
	}

	public String getURI() {
		return "/" + Host.kind(element.getTagName()) + "/" + id;
	}

	public String getProtocolURI() {
		return Host.uri(element.getTagName(), id);
	}
}
