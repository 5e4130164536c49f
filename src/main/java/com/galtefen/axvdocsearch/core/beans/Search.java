/*
 * Holds the configuration of one search definition: its indexes, custom tags, filter groups,
 * sections, view, templates and pluggable extensions. The extension setters instantiate classes by
 * reflection as soon as a name is set, so setExtension must run before isSelectable can consult
 * the search extension. getCIndex loads indexes lazily from the pipe-separated sourceIndexes
 * through XMLHelper, and on later calls reloads only those still in development status. Sections
 * live in a map keyed by name, and their position decides ordering. Filter groups and
 * selectability can be overridden by a search extension, with the stored values returned whenever
 * the extension is absent, returns null or fails.
 */
package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.axvdocsearch.core.beans.enums.LifeCycleStatus;
import com.galtefen.axvdocsearch.extensions.implementation.ISearchExtension.DefaultSearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IFormulaExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.security.IAbstractSecurityExtension;
import com.galtefen.axvdocsearch.helpers.core.TagsHelper;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.exception.XMLHelperException;
import com.galtefen.axvdocsearch.ui.core.helpers.RequestHelper;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Search {

	public static final String SELECTABLE_TYPE_SINGLE = "single";
	public static final String SELECTABLE_TYPE_MULTIPLE = "multiple";

	private static final Logger LOG = Logger.getLogger(Search.class);

	protected LifeCycleStatus status = LifeCycleStatus.development;

	protected String name = "";
	protected String label = "";
	protected String information = "";
	/**
	 * Pipe-separated index names; getCIndex splits on "|" and loads each part, so "a|b" yields two
	 * load attempts, one for "a" and one for "b".
	 */
	protected String sourceIndexes = "";

	/**
	 * The constructor sets an empty list, which getCIndex treats exactly like null and fills from
	 * sourceIndexes on first access.
	 */
	protected List<Index> cIndex = null;
	protected List<Index> cIndexName = new ArrayList<>();

	protected String extension = "";
	/**
	 * Built from the extension class name by setExtension; it stays null until that setter runs,
	 * and isSelectable treats null as "no extension configured".
	 */
	protected ISearchExtension searchExtension = null;

	protected String securityExtensionName = "";
	/**
	 * Built from securityExtensionName by reflection; null when no name was ever set or the last
	 * instantiation failed.
	 */
	protected IAbstractSecurityExtension securityExtension = null;

	protected boolean fullTextInput = true;
	protected boolean autoExecuteSearch = false;
	/**
	 * Boxed, with a default of 10; the setter stores whatever it is given, null included.
	 */
	protected Integer defaultViewRowsPerPage = 10;

	protected boolean showFavorites = false;
	protected boolean allowShareFavorites = true;
	protected boolean allowReset = true;

	protected List<CustomTag> cCustomTag = null;
	/**
	 * Keyed by section name, so two sections with the same name cannot coexist; display order
	 * comes from each section's position, never from the map.
	 */
	protected Map<String, Section> mSections = null;
	protected List<FilterGroup> cFilterGroup = null;

	protected List<IFormulaExtension> cFormulaExtension = null;

	protected boolean linkable = true;
	protected String linkController = null;
	protected boolean linkControllerAnonymous = false;

	protected boolean hideTabsGroup = false;
	protected boolean showInformation = true;

	protected boolean selectable = false;
	protected boolean autoRefresh = false;
	protected boolean executeSearchOnRefresh = false;
	protected String selectableType = null;
	protected Faceting faceting = null;

	protected int formCols = 1;
	protected boolean showLastIndexationDate = false;

	protected ResultGroups resultGroups = null;

	protected View view = null;

	protected MoreLikeThis moreLikeThis = null;

	/**
	 * Passed to RequestHelper together with the navigation context when isSelectable builds the
	 * parameters for initializing the search extension.
	 */
	protected Map<String, Object> mParameters = null;

	protected List<Template> cTemplates = new ArrayList<>();
	

	/**
	 * Creates the collections empty so getters and add methods work without null checks; view,
	 * faceting, moreLikeThis and both extensions stay null until set, and resultGroups is created
	 * lazily.
	 */
	public Search() {
		super();
		
		this.cCustomTag = new ArrayList<>();
		this.cIndex = new ArrayList<>();
		this.cFilterGroup = new ArrayList<>();
		this.mParameters = new HashMap<>();
		this.cFormulaExtension = new ArrayList<>();
		this.mSections =  new HashMap<>();
	}
	
	public LifeCycleStatus getStatus() {
		return this.status;
	}
	
	public void setStatus(LifeCycleStatus status) {
		this.status = status;
	}

	public boolean isShowLastIndexationDate() {
		return showLastIndexationDate;
	}

	public void setShowLastIndexationDate(boolean showLastIndexationDate) {
		this.showLastIndexationDate = showLastIndexationDate;
	}

	public int getFormCols() {
		return formCols;
	}

	public void setFormCols(int formCols) {
		// Negative counts become 1 while zero is kept as is, so -3 stores 1 and 0 stores 0.
		if (formCols < 0) {
			this.formCols = 1;
		} else {
			this.formCols = formCols;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSourceIndexes() {
		return sourceIndexes;
	}

	public void setSourceIndexes(String sourceIndexes) {
		this.sourceIndexes = sourceIndexes;
	}

	public List<CustomTag> getCCustomTag() {
		return cCustomTag;
	}

	public void setCCustomTag(List<CustomTag> customTag) {
		cCustomTag = customTag;
	}

	/**
	 * This method return a customtag
	 * 
	 * @param customTagName the customtag name
	 * @return the customtag
	 */
	public CustomTag getCustomTag(String customTagName) {
		// Gets the result by a linear scan for the first non-null tag whose name equals
		// customTagName, then falls back to TagsHelper's system tag of that name. Any exception is
		// logged and the method returns whatever was assigned before it, normally null.
		CustomTag customTag = null;

		try {
			boolean found = false;

			Iterator<CustomTag> itCustomTag = cCustomTag.iterator();
			// The found flag stops the scan at the first match, so with duplicate names the
			// earliest tag in cCustomTag wins.
			while (itCustomTag.hasNext() && !found) {
				CustomTag tmpCustomTag = itCustomTag.next();

				if (tmpCustomTag != null) {
					if (tmpCustomTag.getName().equals(customTagName)) {
						customTag = tmpCustomTag;
						found = true;
					}
				}
			}

			// The fallback runs only after a completed scan with no match; a null cCustomTag
			// throws inside the try and goes straight to the catch, so no system tag is tried.
			if (!found) {
				// may be a system tag to add
				customTag = TagsHelper.getSystemCustomTag(customTagName);
			}
		} catch (Exception e) {
			// customtag not found
			LOG.error(e);
		}

		return customTag;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		// Stores the class name and immediately instantiates it through its no-argument
		// constructor. An unknown class, a failing constructor or a class not implementing
		// ISearchExtension is logged and replaced by DefaultSearchExtension, as is an empty name,
		// so after this call searchExtension is never null.
		this.extension = extension;

		if (!StringUtils.isEmpty(extension)) {
			try {
				Class extensionC = Class.forName(extension);
				searchExtension = (ISearchExtension) extensionC.newInstance();
			} catch (Exception e) {
				LOG.error("Unable to create search extension class, we set default one", e);
				this.searchExtension = new DefaultSearchExtension();
			}
		} else {
			this.searchExtension = new DefaultSearchExtension();
		}
	}

	public ISearchExtension getSearchExtension() {
		return this.searchExtension;
	}

	public boolean isFullTextInput() {
		return fullTextInput;
	}

	public void setFullTextInput(boolean fullTextInput) {
		this.fullTextInput = fullTextInput;
	}

	public boolean isAutoExecuteSearch() {
		return autoExecuteSearch;
	}

	public void setAutoExecuteSearch(boolean autoExecuteSearch) {
		this.autoExecuteSearch = autoExecuteSearch;
	}

	public Integer getDefaultViewRowsPerPage() {
		return defaultViewRowsPerPage;
	}

	public void setDefaultViewRowsPerPage(Integer defaultViewRowsPerPage) {
		this.defaultViewRowsPerPage = defaultViewRowsPerPage;
	}

	public List<Index> getCIndex() {

		// if this is the first time we take the index, or if there are index in development type
		if (cIndex == null || cIndex.isEmpty()) {
			// On first access the list is null or empty, so it is rebuilt from sourceIndexes. A
			// load returning null throws, which ends the loop but keeps the indexes loaded before
			// it: for "a|b|c" where b fails, only a remains, and the error is logged.
			this.cIndex = new ArrayList<>();

			try {
				String[] sourceIndexesTab = this.sourceIndexes.split("\\|");
				for (String element : sourceIndexesTab) {
					Index index = XMLHelper.loadIndex(element);
					if (index == null) {
						throw new Exception("Unable to load index from xml");
					}

					this.cIndex.add(index);
				}
			} catch (Exception e) {
				LOG.error(e);
			}
		} else {
			// Otherwise only indexes in development status are reloaded by name. They are removed
			// through the iterator, which avoids ConcurrentModificationException, and appended
			// after the loop, so reloaded indexes move to the end of the list; a failed reload
			// puts the old instance back.
			List<Index> rebuildIndex = new ArrayList<>();
			Iterator<Index> iterator = this.cIndex.iterator();
			while (iterator.hasNext()) {
				Index index = iterator.next();
				if (index.getStatus() == LifeCycleStatus.development) {
					iterator.remove();
					try {
						rebuildIndex.add(XMLHelper.loadIndex(index.getName()));
					} catch (XMLHelperException e) {
						LOG.error(e);
						rebuildIndex.add(index);
					}
				}
			}
			this.cIndex.addAll(rebuildIndex);
		}

		return cIndex;
	}

	public void setCIndex(List<Index> index) {
		this.cIndex = index;
	}

	/**
	 * Lets the given extension replace the stored filter groups; a null extension, a null result
	 * or an exception all return the stored cFilterGroup list instead.
	 */
	public List<FilterGroup> getcFilterGroup(ISearchExtension searchExtension) {
		try {

			// if no searchextension return default filtergroups list
			if (searchExtension == null) {
				return cFilterGroup;
			}

			List<FilterGroup> cCustomFilterGroup = searchExtension.getCustomFilterGroups(cFilterGroup);
			if (cCustomFilterGroup != null) {
				return cCustomFilterGroup;
			}
		} catch (Exception e) {
			LOG.error(e);
		}

		return cFilterGroup;
	}

	public FilterGroup getDefaultFilterGroup(ISearchExtension iSearchExtension) {
		// Returns the first group from getcFilterGroup whose default flag is set, so the
		// extension's list is searched when it supplies one; null when no group is flagged or
		// reading fails.
		FilterGroup defaultFilterGroup = null;
		try {
			List<FilterGroup> cFilterGroup = getcFilterGroup(iSearchExtension);

			for (FilterGroup filterGroup : cFilterGroup) {
				if (filterGroup.isDefaultFilterGroup()) {
					defaultFilterGroup = filterGroup;
					break;
				}
			}
		} catch (Exception e) {
			LOG.error(e);
		}
		return defaultFilterGroup;

	}

	public void setcFilterGroup(ArrayList<FilterGroup> cFilterGroup) {
		this.cFilterGroup = cFilterGroup;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * Decides in three steps: with no configured searchExtension the stored flag answers; a
	 * caller-supplied extension answers directly without being initialized; otherwise the search's
	 * own extension is initialized with request parameters, the logged-on user and this search,
	 * then queried. Any failure falls back to the stored flag.
	 */
	public boolean isSelectable(INavigateContext iNavigateContext, ISearchExtension iSearchExtension) {
		try {
			// if no searchextension return default selectable
			if (this.searchExtension == null) {
				return selectable;
			} else {
				if (iSearchExtension != null) {
					return iSearchExtension.isSelectionDisplayed();
				} else {
					// Acquired before the inner try so the finally block releases the module on
					// every path, including the successful return.
					IWorkflowModule workflowModule = Modules.getWorkflowModule();
					try {
						Map<String, Object> searchExtensionParameters = RequestHelper
								.getRequestParameters(null, iNavigateContext, this.mParameters);

						this.searchExtension.initialize(searchExtensionParameters, workflowModule.getLoggedOnUser(), this);

						return this.searchExtension.isSelectionDisplayed();
					} catch (Exception ee) {
						LOG.warn(ee);
					} finally {
						// Runs in finally after isSelectionDisplayed has already been evaluated,
						// so every initialize attempt, even a failed one, is paired with
						// uninitialize.
						this.searchExtension.uninitialize();
						Modules.releaseModule(workflowModule);
					}
				}
			}
		} catch (Exception e) {
			LOG.error(e);
		}
		return selectable;
	}

	public String getSelectableType() {
		return selectableType;
	}

	public void setSelectableType(String selectableType) {
		this.selectableType = selectableType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isLinkable() {
		return linkable;
	}

	public void setLinkable(boolean linkable) {
		this.linkable = linkable;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public boolean isShowInformation() {
		return showInformation;
	}

	public void setShowInformation(boolean showInformation) {
		this.showInformation = showInformation;
	}

	public boolean isHideTabsGroup() {
		return hideTabsGroup;
	}

	public void setHideTabsGroup(boolean hideTabsGroup) {
		this.hideTabsGroup = hideTabsGroup;
	}

	@Override
	public String toString() {
		return "Search [name=" + this.name + ", label=" + this.label + "]";
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public ResultGroups getResultGroups() {
		try {
			// Created on first access with an empty extension name, so later calls return the same
			// instance.
			if (resultGroups == null) {
				resultGroups = new ResultGroups();

				resultGroups.setExtension("");
			}
		} catch (Exception e) {
			LOG.warn(e);
		}

		return resultGroups;
	}

	public void setResultGroups(ResultGroups resultGroups) {
		this.resultGroups = resultGroups;
	}

	public Map<String, Object> getmParameters() {
		return mParameters;
	}

	public void setmParameters(Map<String, Object> mParameters) {
		this.mParameters = mParameters;
	}

	public IAbstractSecurityExtension getSecurityExtension() {
		return securityExtension;
	}

	public void setSecurityExtensionName(String securityExtensionName) {
		// Instantiates the named class when the name is non-blank. A null or blank name only
		// stores the name and leaves the current securityExtension as it was, while a failed
		// instantiation or cast is logged and resets it to null.
		this.securityExtensionName = securityExtensionName;

		try {

			if ((securityExtensionName != null && !"".equals(securityExtensionName.trim()))) {
				Class extensionC = Class.forName(securityExtensionName);
				if (extensionC != null) {
					securityExtension = (IAbstractSecurityExtension) extensionC.newInstance();
				} else {
					throw new Exception("Unable to create security extension class; we don't set any security extension");
				}
			}
		} catch (Exception e) {
			LOG.error(e);
			securityExtension = null;
		}
	}

	public String getLinkController() {
		return linkController;
	}

	public void setLinkController(String linkController) {
		this.linkController = linkController;
	}

	public boolean isLinkControllerAnonymous() {
		return linkControllerAnonymous;
	}

	public void setLinkControllerAnonymous(boolean linkControllerAnonymous) {
		this.linkControllerAnonymous = linkControllerAnonymous;
	}

	public List<IFormulaExtension> getCFormulaExtension() {
		return cFormulaExtension;
	}

	public void setCFormulaExtension(List<IFormulaExtension> formulaExtension) {
		this.cFormulaExtension = formulaExtension;
	}

	public boolean isShowFavorites() {
		return showFavorites;
	}

	public void setShowFavorites(boolean showFavorites) {
		this.showFavorites = showFavorites;
	}

	public boolean isAllowShareFavorites() {
		return allowShareFavorites;
	}

	public void setAllowShareFavorites(boolean allowShareFavorites) {
		this.allowShareFavorites = allowShareFavorites;
	}

	public boolean isAllowReset() {
		return allowReset;
	}

	public void setAllowReset(boolean allowReset) {
		this.allowReset = allowReset;
	}
	/**
	 * Gets all the sections sorted by position
	 * @return a collection of sections sorted by position
	 */
	public Collection<Section> getSortedSections() {
		
		// Copies the map values into a new list before sorting, so the result is a snapshot and
		// mSections is never reordered; sections at positions 2, 0, 1 come back as 0, 1, 2.
		List<Section> tsSection = new ArrayList<>(mSections.values());
		
		tsSection.sort(new SectionComparator());
		
		return tsSection;
	}
	public Section getSection(String id){
		return mSections.get(id);
	}


	/**
	 * Puts every section under its name without touching positions; a later section whose name is
	 * already present replaces the earlier one.
	 */
	public void setSections(ArrayList<Section> cSections) {
		for(Section sections : cSections){
			this.mSections.put(sections.getName(),sections);
		}
	}
	public void addSection(Section section){
		// The position is the number of sections already held, so adding to a map of two gives
		// position 2; a section replacing one of the same name gets the current size, not the old
		// position.
		section.setPosition(mSections.values().size());
		this.mSections.put(section.getName(),section);
	}
	public boolean haveSections(){
		return !this.mSections.isEmpty();
	}
	public Faceting getFaceting() {
		return faceting;
	}

	public void setFaceting(Faceting faceting) {
		this.faceting = faceting;
	}

	public MoreLikeThis getMoreLikeThis() {
		return moreLikeThis;
	}

	public void setMoreLikeThis(MoreLikeThis moreLikeThis) {
		this.moreLikeThis = moreLikeThis;
	}

	public boolean isExecuteSearchOnRefresh() {
		return executeSearchOnRefresh;
	}

	public void setExecuteSearchOnRefresh(boolean executeSearchOnRefresh) {
		this.executeSearchOnRefresh = executeSearchOnRefresh;
	}
	public List<Template> getcTemplates() {
		return cTemplates;
	}

	public void setcTemplates(List<Template> cTemplates) {
		this.cTemplates = cTemplates;
	}
	
	/**
	 * Appends to the list from the field initializer or from setcTemplates and returns the list's
	 * add result.
	 */
	public boolean addTemplate(Template template){
		return this.cTemplates.add(template);
	}
	
	/**
	 * Orders sections by ascending position; Integer.compare avoids the overflow that subtracting
	 * two positions could cause.
	 */
	public class SectionComparator implements Comparator<Section>{

		@Override
		public int compare(Section section1, Section section2) {
			return Integer.compare(section1.getPosition(), section2.getPosition());
		}
	}

	/**
	 * This method check if there is an optional search data in the search definition 
	 * @return true if there is at least one optional search data in the search definition
	 */
	public boolean haveOptionalCustomTag(){
		// Returns true at the first optional tag; an empty list gives false.
		for(CustomTag customTag : cCustomTag){
			if(customTag.isOptional()){
				return true;
			}
		}
		return false;
	}
}
