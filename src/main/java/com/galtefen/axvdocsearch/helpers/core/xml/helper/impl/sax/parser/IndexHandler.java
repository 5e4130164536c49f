/*
 * Turns the index definitions under /root/indexes of one configuration file into Index objects
 * keyed by name. startElement creates the object for the element just opened and holds it in a
 * current field; endElement attaches it to its parent and clears the field, so each child goes to
 * the innermost open parent. Global parameters listed under /root/indexes/parameters are gathered
 * separately and, once the document ends, copied into each index that lacks the same key. Element
 * paths come from getCurrentXMLPath and are matched exactly.
 */
package com.galtefen.axvdocsearch.helpers.core.xml.helper.impl.sax.parser;

import com.galtefen.axvdocsearch.core.beans.Backup;
import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Foreign;
import com.galtefen.axvdocsearch.core.beans.FullText;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.extensions.interfaces.IAutoDefinitionExtension;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IndexHandler extends XtendedSearchHandler {

	/**
	 * Keyed by index name; a second index with the same name in one file replaces the first.
	 */
	protected Map<String,Index> indexMap = new HashMap<String,Index>();
	/**
	 * Parameters shared by every index of the file; applied only in endDocument.
	 */
	protected Map<String, Object> indexGlobalParameterMap = new HashMap<String, Object>();
	protected Index currentIndex = null;
	protected FullText currentFullText = null;
	protected Foreign currentForeign = null;
	protected Backup currentBackup = null;
	protected CustomTag currentCustomTag = null;
	protected IAutoDefinitionExtension currentAutoDefinitionExtension = null;
	/**
	 * Parameter map being filled, used for the index's own parameters and for each
	 * autodefinition's parameters; replaced each time one of those elements opens.
	 */
	protected Map<String, Object> currentParameters = null;
	
	public IndexHandler() {
		super();
	}
	
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	// The superclass runs first, so the path tested below already includes the element being
    	// opened.
    	super.startElement(uri, localName, qName, attributes);
    	if ("/root/indexes/parameters/parameter".equals(getCurrentXMLPath())) {
    		parseParameter(indexGlobalParameterMap, uri, localName, qName, attributes);
    	} else if ("/root/indexes/index".equals(getCurrentXMLPath())) {
    		currentIndex = new Index();
    		parseIndex(currentIndex, uri, localName, qName, attributes);
    	} else if ("/root/indexes/index/fullText".equals(getCurrentXMLPath())) {
    		// The FullText is bound to its index at creation, before the index's closing tag
    		// registers the index.
    		currentFullText = new FullText(currentIndex);
    		parseFullText(currentFullText, uri, localName, qName, attributes);
    	} else if ("/root/indexes/index/fullText/foreigns/foreign".equals(getCurrentXMLPath())) {
    		currentForeign = new Foreign();
    		parseForeign(currentForeign, uri, localName, qName, attributes);
    	} else if ("/root/indexes/index/backup".equals(getCurrentXMLPath())) {
    		currentBackup = new Backup();
    		parseBackup(currentBackup, uri, localName, qName, attributes);
    	} else if ("/root/indexes/index/customtag".equals(getCurrentXMLPath())) {
    		currentCustomTag = new CustomTag();
    		parseCustomTag(currentCustomTag, uri, localName, qName, attributes);
    	} else if ("/root/indexes/index/customtag/parameters/parameter".equals(getCurrentXMLPath())) {
    		// Custom-tag parameters go straight into the tag's own map, not into
    		// currentParameters.
    		parseParameter(currentCustomTag.getParameters(), uri, localName, qName, attributes);
    	} else if ("/root/indexes/index/customtag/foreign".equals(getCurrentXMLPath())) {
    		// Shares currentForeign with the full-text foreigns; the two paths differ only in how
    		// endElement attaches the object.
    		currentForeign = new Foreign();
    		parseForeign(currentForeign, uri, localName, qName, attributes);
    	} else if ("/root/indexes/index/parameters".equals(getCurrentXMLPath())) {
    		currentParameters = new HashMap<String, Object>();
    	} else if ("/root/indexes/index/parameters/parameter".equals(getCurrentXMLPath())) {
    		parseParameter(currentParameters, uri, localName, qName, attributes);
		} else if ("/root/indexes/index/autodefinitions".equals(getCurrentXMLPath())) {
			currentParameters = new HashMap<String, Object>();
		} else if ("/root/indexes/index/autodefinitions/autodefinition".equals(getCurrentXMLPath())) {
			// The extension is created through the index from the name attribute, and each
			// autodefinition then gets a fresh parameter map of its own.
			currentAutoDefinitionExtension = currentIndex.addAutoDefinitionExtension(attributes.getValue("name"));
			currentParameters = new HashMap<String, Object>();
		} else if ("/root/indexes/index/autodefinitions/autodefinition/parameters".equals(getCurrentXMLPath())) {
		} else if ("/root/indexes/index/autodefinitions/autodefinition/parameters/parameter".equals(getCurrentXMLPath())) {
    		parseParameter(currentParameters, uri, localName, qName, attributes);
    	} 
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	// Paths here are tested before the superclass call at the end, so they still name the
    	// element being closed.
    	if ("/root/indexes/index".equals(getCurrentXMLPath())) {
    		// Nested objects were attached as their own tags closed, so the index is complete when
    		// stored.
    		indexMap.put(currentIndex.getName(), currentIndex);
    		currentIndex = null;
    	} else if ("/root/indexes/index/fullText".equals(getCurrentXMLPath())) {
    		currentIndex.setFullText(currentFullText);
    		currentFullText = null;
    	} else if ("/root/indexes/index/fullText/foreigns/foreign".equals(getCurrentXMLPath())) {
    		// Full-text foreigns accumulate in a list, while a custom tag keeps a single foreign
    		// that a later one replaces.
    		currentFullText.getcForeign().add(currentForeign);
    		currentForeign = null;
    	} else if ("/root/indexes/index/backup".equals(getCurrentXMLPath())) {
    		currentIndex.setBackup(currentBackup);
    		currentBackup = null;
    	} else if ("/root/indexes/index/customtag".equals(getCurrentXMLPath())) {
    		currentIndex.addCustomTag(currentCustomTag);
    		currentCustomTag = null;
    	} else if ("/root/indexes/index/customtag/foreign".equals(getCurrentXMLPath())) {
    		currentCustomTag.setForeign(currentForeign);
    		currentForeign = null;
    	} else if ("/root/indexes/index/parameters".equals(getCurrentXMLPath())) {
    		currentIndex.setmParameters(currentParameters);
    		currentParameters = null;
    	} else if ("/root/indexes/index/parameters/parameter".equals(getCurrentXMLPath())) {
    	} else if ("/root/indexes/index/autodefinitions/autodefinition".equals(getCurrentXMLPath())) {
 			// Initialized as soon as its own element closes, while the index is still open, so at
 			// that moment the index holds only the children parsed before this autodefinition.
 			currentAutoDefinitionExtension.initialize(currentParameters, currentIndex);
 			currentAutoDefinitionExtension = null;
 			currentParameters = null;
 		} else if ("/root/indexes/index/autodefinitions/autodefinition/parameters".equals(getCurrentXMLPath())) {
 		} else if ("/root/indexes/index/autodefinitions/autodefinition/parameters/parameter".equals(getCurrentXMLPath())) {
		}
		super.endElement(uri, localName, qName);
    }
    
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // Global parameters only fill gaps. Example: a global timeout of 10 and an index defining
        // timeout 5 keeps 5, while an index without it gets 10.
        for (Index index : indexMap.values()) {
        	for (Map.Entry<String, Object> globalParameter : indexGlobalParameterMap.entrySet()) {
        		if (!index.getmParameters().containsKey(globalParameter.getKey())) {
        			index.getmParameters().put(globalParameter.getKey(), globalParameter.getValue());
        		}
        	}
        }
    }
    
    public void parseIndex(Index index, String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	index.setName(attributes.getValue("name"));
    	index.setLabel(attributes.getValue("label"));
    	index.setControllerClass(attributes.getValue("controller"));
    	index.setExtensionClass(attributes.getValue("extension"));
    	index.setIndexStorePath(attributes.getValue("indexStorePath"));
    	index.setLocales(attributes.getValue("locales"));
    	
    	// Defaults to true; only the exact lowercase value false turns it off, so False or FALSE
    	// leave it on.
    	index.setUpdateOnIndexedDocuments(true);
    	if (attributes.getValue("updateOnIndexedDocuments")!=null) {
    		if ("false".equals(attributes.getValue("updateOnIndexedDocuments"))) {
		    	index.setUpdateOnIndexedDocuments(false);
		    }
    	}
    	// Opposite default: false unless the attribute is exactly the lowercase value true.
    	index.setIndexArchives(false);
    	if (attributes.getValue("indexArchives")!=null) {
    		if ("true".equals(attributes.getValue("indexArchives"))) {
    			index.setIndexArchives(true);
    		}
    	}
    }
    
    /**
     * Reads no attributes; the FullText carries only the index given to its constructor and the
     * foreigns added later.
     */
    public void parseFullText(FullText fullText, String uri, String localName, String qName, Attributes attributes) throws SAXException {
    }
    
    public void parseForeign(Foreign foreign, String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	foreign.setIndexName(attributes.getValue("indexName"));
    	foreign.setLocalKey(attributes.getValue("localKey"));
    	foreign.setForeignKey(attributes.getValue("foreignKey"));
    }
    
    public void parseBackup(Backup backup, String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	// A mode is recorded only when its attribute is present and non-empty, so absent modes
    	// stay out of the map. The Boolean string constructor yields true only for true in any
    	// letter case, so yes or 1 give false.
    	if (attributes.getValue("complete")!=null && !"".equals(attributes.getValue("complete"))) {
    		backup.getmEnabled().put(IIndexController.ACCESS_MODE_INDEXATION_COMPLETE, new Boolean(attributes.getValue("complete")));
    	}
    	if (attributes.getValue("incremental")!=null && !"".equals(attributes.getValue("incremental"))) {
    		backup.getmEnabled().put(IIndexController.ACCESS_MODE_INDEXATION_INCREMENTAL, new Boolean(attributes.getValue("incremental")));
    	}
    	if (attributes.getValue("unit")!=null && !"".equals(attributes.getValue("unit"))) {
    		backup.getmEnabled().put(IIndexController.ACCESS_MODE_INDEXATION_UNIT, new Boolean(attributes.getValue("unit")));
    	}
    }
    
	public Map<String, Index> getIndexMap() {
		return indexMap;
	}
}
