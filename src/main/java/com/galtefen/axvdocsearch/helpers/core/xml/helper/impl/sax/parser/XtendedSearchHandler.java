/*
 * A SAX handler base that keeps a stack of the currently open element names and caches it as a
 * slash-joined path string that subclasses read through getCurrentXMLPath. startDocument resets
 * the stack, startElement pushes qName and endElement pops the innermost name, and each of them
 * rebuilds the cached path. A subclass that overrides these callbacks must call super for the path
 * to stay in step with the parse. Two helpers fill a CustomTag from an element's attributes and
 * record a key/value attribute pair into a parameter map.
 */
package com.galtefen.axvdocsearch.helpers.core.xml.helper.impl.sax.parser;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.enums.ListIndexingMode;

import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XtendedSearchHandler extends DefaultHandler {
	/**
	 * Store the current XML path for the current node.
	 */
	protected String currentXMLPath = "";

	/**
	 * Store the unfinished nodes in the given XML path.
	 */
	private LinkedList<String> currentPath = new LinkedList<String>();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Initialize the XML path
		this.currentPath = new LinkedList<String>();
		// Replacing the list drops any names left over when the handler is reused; with an empty
		// stack the rebuild sets currentXMLPath to "".
		rebuildCurrentXMLPath();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Add the current node to the current XML path
		addNode(qName);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Remove the current node from the current XML path
		removeNode(qName);
	}

	/**
	 * Each recognised attribute either sets a default before its check or is applied only when
	 * present and non-empty. Boolean flags turn on only for the exact lowercase "true", so "True"
	 * leaves them false.
	 */
	public void parseCustomTag(CustomTag customTag, String uri,
			String localName, String qName, Attributes attributes)
			throws SAXException {
		customTag.setName(attributes.getValue("name"));
		customTag.setLabel(attributes.getValue("label"));

		// Default : text
		customTag.setType(0);
		// Matching ignores case, so "FILE" gives 3. An unrecognised value keeps type 0.
		if (attributes.getValue("type") != null) {
			if ("file".equalsIgnoreCase(attributes.getValue("type"))) {
				customTag.setType(3);
			} else if ("number".equalsIgnoreCase(attributes.getValue("type"))) {
				customTag.setType(2);
			} else if ("date".equalsIgnoreCase(attributes.getValue("type"))) {
				customTag.setType(1);
			} else if ("boolean".equalsIgnoreCase(attributes.getValue("type"))) {
				customTag.setType(4);
			}
		}

		customTag.setCollection(false);
		if (attributes.getValue("collection") != null) {
			if ("true".equals(attributes.getValue("collection")))
				customTag.setCollection(true);
		}

		if (attributes.getValue("defaultValue") != null
				&& !"".equals(attributes.getValue("defaultValue")))
			customTag.setDefaultFormula(attributes.getValue("defaultValue"));

		customTag.setOnChangeList(false);
		if (attributes.getValue("onChangeList") != null) {
			if ("true".equals(attributes.getValue("onChangeList")))
				customTag.setOnChangeList(true);
		}

		// This flag defaults to true and turns off only for the literal "false".
		customTag.setThrowEventsOnLoad(true);
		if (attributes.getValue("throw-events-on-load") != null) {
			if ("false".equals(attributes.getValue("throw-events-on-load")))
				customTag.setThrowEventsOnLoad(false);
		}

		customTag.setMultipleSearch(false);
		if (attributes.getValue("multipleSearch") != null) {
			if ("true".equals(attributes.getValue("multipleSearch")))
				customTag.setMultipleSearch(true);
		}

		// The mode defaults to "checkboxes" unless a non-empty value is given.
		customTag.setMultipleSearchMode("checkboxes");
		if (attributes.getValue("multipleSearchMode") != null
				&& !"".equals(attributes.getValue("multipleSearchMode")))
			customTag.setMultipleSearchMode(attributes
					.getValue("multipleSearchMode"));

		customTag.setInterval(false);
		if (attributes.getValue("interval") != null) {
			if ("true".equals(attributes.getValue("interval")))
				customTag.setInterval(true);
		}

		customTag.setList(false);
		if (attributes.getValue("list") != null) {
			if ("true".equals(attributes.getValue("list")))
				customTag.setList(true);
		}

		if (attributes.getValue("listOperator") != null
				&& !"".equals(attributes.getValue("listOperator")))
			customTag.setListOperator(attributes.getValue("listOperator"));

		if (attributes.getValue("operators") != null
				&& !"".equals(attributes.getValue("operators")))
			customTag.setOperators(attributes.getValue("operators").split("\\|"));

		if (attributes.getValue("hideSingleOperator") != null
				&& !"".equals(attributes.getValue("hideSingleOperator")))
			customTag.setHideSingleOperator(Boolean.parseBoolean(attributes
					.getValue("hideSingleOperator")));

		if (attributes.getValue("defaultOperator") != null
				&& !"".equals(attributes.getValue("defaultOperator")))
			customTag.setDefaultOperator(attributes.getValue("defaultOperator"));

		customTag.setTree(false);
		if (attributes.getValue("tree") != null) {
			if ("true".equals(attributes.getValue("tree")))
				customTag.setTree(true);
		}

		customTag.setCollection(false);
		if (attributes.getValue("collection") != null) {
			if ("true".equals(attributes.getValue("collection")))
				customTag.setCollection(true);
		}

		customTag.setCustomControl(null);
		if (attributes.getValue("customControl") != null
				&& !"".equals(attributes.getValue("customControl")))
			customTag.setCustomControl(attributes.getValue("customControl"));

		customTag.setOptional(false);
		if (attributes.getValue("optional") != null) {
			if ("true".equals(attributes.getValue("optional")))
				customTag.setOptional(true);
		}

		if (attributes.getValue("aliasFor") != null
				&& !"".equals(attributes.getValue("aliasFor")))
			customTag.setAliasFor(attributes.getValue("aliasFor"));

		if (attributes.getValue("description") != null
				&& !"".equals(attributes.getValue("description")))
			customTag.setDescription(attributes.getValue("description"));

		// excludeFromFullText gets no default here, so only a "true" value changes it.
		if (attributes.getValue("excludeFromFullText") != null) {
			if ("true".equals(attributes.getValue("excludeFromFullText")))
				customTag.setExcludeFromFullText(true);
		}
		
		// The mode defaults to VALUE, and only the exact string "key" selects KEY.
		customTag.setListIndexingMode(ListIndexingMode.VALUE);
		if (attributes.getValue("listIndexingMode") != null) {
			if ("key".equals(attributes.getValue("listIndexingMode")))
				customTag.setListIndexingMode(ListIndexingMode.KEY);
		}
		
	}

	/**
	 * A missing key or value is stored as "". Repeated keys overwrite earlier entries in
	 * parameters.
	 */
	public void parseParameter(Map<String, Object> parameters, String uri,
			String localName, String qName, Attributes attributes)
			throws SAXException {
		String key = "";
		String value = "";

		if (attributes.getValue("key") != null) {
			key = attributes.getValue("key");
		}
		if (attributes.getValue("value") != null) {
			value = attributes.getValue("value");
		}

		parameters.put(key, value);
	}

	private void addNode(String name) {
		currentPath.addLast(name);
		rebuildCurrentXMLPath();
	}

	private void removeNode(String name) {
		currentPath.removeLast();
		rebuildCurrentXMLPath();
	}

	/**
	 * Rebuild the given XML path.
	 */
	private void rebuildCurrentXMLPath() {
		// Example: the stack [config, search] builds "/config/search/", and the trailing slash is
		// then removed to give "/config/search".
		StringBuilder builder = new StringBuilder("/");
		for (String node : currentPath) {
			builder.append(node).append('/');
		}
		// For an empty stack the builder holds only "/", so trimming leaves "".
		if (builder.length() >= 1) {
			builder.setLength(builder.length() - 1);
		}
		this.currentXMLPath = builder.toString();
	}

	protected String getCurrentXMLPath() {
		return currentXMLPath;
	}
}
