/*
 * Search results view that uses a collection view model and shows the documents stored for the
 * current result group. init copies a non-empty default sorting column and its direction into the
 * model. evaluate reads request parameters and builds group links, and for multiple selection it
 * adds a select button. It then turns the documents stored under currentResultGroupKey into rows
 * through ViewEvaluator and reports the current group to ISearchExtension6 extensions. Paging,
 * rows-per-page, column-click and sorter events each set lockCurrentGroupLink before handing off
 * to the superclass.
 */
package com.galtefen.axvdocsearch.ui.core.providers.views;

import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension2;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension6;
import com.galtefen.axvdocsearch.helpers.ui.SearchExtensionFactory;
import com.galtefen.axvdocsearch.ui.core.helpers.RequestHelper;
import com.galtefen.axvdocsearch.ui.core.providers.groups.SearchGroupProvider;
import com.galtefen.axvdocsearch.ui.core.providers.views.common.ViewEvaluator;
import com.galtefen.axvdocsearch.ui.core.providers.views.models.VDocSearchCollectionViewModel;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceController;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.core.providers.ICollectionModelViewProvider;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.composites.base.models.views.AbstractCollectionViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.CollectionViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlListView;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchViewProvider extends AbstractSearchViewProvider implements ICollectionModelViewProvider {

	protected final static Logger log = Logger.getLogger(SearchViewProvider.class);

	public SearchViewProvider(INavigateContext context, CtlAbstractView view) {
		super(context, view);
	}

	@Override
	public void init() {
		super.init();

		// The cast expects the model returned by getModel to be a CollectionViewModel.
		CollectionViewModel viewModel = (CollectionViewModel) this.getModel();

		// A null or empty default sorting column leaves the model's default sorting unchanged.
		if (search.getView().getDefaultSortingColumn() != null && !"".equals(search.getView().getDefaultSortingColumn())) {
			viewModel.setDefaultSortingColumn(search.getView().getDefaultSortingColumn());
			viewModel.setDefaultSortingAscending(search.getView().isDefaultSortingAscending());
		}
	}

	@Override
	public void onRowsPerPageChanged(int nbRowsPerPage) {
		// The lock is set before delegating, so it is already true while the superclass handles
		// the change.
		lockCurrentGroupLink = true;
		super.onRowsPerPageChanged(nbRowsPerPage);
	}

	@Override
	public AbstractCollectionViewModel getViewModel() {
		return new VDocSearchCollectionViewModel();
	}

	@Override
	public SearchGroupProvider getGroup() {
		return this.group;
	}

	@Override
	public void setGroup(SearchGroupProvider group) {
		this.group = group;
	}

	@Override
	public List getModelItems() {
		return super.getModelItems();
	}

	@Override
	public Collection<ViewModelItem> evaluate(boolean newSearchComing) {
		Collection<ViewModelItem> cLine = new ArrayList<ViewModelItem>();

		// The extension is fetched before the try so the finally block uninitializes it even when
		// reading parameters, building links or evaluating rows throws.
		ISearchExtension searchExtension = SearchExtensionFactory.getWorkingSearchExtension(search);

		try {
			RequestHelper.getRequestParameters(getGroup(), getContext(), search.getmParameters());

			buildGroupLinks(newSearchComing, false, true);

			// The select button is created only for a selectable search whose selectable type is
			// exactly "multiple".
			if (search.isSelectable(getContext(), null) && search.getSelectableType().equals("multiple")) {
				// multiple selector on search
				this.setSelectable(true);

				getView().createButton("select", new CtlLocalizedText("LG_AXVDOCSEARCH_VALIDATESELECTION"), false, new ActionListener() {

					@Override
					public void onClick(ActionEvent event) {
						ISearchExtension searchExtension = SearchExtensionFactory.getWorkingSearchExtension(search);
						try {
							// Extensions without ISearchExtension2 throw here, and the exception
							// is only logged by the catch below.
							if (!(searchExtension instanceof ISearchExtension2)) {
								throw new Exception("To handle multiple selector, your search extension must implement ISearchExtension2");
							}

							Map<String, Object> searchExtensionParameters = RequestHelper.getRequestParameters(getGroup(), getContext(), search.getmParameters());

							// Resource-aware extensions are initialized with the included sheet's
							// resource and controller as well as the parameters, user and search.
							if (searchExtension instanceof IResourceSearchExtension) {
								IResource resource = getGroup().getIncludedSheet().getResource();
								IResourceController resourceController = getGroup().getIncludedSheet().getResourceController();
								((IResourceSearchExtension) searchExtension).initialize(searchExtensionParameters, getWorkflowModule().getLoggedOnUser(), search, resource, resourceController);
							} else {
								searchExtension.initialize(searchExtensionParameters, getWorkflowModule().getLoggedOnUser(), search);
							}

							List<Document> cDocument = new ArrayList<Document>();

							Collection<CtlListView.Item> cListViewItem = getSelectItems();
							// Rows whose param is null are left out of the list passed to
							// afterSelectDocuments.
							for (CtlListView.Item listViewItem : cListViewItem) {
								Document subDocument = (Document) listViewItem.getParam();
								if (subDocument != null) {
									cDocument.add(subDocument);
								}
							}

							((ISearchExtension2) searchExtension).afterSelectDocuments(cDocument, group.getResource());

							// Click on save & close button
							if (group.getResource() != null) {
								CtlButton closeButton = (CtlButton) (group).getFormBridge().getSheetButton("saveandclose");
								getNavigator().enqueue2(new ActionEvent(closeButton, 1));
							}
						} catch (Exception e) {
							log.error(e);
						} finally {
							searchExtension.uninitialize();
						}
					}

				});
			}

			// A missing or empty document list leaves cLine empty, but the ISearchExtension6
			// notice below still runs.
			List<Document> cDocument = mDocument.get(currentResultGroupKey);
			if (cDocument != null && !cDocument.isEmpty()) {
				// Columns are keyed by name for ViewEvaluator, and a duplicate name keeps the last
				// column.
				Map<String, Column> mColumn = new HashMap<String, Column>();
				for (Column column : search.getView().getCColumn(true)) {
					mColumn.put(column.getName(), column);
				}

				ViewEvaluator viewEvaluator = new ViewEvaluator(getWorkflowModule(), getGroup(), this, search, searchExtension, getGroup().getResource(), mColumn, cDocument);
				cLine = viewEvaluator.computeViewLines();
			}

			// The current result group key is reported on every successful evaluate, after rows
			// are computed and before the finally block uninitializes the extension.
			if (searchExtension instanceof ISearchExtension6) {
				((ISearchExtension6) searchExtension).onResultGroupChange(currentResultGroupKey);
			}
		} catch (Exception e) {
			log.error(e);
		} finally {
			searchExtension.uninitialize();
		}

		return cLine;
	}

	@Override
	public void setSearch(Search search) {
		this.search = search;
	}

	@Override
	public void onPageChanged(int nbOfRows) {
		// As in the other event handlers here, the lock is set before delegating so it holds
		// during the superclass's handling.
		lockCurrentGroupLink = true;
		super.onPageChanged(nbOfRows);
	}

	@Override
	public void onColumnClick(String columnName) {
		lockCurrentGroupLink = true;
		super.onColumnClick(columnName);
	}

	@Override
	public void onSorterChanged(String columnName, int order) {
		lockCurrentGroupLink = true;
		super.onSorterChanged(columnName, order);
	}
}
