/*
 * Builds search configuration beans from the SAX events of an XML document rooted at
 * /root/searches. startElement compares the current element path kept by the superclass with fixed
 * paths, creates the bean for that element and fills it from its attributes through the parse
 * methods. Nested beans wait in the current fields until endElement attaches them to their parent,
 * so every child path expects its parent's field to be set already. Template text is gathered in
 * characters. Each finished search is stored by name in searchMap, and endDocument copies the
 * global parameters into every search that lacks them.
 */
package com.galtefen.axvdocsearch.helpers.core.xml.helper.impl.sax.parser;

import com.galtefen.axvdocsearch.core.beans.Action;
import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Faceting;
import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.MoreLikeThis;
import com.galtefen.axvdocsearch.core.beans.ResultGroups;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.Section;
import com.galtefen.axvdocsearch.core.beans.Template;
import com.galtefen.axvdocsearch.core.beans.View;
import com.galtefen.axvdocsearch.extensions.interfaces.IFormulaExtension;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parse state lives in instance fields and searchMap is created only in the constructor, so a
 * second document parsed by the same instance adds to the same map.
 */
public class SearchHandler extends XtendedSearchHandler {

	private static Logger LOG = Logger.getLogger(SearchHandler.class);
	
	/**
	 * Finished searches keyed by their name attribute; a later search with the same name replaces
	 * the earlier one, as HashMap.put does.
	 */
	protected Map<String, Search> searchMap;
	
	// Global parameters, applied to every search that does not define them
	protected Map<String, Object> searchGlobalParameterMap; 

	/**
	 * Beans under construction: each is set when its element opens, then attached to its parent
	 * and mostly cleared when that element closes.
	 */
	protected Search currentSearch;
	protected Faceting currrentFaceting;
	protected CustomTag currentCustomTag;
	protected Section currentSection;
	protected IFormulaExtension currentFormulaExtension;
	
	protected FilterGroup currentFilterGroup;
	protected Filter currentFilter;
	
	protected ResultGroups currentResultGroups;
	protected View currentView;
	protected Action currentAction;
	protected Column currentColumn;

	/**
	 * Holds the navigation element's name attribute until the navigation element closes and the
	 * name is stored on currentColumn.
	 */
	protected String currentNavigationExtension;
	
	protected MoreLikeThis currentMoreLikeThis;
	protected Template currentTemplate;
	/**
	 * Text gathered for the open template: set to an empty string when a template opens and back
	 * to null when it closes.
	 */
	protected String currentContent;
	
	public SearchHandler() {
		searchMap = new HashMap<String, Search>();
		searchGlobalParameterMap = new HashMap<String, Object>();
		currentSearch = null;
		currrentFaceting  = null;
		currentCustomTag  = null;
		currentSection = null;
		currentFormulaExtension = null;
		currentFilterGroup = null;
		currentFilter = null;
		currentResultGroups = null;
		currentView = null;
		currentAction = null;
		currentColumn = null;
		currentNavigationExtension = null;
		currentMoreLikeThis = null;
		currentTemplate = null;
		currentContent = null;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// The checks below compare against paths that end with the element being opened, so they
		// depend on the superclass updating the path before this method reads it.
		super.startElement(uri, localName, qName, attributes);

		// Parameters outside any search go to the shared global map rather than to a Search;
		// endDocument applies them later.
		if ("/root/searches/parameters/parameter".equals(getCurrentXMLPath())) {
			parseParameter(searchGlobalParameterMap, uri, localName,
					qName, attributes);

		} else if ("/root/searches/search".equals(getCurrentXMLPath())) {

			// A new Search is started for each search element and stays current until its closing
			// tag puts it into searchMap.
			currentSearch = new Search();
			parseSearch(currentSearch, uri, localName, qName, attributes); 

			
		} else if ("/root/searches/search/parameters/parameter".equals(getCurrentXMLPath())) {

			// Search-level parameters go straight into the current search's parameter map, so this
			// element must sit inside a search element.
			parseParameter(currentSearch.getmParameters(), uri, localName, qName, attributes);

			
		} else if ("/root/searches/search/faceting".equals(getCurrentXMLPath())) {

			currrentFaceting = new Faceting();
			parseFaceting(currrentFaceting, uri, localName, qName, attributes);

		} else if ("/root/searches/search/moreLikeThis".equals(getCurrentXMLPath())) {

			currentMoreLikeThis = new MoreLikeThis();
			parseMoreLikeThis(currentMoreLikeThis, uri, localName, qName, attributes);

			
		} else if ("/root/searches/search/section".equals(getCurrentXMLPath())) {

			currentSection = new Section();
			parseSection(currentSection, uri, localName, qName, attributes);

			
		} else if ("/root/searches/search/customtag".equals(getCurrentXMLPath()) || "/root/searches/search/section/customtag".equals(getCurrentXMLPath())) {

			currentCustomTag = new CustomTag();
			parseCustomTag(currentCustomTag, uri, localName, qName, attributes);


		} else if ("/root/searches/search/customtag/parameters/parameter".equals(getCurrentXMLPath()) || "/root/searches/search/section/customtag/parameters/parameter".equals(getCurrentXMLPath())) {

			// Custom tag parameters fill the map of the custom tag opened just before, whichever
			// of the two parent paths it came from.
			parseParameter(currentCustomTag.getParameters(), uri, localName, qName, attributes);

		} else if ("/root/searches/search/templates/template".equals(getCurrentXMLPath())) {

			currentTemplate = new Template();
			// Starting from an empty string matters because parseCDataTemplate appends with +=,
			// and appending to null would put the text "null" in front of the content.
			currentContent = "";
			parseTemplate(currentTemplate, uri, localName, qName, attributes);

		} else if ("/root/searches/search/formulaExtensions/formulaExtension".equals(getCurrentXMLPath())) {

			// The result may be null when the class cannot be loaded or created; endElement then
			// skips it.
			currentFormulaExtension = parseFormulaExtension(uri, localName, qName, attributes);

		} else if ("/root/searches/search/filterGroups/filterGroup".equals(getCurrentXMLPath())) {

			currentFilterGroup = new FilterGroup();
			parseFilterGroup(currentFilterGroup, uri, localName, qName, attributes);

		} else if ("/root/searches/search/filterGroups/filterGroup/filter".equals(getCurrentXMLPath())) {

			currentFilter = new Filter();
			parseFilter(currentFilter, uri, localName, qName, attributes);

			
		} else if ("/root/searches/search/resultGroups".equals(getCurrentXMLPath())) {

			currentResultGroups = new ResultGroups();
			parseResultGroups(currentResultGroups, uri, localName, qName, attributes);

		} else if ("/root/searches/search/resultGroups/parameters/parameter".equals(getCurrentXMLPath())) {

			parseParameter(currentResultGroups.getmParameters(), uri, localName, qName, attributes);

		} else if ("/root/searches/search/view".equals(getCurrentXMLPath())) {

			currentView = new View();
			parseView(currentView, uri, localName, qName, attributes);

			
		} else if ("/root/searches/search/view/actions/action".equals(getCurrentXMLPath())) {

			currentAction = new Action();
			parseAction(currentAction, uri, localName, qName, attributes);

		} else if ("/root/searches/search/view/column".equals(getCurrentXMLPath())) {

			currentColumn = new Column();
			parseColumn(currentColumn, uri, localName, qName, attributes);

		} else if ("/root/searches/search/view/column/navigation".equals(getCurrentXMLPath())) {

			// Only the name attribute is kept; the navigation element has no bean of its own.
			currentNavigationExtension = parseNavigationExtension(uri, localName, qName, attributes);

			
		} else if ("/root/searches/search/view/column/navigation/parameters/parameter".equals(getCurrentXMLPath())) {

			// Navigation parameters are stored on the enclosing column's parameter map, since the
			// navigation element itself is kept only as a name.
			parseParameter(currentColumn.getMParameters(), uri, localName, qName, attributes);

		} else if ("/root/searches/search/view/templates/template".equals(getCurrentXMLPath())) {

			currentTemplate = new Template();
			currentContent = "";
			parseTemplate(currentTemplate, uri, localName, qName,
					attributes);

		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		// Only text inside the two template paths is kept; text anywhere else is only passed on to
		// the superclass.
		if ("/root/searches/search/templates/template".equals(getCurrentXMLPath())) {

			parseCDataTemplate(ch, start, length);

		} else if ("/root/searches/search/view/templates/template".equals(getCurrentXMLPath())) {

			parseCDataTemplate(ch, start, length);

		}

		// The superclass still receives every text event after the template text has been taken.
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// These checks run before super.endElement, while the current path still names the element
		// being closed.
		if ("/root/searches/search".equals(getCurrentXMLPath())) {
			// The search is registered only once its closing tag is reached, so children added in
			// between are already on it.
			searchMap .put(currentSearch.getName(), currentSearch);
			currentSearch = null;
		} else if ("/root/searches/search/faceting".equals(getCurrentXMLPath())) {
			currentSearch.setFaceting(currrentFaceting);
			currrentFaceting = null;
		}else if ("/root/searches/search/moreLikeThis".equals(getCurrentXMLPath())) {
			currentSearch.setMoreLikeThis(currentMoreLikeThis);
			currentMoreLikeThis = null;
		} else if ("/root/searches/search/section".equals(getCurrentXMLPath())) {
			currentSearch.addSection(currentSection);
			currentSection = null;
		} else if ("/root/searches/search/section/customtag".equals(getCurrentXMLPath())) { 
			// A custom tag inside a section is listed both on the search and on its section, and
			// it keeps a link back to the section; currentSection is still set because the section
			// closes after its custom tags.
			currentSearch.getCCustomTag().add(currentCustomTag);
			currentSection.getcCustomTag().add(currentCustomTag);
			currentCustomTag.setParentSection(currentSection);
			currentCustomTag = null;			
		} else if ("/root/searches/search/customtag".equals(getCurrentXMLPath())) { 
			currentSearch.getCCustomTag().add(currentCustomTag);
			currentCustomTag = null;
		} else if ("/root/searches/search/templates/template".equals(getCurrentXMLPath())) {
			currentSearch.addTemplate(currentTemplate);
			currentTemplate = null;
			currentContent = null;
		} else if ("/root/searches/search/formulaExtensions/formulaExtension".equals(getCurrentXMLPath())) {
			// A formula extension that failed to load is left out of the search instead of adding
			// a null entry.
			if (currentFormulaExtension != null) {
				currentSearch.getCFormulaExtension().add(currentFormulaExtension); 
			}
		} else if ("/root/searches/search/filterGroups/filterGroup".equals(getCurrentXMLPath())) { 
			currentSearch.getcFilterGroup(null).add(currentFilterGroup); 
			currentFilterGroup = null;
		} else if ("/root/searches/search/filterGroups/filterGroup/filter".equals(getCurrentXMLPath())) {
			// The filter is added to the filter group still open around it, which is attached to
			// the search only when the group closes.
			currentFilterGroup.getcFilter().add(currentFilter);
			currentFilter = null;
		} else if ("/root/searches/search/resultGroups".equals(getCurrentXMLPath())) { 
			currentSearch.setResultGroups(currentResultGroups); 
			currentResultGroups = null;
		} else if ("/root/searches/search/view".equals(getCurrentXMLPath())) { 
			currentSearch.setView(currentView); 
			currentView = null;
		} else if ("/root/searches/search/view/actions/action".equals(getCurrentXMLPath())) { 
			currentView.addAction(currentAction); 
			currentAction = null;
		} else if ("/root/searches/search/view/column".equals(getCurrentXMLPath())) { 
			currentView.getCColumn(false).add(currentColumn); 
			currentColumn = null;
		} else if ("/root/searches/search/view/column/navigation".equals(getCurrentXMLPath())) {
			// The navigation name reaches the column before the column itself is added to the view
			// at its own closing tag.
			currentColumn.setINavigationExtension(currentNavigationExtension);
			currentNavigationExtension = null;
		} else if ("/root/searches/search/view/templates/template".equals(getCurrentXMLPath())) {
			currentView.addTemplate(currentTemplate);
			currentTemplate = null;
			currentContent = null;
		}

		// The path is updated by the superclass only after the checks above have matched the
		// element being closed.
		super.endElement(uri, localName, qName);
		
	}
	@Override
	public void endDocument() throws SAXException {

		// The superclass finishes the document first; the merge needs every search to be in
		// searchMap.
		super.endDocument();
		
		// Update search parameters with global Parameters
		for (Search search : searchMap.values()) {
			// A search-specific value wins over a global one. For example, with global parameters
			// rows=10 and lang=en and a search that defines rows=25, that search ends with rows=25
			// and lang=en. Because the merge runs at the end, global parameters written after the
			// searches still apply.
			for (Map.Entry<String, Object> globalParameter : searchGlobalParameterMap.entrySet()) {
				if (!search.getmParameters().containsKey(globalParameter.getKey())) {
					search.getmParameters().put(globalParameter.getKey(), globalParameter.getValue());
				}
			}
		}
	}

	protected void parseSearch(Search search, String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		// Name and label are copied as they are, so a missing attribute leaves null; the name is
		// also the key used in searchMap.
		search.setName(attributes.getValue("name"));
		search.setLabel(attributes.getValue("label"));
		// Boolean.parseBoolean gives true only for "true" in any case and false for everything
		// else.
		if (attributes.getValue("showLastIndexationDate") != null) {
			try{
				search.setShowLastIndexationDate(Boolean.parseBoolean(attributes.getValue("showLastIndexationDate")));
			}
			catch (Exception e) {
				LOG.warn(e);
			}
		}
		// An empty information attribute is treated as absent and leaves the Search's own value.
		if (attributes.getValue("information") != null && !"".equals(attributes.getValue("information"))) {
			search.setInformation(attributes.getValue("information"));
		}
		if (attributes.getValue("formCols")!= null) {
			try{
				search.setFormCols(Integer.parseInt(attributes.getValue("formCols"))); 
			}
			catch (Exception e) {
				LOG.warn(e);
			}
		}
		search.setSourceIndexes(attributes.getValue("sourceIndexes"));
		search.setExtension(attributes.getValue("extension"));
		if (attributes.getValue("securityExtension") != null) {
			search.setSecurityExtensionName(attributes.getValue("securityExtension"));
		}
		// Each flag is first set to its default and changed only by the opposite value written
		// exactly in lowercase, so fullTextInput="FALSE" keeps the default of true.
		search.setFullTextInput(true);
		if (attributes.getValue("fullTextInput")!= null && "false".equals(attributes.getValue("fullTextInput"))){
			search.setFullTextInput(false);
		}
		search.setAutoExecuteSearch(false);
		if (attributes.getValue("autoExecuteSearch")!= null && "true".equals(attributes.getValue("autoExecuteSearch"))){
			search.setAutoExecuteSearch(true);
		}
		search.setExecuteSearchOnRefresh(false);
		if (attributes.getValue("executeSearchOnRefresh")!= null && "true".equals(attributes.getValue("executeSearchOnRefresh"))){
			search.setExecuteSearchOnRefresh(true);
		}
		search.setShowInformation(true);
		if (attributes.getValue("showInformation")!= null && "false".equals(attributes.getValue("showInformation"))){
			search.setShowInformation(false);
		}

		search.setAutoRefresh(false);
		if (attributes.getValue("autoRefresh")!= null && "true".equals(attributes.getValue("autoRefresh"))){
			search.setAutoRefresh(true);
		}

		// No default is set for showFavorites here, so unless the attribute is exactly "true" the
		// value the Search already holds stays.
		if (attributes.getValue("showFavorites")!= null && "true".equals(attributes.getValue("showFavorites"))){
			search.setShowFavorites(true);
		}
		
		search.setAllowShareFavorites(true);
		if (attributes.getValue("allowShareFavorites")!= null && "false".equals(attributes.getValue("allowShareFavorites"))){
			search.setAllowShareFavorites(false);
		}
		search.setAllowReset(true);
		if (attributes.getValue("allowReset")!= null && "false".equals(attributes.getValue("allowReset"))){
			search.setAllowReset(false);
		}
		
		search.setSelectable(false);
		if (attributes.getValue("selectable")!= null && "true".equals(attributes.getValue("selectable"))){
			search.setSelectable(true);
		}

		// Any selectableType other than exactly "multiple" gives "single".
		search.setSelectableType("single");
		if (attributes.getValue("selectableType")!= null && attributes.getValue("selectableType").equals("multiple")){
			search.setSelectableType("multiple");
		}
		
		search.setLinkable(true);
		if (attributes.getValue("linkable")!= null && "false".equals(attributes.getValue("linkable"))){
			search.setLinkable(false);
		}
		// linkController is copied even when absent, leaving null.
		search.setLinkController(attributes.getValue("linkController"));

		search.setLinkControllerAnonymous(false);
		if (attributes.getValue("linkControllerAnonymous")!= null && "true".equals(attributes.getValue("linkControllerAnonymous"))){
			search.setLinkControllerAnonymous(true);
		}
		search.setHideTabsGroup(false);
		if (attributes.getValue("hideTabsGroup")!= null && "true".equals(attributes.getValue("hideTabsGroup"))){
			search.setHideTabsGroup(true);
		}
		// Only the listed page sizes are accepted. For example, "25" is stored, "20" reaches the
		// default branch and "abc" fails in parseInt; both failures end in an
		// IllegalArgumentException that stops the parse.
		if (attributes.getValue("defaultViewRowsPerPage") != null) {
			try {

				Integer defaultViewRowsPerPage = Integer.parseInt(attributes.getValue("defaultViewRowsPerPage"));

				switch (defaultViewRowsPerPage) {
				case 5:
				case 10:
				case 25:
				case 50:
				case 100:
				case 250:
				case 500:
					search.setDefaultViewRowsPerPage(defaultViewRowsPerPage);
					break;
				default:
					// startElement assigns currentSearch before calling this method, so the
					// message names the search being parsed.
					throw new IllegalArgumentException(currentSearch + " defaultViewRowsPerPage only support 5,10,25,50,100,250,500 !");
				}

			} catch (NumberFormatException ee) {
				throw new IllegalArgumentException(currentSearch + " defaultViewRowsPerPage only support 5,10,25,50,100,250,500 !");
			}
		}
	}

	/**
	 * @return the searchMap
	 */
	public Map<String,Search> getSearchMap() {
		return searchMap;
	}

	protected void parseFaceting(Faceting faceting, String uri, String localName,
			String qName, Attributes attributes) {
		// An empty sortOrder is treated like a missing one and leaves the Faceting's own value.
		if (!StringUtils.isEmpty(attributes.getValue("sortOrder"))) {
			faceting.setSortOrder(attributes.getValue("sortOrder"));					
		}
		faceting.setDisplayHitCount(false);
		if (attributes.getValue("displayHitCount")!= null && "true".equals(attributes.getValue("displayHitCount"))){
			faceting.setDisplayHitCount(true);
		}
		faceting.setAutoExecuteSearch(false);
		if (attributes.getValue("autoExecuteSearch")!= null && "true".equals(attributes.getValue("autoExecuteSearch"))){
			faceting.setAutoExecuteSearch(true);
		}
		
	}
	
	protected void parseMoreLikeThis(MoreLikeThis moreLikeThis, String uri, String localName,
			String qName, Attributes attributes) {
		// Each numeric attribute is optional, and a value that is not an integer stops the parse
		// with an IllegalArgumentException; for example, countDocuments="ten" fails while
		// countDocuments="10" stores 10.
		if (attributes.getValue("countDocuments") != null) {
			try{
				Integer countDocuments = Integer.parseInt(attributes.getValue("countDocuments"));
				moreLikeThis.setCountDocuments(countDocuments); 
			}
			catch(NumberFormatException ee) {
				// startElement sets currentMoreLikeThis before calling this method, so the message
				// describes the bean being filled.
				throw new IllegalArgumentException(currentMoreLikeThis + ", count documents is not valid !");
			}
		}
		if (attributes.getValue("minWordLength") != null) {
			try{
				Integer minWordLength = Integer.parseInt(attributes.getValue("minWordLength"));
				moreLikeThis.setMinWordLength(minWordLength); 
			}
			catch(NumberFormatException ee) {
				throw new IllegalArgumentException(currentMoreLikeThis + ", minWordLength is not valid !");
			}
		}
		if (attributes.getValue("maxWordLength") != null) {
			try{
				Integer maxWordLength = Integer.parseInt(attributes.getValue("maxWordLength"));
				moreLikeThis.setMaxWordLength(maxWordLength); 
			}
			catch(NumberFormatException ee) {
				throw new IllegalArgumentException(currentMoreLikeThis + ", maxWordLength is not valid !");
			}
		}
		if (attributes.getValue("minDocFreq") != null) {
			try{
				Integer minDocFreq = Integer.parseInt(attributes.getValue("minDocFreq"));
				moreLikeThis.setMinDocFreq(minDocFreq); 
			}
			catch(NumberFormatException ee) {
				throw new IllegalArgumentException(currentMoreLikeThis + ", minDocFreq is not valid !");
			}
		}
		if (attributes.getValue("maxDocFreq") != null) {
			try{
				Integer maxDocFreq = Integer.parseInt(attributes.getValue("maxDocFreq"));
				moreLikeThis.setMaxDocFreq(maxDocFreq); 
			}
			catch(NumberFormatException ee) {
				throw new IllegalArgumentException(currentMoreLikeThis + ", maxDocFreq is not valid !");
			}
		}
		// The string attributes below are copied only when present and are not checked or split
		// here.
		if (attributes.getValue("linkCustomtag")!= null){
			moreLikeThis.setLinkCustomtag(attributes.getValue("linkCustomtag"));
		}
		if (attributes.getValue("toolTipCustomtag")!= null){
			moreLikeThis.setToolTipCustomtag(attributes.getValue("toolTipCustomtag"));
		}
		if (attributes.getValue("customtags")!= null){
			moreLikeThis.setCustomtags(attributes.getValue("customtags"));
		}
		if (attributes.getValue("stopWords") != null) {
			moreLikeThis.setStopWords(attributes.getValue("stopWords"));
		}
		
	}
	
	protected void parseSection(Section section, String uri, String localName, String qName, Attributes attributes) {
		section.setName(attributes.getValue("name"));
		section.setLabel(attributes.getValue("label"));
	}

	protected IFormulaExtension parseFormulaExtension(String uri, String localName, String qName,
			Attributes attributes) {
		// Get formulaExtension class to instantiate
		String formulaExtensionClassName = attributes.getValue("name");
		// A null or empty name returns null at once, without logging.
		if (formulaExtensionClassName !=null && formulaExtensionClassName.length() > 0) {
			try {
				// The named class is loaded and created through its public no-argument
				// constructor; a class that cannot be cast to IFormulaExtension throws a
				// ClassCastException, which is not among the caught exceptions.
				return (IFormulaExtension) Class.forName(formulaExtensionClassName).getConstructor((Class<?>[])null).newInstance((Object[])null);
			} catch (ClassNotFoundException | InstantiationException
					| IllegalAccessException | IllegalArgumentException
					| InvocationTargetException | NoSuchMethodException
					| SecurityException e) {
				// Load and construction failures are only logged, so a bad class name drops that
				// extension and parsing continues.
				LOG.error(e);
			}					
		}
		return null;
	}
	
	protected void parseFilterGroup(FilterGroup filterGroup, String uri, String localName,
			String qName, Attributes attributes) {
		
		filterGroup.setName(attributes.getValue("name"));
		filterGroup.setLabel(attributes.getValue("label"));
		// Only default="true" in lowercase marks the group as the default one.
		filterGroup.setDefaultFilterGroup(false);
		if (attributes.getValue("default") != null && "true".equals(attributes.getValue("default"))) {
			filterGroup.setDefaultFilterGroup(true);
		}
		
	}

	protected void parseFilter(Filter filter, String uri, String localName,
			String qName, Attributes attributes) {
		
		filter.setName(attributes.getValue("name"));
		// Type codes: boolean 0, date 1, number 2, file 3, matched without regard to case; an
		// unknown type keeps 0.
		filter.setType(0); // Boolean is default Type
		if (attributes.getValue("type") != null) {
			if ("file".equalsIgnoreCase(attributes.getValue("type"))) {
				filter.setType(3);
			} else if ("number".equalsIgnoreCase(attributes.getValue("type"))) {
				filter.setType(2);
			} else if ("date".equalsIgnoreCase(attributes.getValue("type"))) {
				filter.setType(1);
			} else if ("boolean".equalsIgnoreCase(attributes.getValue("type"))) {
				filter.setType(0);
			}
		}
		if (attributes.getValue("operator") != null) {
			filter.setOperator(attributes.getValue("operator"));
		}
		if (attributes.getValue("value") != null) {
			filter.setValue(attributes.getValue("value"));
		}
		// customValue and normalized become true only for the exact lowercase string "true".
		filter.setCustomValue(false);
		if (attributes.getValue("customValue")!= null && "true".equals(attributes.getValue("customValue"))){
			filter.setCustomValue(true);
		}
		filter.setNormalized(false);
		if (attributes.getValue("normalized") != null && "true".equals(attributes.getValue("normalized"))) {
			filter.setNormalized(true);
		}
		if (attributes.getValue("format") != null) {
			filter.setFormat(attributes.getValue("format"));
		}
		
	}
	
	protected void parseResultGroups(ResultGroups resultGroups, String uri, String localName,
			String qName, Attributes attributes) {
		if (attributes.getValue("extension") != null) {
			resultGroups.setExtension(attributes.getValue("extension"));
		}
		if (attributes.getValue("showAll") != null) {
			// Any showAll value other than "true" in some case gives false.
			resultGroups.setShowAll(Boolean.parseBoolean(attributes.getValue("showAll")));
		}
		if (attributes.getValue("showAllPosition") != null) {
			// Enum valueOf needs the exact constant name, case included, and throws
			// IllegalArgumentException for any other text, stopping the parse.
			resultGroups.setShowAllPosition(ResultGroups.ResultGroupsPosition.valueOf(attributes.getValue("showAllPosition")));
		}
	}
	
	protected void parseView(View view, String uri, String localName,
			String qName, Attributes attributes) {
		if (attributes.getValue("linksTarget")!= null){
			view.setLinksTarget(attributes.getValue("linksTarget"));
		}
		if (attributes.getValue("scoreMode")!= null){
			// scoreMode is matched without regard to case and stored in lowercase; other values
			// leave the View's own setting.
			if (attributes.getValue("scoreMode").equalsIgnoreCase("absolute")) {
				view.setScoreMode("absolute");
			}else if (attributes.getValue("scoreMode").equalsIgnoreCase("relative")) {
				view.setScoreMode("relative");
			}
		}
		if (attributes.getValue("showScore") != null) {
			try{
				view.setShowScore(Boolean.parseBoolean(attributes.getValue("showScore")));
			}
			catch (Exception e) {
				LOG.warn(e);
			}
		}
		// Display modes map to codes table 0, list 1 and links 3, matched by exact case; any other
		// value leaves the View's own mode.
		if (attributes.getValue("displayMode")!= null){
			if ("table".equals(attributes.getValue("displayMode"))) {
				view.setDisplayMode(0);											
			}else if ("list".equals(attributes.getValue("displayMode"))) {
				view.setDisplayMode(1);											
			}else if ("links".equals(attributes.getValue("displayMode"))) {
				view.setDisplayMode(3);											
			}
		}
		if (attributes.getValue("toolTips")!= null) {
			String toolTips = attributes.getValue("toolTips");
			if (!"".equals(toolTips.trim())){
				// Tooltips are separated by "|" and empty pieces are skipped, so
				// "title|author||date" adds title, author and date; a value of only spaces adds
				// nothing.
				String[] toolTipsTab = toolTips.split("\\|");
				for (int i=0;i<toolTipsTab.length;i++) {
					if (toolTipsTab[i] != null && !"".equals(toolTipsTab[i])) {
						view.getCToolTip().add(toolTipsTab[i]);
					}
				}
			}
		}
		view.setShowReference(true);
		if (attributes.getValue("showReference")!= null && "false".equals(attributes.getValue("showReference"))){
			view.setShowReference(false);
		}
		view.setShowTitle(true);
		if (attributes.getValue("showTitle")!= null && "false".equals(attributes.getValue("showTitle"))){
			view.setShowTitle(false);
		}
		if (attributes.getValue("defaultSortingColumn")!= null){
			view.setDefaultSortingColumn(attributes.getValue("defaultSortingColumn"));
		}
		view.setDefaultSortingAscending(true);
		if (attributes.getValue("defaultSortingAscending")!= null && "false".equals(attributes.getValue("defaultSortingAscending"))){
			view.setDefaultSortingAscending(false);
		}

		view.setExportable(true);
		if (attributes.getValue("exportable")!= null && "false".equals(attributes.getValue("exportable"))){
			view.setExportable(false);
		}

		// Same page-size rule as defaultViewRowsPerPage on the search: a value outside 5, 10, 25,
		// 50, 100, 250, 500, or one that is not a number, ends in an IllegalArgumentException.
		if (attributes.getValue("rowsPerPage") != null) {
			try {

				Integer rowsPerPage = Integer.parseInt(attributes.getValue("rowsPerPage"));

				switch (rowsPerPage) {
				case 5:
				case 10:
				case 25:
				case 50:
				case 100:
				case 250:
				case 500:
					view.setRowsPerPage(rowsPerPage);
					break;
				default:
					throw new IllegalArgumentException(currentSearch + ", view / rowsPerPage only support 5,10,25,50,100,250,500 !");					
				}

			} catch (NumberFormatException ee) {
				throw new IllegalArgumentException(currentSearch + ", view / rowsPerPage only support 5,10,25,50,100,250,500 !");
			}
		}

		view.setInternalPagination(false);
		if (attributes.getValue("internalPagination")!= null && "true".equals(attributes.getValue("internalPagination"))){
			view.setInternalPagination(true);
		}		

		view.setEnableToolTipsLabel(false);
		if (attributes.getValue("enableToolTipsLabel")!= null && "true".equals(attributes.getValue("enableToolTipsLabel"))){
			view.setEnableToolTipsLabel(true);
		}		
	}

	protected void parseAction(Action action, String uri, String localName,
			String qName, Attributes attributes) {

		action.setLabel(attributes.getValue("label"));
		action.setName(attributes.getValue("name"));

		
	}
	
	protected void parseColumn(Column column, String uri, String localName,
			String qName, Attributes attributes) {

		column.setName(attributes.getValue("name"));
		column.setLabel(attributes.getValue("label"));

		// Column type codes: text 0, date 1, number 2, file 3, boolean 4, image 10, matched
		// without regard to case; an unknown type keeps 0.
		column.setType(0); // TEXT is default type
		if (attributes.getValue("type")!= null){
			if ("file".equalsIgnoreCase(attributes.getValue("type"))){
				column.setType(3);
			}
			else if ("number".equalsIgnoreCase(attributes.getValue("type"))){
				column.setType(2);
			}
			else if ("date".equalsIgnoreCase(attributes.getValue("type"))){
				column.setType(1);
			}
			else if ("image".equalsIgnoreCase(attributes.getValue("type"))){
				column.setType(10);
			}
			else if ("boolean".equalsIgnoreCase(attributes.getValue("type"))){
				column.setType(4);
			}
		}
		if (attributes.getValue("format")!= null){
			column.setFormat(attributes.getValue("format"));
		}

		column.setSortable(true);
		if (attributes.getValue("sortable")!= null && "false".equals(attributes.getValue("sortable"))){
			column.setSortable(false);
		}
		column.setHidden(false);
		if (attributes.getValue("hidden")!= null && "true".equals(attributes.getValue("hidden"))){
			column.setHidden(true);
		}
		column.setExportable(true);
		if (attributes.getValue("exportable")!= null && "false".equals(attributes.getValue("exportable"))){
			column.setExportable(false);
		}
		column.setCollection(false);
		if (attributes.getValue("collection")!= null && "true".equals(attributes.getValue("collection"))){
			column.setCollection(true);
		}
		// Empty width, hyperLink and hyperLinkPrefix values are treated as absent.
		if (attributes.getValue("width")!= null && !"".equals(attributes.getValue("width"))){
			column.setWidth(attributes.getValue("width"));
		}
		if (attributes.getValue("hyperLink")!= null && !"".equals(attributes.getValue("hyperLink"))){
			column.setHyperLink(attributes.getValue("hyperLink"));
		}
		if (attributes.getValue("hyperLinkPrefix") != null && !"".equals(attributes.getValue("hyperLinkPrefix"))) {
			column.setHyperLinkPrefix(attributes.getValue("hyperLinkPrefix"));
		}
		if (attributes.getValue("toolTips")!= null) {
			String toolTips = attributes.getValue("toolTips");
			if (!"".equals(toolTips.trim())){
				String[] toolTipsTab = toolTips.split("\\|");
				for (int i=0;i<toolTipsTab.length;i++) {
					if (toolTipsTab[i] != null && !"".equals(toolTipsTab[i])) {
						column.getCToolTip().add(toolTipsTab[i]);
					}
				}
			}
		}
		// maxTextSize is only allowed on text columns, so this check relies on the type having
		// been set above; type="date" with maxTextSize="50" throws, as does a text column with
		// maxTextSize="abc".
		if (attributes.getValue("maxTextSize") != null && !"".equals(attributes.getValue("maxTextSize"))) {
			if (column.getType() != 0) {
				throw new IllegalArgumentException(currentSearch + ", " + column + " maxTextSize only supported for type='text' !!!");
			}
			try {
				Integer maxTextSize = Integer.parseInt(attributes.getValue("maxTextSize"));
				column.setMaxTextSize(maxTextSize);
			}
			catch (NumberFormatException e) {
				throw new IllegalArgumentException(currentSearch + ", " + column + " maxTextSize must be an integer!!!", e);
			}
		}


		
	}
	
	private String parseNavigationExtension(String uri, String localName, String qName, Attributes attributes) {
		
		return attributes.getValue("name");
	}

	private void parseTemplate(Template currentTemplate, String uri,
			String localName, String qName, Attributes attributes) {
		// A template without a name stops the parse with an IllegalArgumentException.
		if (StringUtils.isNotEmpty(attributes.getValue("name"))) {
			currentTemplate.setName(attributes.getValue("name"));
			if (StringUtils.isNotEmpty(attributes.getValue("path"))) {
				// A relative path is placed under the templates folder of the configuration
				// folder, so path="mail/body.html" becomes configuration folder, then templates,
				// then mail/body.html, joined with the platform's separator.
				String path = Paths.get(XMLHelper.getConfigurationFolderPath(), "templates", attributes.getValue("path")).toString();
				currentTemplate.setPath(path);
			}
			// defaultTemplate becomes true only for the exact lowercase string "true".
			currentTemplate.setDefaultTemplate(false);
			if (attributes.getValue("defaultTemplate") != null && "true".equals(attributes.getValue("defaultTemplate"))){
				currentTemplate.setDefaultTemplate(true);
			}
		} else {
			throw new IllegalArgumentException(currentSearch + ", template name is mandatory");
		}
	}

	private void parseCDataTemplate(char[] ch, int start, int length) {
		// template content
		currentContent += new String(ch, start, length);
		// Without a path, the content is replaced by the whole text gathered so far on every call,
		// so after the last call it holds the full text.
		if (StringUtils.isEmpty(currentTemplate.getPath())) {
			currentTemplate.setContent(currentContent);
		} else {
			if (StringUtils.isEmpty(currentContent)) {
				throw new IllegalArgumentException(currentTemplate + ", can't have a path and a content");
			}
		}
	}

}
