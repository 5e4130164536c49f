/*
 * Builds and drives the filter form of a configured search sheet. The constructor loads the Search
 * definition named by the request, and prepareData creates the information text, the filter-group
 * tabs and the custom templates. readyState, which runs again on each activation and after a
 * reset, lazily builds the menu, the sections and one input widget per custom tag. Each widget
 * made by addDynamicEntry is registered in mSearchValues, which buildCurrentSearchElementsMap and
 * getCurrentMSearchElement turn into SearchElement maps for the group provider's query and for
 * faceted list filling. Form values can be restored from a session attribute, which the reset
 * handler clears.
 */
package com.galtefen.axvdocsearch.ui.core.providers.sheets;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.beans.Section;
import com.galtefen.axvdocsearch.core.beans.Template;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.core.engine.CoreIndexer;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension4;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension2;
import com.galtefen.axvdocsearch.helpers.core.FiltersHelper;
import com.galtefen.axvdocsearch.helpers.core.FormulasHelper;
import com.galtefen.axvdocsearch.helpers.core.TagsHelper;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.ui.SearchExtensionFactory;
import com.galtefen.axvdocsearch.ui.core.beans.HideableSearchWidget;
import com.galtefen.axvdocsearch.ui.core.document.fields.CustomTagLabel;
import com.galtefen.axvdocsearch.ui.core.document.fields.SearchTreeField;
import com.galtefen.axvdocsearch.ui.core.favorite.listener.AddFavoriteListener;
import com.galtefen.axvdocsearch.ui.core.favorite.listener.LoadFavoriteChangeListener;
import com.galtefen.axvdocsearch.ui.core.favorite.listener.OpenRemoveFavoriteScreenListener;
import com.galtefen.axvdocsearch.ui.core.framework.composites.base.CtlCustomizableSheetPage;
import com.galtefen.axvdocsearch.ui.core.framework.widgets.list.CountedOptionAggregator;
import com.galtefen.axvdocsearch.ui.core.helpers.ContainerHelper;
import com.galtefen.axvdocsearch.ui.core.helpers.RequestHelper;
import com.galtefen.axvdocsearch.ui.core.interfaces.ISearchExecutable;
import com.galtefen.axvdocsearch.ui.core.interfaces.ISearchFilterField;
import com.galtefen.axvdocsearch.ui.core.listeners.DeleteCustomTagListener;
import com.galtefen.axvdocsearch.ui.core.listeners.FacetingWidgetChangeListener;
import com.galtefen.axvdocsearch.ui.core.providers.common.ReloadChecker;
import com.galtefen.axvdocsearch.ui.core.providers.common.SectionHelper;
import com.galtefen.axvdocsearch.ui.core.providers.form.FormBridgeFactory;
import com.galtefen.axvdocsearch.ui.core.providers.form.interfaces.IFormBridge;
import com.galtefen.axvdocsearch.ui.core.providers.groups.SearchGroupProvider;
import com.galtefen.axvdocsearch.ui.core.screen.controllers.SearchSheetResourceController;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.document.fields.SelectorField;
import com.galtefen.vdoc.sdk.exceptions.SDKException;
import com.galtefen.vdoc.sdk.impl.GenericResource;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceController;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.interfaces.ui.IWidget;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.providers.BaseViewProvider;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;
import com.galtefen.vdoc.sdk.utils.XMLUtils;
import com.galtefen.vdp.ui.core.document.GenericDocument;
import com.galtefen.vdp.ui.core.document.fields.CheckBoxGroupField;
import com.galtefen.vdp.ui.core.document.fields.ComboBoxField;
import com.galtefen.vdp.ui.core.document.fields.IFieldControl;
import com.galtefen.vdp.ui.core.document.fields.IFieldListControl;
import com.galtefen.vdp.ui.core.providers.base.AbstractSheetProvider;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.components.listeners.ChangeListener;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractSheet;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractSheetPage;
import com.galtefen.vdp.ui.framework.composites.base.ISection;
import com.galtefen.vdp.ui.framework.document.AbstractDocument;
import com.galtefen.vdp.ui.framework.document.AbstractField;
import com.galtefen.vdp.ui.framework.document.fields.IAbstractField;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.foundation.layouts.HorizontalLayout;
import com.galtefen.vdp.ui.framework.runtime.Container;
import com.galtefen.vdp.ui.framework.template.TemplateFactory;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlComboBox;
import com.galtefen.vdp.ui.framework.widgets.CtlHtml;
import com.galtefen.vdp.ui.framework.widgets.CtlImage;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;
import com.galtefen.vdp.ui.framework.widgets.CtlSection;
import com.galtefen.vdp.ui.framework.widgets.CtlSubSection;
import com.galtefen.vdp.ui.framework.widgets.CtlTab;
import com.galtefen.vdp.ui.framework.widgets.CtlText;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Sheet provider for a search form. It implements ISearchExecutable by delegating executeSearch to
 * the SearchGroupProvider, so setGroup must have been called before a search or a reset runs.
 */
public class SearchSheetProvider extends AbstractSheetProvider implements ISearchExecutable{
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOG = Logger.getLogger(SearchSheetProvider.class);
	
	/**
	 * The menu section name
	 */
	public static final String MENU_SECTION_NAME = "menuSection";
	
	/**
	 * The fulltext section name 
	 */
	protected static final String FULL_TEXT_SECTION = "fullTextSection";
	
	/**
	 * The default section name
	 */
	protected static final String DEFAUT_SECTION = "defautSection";
	/**
	 * Default column count for checkbox-group list filters. buildCustomTag uses it unless the
	 * search parameter of the same name is set to a non-empty value.
	 */
	public static final int CHECKBOXGROUP_NB_COLUMNS=1;
	
	/**
	 * The search.
	 */
	protected Search search = null;
	
	/**
	 * The list of all the SearchFilterValue
	 */
	protected Map<String, SearchFilterValue> mSearchValues = null;

	/**
	 * The included view provider (results view).
	 */
	protected BaseViewProvider includedView = null;
	
	/**
	 * The search group provider.
	 */
	protected SearchGroupProvider group = null;
	
	/**
	 * The form bridge.
	 */
	protected IFormBridge iFormBridge = null;
	
	/**
	 * The vdoc workflow module.
	 */
	protected IWorkflowModule workflowModule = null;
	
	/**
	 * The resource controller.
	 */
	protected IResourceController resourceController = null;
	
	/**
	 * The resource.
	 */
	protected IResource resource = null;
	
	/**
	 * The hideable search widgets.
	 */
	protected Map<String, HideableSearchWidget> hideableSearchWidgets = new HashMap<String, HideableSearchWidget>();
	
	/**
	 * The current filter group.
	 */
	protected FilterGroup currentFilterGroup = null;
	
	/**
	 * Flag to notify the current state when is resetting the filters.
	 */
	protected boolean currentlyResetFilters = false;
	
    /**
     * The reset action listener.
     */
    protected ActionListener resetActionListener = new ActionListener() {
		// Reacts only to a CtlButton named "reset". It drops every search field from the document
		// and empties mSearchValues and the section's subsections, so readyState rebuilds the
		// whole form with default values. It then either reruns the search or hides the results
		// view. currentlyResetFilters stays true for the duration and is cleared in the finally
		// block, even when a step throws.
		public void onClick(ActionEvent event) {
			if (event.getSource() instanceof CtlButton) {
				CtlButton button = (CtlButton) event.getSource();
				if ("reset".equals(button.getName())) {
					try {
						// Entries may still be null placeholders put there by buildCustomTag or
						// readyState, hence the null checks. An interval value owns two fields,
						// and both are removed.
						for (SearchFilterValue searchFilterValue : mSearchValues.values()) {
							if ((searchFilterValue != null) && (searchFilterValue.getcAbstractField() != null)) {
								for (IAbstractField abstractField : searchFilterValue.getcAbstractField()) {
									getDocument().removeField(abstractField.getName());
								}
							}
						}
						// With full-text input, the full-text field is looked up under the key
						// "contents" and its fields are removed from the document as well.
						if (search.isFullTextInput()) {
							SearchFilterValue searchFilterValue = mSearchValues.get("contents");
							if ((searchFilterValue != null) && (searchFilterValue.getcAbstractField() != null)) {
								for (IAbstractField abstractField : searchFilterValue.getcAbstractField()) {
									getDocument().removeField(abstractField.getName());
								}
							}
						}
						
						// Clearing the map and the subsections forces a full rebuild.
						// buildCustomTag only creates a field when the document has none of that
						// name, and buildMenu returns early while a menu subsection exists.
						mSearchValues.clear();
						if (search.haveSections()) {
							getCurrentSection().getSubSections().clear();
						}
						group.setViewDisplayed(false);
						currentlyResetFilters = true;
						// The session entry is cleared before readyState, so addDynamicEntry finds
						// no stored value and falls back to the configured defaults.
						cleanPreLoadedAbstractFieldsValuesInSession();
						readyState();
						if (includedView != null) {
							// With auto-execution the search runs at once on the rebuilt,
							// default-valued form. Otherwise the results view is hidden until the
							// user searches again.
							if (search.isAutoExecuteSearch()) {
								// execute search
								group.executeSearch();
							} else {
								// hide the included view
								includedView.getView().setHidden(true);
							}
						}

						// Clean the AbstractFieldValues in the session
						cleanPreLoadedAbstractFieldsValuesInSession();

						// Reload the page only for:
						// 1) the easySite mode
						// 2) when searchAndView is set to true
						// and 3) when the reload checker allows it
						String separateSearchAndView = FormBridgeFactory.getSeparateSearchAndView(getContext());
						// separateSearchAndView is compared without regard to case, so "TRUE" also
						// qualifies. Because && short-circuits, ReloadChecker.askToReload is asked
						// only when the other conditions already hold.
						if(ContainerHelper.isIncludedInEasySite(getRootNavigator())
							&& (separateSearchAndView != null)
							&& ("true".equalsIgnoreCase(separateSearchAndView))
							&& (ReloadChecker.askToReload(getContext(),"sheet"))) {
							getNavigator().getRootNavigator().locationReload();
						}

					} finally {
						// Reset in finally, so the flag cannot stay set after an exception in the
						// rebuild or the search.
						currentlyResetFilters = false;
					}
				}
			}
		}
	};
	
	/**
	 * Reads the search name from the "searchName" navigation parameter and loads its definition
	 * with XMLHelper. A missing or empty name, or any loading failure, is logged and rethrown as a
	 * RuntimeException, so no provider exists without a Search. A resource and its controller are
	 * created only for a GenericDocument; otherwise both stay null and are passed as null to
	 * resource-aware extensions.
	 */
	public SearchSheetProvider(INavigateContext context, AbstractDocument document, CtlAbstractSheet abstractSheet) {
		super(context, document, abstractSheet);
		mSearchValues = new HashMap<String, SearchFilterValue>();
		workflowModule = Modules.getWorkflowModule();
		if (document instanceof GenericDocument) {
			resource = new GenericResource(workflowModule, (GenericDocument) document);
			resourceController = new SearchSheetResourceController(workflowModule, resource);
		}
		try {
			// An empty string is rejected just like null, before any XML lookup is tried.
			String searchName = context.getParameterString("searchName");
			if (searchName == null || "".equals(searchName)) {
				throw new RuntimeException("Unable to get search name");
			}
			search = XMLHelper.loadSearch(searchName);
		} catch (Exception e) {
			LOG.error(e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Gets the template content.
	 *
	 * @param template the template
	 */
	private String getTemplateContent(Template template) {
    	/*
    	 * load content from file if needed
    	 */
    	if ((StringUtils.isNotEmpty(template.getPath())) && (StringUtils.isEmpty(template.getContent()))) {
	    	// Reads the template file only when a path is set and no content is stored yet. It
	    	// uses FileReader's platform default charset and caches the text in the Template, so
	    	// later calls return the stored content without reading the file again. An IOException
	    	// is rethrown as an SDKException.
	    	try {
	    		String content = IOUtils.toString(new FileReader(template.getPath()));
	    			    		
	    		template.setContent(content);
	    		
			} catch (IOException e) {
				throw new SDKException(e);
			} 
    	} 
    	// A template that has content and no path returns that content unchanged. One with neither
    	// returns whatever getContent holds.
    	return template.getContent();
	}
	
	/**
	 * Prepares the data: information, filter groups tabs and templates.
	 */
	public boolean prepareData() {
		// Creates and initializes the form bridge first, because buildCurrentSearchElementsMap
		// later reads field values through it. It then assembles the information line, the
		// filter-group tabs and the custom templates. Any exception is logged, and true is
		// returned on every path. The extension is uninitialized and the workflow module released
		// in finally.
		IWorkflowModule workflowModule = Modules.getWorkflowModule();
		ISearchExtension searchExtension = null;
		try {
			iFormBridge = FormBridgeFactory.buildNewFormBridge(getContext(), this);
			iFormBridge.initialize();

			StringBuilder info = new StringBuilder();
			// The configured information text, when shown and non-empty, is localized through
			// getStaticString and placed at the start of the line.
			if(search.isShowInformation()) {
				if(search.getInformation() != null && !"".equals(search.getInformation())) {
					info.append(getStaticString(search.getInformation()));
				}
			}
			if(search.isShowLastIndexationDate()) {
				DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM, getNavigator().getExecutionContext().getLocale());
				// For each index whose controller supports incremental indexing, this appends " (
				// <last-index label> : <index label> : <date> )". The date uses a medium date-time
				// format in the navigator's locale. Indexes without that support add nothing.
				for(Index index : search.getCIndex()) {
					IIndexController indexController = index.getIndexController();
					if (indexController instanceof IIncrementalSupport) {
						info.append(" ");
						info.append("( ").append(getStaticString("LG_AXVDOCSEARCH_LASTINDEX")).append(" : ").append(getStaticString(index.getLabel()));
						info.append(" : ").append(dateFormat.format(((IIncrementalSupport)indexController).getLastRunIndexation(getNavigator().getExecutionContext().getLocale(),index)));
						info.append(" )");
					}
				}
			}

			// The information area is replaced only when some text was built. When no text exists
			// but showInformation is on, the sheet's existing information is left as it is; it is
			// cleared only when showInformation is off.
			if(info.length() > 0) {
				abstractSheet.setInformation(new CtlText(info.toString()));
			} else if(!search.isShowInformation()){
				abstractSheet.setInformation(null);
			}

			// get working search extension
			searchExtension = SearchExtensionFactory.getWorkingSearchExtension(search);
				
			// initialize search extension
			Map<String, Object> searchExtensionParameters = RequestHelper.getRequestParameters(getGroup(), getContext(), search.getmParameters());
			
			// Resource-aware extensions also receive the resource and controller set up in the
			// constructor. Every other extension gets only the request parameters, the logged-on
			// user and the search.
			if (searchExtension instanceof IResourceSearchExtension) {
				((IResourceSearchExtension)searchExtension).initialize(searchExtensionParameters, workflowModule.getLoggedOnUser(), search, resource, resourceController);
			} else {
				searchExtension.initialize(searchExtensionParameters, workflowModule.getLoggedOnUser(), search);
			}			
			
			// All tabs share this single sheet page, with the search's form column count. A tab
			// differs only by the FilterGroup attached as its parameter, which activate later
			// reads back.
			CtlAbstractSheetPage axvdocsearchSheetPage = new CtlCustomizableSheetPage(getSheet(), "axvdocsearchSheetPage", search.getFormCols());
			boolean weHaveOneTab = false;
			CtlTab tab = null;
			FilterGroup defaultFilterGroup = FiltersHelper.getDefaultFilterGroup(search, searchExtension);
			if(defaultFilterGroup != null) {
				boolean defaultFilterGroupSet = false;
				// The default filter group's tab is created first and selected, but only when the
				// extension lets the user see that group.
				if (searchExtension.isAllowedToSeeFilterGroup(defaultFilterGroup)) {
					tab = getSheet().getTabsGroup().createTab(defaultFilterGroup.getName(), new CtlLocalizedText(defaultFilterGroup.getLabel()), axvdocsearchSheetPage,  true );
					tab.setParam(defaultFilterGroup);
					defaultFilterGroupSet = true;
					weHaveOneTab = true;
				}
				
				
				// The remaining visible groups become tabs in the order getcFilterGroup returns
				// them. If the default group was hidden, the first of them gets the selected flag
				// instead. Example: default A hidden, B and C visible gives tabs B (selected) and
				// C.
				for(FilterGroup filterGroup : search.getcFilterGroup(searchExtension)) {
					if((!defaultFilterGroup.getName().equals(filterGroup.getName())) && (searchExtension.isAllowedToSeeFilterGroup(filterGroup))) {
						boolean defaultValue = false;
						if(!defaultFilterGroupSet) {
							defaultValue = true;
							defaultFilterGroupSet = true;	
						}
						tab = getSheet().getTabsGroup().createTab(filterGroup.getName(), new CtlLocalizedText(filterGroup.getLabel()), axvdocsearchSheetPage, defaultValue);
						tab.setParam(filterGroup);
						weHaveOneTab = true;
					}
				}
			}
			// With no visible group, a hidden placeholder tab named "default" still carries the
			// sheet page. Its parameter stays null, so activate leaves currentFilterGroup as it
			// was.
			if (!weHaveOneTab) {
				// no visible filter group: create a hidden dummy tab
				tab = getSheet().getTabsGroup().createTab("default", new CtlText("default"), axvdocsearchSheetPage,  true ); 	
				tab.setHidden(true);
				// We hide the tabs group (to avoid displaying an empty tab).
				getSheet().getTabsGroup().setHidden(true);
			} 
			
			// The hideTabsGroup setting hides the tab strip even when real tabs exist.
			if(search.isHideTabsGroup()) {
				getSheet().getTabsGroup().setHidden(true);
			}

			// parse all the templates of the configuration
	    	List<Template> cTemplate = search.getcTemplates();
	    	Map<String, com.galtefen.vdp.ui.framework.template.Template> templatesMap = new HashMap<String, com.galtefen.vdp.ui.framework.template.Template>();
	    	// Each configured template is parsed into the framework's Template type and keyed by
	    	// its name. readyState later selects one of these names with setTemplate.
	    	for(Template template : cTemplate ) {
		    	String templateContent = getTemplateContent(template);
		    	// getBytes and InputStreamReader both use the platform default charset, so the
		    	// text round-trips through the same encoding.
		    	InputStream in = new ByteArrayInputStream(templateContent.getBytes());
				InputStreamReader isr = new InputStreamReader(in);
		    	templatesMap.put(template.getName(), TemplateFactory.parseTemplate(isr));
	    	}
			// the sheet may not support custom templates, so the method is called by reflection
			try {
				// The method is found with getMethod, so it must be public on the sheet's class or
				// a superclass. When it is absent, the templates are not applied and no error is
				// logged. Other reflective failures, such as an exception thrown inside the
				// invoked method, reach the outer catch and are logged.
				Method setCustomTemplatesMethod = getSheet().getClass().getMethod("setCustomTemplates", String.class, Map.class);
				setCustomTemplatesMethod.invoke(getSheet(), axvdocsearchSheetPage.getName(), templatesMap);
			} catch (NoSuchMethodException | SecurityException e){
				// custom templates are not supported
			}
    	} catch(Exception e) {
			LOG.error(e);
			return true;
		} finally {
			// Runs on success and on failure alike, pairing each initialize with an uninitialize.
			searchExtension.uninitialize();
			Modules.releaseModule(workflowModule);
		}
		
		return true;			
	}
	
	/**
	 * Builds the map of the search elements.
	 * @return the map of the search elements.
	 */
	public Map<String, SearchElement> buildCurrentSearchElementsMap() {
		// Turns the bridge's current SearchFilterValues into SearchElements keyed by custom tag
		// name, or by "contents" for full text. The operator comes from the value's combo box: a
		// non-empty selected key becomes the operator and marks the element normalized; otherwise
		// it is "equals" and not normalized. Example: a text tag with operator "startsWith" and
		// value "Abc" gives operator startsWith, normalized, and a one-item list with the
		// normalized "Abc".
		Map<String, SearchElement> searchParameters = new HashMap<String, SearchElement>();
		// The local map read from the form bridge shadows the field of the same name, so the
		// values come from the bridge, not directly from this provider's map.
		Map<String, SearchFilterValue> mSearchValues = iFormBridge.getSearchValues();
		for (String key : mSearchValues.keySet()) {
			// Skips null placeholders and values without fields. Non-interval values with a null
			// first field are also skipped, as are intervals whose fields are all null.
			SearchFilterValue searchFilterValue = mSearchValues.get(key);
			if ((searchFilterValue == null)
					|| (searchFilterValue.getcAbstractField() == null)
					|| (searchFilterValue.getcAbstractField().isEmpty())) {
				continue;
			} 
			if ((!isCustomTagInterval(searchFilterValue)) && (searchFilterValue.getcAbstractField().get(0).getValue() == null)) {
				continue;
			}
			if ((isCustomTagInterval(searchFilterValue)) && (isSearchFilterValueEmpty(searchFilterValue))) {
				continue;
			}
			boolean addSearchElement = true;
			// A whitespace-only string counts as empty: "   " produces no element.
			if ((!isCustomTagInterval(searchFilterValue)) && (searchFilterValue.getcAbstractField().get(0).getValue() instanceof String)) {
				String searchFilterStringValue = (String) (searchFilterValue.getcAbstractField().get(0).getValue());
				if ("".equals(searchFilterStringValue.trim())) {
					addSearchElement = false;
				}
			} 
			if (addSearchElement) {
				SearchElement searchElement = new SearchElement();
				List<Object> cValue = new ArrayList<Object>();
				if ((searchFilterValue.getCtlComboBox() != null) 
						&& (searchFilterValue.getCtlComboBox().getSelectedKey() != null) 
						&& (!"".equals(searchFilterValue.getCtlComboBox().getSelectedKey().toString()))) {
					searchElement.setNormalized(true);
					searchElement.setOperator((String) searchFilterValue.getCtlComboBox().getSelectedKey());
				} else {
					searchElement.setNormalized(false);
					searchElement.setOperator("equals");
				}

				if(searchFilterValue.getCustomTag() != null) {
					// Multiple-search and tree tags may hold an ArrayList of selections or a
					// single String. Each non-null entry is normalized when the element is, and
					// each Date entry is moved back 12 hours, so midnight becomes noon of the
					// previous day.
					if (searchFilterValue.getCustomTag().isMultipleSearch() || searchFilterValue.getCustomTag().isTree()) {
						Object tempO = searchFilterValue.getcAbstractField().get(0).getValue();
						List<Object> cObject = null;
						if(tempO instanceof ArrayList) {
							cObject = (ArrayList<Object>)tempO;
						} else if(tempO instanceof String) {
							cObject = new ArrayList<Object>();
							cObject.add(tempO);
						}
						
						for (Object oValue : cObject) {
							if (oValue != null) {
								if (oValue instanceof String) {
									if (searchElement.isNormalized()) {
										oValue = CoreIndexer.normalizeTermValue(oValue);
									}
								} else if (oValue instanceof Date) {
									// remove 12 hours from the date
									Calendar cal = new GregorianCalendar();
									cal.setTime((Date)oValue);
									cal.add(Calendar.HOUR_OF_DAY, -12);
									oValue = cal.getTime();
								}
								cValue.add(oValue);
							}
						}
						searchElement.setValue(cValue);
						
					} else if (!(isCustomTagInterval(searchFilterValue))) {
						// Single-value tags use only the first field. Its value is stored only
						// when non-null, and an element left without values is kept out of the
						// result further down.
						if(!searchFilterValue.getcAbstractField().isEmpty()){
							IAbstractField abstractField = searchFilterValue.getcAbstractField().iterator().next();
							Object oValue = abstractField.getValue();
							if (oValue != null) {
								if (oValue instanceof String) {
									if (searchElement.isNormalized()) {
										oValue = CoreIndexer.normalizeTermValue(oValue);
									}
								} else if (oValue instanceof Date) {
									// remove 12 hours from the date
									Calendar cal = new GregorianCalendar();
									cal.setTime((Date)oValue);
									cal.add(Calendar.HOUR_OF_DAY, -12);
									oValue = cal.getTime();
								}
								cValue.add(oValue);
								searchElement.setValue(cValue);
							}
						}
					} else {
						/*
						 * interval, 2 fields
						 */
						if(searchFilterValue.getcAbstractField().size() == 2){
							// Interval tags need exactly two fields, lower bound first and upper
							// bound second. Null bounds are still added, so each bound keeps its
							// position in the list. Date bounds get the same 12-hour shift.
							for (IAbstractField abstractField : searchFilterValue.getcAbstractField()) {
								Object oValue = abstractField.getValue();
								if ((oValue != null) && (oValue instanceof Date)) {
									// remove 12 hours from the date
									Calendar cal = new GregorianCalendar();
									cal.setTime((Date)oValue);
									cal.add(Calendar.HOUR_OF_DAY, -12);
									oValue = cal.getTime();
								}
								cValue.add(oValue);
							}
							searchElement.setValue(cValue);
						}
					}
				} else {
					// Full Text Search
					Object oValue = iFormBridge.getContentTagValue();
					// The full-text value comes from the form bridge rather than from the field. A
					// String is always normalized here, even though the element was marked not
					// normalized when there was no operator combo.
					if (oValue != null) {
						if (oValue instanceof String) {
							// normalize the term value
							oValue = CoreIndexer.normalizeTermValue(oValue);
						}
						cValue.add(oValue);
						searchElement.setValue(cValue);
					}
				}

	            // Tag elements are added only when at least one value was collected. The full-text
	            // element is always added under "contents", even without a value.
	            if(searchFilterValue.getCustomTag() != null) {
	            	if(!cValue.isEmpty()) {
	            		searchParameters.put(searchFilterValue.getCustomTag().getName(), searchElement);
	            	}
	            } else {
	                searchParameters.put("contents", searchElement);
	            }
			}
		}
		return searchParameters;
	}
	
	/**
	 * Is the SearchFilterValue empty.
	 * @param searchFilterValue the SearchFilterValue.
	 * @return true is the SearchFilterValue is empty.
	 */
	protected boolean isSearchFilterValueEmpty(SearchFilterValue searchFilterValue){
		// True when every field value is null. An empty field list also yields true.
		for(IAbstractField iAbstractField : searchFilterValue.getcAbstractField()){
			if (iAbstractField.getValue() != null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Is the customTag an interval.
	 * @param searchFilterValue the SearchFilterValue
	 * @return true if the customTag is interval.
	 */
	protected boolean isCustomTagInterval(SearchFilterValue searchFilterValue){
		// Null-safe: a value without a custom tag, as with full text, is never an interval.
		return ((searchFilterValue.getCustomTag() != null) && (searchFilterValue.getCustomTag().isInterval()));
	}
	
	/**
	 * @param mSearchElement
	 * @return true if there is not element or if there empty element.
	 */
	public boolean areSearchElementsEmpty(Map<String, SearchElement> mSearchElement) {
		// An empty map counts as empty. Otherwise the result is false as soon as one element has a
		// non-null, non-empty value list. Example: author with no values and title with ["x"]
		// gives false; author alone with no values gives true.
		boolean areEmpty = mSearchElement.isEmpty();
		
		if (!areEmpty) {
			areEmpty = true;
			for (SearchElement searchElement : mSearchElement.values()) {
				if ((searchElement.getValue() != null) && (!searchElement.getValue().isEmpty())) {
					return false;
				} 
			}
		}
		return areEmpty;
	}
	
	/**
	 * Synchronizes the current filter group with the current tab, then calls readyState().
	 */
	@Override
	public void activate(ISection iSection) {
		// Runs the framework activation first, then takes the FilterGroup that prepareData
		// attached to the current tab as currentFilterGroup. getCurrentMSearchElement and the hide
		// rules in buildCustomTag use that group.
		super.activate(iSection);
		try {
			
			// Synchronize form fields with Current Filter Group to display
			CtlTab tab;
			tab = getSheet().getTabsGroup().getCurrentTab();	
			if (tab!=null) {
				if (tab.getParam()!=null) {
					currentFilterGroup = (FilterGroup) tab.getParam();
					
					// With auto-execution and a group provider set, switching tabs reruns the
					// search and refreshes every list, so the list options follow the new filter
					// group.
					if (search.isAutoExecuteSearch() && (this.group != null)) {
						// execute search at each filter group activation
						this.group.executeSearch();
						// reload all lists
						reloadAllCustomTagsLists();
					}
				}
			}
		} catch(Exception e) {
			LOG.error(e);
		}
		// readyState runs after the try block, so the form is brought up to date even when the
		// synchronization above failed.
		readyState();
	}
	
	/**
	 * Nothing is persisted by this sheet, so saving always reports success.
	 */
	public boolean save() {
		return true;
	}
	
	/**
	 * Builds the menu, the sections and the custom tags fields, and sets the form template.
	 */
	@Override
	public void readyState() {
		// Rebuilds only what is missing: the menu, configured sections with their tags (or the
		// tags in the default section), the full-text field, and then the form template. Existing
		// subsections and fields are not touched, so repeated calls on activation add nothing
		// twice. A reset that cleared the subsections gets a full rebuild.
		super.readyState();
		IWorkflowModule workflowModule = Modules.getWorkflowModule();
		ISearchExtension searchExtension = null;
		IUser loggedOnUser = workflowModule.getLoggedOnUser();
		try {
			// get working search extension
			searchExtension = SearchExtensionFactory.getWorkingSearchExtension(search);
			
			// initialize search extension
			Map<String, Object> searchExtensionParameters = RequestHelper.getRequestParameters(getGroup(), getContext(), search.getmParameters());

			if (searchExtension instanceof IResourceSearchExtension) {
				((IResourceSearchExtension)searchExtension).initialize(searchExtensionParameters, workflowModule.getLoggedOnUser(), search, resource, resourceController);
			} else {
				searchExtension.initialize(searchExtensionParameters, workflowModule.getLoggedOnUser(), search);
			}			
		
			// build menu sections
			buildMenu();
	
			// get current search elements map
			Map <String,SearchElement> mSearchElement = getCurrentMSearchElement(searchExtension);
			
			// populate search section and creates forms fields
			if(search.haveSections()) {
	            // there are group sections
	            LinkedList<CtlSubSection> subSections = getCurrentSection().getSubSections();
	            // getSubSections may return null on a fresh section. The new list is attached with
	            // setSubSections after the loop.
	            if(subSections == null) {
	                subSections = new LinkedList<CtlSubSection>();
	            }
	            
	            // Sections are visited in sorted order. A subsection is created and filled with
	            // its tags only when none of that name exists, and it is registered as hideable
	            // under the section name.
	            for(Section section : search.getSortedSections()) {
	            	
                    CtlSubSection subSection = getCurrentSection().getSubSectionByName(section.getName());
                    if(subSection == null) {
                        subSection = SectionHelper.createSubSection(section.getName(), getStaticString(section.getLabel()), search.getFormCols());
                        subSections.add(subSection);
                        if(section.getcCustomTag() != null) { 
                            buildCustomTags(subSection, section.getcCustomTag(), searchExtension, loggedOnUser, searchExtensionParameters, mSearchElement);
	            		}
                        hideableSearchWidgets.put(section.getName(), new HideableSearchWidget(subSection));
	            	}
	            }
	            getCurrentSection().setSubSections(subSections);
	            
			} else if(search.getCCustomTag() != null) {
                // build custom tags
				buildCustomTags(getDefaultSection(), search.getCCustomTag(), searchExtension, loggedOnUser, searchExtensionParameters, mSearchElement);
            }
			// "contents" is reserved first with a null placeholder, which addDynamicEntry then
			// replaces with the real SearchFilterValue. The full-text field always goes into the
			// default section as a text box, with no operator combo, editable and without change
			// events.
			if(search.isFullTextInput()) {
				mSearchValues.put("contents", null);
				
                ISection section = getDefaultSection();
                    
			    addDynamicEntry(getDocument(), section, null, "contents", new CtlLocalizedText("LG_AXVDOCSEARCH_FULLTEXT"), "com.galtefen.vdp.ui.core.document.fields.TextBoxField", null, false, true, false, "");
			}
			// notify the search parameters extension when the form is loaded
			if (searchExtension instanceof IResourceSearchExtension) {
				((IResourceSearchExtension)searchExtension).onAfterLoad();
			}
			
        	/*
        	 * set the default template, possibly overridden by the search extension
        	 */        	
	    	List<Template> cTemplate = search.getcTemplates();
	    	// Every template flagged as default is applied in list order, so with several the last
	    	// one wins. A name returned by an IResourceSearchExtension4 extension replaces it only
	    	// when it matches a configured template name.
	    	for(Template template : cTemplate ) {    	
	    		if(template.isDefaultTemplate()) {
	        		getSheet().setTemplate(template.getName());
	    		}
	    	}
	    	if(searchExtension instanceof IResourceSearchExtension4) {
	    		String templateName = ((IResourceSearchExtension4) searchExtension).getCustomFormTemplate();
		    	for(Template template : cTemplate ) {    	
		    		// set the template chosen by the search extension
		    		if(template.getName().equals(templateName)) {
		        		getSheet().setTemplate(templateName);
		    		}
		    	}
	    	}
    	} catch(Exception e) {
    		// A failure anywhere in the rebuild is logged and the form stays as far as it was
    		// built.
    		LOG.error(e);
		} finally {
			searchExtension.uninitialize();
			Modules.releaseModule(workflowModule);
		}
   	}

	/**
	 * Fields are not read from XML here; the call returns true without touching the field.
	 */
	public boolean load(AbstractField field, Element element) {
		return true;
	}

	/**
	 * Builds the menu.
	 */
	private void buildMenu() {
		// Builds the menu at most once per subsection list. An existing menu subsection ends the
		// call, and a reset that clears the subsections makes the next readyState build it again.
		// The menu is inserted at the front, so it stays above all other subsections.
		CtlSubSection menu = getCurrentSection().getSubSectionByName(MENU_SECTION_NAME);
        if(menu != null) {
            return;
        }
        
        // display menu only if enabled via configuration (allow to add favorite and optional filters)
		if (isDisplayMenu()) {
			// create menu
			menu = SectionHelper.createSubSection(MENU_SECTION_NAME, getStaticString("LG_AXVDOCSEARCH_ConfigurationSection_Menu"), 1);
			LinkedList<CtlSubSection> subSections = getCurrentSection().getSubSections();
			if(subSections == null) {
				subSections = new LinkedList<CtlSubSection>();
				getCurrentSection().setSubSections(subSections);
			}
			subSections.addFirst(menu);
		
			// The favorites entry is built only once per section. It combines add and remove
			// buttons with a selector field named "loadSearch" that opens the "favoritesView"
			// screen. The selector carries the search, the live mSearchValues map and this
			// provider, so the favorites code can read and refill the form.
			if(search.isShowFavorites() && getCurrentSection().getEntryByName("favorites") == null) {
				AbstractField field = document.createField("loadSearch");
				Map<String, Object> selectorParamsMap = new HashMap<String, Object>();
				selectorParamsMap.put("screen", "favoritesView");
		        selectorParamsMap.put("method", "view");
				IFieldControl fieldControl = (IFieldControl) document.createWidget(field.getName(), SelectorField.class.getName());
		        fieldControl.init(field, buildFieldElement(field.getName(), SelectorField.class.getName(), true, "", selectorParamsMap));
		        fieldControl.setHidden(false);
		        fieldControl.setEditable(true);
		                
		        SelectorField selectorField = (SelectorField) fieldControl;
		        selectorField.addParameter("fromSearch", search);
		        selectorField.addParameter("mSearchValues", getMSearchValues());
		        selectorField.addParameter("searchSheetProvider", this);
		        selectorField.addParameter("CURRENT_FIELD", field);
		        
		        // Loading a favorite is handled by this change listener, which gets the user from
		        // the workflow module held since construction.
		        selectorField.addChangeListener(new LoadFavoriteChangeListener(workflowModule.getLoggedOnUser(), this));
		        
				CtlButton addFavorite = new CtlButton("addFavorite", new CtlLocalizedText("LG_FAVORITE_ADD_BUTTON"));
				addFavorite.addActionListener(new AddFavoriteListener(search, this));
		
				CtlButton removeFavorites = new CtlButton("removeFavorites", new CtlLocalizedText("LG_FAVORITE_REMOVE_BUTTON"));
				removeFavorites.setStyle(3);
		        removeFavorites.addActionListener(new OpenRemoveFavoriteScreenListener(search, this));
				
				Container favoritesContainer = new Container(new HorizontalLayout());
				favoritesContainer.add(new CtlImage("resources/addons/VDocSearch/images/favorites.png"));
				favoritesContainer.add(new CtlHtml("&nbsp;"));
				favoritesContainer.add(addFavorite);
				favoritesContainer.add(new CtlHtml("&nbsp;"));
		        favoritesContainer.add(removeFavorites);
		        favoritesContainer.add(new CtlHtml("&nbsp;"));
		        favoritesContainer.add((IWidget)fieldControl);
		        
		        menu.addEntry("favorites", new CtlLocalizedText("LG_FAVORITES"), favoritesContainer);
			}

			// Optional tags are offered as options whose keys are the CustomTag objects
			// themselves, so the change listener can pass the selected tag straight to
			// addOptionalCustomTags.
			if(search.haveOptionalCustomTag()) {
				CtlComboBox optionalFiltersComboBox = new CtlComboBox();
	
				List<Option> optionalFilters = new ArrayList<Option>();
				
				for(CustomTag customTag : search.getCCustomTag()) {
					if(customTag.isOptional()) {
						optionalFilters.add(new Option(customTag, getStaticString(customTag.getLabel())));
					}
				}
				optionalFiltersComboBox.setOptions(optionalFilters);
				optionalFiltersComboBox.setThrowEvents(true);
				optionalFiltersComboBox.addChangeListener(new ChangeListener() {
					public void onChange(ChangeEvent changeevent) {
						CtlComboBox comboBox = (CtlComboBox)changeevent.getSource();
						CustomTag customTag = (CustomTag) comboBox.getSelectedKey();
						
				    	if(customTag != null) {
							addOptionalCustomTags(customTag);
						}
				    	// The selection is cleared after each pick, leaving the combo empty for
				    	// the next choice.
				    	comboBox.setSelectedIndex(-1);
					} 
				});
				
				menu.addEntry("optionalFilters", new CtlLocalizedText("LG_AXVDOCSEARCH_ConfigurationSection_OptionalFilters"), optionalFiltersComboBox);
			}
			// Marked loaded so the framework treats the menu subsection as complete.
			menu.setLoaded(true);
		}
	}	
	
	/**
	 * Adds the optional custom tags.
	 * @param customTag the custom tag to add.
	 */
	public void addOptionalCustomTags(CustomTag customTag) {
		// Marks the tag active first, because buildCustomTag skips optional tags that are not
		// active. The tag is then placed in its parent section's subsection, which is created when
		// missing, or in the default section when it has no parent section.
		customTag.setActive(true);
		
		// get working search extension
		ISearchExtension searchExtension = SearchExtensionFactory.getWorkingSearchExtension(search);
		
		// initialize search extension
		Map<String, Object> searchExtensionParameters = RequestHelper.getRequestParameters(getGroup(), getContext(), search.getmParameters());

		// The extension is initialized with the user from the workflow module held since
		// construction. buildCustomTag below gets the user from a freshly obtained module.
		if (searchExtension instanceof IResourceSearchExtension) {
			((IResourceSearchExtension)searchExtension).initialize(searchExtensionParameters, this.workflowModule.getLoggedOnUser(), search, resource, resourceController);
		} else {
			searchExtension.initialize(searchExtensionParameters, this.workflowModule.getLoggedOnUser(), search);
		}			
		
		IWorkflowModule workflowModule = Modules.getWorkflowModule();
		try {
			ISection currentSection = null;
			CtlSubSection subSection = null;
	    	if(customTag.getParentSection() != null) {
	    		
	           	subSection = getCurrentSection().getSubSectionByName(customTag.getParentSection().getName());
	            if(subSection == null) {
	                subSection = SectionHelper.createSubSection(customTag.getParentSection().getName(), null, search.getFormCols());
	                LinkedList<CtlSubSection> subSections = getCurrentSection().getSubSections();
	                if(subSections == null) {
	                    subSections = new LinkedList<CtlSubSection>();
	                    getCurrentSection().setSubSections(subSections);
	                }
	                
	                // with full text input, add the section before the last one
	                if(search.isFullTextInput()) {
		                // With full-text input, the new subsection is inserted before the current
		                // last one, so the last subsection stays at the end. Otherwise it is
		                // appended.
		                subSections.add(subSections.size()-1, subSection);
	                } else {
		                subSections.addLast(subSection);
	                }
	            }
	        	currentSection = subSection;
	    	} else {
	    		currentSection = getDefaultSection();
	    	}
	
			// build custom tag
			buildCustomTag(currentSection, customTag, searchExtension, workflowModule.getLoggedOnUser(), searchExtensionParameters, getCurrentMSearchElement(searchExtension));
		}finally {
			// Releases only the module obtained in this method; the one stored in the field stays
			// in use.
			searchExtension.uninitialize();
			Modules.releaseModule(workflowModule);
		}
	}
	
	/**
	 * @return The default section.
	 */
	private ISection getDefaultSection() {
		// When subsections exist, the subsection named by DEFAUT_SECTION is reused, or created and
		// appended last. When there are none, the current section itself takes that name and is
		// used directly. This is why the full-text reordering in addDynamicEntry, keyed on that
		// name, works in both layouts.
		ISection section;
		if(getCurrentSection().getSubSections() != null && !getCurrentSection().getSubSections().isEmpty()) {
			CtlSubSection defaultSection = getCurrentSection().getSubSectionByName(DEFAUT_SECTION);
		    if(defaultSection == null) {
		        defaultSection = SectionHelper.createSubSection(DEFAUT_SECTION, null, search.getFormCols());
		        
		        getCurrentSection().getSubSections().addLast(defaultSection);
		    }
		    section = defaultSection;
		} else {
        	getCurrentSection().setSysname(DEFAUT_SECTION);
		    section = getCurrentSection();
        }
		return section;
	}
 
	/**
	 * Reload All CustomTags lists
	 */
	public void reloadAllCustomTagsLists() {
		// refresh all lists
		for(CustomTag customTag : search.getCCustomTag()) {
			// For each list tag, a new extension instance is fetched and the current search
			// elements are recomputed before filling, so every list reflects the latest form
			// values. fixListSelectedValues then drops selections that are no longer offered.
			if ((customTag.isList())){
				// always get a new instance of the search extension to refresh the values
				ISearchExtension searchExtension = SearchExtensionFactory.getWorkingSearchExtension(search);
				Map <String,SearchElement> mSearchElement = getCurrentMSearchElement(searchExtension);
				fillList(searchExtension, customTag, mSearchElement);
				fixListSelectedValues(customTag);
	    	}
		}
	}

	 /**
	  * Get current MSearchElement
	  * @return the finalized map of the current search elements
	  */
	public Map <String,SearchElement> getCurrentMSearchElement(ISearchExtension searchExtension) {
        // get working workflow module
		IWorkflowModule workflowModule = Modules.getWorkflowModule();
        // Returns the map finalized by CoreIndexer.finalizeSearchParameters, which also receives
        // the current filter group. A null extension argument is replaced by a working one. On
        // failure the error is logged, and the result is null if building failed, or the
        // unfinalized map if a later step failed.
        Map <String,SearchElement> mSearchElement = null;
        try {
        	// get working search extension
    		if (searchExtension == null) {
    			searchExtension = SearchExtensionFactory.getWorkingSearchExtension(search);
    		}
    		// instantiate core indexer
    		CoreIndexer coreIndexer = new CoreIndexer(search);
    		// build the current search elements
	        mSearchElement = buildCurrentSearchElementsMap();
			// get request parameters
			Map<String, Object> searchExtensionParameters = RequestHelper.getRequestParameters(getGroup(), getContext(), search.getmParameters());
			// finalize search parameters
			mSearchElement = coreIndexer.finalizeSearchParameters(workflowModule.getLoggedOnUser(), searchExtensionParameters, search, searchExtension, getCurrentFilterGroup(), mSearchElement);
		} catch(Exception e) {
			LOG.error(e);
		} finally {
			Modules.releaseModule(workflowModule);
		}
		return mSearchElement;
	}
	
	/**
	 * Gets the map of all values of all the SearchFilterValues.
	 * @return the map of all values of all the SearchFilterValues.
	 */
	protected Map<String, Object> getMapOfAllSearchValues() {
		// Maps each field name to the list of its non-null field values, leaving out null
		// placeholder entries. Example: an interval with lower bound 5 and no upper bound gives
		// [5]. The on-change list listener passes this map to the extension.
		Map<String, Object> mAllSearchValues = new HashMap<String, Object>();
		try {
			for (String key : mSearchValues.keySet()) {
				SearchFilterValue searchFilterValue = mSearchValues.get(key);
				if (searchFilterValue != null) {
					List<Object> cObject = new ArrayList<Object>();
					for(IAbstractField abstractField:searchFilterValue.getcAbstractField()){
						if (abstractField != null && abstractField.getValue() != null ){
    						cObject.add(abstractField.getValue());
						}
					}
					mAllSearchValues.put(key, cObject);
				}
			}
		} catch(Exception e) {
			LOG.error(e);
		}
		return mAllSearchValues;
	}
	
	/**
	 * Get the operators options from the customTag.
	 * @param customTag the customTag.
	 * @return Get the operators options from the customTag.
	 */
	protected List getOperatorsOptions(CustomTag customTag) {
		// Operators configured on the tag take precedence and are labeled through
		// SearchElement.OPERATORS_LG_KEY. Otherwise interval tags get only "between". Other tags
		// get a set chosen by type, following the case comments for 0, 1 and 2; type 3 gets only
		// "contents", and any other type gets none.
		List options = new ArrayList();
		if((customTag.getOperators() != null) && (customTag.getOperators().length > 0)) {
			for(String operator : customTag.getOperators()) {
				options.add(new Option (operator, getStaticString(SearchElement.OPERATORS_LG_KEY.get(operator))));
			}
		} else {
			if((!customTag.isInterval())){
				switch(customTag.getType()) {
					case 0:
						// text
						if (!customTag.isList()) {
							options.add(new Option("contents", getStaticString("LG_COMPARATOR_CONTENTS")));
							options.add(new Option("equals", getStaticString("LG_COMPARATOR_EQUALS")));
							options.add(new Option("startsWith", getStaticString("LG_COMPARATOR_STARTS_WITH")));
							options.add(new Option("endsWith", getStaticString("LG_COMPARATOR_ENDS_WITH")));
						} else {
							// A text list tag gets a single option, its configured list operator,
							// with an empty label. buildCustomTag hides the operator combo for
							// such tags.
							options.add(new Option (customTag.getListOperator(), ""));
						}
						break;
					case 1:
						// date
						options.add(new Option("equals", getStaticString("LG_COMPARATOR_IS_EQUAL")));
						options.add(new Option("before", getStaticString("LG_COMPARATOR_IS_BEFORE")));
						options.add(new Option("after", getStaticString("LG_COMPARATOR_IS_AFTER")));
						break;
					case 2:
						// number
						options.add(new Option("equals", getStaticString("LG_COMPARATOR_IS_EQUAL")));
						options.add(new Option("minor", getStaticString("LG_COMPARATOR_IS_MINOR")));
						options.add(new Option("major", getStaticString("LG_COMPARATOR_IS_MAJOR")));
						break;
					case 3:
						options.add(new Option("contents", getStaticString("LG_COMPARATOR_CONTENTS")));
						break;
					default:
						break;
				}
			} else {
				options.add(new Option("between", getStaticString("LG_COMPARATOR_BETWEEN")));
			}
		}
		return options;
	}
	
	/**
	 * Fills the list custom tag.
	 */
	protected void fillList(ISearchExtension searchExtension, CustomTag customTag, Map<String, SearchElement> mSearchElement) {
        // get portal module
		IPortalModule iPortalModule = Modules.getPortalModule();
        Collection<IOptionList.IOption> cValues = new ArrayList<IOptionList.IOption>();
        try {
        	// Collects the tag's option values from every index that defines it, resolving aliases
        	// to the index's own tag. With faceting configured and at least one non-empty search
        	// element, values are narrowed by the other criteria and merged with counts; otherwise
        	// all stored values are taken. The result is sorted, may be replaced by the extension,
        	// and is pushed into the list widget or tree field.
        	Widget widget = getDocument().getDefaultWidget(customTag.getName());
        	
        	if (search.getFaceting() != null && !areSearchElementsEmpty(mSearchElement)) {
				for(Index index : search.getCIndex()) {
					CustomTag indexCustomTag = index.getCustomTag(customTag.getName());
					if(indexCustomTag != null) {
						Map<String, SearchElement> mForFacetingSearchElement = new HashMap<String, SearchElement>();
						if(indexCustomTag.isAlias()) {
							indexCustomTag = indexCustomTag.getAliasFor(index);
						}
						// The criteria are renamed to the names this index uses, following
						// aliases, and "contents" is left out. Criteria the index does not know
						// are logged and dropped. Example: a criterion "client" aliased in this
						// index to "customer" is passed on as "customer".
						for(String transCustomTagName : mSearchElement.keySet()) {
							if(!transCustomTagName.equals("contents")) {
								CustomTag transCustomTag = index.getCustomTag(transCustomTagName);
								if(transCustomTag != null) {
									if(transCustomTag.isAlias()) {
										transCustomTag = transCustomTag.getAliasFor(index);
										mForFacetingSearchElement.put(transCustomTag.getName(), mSearchElement.get(transCustomTagName));
									} else {
										mForFacetingSearchElement.put(transCustomTagName, mSearchElement.get(transCustomTagName));
									}
								} else {
									LOG.error("customTag " + transCustomTagName + " not found in index " + index.getName());
								}
							}
						}
						Collection<IOptionList.IOption> cFacet = TagsHelper.getAllTagValues(index, search, indexCustomTag.getName(), getNavigator().getExecutionContext().getLocale().getLanguage(), search.getFaceting(), mForFacetingSearchElement, null);
	        			// A new aggregator is made for each index while cValues keeps growing, so
	        			// counts from several indexes end up merged into one option list.
	        			CountedOptionAggregator aggregator = new CountedOptionAggregator(iPortalModule.getStaticString("LG_AXVDOCSEARCH_Faceting_Results"));
			        	if(!cFacet.isEmpty()) {
							cValues = aggregator.merge(cValues, cFacet);
						} else {
							// add all tags when there is no search element value
							if(areSearchElementsEmpty(mSearchElement)) {
								cValues.addAll(TagsHelper.getAllTagValues(index, search, customTag.getName(), getNavigator().getExecutionContext().getLocale().getLanguage(), null, null, null));
							}
		        		}
					}
				}
			} else {
				for(Index index : search.getCIndex()) {
					CustomTag indexCustomTag = index.getCustomTag(customTag.getName());
					if(indexCustomTag != null) {
						if(indexCustomTag.isAlias()) {
							indexCustomTag = indexCustomTag.getAliasFor(index);
						}
						cValues.addAll(TagsHelper.getAllTagValues(index, search, indexCustomTag.getName(), getNavigator().getExecutionContext().getLocale().getLanguage(), null, null, null));
					}
				}
				
			}
    			
			// sort values alphabetically
			List <IOptionList.IOption> sortedValues= new ArrayList <IOptionList.IOption>(cValues);
			// Options are sorted with IOptionAlphabeticalComparator before the extension sees
			// them.
			Collections.sort(sortedValues, new IOptionAlphabeticalComparator());			
			cValues=sortedValues;
			
			// A non-null result from getListValues replaces the sorted list entirely; null keeps
			// it.
			Collection<IOptionList.IOption> sdkValues = searchExtension.getListValues(customTag.getName(), cValues);
			if(sdkValues != null) {
				cValues = sdkValues;
			}
			// List controls take the options as they are. A SearchTreeField takes only their
			// sorted, distinct String keys.
			if(widget instanceof IFieldListControl) {
				IFieldListControl fieldListControl = (IFieldListControl)getDocument().getDefaultWidget(customTag.getName());
				fieldListControl.setList(cValues);
			} else if(widget instanceof SearchTreeField){
				SearchTreeField searchTreeField = (SearchTreeField) getDocument().getDefaultWidget(customTag.getName());
				searchTreeField.setList(toStringOption(cValues));
			}
			
		} catch(Exception e) {
			LOG.error(e);
		} finally {
			Modules.releaseModule(iPortalModule);
		}
	}
	
	/**
	 * Returns the option keys as a set without duplicates, sorted by AlphabeticalComparator. Each
	 * key is cast to String, so keys here must be Strings.
	 */
	private Collection<String> toStringOption(Collection<IOptionList.IOption> cValues){
		// use of TreeSet which backed by a TreeMap and allow to order unique values
		Collection<String> stringCollection = new TreeSet<String>(new AlphabeticalComparator());
		for(IOptionList.IOption cValue : cValues){
			stringCollection.add((String) cValue.getKey());
		}
		return stringCollection;
	}
	
	/**
	 * Removes selections that are no longer in the widget's list. A single value is set to null
	 * when it is missing; a collection value is replaced by a new list holding only the values
	 * still offered. Example: selected [a, b] against the list [b, c] becomes [b]. Widgets that
	 * are not list controls are left alone.
	 */
	protected void fixListSelectedValues(CustomTag customTag) {
		Widget widget = getDocument().getDefaultWidget(customTag.getName());
		if (widget instanceof IFieldListControl) {
			IFieldListControl iFieldListControl = (IFieldListControl)widget;
			Collection cListItem = iFieldListControl.getList();
			Object selectedValue = iFieldListControl.getAbstractField().getValue();
			if (selectedValue != null) {
				if (!(selectedValue instanceof Collection)) {
					if (!findSelectedValue(cListItem, selectedValue)) {
						iFieldListControl.getAbstractField().setValue(null);
					}
				} else {
					Collection newCollectionValue = new ArrayList();
					for (Object subSelectedValue : (Collection) selectedValue) {
						if (findSelectedValue(cListItem, subSelectedValue)) {
							newCollectionValue.add(subSelectedValue);
						}
					}
					iFieldListControl.getAbstractField().setValue(newCollectionValue);
				}
			}
		}
	}
	
	/**
	 * Judges the list type from its first item: String lists use contains, and IOption lists
	 * compare keys with equals. An empty list, or items of another type, give false, so
	 * fixListSelectedValues clears every selection when the list is empty.
	 */
	protected boolean findSelectedValue(Collection cListItem, Object selectedValue) {
		if (!cListItem.isEmpty()) {
			if (cListItem.iterator().next() instanceof String) {
				if (!cListItem.contains(selectedValue)) {
					return false;
				}
				return true;
			} else if (cListItem.iterator().next() instanceof IOptionList.IOption) {
				boolean found = false;
				Iterator<IOptionList.IOption> itOption = cListItem.iterator();
				while (itOption.hasNext() && !found) {
					IOptionList.IOption iOption = itOption.next();
					if (iOption.getKey().equals(selectedValue)) {
						found = true;
					}
				}
				return found;
			}
		}
		return false;
	}
	
	/**
	 * Add a new search widget to the section, display it and register it in mSearchValues.
	 * @param document the document.
	 * @param section the section.
	 * @param customTag the customTag.
	 * @param fieldName the field name.
	 * @param label the text label.
	 * @param className the class name.
	 * @param ctlOperatorOptions the operators CtlComboBox.
	 * @param hidden Is hidden.
	 * @param editable Is editable.
	 * @param throwEvents Is throw events.
	 * @param otherAttributes The other attributes.
	 * @return the field added to the widget.
	 */
	protected AbstractField addDynamicEntry(AbstractDocument document, ISection section, CustomTag customTag, String fieldName, CtlText label, String className, CtlComboBox ctlOperatorOptions, boolean hidden, boolean editable, boolean throwEvents, String otherAttributes) {
		// Creates the field and its widget, applies default values and then the session value, and
		// puts the operator combo and widget in a horizontal container. It registers the resulting
		// SearchFilterValue in mSearchValues under the field name and adds a labeled, hideable
		// entry to the section. Interval tags get a second field named after the first with
		// "_interval" appended.
		SearchFilterValue searchFilterValue = new SearchFilterValue();

		AbstractField field = document.createField(fieldName);
		IFieldControl fieldControl = (IFieldControl) document.createWidget(field.getName(), className);
		// Search-aware widgets receive this provider, the search and the tag before the generic
		// init.
		if (fieldControl instanceof ISearchFilterField) {
			ISearchFilterField iSearchFilterField = (ISearchFilterField)fieldControl;
			iSearchFilterField.init(this, search, customTag);
		}
		if(customTag != null) {
			fieldControl.init(field, buildFieldElement(field.getName(), className, throwEvents, otherAttributes, customTag.getParameters()));
		} else {
			fieldControl.init(field, buildFieldElement(field.getName(), className, throwEvents, otherAttributes, null));
		}
        fieldControl.setHidden(hidden);
        fieldControl.setEditable(editable);

        Container container = new Container(new HorizontalLayout());
        
        // A hidden operator combo is left out of the container but still stored in the
        // SearchFilterValue, so its selected operator still applies in
        // buildCurrentSearchElementsMap.
        if(ctlOperatorOptions != null  && !ctlOperatorOptions.isHidden()) {
            container.add(ctlOperatorOptions);
        }

        // default values
        Collection<Object> cDefaultValues = null;
        
        if(customTag != null) {        	
        	cDefaultValues = loadDefaultValues(customTag);
        	
        	if((cDefaultValues != null) && (!cDefaultValues.isEmpty())) { 
        		// Unless the tag throws events on load, enqueuing is denied while the defaults are
        		// set, so setting them queues no change events. It is allowed again afterwards,
        		// also after a logged ParseException.
        		if(!customTag.isThrowEventsOnLoad()) {
            		Navigator.getNavigator().denyEnqueue();
        		}
    			
            	// A multiple-search text tag takes the whole default collection. Otherwise only
            	// the first value is used: type 1 is parsed as yyyyMMddHHmmss, and a String of
            	// type 2 goes through Float.valueOf. Example: the default "10|20" on a type-2 tag
            	// gives 10.0 here and 20.0 for the interval field. A ParseException is logged and
            	// leaves the field without a default.
            	if((customTag.getType() == 0) && customTag.isMultipleSearch()) {
    				fieldControl.getAbstractField().setValue(cDefaultValues);	
    			} else {
    				try {
    					Object defaultValue = cDefaultValues.iterator().next();
    					
    					if(customTag.getType() == 1) {
    						defaultValue = new SimpleDateFormat("yyyyMMddHHmmss").parse((String)defaultValue); 
    					} else if((customTag.getType() == 2) && (defaultValue instanceof String)) {
                            defaultValue = Float.valueOf((String) defaultValue);
    					}
    					
    					fieldControl.getAbstractField().setValue(defaultValue);
    				} catch(ParseException e) {
    		            LOG.error(e);
    				}
    			}

        		if(!customTag.isThrowEventsOnLoad()) {
            		Navigator.getNavigator().allowEnqueue();
        		}
        	}
        }
        
        // restore the value stored in the session, if any
    	Object alreadySetValue = loadSearchAbstractFieldValueFromSession(fieldName, 0);
    	// A value stored in the session for this field at index 0 overrides the default, which
    	// restores the previous request's input.
    	if(alreadySetValue != null) {
    		fieldControl.getAbstractField().setValue(alreadySetValue);
    	}
    	container.add((Widget) fieldControl);        

        if(customTag != null) {
        	searchFilterValue.setCustomTag(customTag);
        }
        searchFilterValue.setCtlComboBox(ctlOperatorOptions);
        searchFilterValue.setContainer(container);
        // The SearchFilterValue keeps the operator combo even when it is null or hidden. The first
        // entry of its field list is always the main field.
        searchFilterValue.getcAbstractField().add(getDocument().getAbstractFieldByName(fieldName));
		

        /*
         * Interval?
         */
        if((customTag != null) && (customTag.isInterval())) {
        	AbstractField intervalField = document.createField(fieldName + "_interval");
        	IFieldControl intervalFieldControl = (IFieldControl) document.createWidget(intervalField.getName(), className);
        	intervalFieldControl.init(intervalField, buildFieldElement(intervalField.getName(), className, throwEvents, otherAttributes, customTag.getParameters()));
        	intervalFieldControl.setHidden(hidden);
        	intervalFieldControl.setEditable(editable);
        	
        	searchFilterValue.getcAbstractField().add(intervalField);
        	
        	if((cDefaultValues != null) && (!cDefaultValues.isEmpty())) {
        		try {
        			Object defaultValue = null;
        			// The upper-bound default is the only value when one was given, otherwise the
        			// second; any later values are ignored. Type conversion follows the rules used
        			// for the main field.
        			if(cDefaultValues.size() == 1) {
        				defaultValue = cDefaultValues.iterator().next();
        			} else {
        				defaultValue = cDefaultValues.toArray()[1];
        			}
	    			if(customTag.getType() == 1) {
	    				defaultValue = new SimpleDateFormat("yyyyMMddHHmmss").parse((String)defaultValue); 
	    			} else if((customTag.getType() == 2) && (defaultValue instanceof String)) {
	            		defaultValue = Float.valueOf((String) defaultValue);
					}
	    			
	    			intervalFieldControl.getAbstractField().setValue(defaultValue);
	    		} catch(ParseException e) {
		            LOG.error(e);
				}
	        }	

        	// restore the value stored in the session, if any
        	Object alreadySetValue2 = loadSearchAbstractFieldValueFromSession(fieldName, 1);
        	// Session index 1 holds the stored upper bound.
        	if(alreadySetValue2 != null) {
        		intervalField.setValue(alreadySetValue2);
        	}
        	
			// Under faceting the second field gets its own change listener; buildCustomTag adds
			// the main field's listener.
			if(search.getFaceting() != null) {
	        	((Widget)intervalFieldControl).addChangeListener(new FacetingWidgetChangeListener(this));
        	}
        	
			container.add((Widget) intervalFieldControl);
        }
        
        // Replaces any null placeholder that buildCustomTag or readyState reserved under the same
        // name.
        mSearchValues.put(fieldName, searchFilterValue);
		
		CtlSection.Entry entry = section.addEntry(field.getName(), label, container);
		// A non-empty tag description becomes the entry's localized title.
		if((customTag != null) && (StringUtils.isNotEmpty(customTag.getDescription()))) {
			entry.setTitle(getStaticString(customTag.getDescription()));
		}
		// Hideable widgets are keyed by field name here and by section name in readyState, so a
		// section and a field with the same name would share one key.
		hideableSearchWidgets.put(field.getName(), new HideableSearchWidget(entry, field));
		section.setLoaded(true);
		
		// move the contents tag to the end if the search section is the default section
		if(search.isFullTextInput() && section.getName().equals(DEFAUT_SECTION) && !field.getName().equals("contents")) {
			CtlSection.Entry fullText = section.getEntryByName("contents");
			if (fullText != null) {
				try {
					Widget widget = (Widget) fullText.getWidgets().iterator().next();
					
					section.removeEntry(fullText);
					section.addEntry(fullText.getName(), fullText.getText(), widget);
				} catch(Exception e){
					LOG.error(e);					
				}
			}
		}
		return field;
	}
	
	/**
	 * Load the default values.
	 * @param customTag the customTag.
	 * @return the default values.
	 */
	private Collection<Object> loadDefaultValues(CustomTag customTag) {
		// Splits the configured default on "|" into separate strings. The split applies only when
		// "|" appears after the first character, so "|a" stays one value. Example: "red|blue"
		// gives [red, blue]. An extension implementing ISearchExtension2 may replace the list, and
		// its result, null included, is returned.
		Collection<Object> cDefaultValues = new ArrayList<Object>();
		String[] defaultValues;
        // default values, separated by "|"
    	if((customTag.getDefaultValue() != null) && (!"".equals(customTag.getDefaultValue()))) {
			if(customTag.getDefaultValue().toString().indexOf("|") > 0) {
				defaultValues = ((String) customTag.getDefaultValue()).split("\\|");
	            for(int i = 0; i < defaultValues.length; ++i) {
	                cDefaultValues.add(defaultValues[i]);
	            }
			} else {
				cDefaultValues.add(customTag.getDefaultValue());
	        }
    	}
    	
    	// let the search extension change the default values
        ISearchExtension searchExtension = SearchExtensionFactory.getWorkingSearchExtension(search);
        if (searchExtension instanceof ISearchExtension2) {
        	cDefaultValues = ((ISearchExtension2)searchExtension).getValue(customTag.getName(), cDefaultValues);
        }
        return cDefaultValues;
	}
	
	/**
	 * Removes the dynamic entry.
	 * @param document the document.
	 * @param section the section.
	 * @param customTag the customTag.
	 */
	public void removeDynamicEntry(AbstractDocument document, ISection section, CustomTag customTag) {
		// Marks the tag inactive so later builds skip it, removes its field and its section entry,
		// and drops its SearchFilterValue from mSearchValues.
		customTag.setActive(false);
		document.removeField(customTag.getName());
		CtlSection.Entry entry = section.getEntryByName(customTag.getName());
		if(entry != null) {
			section.removeEntry(entry);
		}
		mSearchValues.remove( customTag.getName() );
	}
	
	/**
	 * Build the customTags. 
	 * @param currentSection The current section.
	 * @param cCustomTags The list of custom tags.
	 * @param searchExtension The search extension.
	 * @param loggedOnUser The logged on user.
	 * @param searchExtensionParameters The search extension parameter.
	 * @param mSearchElement The map of search elements.
	 */
	public void buildCustomTags(ISection currentSection, List<CustomTag> cCustomTags, ISearchExtension searchExtension, IUser loggedOnUser, Map<String, Object> searchExtensionParameters, Map<String, SearchElement> mSearchElement) {
		// Builds mandatory tags before optional ones, keeping configuration order within each
		// group. Example: [A optional, B, C optional] is built as B, A, C. buildCustomTag then
		// skips optional tags that are not active.
		List<CustomTag> customTagList = new ArrayList<CustomTag>();
		List<CustomTag> optionalCustomTagList = new ArrayList<CustomTag>();
		
		for(CustomTag customTag : cCustomTags) {
			if(customTag.isOptional()) {
				optionalCustomTagList.add(customTag);
			} else {
				customTagList.add(customTag);
			}
		}
		
		for(CustomTag customTag : customTagList) {
			buildCustomTag(currentSection, customTag, searchExtension, loggedOnUser, searchExtensionParameters, mSearchElement);
		}
		for(CustomTag customTag : optionalCustomTagList) {
			buildCustomTag(currentSection, customTag, searchExtension, loggedOnUser, searchExtensionParameters, mSearchElement);
		}
	}
	
	/**
	 * Build the customTag.
	 * @param currentSection The current section.
	 * @param customTag The custom tag to build.
	 * @param searchExtension The search extension.
	 * @param loggedOnUser The logged on user.
	 * @param searchExtensionParameters The search extension parameters.
	 * @param mSearchElement the map of search elements.
	 */
	public void buildCustomTag(ISection currentSection, CustomTag customTag, ISearchExtension searchExtension, IUser loggedOnUser, Map<String, Object> searchExtensionParameters, Map<String, SearchElement> mSearchElement) {
		// Formulas are evaluated against the user and the request parameters. Everything up to
		// fillList runs only when the document has no field of that name, so a widget is built
		// once. The load-time change event and the show and hide pass after that run on every
		// call, including for tags built earlier.
		if (customTag.isOptional() && !customTag.isActive()) {
			return;
		}
		// evaluate the custom tag formulas
		CustomTag evaluatedCustomTag = FormulasHelper.evaluateFormulas(search, customTag, loggedOnUser, searchExtensionParameters);

		if(getDocument().getAbstractFieldByName(evaluatedCustomTag.getName()) == null) {
			
			// add to the current search elements (with null value)
			mSearchValues.put(evaluatedCustomTag.getName(), null);
			
			// builds the operators combo box
			List<Option> options = getOperatorsOptions(evaluatedCustomTag);
			CtlComboBox cbOperators = new CtlComboBox(options);
			// select the default operator, or the first option
			int i = 0;
			// Selects the first option whose key equals the default operator. Without a default
			// operator index 0 is used. When no key matches, the loop ends with i equal to the
			// option count.
			if (evaluatedCustomTag.getDefaultOperator()!=null && !"".equals(evaluatedCustomTag.getDefaultOperator())) {
				for (; i < options.size(); i++) {
					if (options.get(i).getKey().equals(evaluatedCustomTag.getDefaultOperator())) {
						break;
					}
				}
			}
			cbOperators.setSelectedIndex(i);
			cbOperators.setResetType(CtlComboBox.ResetType.NEVER);
			cbOperators.setParam(evaluatedCustomTag);
			// Under faceting, changing the operator of a tag that already has a value reloads
			// every list. With faceting auto-execution it also reruns the search.
			if (search.getFaceting() != null)  {
				cbOperators.setThrowEvents(true);
				cbOperators.addChangeListener(new ChangeListener() {
					public void onChange(ChangeEvent changeEvent) {
						CtlComboBox ctlComboBox = (CtlComboBox) changeEvent.getSource();
						CustomTag changeCustomTag = (CustomTag) ctlComboBox.getParam();
				
						Widget widget = getDocument().getDefaultWidget(changeCustomTag.getName());
						if(widget instanceof IFieldControl) {
							IFieldControl iFieldControl = (IFieldControl) widget;
							if (iFieldControl.getAbstractField().getValue() != null) {
								reloadAllCustomTagsLists();
								if (search.getFaceting() != null && search.getFaceting().isAutoExecuteSearch()) {
									group.executeSearch();
								}
							}			
						}
					}
				});
			}
			if (evaluatedCustomTag.isHideSingleOperator()) {
				if (options.size() == 1) {
					cbOperators.setHidden(true);
				}
			}
	
			boolean mustFillList = false;
			String processCtrl = "";
			String otherAttributes = "";
			
			// Picks the control class from the type and list settings. Text lists become a
			// checkbox group or a to-do list in multiple-search mode, a combo box for a single
			// choice, or a search tree. Free text and type 3 use a text box, type 1 a date field,
			// type 2 a short decimal field, and type 4 a combo box. A configured custom control
			// overrides all of these.
			if (evaluatedCustomTag.getType() == 0) {
				if (evaluatedCustomTag.isList()) {
					cbOperators.setHidden(true);
					mustFillList = true;
					if (!evaluatedCustomTag.isTree()) {
						if (evaluatedCustomTag.isMultipleSearch()) {
							if (evaluatedCustomTag.getMultipleSearchMode().equals("checkboxes")) {
								processCtrl = "com.galtefen.vdp.ui.core.document.fields.CheckBoxGroupField";
								String checkBoxGroupNbColumns = Integer.toString(CHECKBOXGROUP_NB_COLUMNS);
								// The nb of columns could be change in the configuration by adding in the search xml configuration file: 
								// <parameter name="CHECKBOXGROUP_NB_COLUMNS">[value in number]</parameter>
								if (search.getmParameters().get("CHECKBOXGROUP_NB_COLUMNS")!=null) {
									if ("".equals(search.getmParameters().get("CHECKBOXGROUP_NB_COLUMNS"))) {
										// keep the default value
									} else {
										// take the value set from the configuration
										checkBoxGroupNbColumns = (String)search.getmParameters().get("CHECKBOXGROUP_NB_COLUMNS");
									}
								}
								// Example: the parameter "3" yields the attribute nbofcolumns="3";
								// an absent or empty parameter keeps 1.
								otherAttributes = " nbofcolumns=\""+checkBoxGroupNbColumns+"\" ";
							} else if (evaluatedCustomTag.getMultipleSearchMode().equals("list")) {
								processCtrl = "com.galtefen.vdoctodolistfield.ui.core.document.fields.ToDoListField";
							}
						} else {
							processCtrl = "com.galtefen.vdp.ui.core.document.fields.ComboBoxField";
						}
					} else {
						processCtrl = "com.galtefen.axvdocsearch.ui.core.document.fields.SearchTreeField";
					}
				} else {
					processCtrl = "com.galtefen.vdp.ui.core.document.fields.TextBoxField";
				}
			} 
			else if (evaluatedCustomTag.getType() == 3)
			{
				processCtrl = "com.galtefen.vdp.ui.core.document.fields.TextBoxField";
			}
			else if (evaluatedCustomTag.getType() == 1) {
				processCtrl = "com.galtefen.vdp.ui.core.document.fields.DateField";
			} else if (evaluatedCustomTag.getType() == 2) {
				processCtrl = "com.galtefen.vdp.ui.core.document.fields.BigDecimalField";
				otherAttributes = " size=\"short\" ";
			} else if(evaluatedCustomTag.getType() == 4){
				cbOperators.setHidden(true);
				processCtrl = "com.galtefen.vdp.ui.core.document.fields.ComboBoxField";
			}
			if (evaluatedCustomTag.getCustomControl() != null && !"".equals(evaluatedCustomTag.getCustomControl())) {
				processCtrl = evaluatedCustomTag.getCustomControl();
			}
	        // Change events are enabled when faceting is configured or the tag drives other lists.
	        boolean mustThrowEvent = (search.getFaceting() != null);
	        if (!mustThrowEvent) {
	        	mustThrowEvent = evaluatedCustomTag.isOnChangeList();
	        } 
			CtlText label = null; 
			// Optional tags get a label with a delete action. The listener receives the tag as
			// configured rather than the result of formula evaluation.
			if(evaluatedCustomTag.isOptional()) {
				label = new CustomTagLabel(evaluatedCustomTag.getLabel()); 
				((CustomTagLabel)label).addDeleteListener(new DeleteCustomTagListener(customTag, currentSection, this));
			} else {
				label = new CtlLocalizedText(evaluatedCustomTag.getLabel());
			} 

			AbstractField field = addDynamicEntry(getDocument(), currentSection, evaluatedCustomTag, evaluatedCustomTag.getName(), label, processCtrl, cbOperators, false, true, mustThrowEvent, otherAttributes);
	
			// Type-4 fields offer Boolean TRUE and FALSE with localized yes and no labels.
			if (evaluatedCustomTag.getType() == 4) {
				List<Option> lOption = new ArrayList<Option>(2);
				lOption.add(new Option(Boolean.TRUE, (new CtlLocalizedText("LG_YES")).getText()));
				lOption.add(new Option(Boolean.FALSE, (new CtlLocalizedText("LG_NO")).getText()));
				field.setList(lOption);
			}
	
			if (search.getFaceting() != null) {
				Widget widget = getDocument().getDefaultWidget(evaluatedCustomTag.getName());
	        	widget.addChangeListener(new FacetingWidgetChangeListener(this));
			}
			
			// The tag is attached to the list widget as its parameter, so the change listener can
			// tell which tag changed.
			if (evaluatedCustomTag.isList()) {
				Widget widgetList = getDocument().getDefaultWidget(evaluatedCustomTag.getName());
				widgetList.setParam(evaluatedCustomTag);
	
				if (evaluatedCustomTag.isOnChangeList()) {
					widgetList.addChangeListener(new ChangeListener() {
						// Sends the selected keys of a combo box or checkbox group, together with
						// all current form values, to a freshly initialized extension, which
						// returns new option lists keyed by tag name. Each non-empty returned list
						// is sorted into a TreeSet and set on that tag's combo box or checkbox
						// group, depending on multiple search, and invalid selections are cleared.
						// Tree tags and unknown names are skipped.
						public void onChange(ChangeEvent event) {
							// get working workflow module
							IWorkflowModule workflowModule = Modules.getWorkflowModule();
							// get working search extension
							ISearchExtension searchExtension = SearchExtensionFactory.getWorkingSearchExtension(search);
							try {
								Widget widget = (Widget) event.source;
								CustomTag customTag = (CustomTag) widget.getParam();
								List<String> cSelectedValues = new ArrayList<String>();
	
								// get request parameters
								Map<String,Object> searchExtensionParameters = RequestHelper.getRequestParameters(getGroup(), getContext(), search.getmParameters());
								
								// initialize search extension
								searchExtension.initialize(searchExtensionParameters, workflowModule.getLoggedOnUser(), search);
								
								// get the list of collection to modify
								Map<String, Collection<String>> listValuesToSet = null;
								
								if(widget instanceof ComboBoxField) {
									// if the widget is single selection  
									ComboBoxField comboBoxField = (ComboBoxField) widget;
									if(comboBoxField.getSelectedKey() != null) {
										cSelectedValues.add((String)comboBoxField.getSelectedKey());
									}
									listValuesToSet = searchExtension.onChangeListSetLists(customTag.getName(), cSelectedValues, getMapOfAllSearchValues());		
								} else if(widget instanceof CheckBoxGroupField) {
									// if the widget is multi selection  
									CheckBoxGroupField checkBoxGroupField = (CheckBoxGroupField) widget;
									if(checkBoxGroupField.getSelectedKeys() != null) {
										for(Object selectedKey : checkBoxGroupField.getSelectedKeys()) {
											cSelectedValues.add((String)selectedKey);
										}
									}
									listValuesToSet = searchExtension.onChangeListSetLists(customTag.getName(), cSelectedValues, getMapOfAllSearchValues());
								}
								// Null or empty results leave all other lists unchanged.
								if(listValuesToSet != null && !listValuesToSet.isEmpty()) {
									for(String listValuesToSetKey : listValuesToSet.keySet()) {
										CustomTag listCustomTag=search.getCustomTag(listValuesToSetKey);
										if(listCustomTag != null && listCustomTag.isList() && !listCustomTag.isTree()) {									
											Collection<String> cCustomListValue = listValuesToSet.get(listValuesToSetKey);
											if (cCustomListValue != null && ! cCustomListValue.isEmpty()){
												TreeSet<String> tsCustomListValue = new TreeSet<String>();
												tsCustomListValue.addAll(cCustomListValue);
												if (!listCustomTag.isMultipleSearch()) {
													ComboBoxField listComboBoxField = (ComboBoxField) getDocument().getDefaultWidget(listCustomTag.getName());
													if(listComboBoxField != null) {
														listComboBoxField.setList(tsCustomListValue);
														fixListSelectedValues(listCustomTag);
													}
												} else {
													CheckBoxGroupField listCheckBoxGroupField = (CheckBoxGroupField) getDocument().getDefaultWidget(listCustomTag.getName());
													if(listCheckBoxGroupField != null) {
														listCheckBoxGroupField.setList(tsCustomListValue);
														fixListSelectedValues(listCustomTag);
													}
												}
											}
										}
									}
								}
							} catch (Exception ee) {
					    		LOG.error(ee);
							} finally {
								searchExtension.uninitialize();
								Modules.releaseModule(workflowModule);
							}
						}
					});
				}
			}
	
			// Lists are filled at build time with the search elements computed by the caller.
			if(mustFillList) {
				fillList(searchExtension, evaluatedCustomTag, mSearchElement);
			}
		}
		
		// With both onChangeList and throwEventsOnLoad set, a change event is fired right away, so
		// dependent lists are narrowed to the initial selection.
		if (evaluatedCustomTag.isOnChangeList()) {
			Widget widgetList = getDocument().getDefaultWidget(evaluatedCustomTag.getName());
			ChangeEvent changeEvent = new ChangeEvent(widgetList);
			if((evaluatedCustomTag.isThrowEventsOnLoad())){
				widgetList.fireChangeEvent(changeEvent);
			}
		}
		
		// Every registered entry found in the sheet's current section is shown first; then the
		// entries the extension names for the current filter group are hidden. Because hiding
		// comes second, it wins.
		for(String searchValueKey : mSearchValues.keySet()) {
			if(getSheet().getCurrentSection().getEntryByName(searchValueKey) != null ) {
				getSheet().getCurrentSection().getEntryByName(searchValueKey).setHidden(false);
			}
		}
		
		// gets custom tags to hide from search extension
		List<String> cCustomTagFieldsToHide = searchExtension.getCustomTagFieldsToHideForFilterGroup(currentFilterGroup);
		if (cCustomTagFieldsToHide!=null) {
			for(String customTagFieldsToHide : cCustomTagFieldsToHide) {
				if(getSheet().getCurrentSection().getEntryByName(customTagFieldsToHide) != null ) {
					getSheet().getCurrentSection().getEntryByName(customTagFieldsToHide).setHidden(true);
				}
			}
		}
	}

	
	/**
	 * Builds the XML element describing a field.
	 * @param name the field name
	 * @param className the control class name
	 * @param throwEvents whether the field throws events
	 * @param otherAttributes the other attributes
	 * @param otherXMLParameters the other XML parameters
	 * @return the XML field.
	 */
	protected Element buildFieldElement(String name, String className, boolean throwEvents, String otherAttributes, Map<String, Object> otherXMLParameters) {
        // Builds a one-element XML string and parses it with XMLUtils. Unless otherAttributes
        // mentions "size", size="long" is added. throw-events is added when requested, and each
        // non-null extra parameter becomes an attribute from its toString value. Example: name
        // "title", no extras and throwEvents false give <field name="title" ctrl="..." size="long"
        // />, with extra spaces.
        StringBuilder fieldString = new StringBuilder("<field name=\"" + name + "\" ctrl=\"" + className + "\"");
        
        if((otherAttributes != null) && (!otherAttributes.toLowerCase().contains("size"))) {
            fieldString.append(" size=\"long\" ");
        }
      
        fieldString.append(" ").append(otherAttributes).append(" ");
        
        if(throwEvents) {
            fieldString.append(" throw-events=\"true\" ");
        }
        
        if (otherXMLParameters!=null) {
        	Collection<String> cKeyParameter = otherXMLParameters.keySet();
        	for(String keyParameter : cKeyParameter) {
        		if (otherXMLParameters.get(keyParameter)!=null) {
	        		fieldString.append(' ').append(keyParameter).append("=\"").append(otherXMLParameters.get(keyParameter).toString()).append("\" ");
        		}
        	}
        }

        fieldString.append(" />");

        Document document = XMLUtils.load(fieldString.toString(), "UTF-8");
        return document.getDocumentElement();
	}


    
    /**
     * Gets the value of a search field already stored in the session.
     * @param fieldName The field name.
     * @param indexAbstractField The index of the AbstractField in the list.
     * @return the value stored in the session, or null.
     */
	protected Object loadSearchAbstractFieldValueFromSession(String fieldName, int indexAbstractField) {
    	// Reads the session map stored under "XSEARCH_SEARCHREQUEST_" plus the display group name.
    	// "contents" comes from its "contentValue" entry. Other fields come from the matching
    	// SearchFilterValue under "searchValues", at the given index: 0 for the main field, 1 for
    	// an interval's second field. Any failure, such as a missing index, is logged and gives
    	// null.
    	Object alreadySetValue = null;
		try {
        	IExecutionContext.ISession iSession = getNavigator().getExecutionContext().getRequest().getSession();
        	Map<String, Object> mSearchInputs = (Map<String, Object>)iSession.getAttribute("XSEARCH_SEARCHREQUEST_" + FormBridgeFactory.getSearchDisplayGroupName(getContext()));
        	if (mSearchInputs!=null) {
	        	if(fieldName.equals("contents")) {
	        		alreadySetValue = mSearchInputs.get("contentValue");
	        	} else {
		        	Map<String, SearchFilterValue> mSearchFilterValue  = (Map<String, SearchFilterValue>)mSearchInputs.get("searchValues");
		        	if (mSearchFilterValue!=null) {
		        		SearchFilterValue searchFilterValue = mSearchFilterValue.get(fieldName);
		        		if (searchFilterValue!=null) {
				    		List cAbstractField = searchFilterValue.getcAbstractField();
				    		if((cAbstractField != null) && (!cAbstractField.isEmpty())) {
				    			AbstractField abstractField = (AbstractField)cAbstractField.get(indexAbstractField);
			    				if(abstractField.getValue() != null) {
			    					alreadySetValue = abstractField.getValue();
			    				}
				    		}
		        		}
		        	}
				}
	        }
		} catch(Exception e) {
			LOG.error(e);
		}
		return alreadySetValue;
	}  
    
    /**
     * Clean the Session to avoid push the parameters of the previous request.
     */
	protected void cleanPreLoadedAbstractFieldsValuesInSession() {
		// Removes the whole session map that loadSearchAbstractFieldValueFromSession reads, so
		// later builds fall back to configured defaults.
		IExecutionContext.ISession iSession = getNavigator().getExecutionContext().getRequest().getSession();
		iSession.removeAttribute("XSEARCH_SEARCHREQUEST_" + FormBridgeFactory.getSearchDisplayGroupName(getContext()));
	}
	
	/**
	 * Checks whether the menu section should be displayed.
	 * @return true if the menu section should be displayed.
	 */
	private boolean isDisplayMenu() {
		// The menu is shown when favorites are enabled or at least one optional tag exists.
		return search.isShowFavorites() || search.haveOptionalCustomTag();
	}
	
	@Override
	public boolean executeSearch() {
		// Delegates to the group provider, so setGroup must have been called first.
		return group.executeSearch();
	}
	
	@Override
	public IResource getResource() {
		return resource;
	}

	/**
	 * Always reports no unsaved changes.
	 */
	public boolean hasChanged() {
		return false;
	}

	public void onRefresh() {
		// Refreshes only fields whose default widget is a search filter field; other fields are
		// left as they are.
		Collection<AbstractField> fields = getDocument().getFields();
		for(AbstractField field : fields) {
			if(field.getDefaultWidget() != null && field.getDefaultWidget() instanceof ISearchFilterField) {
				field.getDefaultWidget().refresh();
			}
		}
	}
	
	/**
	 * Holds one search criterion as shown on the form: its custom tag (null for full text), its
	 * fields (one, or lower and upper for an interval), the operator combo and the container that
	 * lays them out. As an inner class, each instance belongs to a provider.
	 */
	public class SearchFilterValue {
		protected CustomTag customTag = null;
		protected List<IAbstractField> cAbstractField = null;
		protected CtlComboBox ctlComboBox = null;
		protected Container container = null;
		
		public SearchFilterValue() {
			// The field list starts empty; addDynamicEntry fills it with the main field first.
			cAbstractField = new ArrayList<IAbstractField>();
		}

		public List<IAbstractField> getcAbstractField() {
			return cAbstractField;
		}

		public void setcAbstractField(List<IAbstractField> cAbstractField) {
			this.cAbstractField = cAbstractField;
		}

		public CtlComboBox getCtlComboBox() {
			return ctlComboBox;
		}

		public void setCtlComboBox(CtlComboBox ctlComboBox) {
			this.ctlComboBox = ctlComboBox;
		}

		public Container getContainer() {
			return container;
		}

		public void setContainer(Container container) {
			this.container = container;
		}

		public CustomTag getCustomTag() {
			return customTag;
		}

		public void setCustomTag(CustomTag customTag) {
			this.customTag = customTag;
		}
	}
	
	/**
	 * Returns the live map, which is also handed to the favorites selector, so changes made
	 * through it affect the form state.
	 */
	public Map<String, SearchFilterValue> getMSearchValues() {
		return mSearchValues;
	}

	public void setIncludedView(BaseViewProvider includedView) {
		this.includedView = includedView;
	}

	/**
	 * Null until activate reads a tab that carries a FilterGroup.
	 */
	public FilterGroup getCurrentFilterGroup() {
		return currentFilterGroup;
	}
	
	public SearchGroupProvider getGroup() {
		return group;
	}

	public void setGroup(SearchGroupProvider group) {
		this.group = group;
	}

	/**
	 * The reset listener reacts only to a button named "reset", so it can be attached to other
	 * buttons without effect.
	 */
	public ActionListener getResetActionListener() {
		return resetActionListener;
	}

	public INavigateContext getContext() {
		return context;
	}

	public IFormBridge getFormBridge() {
		return iFormBridge;
	}

	public IResourceController getResourceController() {
		return resourceController;
	}

	public Map<String, HideableSearchWidget> getHideableSearchWidgets() {
		return hideableSearchWidgets;
	}

	public Search getSearch() {
		return search;
	}

	/**
	 * Replacing the search does not rebuild fields already created from the previous one.
	 */
	public void setSearch(Search search) {
		this.search = search;
	}
}
