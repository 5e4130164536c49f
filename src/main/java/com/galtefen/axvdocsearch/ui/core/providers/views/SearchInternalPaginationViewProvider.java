/*
 * Search results view that pages through results itself. A page change, a sort change or a
 * rows-per-page change updates the inherited page and sort state, then reruns the search through
 * the group with executeSearch(true). evaluate then turns the documents stored for the current
 * result group into list rows. init takes the pager's page size from the search's defaults and
 * turns off list-view sorting, so the order is tracked in sortedColumnName and sortedOrder. For
 * multiple selection, evaluate adds a button whose handler passes the selected documents to the
 * search extension and then clicks the sheet's saveandclose button.
 */
package com.galtefen.axvdocsearch.ui.core.providers.views;

import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension2;
import com.galtefen.axvdocsearch.helpers.ui.SearchExtensionFactory;
import com.galtefen.axvdocsearch.ui.core.framework.composites.base.CtlSearchPager;
import com.galtefen.axvdocsearch.ui.core.helpers.RequestHelper;
import com.galtefen.axvdocsearch.ui.core.providers.views.common.ViewEvaluator;
import com.galtefen.axvdocsearch.ui.core.providers.views.models.VDocSearchBasicViewModel;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceController;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.core.providers.IBasicModelViewProvider;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.composites.base.models.views.AbstractCollectionViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlListView;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchInternalPaginationViewProvider extends AbstractSearchViewProvider implements IBasicModelViewProvider {

	protected final static Logger log = Logger.getLogger(SearchInternalPaginationViewProvider.class);

	public SearchInternalPaginationViewProvider(INavigateContext context, CtlAbstractView view) {
		super(context, view);
	}

	@Override
	public void init() {
		super.init();
		
		// The custom pager is installed first, then the view and the pager both get the search's
		// default rows per page, so the two start with the same page size.
		getView().getViewHeader().setPager(new CtlSearchPager(getView()));
		getView().setRowsPerPage(search.getDefaultViewRowsPerPage());
		getView().getViewHeader().getPager().setRowsPerPage(search.getDefaultViewRowsPerPage());

		getView().setSortable(false);
		
		VDocSearchBasicViewModel viewModel = (VDocSearchBasicViewModel) this.getModel();
		// A null or empty default sorting column leaves the model, sortedColumnName and
		// sortedOrder as they were.
		if (search.getView().getDefaultSortingColumn() != null && !"".equals(search.getView().getDefaultSortingColumn())) {
			viewModel.setDefaultSortingColumn(search.getView().getDefaultSortingColumn());
			viewModel.setDefaultSortingAscending(search.getView().isDefaultSortingAscending());
			
			sortedColumnName = search.getView().getDefaultSortingColumn();
			// Direction is stored as 1 for ascending and -1 for descending.
			sortedOrder = 1;
			if (!search.getView().isDefaultSortingAscending()) {
				sortedOrder = -1;
			}
		}
	}

	@Override
	public AbstractCollectionViewModel getViewModel() {
		return new VDocSearchBasicViewModel();
	}

	@Override
	public void setSearch(Search search) {
		this.search = search;
	}

	@Override
	public List getModelItems() {
		return super.getModelItems();
	}

	@Override
	public Collection<ViewModelItem> evaluate(boolean newSearchComing) {
		Collection<ViewModelItem> cLine = new ArrayList<ViewModelItem>();

		// The extension is fetched before the try so the finally block can uninitialize it on
		// every path, including when reading request parameters or building group links throws.
		ISearchExtension searchExtension = SearchExtensionFactory.getWorkingSearchExtension(search);

		try {
			RequestHelper.getRequestParameters(getGroup(), getContext(), search.getmParameters());

			buildGroupLinks(newSearchComing, true, false);

			// The select button is added only when the search is selectable for this context and
			// its selectable type is exactly "multiple".
			if (search.isSelectable(getContext(), null) && search.getSelectableType().equals("multiple")) {
				// multiple selector on search
				this.setSelectable(true);
				getView().createButton("select", new CtlLocalizedText("LG_AXVDOCSEARCH_VALIDATESELECTION"), false, new ActionListener() {

					@Override
					public void onClick(ActionEvent event) {
						ISearchExtension searchExtension = SearchExtensionFactory.getWorkingSearchExtension(search);
						try {
							// afterSelectDocuments exists only on ISearchExtension2. Any other
							// extension throws here, the catch below only logs it, and nothing is
							// handed over or clicked.
							if (!(searchExtension instanceof ISearchExtension2)) {
								throw new Exception("To handle multiple selector, your search extension must implement ISearchExtension2");
							}

							Map<String, Object> searchExtensionParameters = RequestHelper.getRequestParameters(getGroup(), getContext(), search.getmParameters());

							// Resource-aware extensions also get the included sheet's resource and
							// resource controller when they are initialized.
							if (searchExtension instanceof IResourceSearchExtension) {
								IResource resource = getGroup().getIncludedSheet().getResource();
								IResourceController resourceController = getGroup().getIncludedSheet().getResourceController();
								((IResourceSearchExtension) searchExtension).initialize(searchExtensionParameters, getWorkflowModule().getLoggedOnUser(), search, resource, resourceController);
							} else {
								searchExtension.initialize(searchExtensionParameters, getWorkflowModule().getLoggedOnUser(), search);
							}

							List<Document> cDocument = new ArrayList<Document>();

							Collection<CtlListView.Item> cListViewItem = getSelectItems();
							// Selected rows whose param is null are skipped, so the extension
							// receives only rows that carry a Document.
							for (CtlListView.Item listViewItem : cListViewItem) {
								Document subDocument = (Document) listViewItem.getParam();
								if (subDocument != null) {
									cDocument.add(subDocument);
								}
							}

							((ISearchExtension2) searchExtension).afterSelectDocuments(cDocument, group.getResource());

							// A click on the form's saveandclose button is queued with the
							// navigator after the selection has been handed to the extension. Here
							// this happens whether or not the group has a resource.
							CtlButton closeButton = (CtlButton) (group).getFormBridge().getSheetButton("saveandclose");
							getNavigator().enqueue2(new ActionEvent(closeButton, 1));
						} catch (Exception e) {
							log.error(e);
						} finally {
							searchExtension.uninitialize();
						}
					}

				});
			}

			// A missing or empty document list for the current result group key sets no item count
			// and leaves cLine empty.
			List<Document> cDocument = mDocument.get(currentResultGroupKey);
			if (cDocument != null && !cDocument.isEmpty()) {
				// The item count is the rows on earlier pages plus this page's documents. For
				// example, page 3 with 20 rows per page and 20 documents gives 2*20 + 20 = 60.
				// setOverflow is then called for every non-empty result.
				getView().setNbOfItems((currentPageIndex - 1) * nbRowsPerPage + cDocument.size());
				getView().setOverflow();

				// Columns are keyed by name for ViewEvaluator. A later column with the same name
				// replaces an earlier one.
				Map<String, Column> mColumn = new HashMap<String, Column>();
				for (Column column : search.getView().getCColumn(true)) {
					mColumn.put(column.getName(), column);
				}

				ViewEvaluator viewEvaluator = new ViewEvaluator(getWorkflowModule(), getGroup(), this, search, searchExtension, getGroup().getResource(), mColumn, cDocument);
				cLine = viewEvaluator.computeViewLines();
			}
		} catch (Exception e) {
			log.error(e);
		} finally {
			searchExtension.uninitialize();
		}

		return cLine;
	}

	@Override
	public void onSorterChanged(String columnName, int order) {
		// The new column and order are stored first, then the index keys are reset and the search
		// is rerun. With a null group, only the state and the superclass are updated.
		sortedColumnName = columnName;
		sortedOrder = order;

		initializeSearchIndexKeys(false);

		if (group != null) {
			group.executeSearch(true);
		}

		super.onSorterChanged(columnName, order);
	}

	@Override
	public void onColumnClick(String columnName) {
		// lockCurrentGroupLink is set before the superclass call and again after the rerun, so it
		// is true when this method returns.
		lockCurrentGroupLink = true;
		super.onColumnClick(columnName);

		sortedColumnName = columnName;
		// The order is read from the list view's current sorting column after super.onColumnClick
		// has run.
		sortedOrder = getView().getListView().getCurrentSortingColumn().getSortingOrder();

		initializeSearchIndexKeys(false);

		if (group != null) {
			group.executeSearch(true);
		}
		lockCurrentGroupLink = true;
		
		getItems();
	}

	@Override
	public void onPageChanged(int nbOfRows) {
		super.onPageChanged(nbOfRows);
		// While lockPageChanged is true this block is skipped. The provider sets it itself around
		// resetting the page index below.
		if (view.isPageable() && !lockPageChanged) {
			int newPageIndex = view.getPageIndex();

			// Both indices are saved so a rerun that returns false can restore them exactly.
			int savePreviousPageIndex = previousPageIndex;
			int saveCurrentPageIndex = currentPageIndex;

			previousPageIndex = currentPageIndex;
			currentPageIndex = newPageIndex;

			// A false result from executeSearch counts as no such page. The indices are restored,
			// the pager is moved back to the old page and the last-page alert is shown.
			if (!group.executeSearch(true)) {
				previousPageIndex = savePreviousPageIndex;
				currentPageIndex = saveCurrentPageIndex;

				// The lock is held only around setPageIndex, so a page change raised by that call
				// does not start another search.
				lockPageChanged = true;
				getView().setPageIndex(currentPageIndex);
				lockPageChanged = false;
				getNavigator().showAlertBox(this.getStaticString("LG_AXVDOCSEARCH_INTERNALPAGINATION_LASTPAGE"));
			}

			lockCurrentGroupLink = true;
		}
	}

	@Override
	public void onRowsPerPageChanged(int nbRowsPerPage) {
		super.onRowsPerPageChanged(nbRowsPerPage);
		// The rows per page is stored before the index keys are reset and the search is rerun, in
		// the same order as in the sorting handlers.
		setNbRowsPerPage(nbRowsPerPage);

		initializeSearchIndexKeys(false);

		if (group != null) {
			group.executeSearch(true);
		}
		lockCurrentGroupLink = true;
	}
}
