/*
 * Drives a search screen made of a criteria sheet and a result view inside one group. The
 * constructor loads a named search definition and an optional workflow instance or resource from
 * the navigation parameters. readyState then finds the sheet and one of two result views among the
 * group's children and links them through a form bridge. A search either runs inline, filling the
 * view with document lists keyed by result group, or stores the criteria in the session and then
 * redirects or reloads the page. onRefresh replays resets and searches according to the search's
 * flags, and setSearch repeats the view wiring, so the group's children must already exist.
 */
package com.galtefen.axvdocsearch.ui.core.providers.groups;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.engine.CoreIndexer;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchIndexKey;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchResult;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.ui.SearchExtensionFactory;
import com.galtefen.axvdocsearch.ui.core.helpers.ContainerHelper;
import com.galtefen.axvdocsearch.ui.core.helpers.RequestHelper;
import com.galtefen.axvdocsearch.ui.core.interfaces.ISearchExecutable;
import com.galtefen.axvdocsearch.ui.core.providers.common.ReloadChecker;
import com.galtefen.axvdocsearch.ui.core.providers.form.FormBridgeFactory;
import com.galtefen.axvdocsearch.ui.core.providers.form.implementation.IncludedSheetFormBridge;
import com.galtefen.axvdocsearch.ui.core.providers.form.implementation.SeparatedSheetFormBridge;
import com.galtefen.axvdocsearch.ui.core.providers.form.interfaces.IFormBridge;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.axvdocsearch.ui.core.providers.views.AbstractSearchViewProvider;
import com.galtefen.easysite.ui.servlets.EzsToken;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.exceptions.SDKException;
import com.galtefen.vdoc.sdk.interfaces.IPageContainer;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.IWorkflowInstance;
import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.modules.ISiteModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.core.providers.base.AbstractGroupProvider;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractGroup;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractSheet;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.foundation.screens.ExternalScreen;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class SearchGroupProvider extends AbstractGroupProvider implements ISearchExecutable {
	private static final Logger LOG = Logger.getLogger(SearchGroupProvider.class);

	/**
	 * Sheet provider taken from the group's children by loadIncludedView; initialization fails if
	 * none is found.
	 */
	protected SearchSheetProvider includedSheet ; 
	/**
	 * Either the "result" view or the "resultInternalPagination" view, chosen by the search's
	 * internal pagination flag; the other one is hidden.
	 */
	protected AbstractSearchViewProvider includedView ;
	/**
	 * Built in initIncludedView; its concrete type decides whether the sheet is dropped from the
	 * group (separated) or kept with its buttons (included).
	 */
	protected IFormBridge iFormBridge = null ;
	protected IResource iResource = null ;
	protected Search search = null ;
	protected ISearchExtension searchExtension = null ;
	/**
	 * Becomes true each time executeSearch(boolean) runs, whatever the outcome.
	 */
	protected boolean viewDisplayed = false ;

	public SearchGroupProvider(INavigateContext context, CtlAbstractGroup abstractGroup) {
		super(context, abstractGroup);
				
		try {
			// A missing or empty name raises a RuntimeException, which the catch below wraps into
			// an SDKException.
			String searchName = context.getParameterString("searchName");
			
			if(searchName == null || "".equals(searchName)) {
				throw new RuntimeException("Unable to get search name") ;
			}
			
			/** check if it is not null **/ 
			search = XMLHelper.loadSearch(searchName);
			Validate.notNull(search, "Unable to retrieve search "+ searchName);
			
			// Resets the extension that SearchExtensionFactory keeps as the working one for this
			// search; setSearch does the same after replacing the search.
			SearchExtensionFactory.cleanWorkingSearchExtension(search);
			
			if(context.getParameterMap().get("iWorkflowInstance") != null) {
				iResource = (IWorkflowInstance)context.getParameterMap().get("iWorkflowInstance") ;
			}
			
			// Checked after the workflow instance, so when both parameters are given the
			// "iResource" value wins.
			if(context.getParameterMap().get("iResource") != null) {
				iResource = (IResource)context.getParameterMap().get("iResource") ;
			}
		
		} catch (Exception e) {
			// Every failure, including the Validate check, is logged and rethrown, so the provider
			// is never built without a search.
			LOG.error(e);
			throw new SDKException(e);
		}
	}
	
	public void readyState() {
		// The label must be set from the loaded search before the views are wired, since wiring
		// may already run a search.
		this.getAbstractGroup().setLabel(new CtlLocalizedText(this.search.getLabel())) ;
		this.loadAndInitIncludedView() ;
	}
	
	private void loadAndInitIncludedView() {
		this.loadIncludedView() ;
		this.initIncludedView() ;
	}
	
	private void initIncludedView() {
		// The view starts hidden and is shown again only by a search that returns at least one
		// result group.
		this.includedView.getView().setHidden(true) ;
		this.includedView.setGroup(this) ;
		
		this.iFormBridge = FormBridgeFactory.buildNewFormBridge(this.getContext(), this.includedSheet) ;
		
		if(this.iFormBridge instanceof SeparatedSheetFormBridge) {
			// With a separated bridge the search runs at once only when initialize reports true,
			// and the sheet is then dropped from the group.
			if(this.iFormBridge.initialize()) {
				this.executeSearch() ;
			}
			
			// we remove the sheet 
			if(this.getAbstractGroup().getSubElements().get(0) instanceof CtlAbstractSheet) {
				this.getAbstractGroup().getSubElements().remove(0) ;
			}
		} else if(this.iFormBridge instanceof IncludedSheetFormBridge) {
			this.iFormBridge.initialize() ;
			this.includedSheet.setIncludedView(this.includedView) ;
			this.includedSheet.setGroup(this) ;
				
			this.includedSheet.getSheet().getButtonsContainer().get("saveandclose").setHidden(true);
			this.includedSheet.getSheet().getButtonsContainer().get("save").setHidden(true);
			
			// Close is hidden when this screen is included in another one, unless it sits inside
			// the EasySite plugin.
			this.includedSheet.getSheet().getButtonsContainer().get("close")
							.setHidden(this.getNavigator().isScreenIncluded() && ! ContainerHelper.isIncludedInEasySitePlugin(this.getRootNavigator()));
			
			
			Collection cSearchCustomTag = this.search.getCCustomTag() ;
			
			// Because && binds tighter than ||, this reads as (custom tags present and not empty)
			// or full-text input enabled.
			if(cSearchCustomTag != null && ! cSearchCustomTag.isEmpty() || this.search.isFullTextInput()) {
				// The reset button is added only when the search allows it and none exists yet, so
				// a repeated init from setSearch adds no duplicate.
				if(this.search.isAllowReset() && this.includedSheet.getSheet().getButtonsContainer().get("reset") == null) {
					CtlButton resetButton = this.includedSheet.getSheet().createButton("reset", new CtlLocalizedText("LG_RESET"), false
							, this.includedSheet.getResetActionListener());
					
					this.includedSheet.getSheet().getButtonsContainer().add(resetButton);
				}
				
				// The button is created on each init but added only when no "search" button
				// exists; clicking it goes through the routing executeSearch().
				CtlButton searchButton = this.includedSheet.getSheet().createButton("search", new CtlLocalizedText("LG_APPLY_SEARCH"), true, new ActionListener() {
					@Override
					public void onClick(ActionEvent event) {
						SearchGroupProvider.this.executeSearch() ;
					}
				}) ;
				
				if(this.includedSheet.getSheet().getButtonsContainer().get("search") == null) {
					this.includedSheet.getSheet().getButtonsContainer().add(searchButton) ;
				}
			} else { // no filters and no full text input: hide the sheet controls
				// With nothing to type in, the close button, the whole button bar and the tabs are
				// hidden, leaving only the results.
				this.includedSheet.getSheet().getButtonsContainer().get("close").setHidden(true) ;
				this.includedSheet.getSheet().getButtonsContainer().setHidden(true);
				this.includedSheet.getSheet().getTabsGroup().setHidden(true);
			}
			
			
			// Runs after the buttons are set up, so an auto-run search uses the bridge that was
			// just initialized.
			if(this.search.isAutoExecuteSearch()) {
				this.executeSearch() ;
			} 
			
		}
	}
	
	private void loadIncludedView() {
		// Scans every child; if several sheets are present, the last one is kept. Example: with
		// internal pagination on, "resultInternalPagination" becomes the view and "result" is
		// hidden.
		List<Widget> subElements = this.abstractGroup.getSubElements() ;
		for(Widget subElement : subElements) {
			if(subElement instanceof CtlAbstractView) {
				if("result".equals(((CtlAbstractView)subElement).getName())) {
					if(!this.search.getView().isInternalPagination()) {
						this.includedView = (AbstractSearchViewProvider)((CtlAbstractView)subElement).getProvider();		
					} else { // hide the unused view
						AbstractSearchViewProvider otherAbstractSearchViewProvider = (AbstractSearchViewProvider)((CtlAbstractView)subElement).getProvider();
						if(otherAbstractSearchViewProvider != null && otherAbstractSearchViewProvider.getView() != null) {
							otherAbstractSearchViewProvider.getView().setHidden(true) ;
						}
					}
				} else if("resultInternalPagination".equals(((CtlAbstractView)subElement).getName())) {
					if(!this.search.getView().isInternalPagination()) {
						AbstractSearchViewProvider otherAbstractSearchViewProvider = (AbstractSearchViewProvider)((CtlAbstractView)subElement).getProvider();
						if(otherAbstractSearchViewProvider != null && otherAbstractSearchViewProvider.getView() != null) {
							otherAbstractSearchViewProvider.getView().setHidden(true) ;
						}
					} else {
						this.includedView = (AbstractSearchViewProvider)((CtlAbstractView)subElement).getProvider();
					}
				}
			} else if(subElement instanceof CtlAbstractSheet) {
				this.includedSheet = (SearchSheetProvider)((CtlAbstractSheet)subElement).getProvider();
			} 
		}
		
		// Both providers are needed by every later step, so a missing one stops initialization
		// here.
		if(this.includedView == null || this.includedSheet == null) {
			throw new RuntimeException("Error when initializing axvdocsearch SearchGroupProvider") ;
		}
	}
	
	@Override
	public boolean executeSearch() {
		String separateSearchAndView = FormBridgeFactory.getSeparateSearchAndView(getContext()) ;
		// Runs inline when separation is explicitly "false" inside EasySite, when outside
		// EasySite, or in results-only mode. Example: inside EasySite with no separation value and
		// not results-only, the session path below is taken.
		if((separateSearchAndView != null && "false".equalsIgnoreCase(separateSearchAndView) && ContainerHelper.isIncludedInEasySite(this.getRootNavigator())) 
				|| ! ContainerHelper.isIncludedInEasySite(this.getRootNavigator()) 
				|| FormBridgeFactory.isOnlyResults(getContext())) {
			if(this.includedView != null){
				// The index keys and the current result group are reset so an inline search starts
				// again from the first page of every group.
				this.includedView.initializeSearchIndexKeys(true) ;
				this.includedView.setCurrentResultGroupKey(null) ;
			}
			
			return executeSearch(false) ;
		} else {
			// The criteria are stored under "XSEARCH_SEARCHREQUEST_" plus the display group name
			// before any redirect or reload.
			this.storeSearchConfigurationInSession() ;
			
			String resultPageResourceUri = (String)RequestHelper.getRequestParameter(getContext(), "resultsPage") ;
			boolean redirected = false ;
			if(resultPageResourceUri != null && ! "".equals(resultPageResourceUri) && ContainerHelper.isIncludedInEasySite(this.getRootNavigator()) ) {
				try {
					// Set before the lookup, so a failed lookup also skips the reload below; the
					// error is only logged.
					redirected = true ;
					ISiteModule iSiteModule = (ISiteModule)EzsToken.getSiteModule() ;
					
					IPageContainer iPageContainer = (IPageContainer)iSiteModule.getElementByProtocolURI(resultPageResourceUri) ;
					String resultPageUrl = iSiteModule.getExecutionContext().getBaseSiteUrl() + iPageContainer.getURI() ;
					// we redirect to the results screen
					this.getNavigator().setCurrentScreen(new ExternalScreen(resultPageUrl)) ;
				} catch (Exception e) {
					LOG.error(e);
				}
			}
			
			// Reloads only when no redirect was attempted and ReloadChecker agrees for the "sheet"
			// key.
			if(! redirected && ReloadChecker.askToReload(getContext(), "sheet")) {
				this.getNavigator().locationReload();
			}
			
			//The results are not executed now, they are executed once the reload was done.
			return true ;
		}
	}
	
	
	@Override
	public IResource getResource() {
		return this.iResource ;
	}
	
	protected void storeSearchConfigurationInSession() {
		// Store the search criteria in the user session
		try {
			// Collects the filter group, the search values and, when the "contents" field exists
			// and has a value, the full-text value; any failure is only logged.
			IExecutionContext.ISession iSession = this.getNavigator().getExecutionContext().getRequest().getSession() ;
			
			Map<String, Object> mSearchInputs = new HashMap<String, Object>() ;
			mSearchInputs.put("customFilterGroup", this.includedSheet.getCurrentFilterGroup()) ;
			mSearchInputs.put("searchValues", this.includedSheet.getMSearchValues()) ;
			if(this.includedSheet.getDocument().getAbstractFieldByName("contents") != null 
					&& this.includedSheet.getDocument().getAbstractFieldByName("contents").getValue() != null) {
				mSearchInputs.put("contentValue", this.includedSheet.getDocument().getAbstractFieldByName("contents").getValue()) ;
			}
			
			iSession.setAttribute("XSEARCH_SEARCHREQUEST_" 
					+ FormBridgeFactory.getSearchDisplayGroupName(getContext()), mSearchInputs) ;
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	public boolean executeSearch(boolean localInternalPagination) {
		// Turns the view's paging state into query arguments. A negative sort order means
		// descending, so -1 gives ascending false while 0 or 1 keep it true.
		int sortedOrder = this.includedView.getSortedOrder() ;
		boolean ascending = true ;
		boolean nextPage = true ;
		
		this.viewDisplayed = true ;
		
		if(sortedOrder < 0) {
			ascending = false ;
		}
		
		// Initialize the index keys when none are set yet
		if(this.includedView.getSearchIndexKeyBottom() == null && this.includedView.getSearchIndexKeyTop() == null) {
			this.includedView.setSearchIndexKeyBottom(new SearchIndexKey(null)) ;
			this.includedView.setSearchIndexKeyTop(new SearchIndexKey(null)) ;
		}
		
		// Moving back, for example from page 3 to page 2, sets nextPage to false so the query
		// pages backwards from the stored keys.
		if(this.includedView.getCurrentPageIndex() < this.includedView.getPreviousPageIndex()) {
			nextPage = false ;
		}
		
		return this.executeSearch(
				this.includedView.getNbRowsPerPage(), 
				nextPage, 
				this.includedView.getSortedColumnName(),
				ascending, 
				this.includedView.getSearchIndexKeyBottom(), 
				this.includedView.getSearchIndexKeyTop(),
				localInternalPagination) ;
	}
	
	/**
	 * Returns true only when at least one result group holds documents; exceptions are logged and
	 * leave the value computed so far. The workflow module is released in finally on every path.
	 */
	protected boolean executeSearch(int nbRowsPerPage,
			boolean nextPage, String sortedColumnName, boolean sortedAscending,
			SearchIndexKey searchIndexKeyBottom, SearchIndexKey searchIndexKeyTop, boolean localInternalPagination) {
		boolean weHaveResults = false;
		Map<String, List<Document>> mCDocument = null ;
		IWorkflowModule workflowModule = Modules.getWorkflowModule() ;
		
		try {
			CoreIndexer coreIndexer = new CoreIndexer(this.search) ;
			
			Map<String, SearchElement> searchParameters = this.includedSheet.buildCurrentSearchElementsMap() ;
		
			IUser iUser = workflowModule.getLoggedOnUser() ;
			
			ISearchExtension searchExtension = SearchExtensionFactory.getWorkingSearchExtension(this.search) ;
			
			// Without internal pagination, the indexer returns the full document list for each
			// result group.
			if(!this.search.getView().isInternalPagination()) {
				
				Map<String, Object> mParameter = RequestHelper.getRequestParameters(this, getContext(), null);
				
				mCDocument = coreIndexer.executeSearch(iUser, searchExtension, mParameter, this.search, this.iFormBridge.getCurrentFilterGroup(), searchParameters) ;
				
				// An empty map leaves the view untouched, so after the first search it stays
				// hidden.
				if(! mCDocument.values().isEmpty()) {
					Iterator<String> itCDocument = mCDocument.keySet().iterator() ;
					while(! weHaveResults && itCDocument.hasNext()) {
						List<Document> cDocument = mCDocument.get(itCDocument.next()) ;
						if(cDocument != null && !cDocument.isEmpty()) {
							weHaveResults = true ;
						}
					}
			
					this.includedView.setGroupable(true) ;
					
					this.includedView.getView().setHidden(false) ;
					
					this.includedView.setmDocument(mCDocument) ;
					
					this.includedView.getView().refresh() ;
				
					// With no documents and no auto-execute, the list items, grouping and group
					// links are cleared so no stale rows remain.
					if(! weHaveResults && ! this.search.isAutoExecuteSearch()) {
						this.includedView.getListView().clearItems() ;
						this.includedView.setGroupable(false) ;
						this.includedView.getView().setGroupLinks(null) ;
					} 
				}
		
			} else {// INTERNAL PAGINATION
				if(sortedColumnName== null || "".equals(sortedColumnName)) { // no sorted column: sort on the first column
					// Defaults to the first column of getCColumn(true) when no sort column is set.
					sortedColumnName = this.search.getView().getCColumn(true).get(0).getName() ;
				}
				
				Map<String, Object> mParameter = RequestHelper.getRequestParameters(this, getContext(), null);
				
				// The current result group key and the paging keys bound the page that is fetched
				// for each group.
				Map<String, SearchResult> mSearchResult = coreIndexer.executeSearch(iUser, searchExtension, mParameter, this.search
						, this.iFormBridge.getCurrentFilterGroup(), this.includedView.getCurrentResultGroupKey()
							,searchParameters, nbRowsPerPage, searchIndexKeyBottom, searchIndexKeyTop
							, nextPage, sortedColumnName, sortedAscending) ;
				
				// convert the search results to simple document lists
				if(! mSearchResult.values().isEmpty()) {
					mCDocument = new HashMap<String, List<Document>>() ;
					
					for(String resultGroupKey : mSearchResult.keySet()) {
						SearchResult searchResult = mSearchResult.get(resultGroupKey) ;
						List<Document> cDocument = searchResult.getcDocument() ;
					
						mCDocument.put(resultGroupKey, cDocument) ;
						
						// Keys and totals are updated only for groups that have documents, so an
						// empty group keeps its previous paging keys.
						if(cDocument != null && ! cDocument.isEmpty()) {
							weHaveResults = true ;
							
							// To manage the indexes embedded in each tab 
							this.includedView.setSearchIndexKeyBottom(resultGroupKey, searchResult.getSearchIndexKeyBottom()) ;
							this.includedView.setSearchIndexKeyTop(resultGroupKey, searchResult.getSearchIndexKeyTop()) ;
							
							this.includedView.setTotalDocumentsCount(resultGroupKey, searchResult.getTotalDocumentsCount()) ;
						}
					}
				
					
					this.includedView.setGroupable(true) ;
					
					this.includedView.getView().setHidden(false) ;

					// A full search replaces every group's documents; local pagination only
					// replaces the current group, and only when that group has documents.
					if(! localInternalPagination) {
						this.includedView.setmDocument(mCDocument) ;
					} else { // only replace the documents of the current result group
						
						Collection<Document> cDocument = mCDocument.get(this.includedView.getCurrentResultGroupKey()) ;
						if(cDocument != null && ! cDocument.isEmpty()) {
							this.includedView.replaceCDocumentForCurrentResultGroup(mCDocument) ;
						}
					}
				
					// Only a full replacement refreshes the whole view; the overflow and
					// rows-per-page settings below are applied in both cases.
					if(! localInternalPagination) {
						this.includedView.getView().refresh() ;
					}
					
					this.includedView.getView().setOverflow();
					this.includedView.getView().setRowsPerPage(nbRowsPerPage, false);
				}
			}
		} catch(Exception e) {
			LOG.error(e);
		} finally {
			Modules.releaseModule(workflowModule);
		}
		return weHaveResults ;
	}
	
	public ISearchExtension getSearchExtension() {
		return searchExtension;
	}

	public void setSearchExtension(ISearchExtension searchExtension) {
		this.searchExtension = searchExtension;
	}

	public boolean isViewDisplayed() {
		return viewDisplayed;
	}

	public void setViewDisplayed(boolean viewDisplayed) {
		this.viewDisplayed = viewDisplayed;
	}
	
	/**
	 * Indicates if the ui framework must refresh the provider and the dom content
	 * Default false.
	 */
	public boolean mustRefresh() { 
		return false ;
	}
	
	@Override
	public void onRefresh() {
		// Outside results-only mode, an auto-refresh search queues a click on the "reset" button
		// to clear the fields.
		try {
			if(! FormBridgeFactory.isOnlyResults(getContext())) {
				// On auto refresh, we reset the fields by clicking the reset button
				if (search.isAutoRefresh() )
				{
					CtlButton ctlButtonReset = (CtlButton) this.includedSheet.getSheet().getButtonsContainer().get("reset") ;
					this.getNavigator().enqueue2(new ActionEvent(ctlButtonReset, 1)) ;
				}
	
				// A separated sheet asking to reload runs the search unless auto-execute already
				// covers it, and hides the view when nothing is found.
				if(this.iFormBridge instanceof SeparatedSheetFormBridge
						&& ReloadChecker.askToReload(getContext(), "sheet") 
						&& ! search.isAutoExecuteSearch()) {
					
					if(!this.executeSearch())             // In case the executeSearch has returned no results, we must hide the View
						this.includedView.getView().setHidden(true) ;
				}
				
				if(this.search.isExecuteSearchOnRefresh()){
					ISearchExtension currentSearchExtension = SearchExtensionFactory.getWorkingSearchExtension(this.search);
					// Resource extensions get onAfterLoad before the search that runs on every
					// refresh.
					if(currentSearchExtension instanceof IResourceSearchExtension)
					{
						((IResourceSearchExtension) currentSearchExtension).onAfterLoad();
					}
					this.executeSearch();
				}
				
				
			} else {
				// In results-only mode the bridge is initialized again and the search rerun; the
				// view is hidden only when there are no results and the search values are empty.
				if(this.iFormBridge instanceof SeparatedSheetFormBridge) {
					this.iFormBridge.initialize() ;
					boolean weHaveResults = this.executeSearch() ;
					if(!weHaveResults && FormBridgeFactory.areSearchValuesEmpty(iFormBridge))
						this.getIncludedView().getView().setHidden(true);
				}
			}
		} catch(Exception e) {
			LOG.error(e);
		}
		
		// Runs even after a logged failure, so the base refresh always happens.
		super.onRefresh() ;
	}

	public IFormBridge getFormBridge() {
		return this.iFormBridge ;
	}
	
	public SearchSheetProvider getIncludedSheet() {
		return includedSheet;
	}

	public AbstractSearchViewProvider getIncludedView() {
		return includedView;
	}

	public Search getSearch() {
		return search;
	}
	
	public void setSearch(Search search) {
		// The new search's working extension is reset and the views are wired again, which may add
		// buttons or run the search at once.
		this.search = search ;
		SearchExtensionFactory.cleanWorkingSearchExtension(this.search);
		
		this.loadAndInitIncludedView();
	}
}
