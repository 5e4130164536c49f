/*
 * Displays the results of one named search as a paged, grouped view, keeping separate paging state
 * for each result group. The constructor loads the search definition from the context's
 * "searchName" parameter. init builds the view model, selection mode, action buttons, columns and
 * item template from that definition. Subclasses supply getViewModel and evaluate, and
 * getModelItems draws rows through evaluate from the documents held in mDocument, keyed by result
 * group. buildGroupLinks initializes the search and result-groups extensions, makes one link
 * option per group and settles currentResultGroupKey; on a link change it reruns init and
 * refreshes, re-executing the search first when paging is internal.
 */
package com.galtefen.axvdocsearch.ui.core.providers.views;

import com.galtefen.axvdocsearch.core.beans.Action;
import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.Template;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchIndexKey;
import com.galtefen.axvdocsearch.extensions.implementation.IResultGroupsExtension.DefaultResultGroupsExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension3;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension5;
import com.galtefen.axvdocsearch.extensions.interfaces.IResultGroupsExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension5;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension6;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.ui.SearchExtensionFactory;
import com.galtefen.axvdocsearch.ui.core.helpers.RequestHelper;
import com.galtefen.axvdocsearch.ui.core.providers.common.ReloadChecker;
import com.galtefen.axvdocsearch.ui.core.providers.groups.SearchGroupProvider;
import com.galtefen.vdoc.sdk.exceptions.SDKException;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceController;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.providers.BaseViewProvider;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.components.listeners.ChangeListener;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.composites.base.models.views.AbstractCollectionViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelColumn;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlGroupLinks;
import com.galtefen.vdp.ui.framework.widgets.CtlListView;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Until a caller fills mDocument, getModelItems returns an empty list and buildGroupLinks cannot
 * read document counts, so documents must be set before either produces output.
 */
public abstract class AbstractSearchViewProvider extends BaseViewProvider {
	private static final Logger LOG = Logger
			.getLogger(AbstractSearchViewProvider.class);

	/**
	 * Localization key passed to getStaticString for the SCORE column header; MORELIKETHIS_LABEL
	 * plays the same role for the MORELIKETHIS column.
	 */
	public static final String SCORE_LABEL = "LG_SCORE_LABEL";
	public static final String MORELIKETHIS_LABEL = "LG_AXVDOCSEARCH_MORELIKETHIS_LABEL";

	/**
	 * Set from outside through setGroup; the action buttons, buildGroupLinks and the group change
	 * listener dereference it for request parameters, the included sheet and executeSearch, so it
	 * must be set before any of them runs.
	 */
	protected SearchGroupProvider group = null;
	/**
	 * Loaded once in the constructor; init changes its selectable settings when the view defines
	 * actions.
	 */
	protected Search search = null;

	// la liste de documents indéxés par le nom des groupes de documents
	protected Map<String, List<Document>> mDocument = null;

	/**
	 * Recreated on each buildGroupLinks call that has a current group key; its param carries the
	 * internalPagination flag back to the change listener.
	 */
	protected CtlGroupLinks ctlGroupLinks = null;

	/**
	 * Set true by the group change listener and reset to false at the end of a successful
	 * buildGroupLinks; getModelItems passes its negation to evaluate.
	 */
	protected boolean lockCurrentGroupLink = false;

	// valeurs par défaut pour le tri à appliquer dans la vue en fonction d'un
	// attribut du document ou d'une colonne.
	protected String sortedColumnName = "";
	/**
	 * This class only stores the sort settings through their accessors; subclasses decide how to
	 * apply them.
	 */
	protected int sortedOrder = 0;

	// les valeurs suivantes pour gérer une pagination interne sur les résultats
	// de recherche
	protected int nbRowsPerPage = 10;
	/**
	 * Page indexes start at 1 for the current page and 0 for the previous one, and
	 * initializeSearchIndexKeys restores exactly these values.
	 */
	protected int currentPageIndex = 1;
	protected int previousPageIndex = 0;

	// Permet de gérer les configurations pour chaque 'Result group'
	protected Map<String, ResultGroupConfiguration> mResultGroupConfiguration = null;

	/**
	 * Holds one result group's paging state: the index keys at the bottom and top of the shown
	 * page and the group's document total. It is a non-static inner class, and instances are
	 * created lazily by the per-key setters of the outer provider.
	 */
	public class ResultGroupConfiguration {
		protected SearchIndexKey searchIndexKeyBottom = null;
		protected SearchIndexKey searchIndexKeyTop = null;
		/**
		 * Starts at 0 once an entry exists, whereas getTotalDocumentsCount(String) returns -1 when
		 * the group has no entry, so callers can tell an unknown total from an empty one.
		 */
		protected int totalDocumentsCount = 0;

		public SearchIndexKey getSearchIndexKeyBottom() {
			return searchIndexKeyBottom;
		}

		public void setSearchIndexKeyBottom(
				SearchIndexKey searchIndexKeyBottom) {
			this.searchIndexKeyBottom = searchIndexKeyBottom;
		}

		public SearchIndexKey getSearchIndexKeyTop() {
			return searchIndexKeyTop;
		}

		public void setSearchIndexKeyTop(SearchIndexKey searchIndexKeyTop) {
			this.searchIndexKeyTop = searchIndexKeyTop;
		}

		public int getTotalDocumentsCount() {
			return totalDocumentsCount;
		}

		public void setTotalDocumentsCount(int totalDocumentsCount) {
			this.totalDocumentsCount = totalDocumentsCount;
		}
	}

	/**
	 * Empty until buildGroupLinks picks a group; every no-argument index-key and total accessor
	 * reads and writes the entry under this key, so changing it switches which group's paging
	 * state is used.
	 */
	protected String currentResultGroupKey = "";

	/**
	 * While true, a new search does not move currentResultGroupKey onto the first non-empty group
	 * in buildGroupLinks.
	 */
	protected boolean lockPageChanged = false;
	
	/**
	 * Lets buildGroupLinks apply the template and columns only on its first run; later group
	 * switches do this through the change listener instead.
	 */
	private boolean firstLoad = true;

	/**
	 * A missing or empty searchName, or any failure while loading the search, is logged and
	 * rethrown as SDKException, so the constructor never completes without a search.
	 */
	public AbstractSearchViewProvider(INavigateContext context,
			CtlAbstractView view) {
		super(context, view);
		this.mResultGroupConfiguration = new HashMap<String, ResultGroupConfiguration>();
		// Overrides the field default of 10; init later sets the value from the search's default
		// rows per page.
		this.nbRowsPerPage = 0;
		try {
			String searchName = context.getParameterString("searchName");
			// This SDKException is caught just below, logged and wrapped in a second SDKException.
			if (searchName == null || "".equals(searchName))
				throw new SDKException("Unable to get search name");
			this.search = XMLHelper.loadSearch(searchName);
		} catch (Exception e) {
			LOG.error(e);
			throw new SDKException(e);
		}
	}

	/**
	 * Passes an empty group key, so only the default template and the extension's single template
	 * can be chosen.
	 */
	public void updateSearchTemplate() {

		this.updateSearchTemplate("");
	}

	/**
	 * Chooses the custom item template in passes, each later match overriding the earlier one:
	 * first every template flagged as default, then the template the extension names for
	 * resultGroupKey, then, if that name is empty, the extension's single template. For example,
	 * with templates A (default) and B and an extension returning B for group "g", a call with "g"
	 * leaves B set. If the extension does not implement IResourceSearchExtension3, only the
	 * default pass runs.
	 */
	public void updateSearchTemplate(String resultGroupKey) {
		// inject here the custom template list view item
		List<Template> cTemplate = this.search.getView().getcTemplates();
		// When several templates are flagged as default, the last one in list order wins.
		for (Template template : cTemplate) {
			if (template.isDefaultTemplate())
				this.getView().setCustomItemTemplate(
						getTemplateContent(template));
		}

		ISearchExtension searchExtension = SearchExtensionFactory
				.getWorkingSearchExtension(this.search);
		if (searchExtension instanceof IResourceSearchExtension3) {
			// get the no result message to display if there is nothing inside
			// the grid view
			Widget emptyViewWidget = ((IResourceSearchExtension3) searchExtension)
					.getEmptyViewWidget();
			this.getView().setNoElementMessage(emptyViewWidget);

			String templateName = "";

			if (searchExtension instanceof IResourceSearchExtension5
					&& StringUtils.isNotEmpty(resultGroupKey)) {
				// get the template associated to the displayed result group
				templateName = ((IResourceSearchExtension5) searchExtension)
						.getCustomTemplate(resultGroupKey);
			}

			if (StringUtils.isEmpty(templateName)) {
				// get the default / unique template
				templateName = ((IResourceSearchExtension3) searchExtension)
						.getCustomTemplate();
			}

			// Matching is by exact name; if no template has that name, the earlier choice stays.
			// getName must not return null for any template here, because equals is called on it.
			for (Template template : cTemplate) {
				if (template.getName().equals(templateName))
					this.getView().setCustomItemTemplate(
							getTemplateContent(template));
			}

		}

	}

	/**
	 * Initialise le provider : modèle de vue, sélection, actions, colonnes et
	 * template.
	 */
	@Override
	public void init() {
		super.init();

		// Copies the search's default rows per page into the provider before the view model is
		// built.
		this.setNbRowsPerPage(this.search.getDefaultViewRowsPerPage());

		// getViewModel is the subclass hook, and the columns added below go onto this same model
		// instance after setModel has been called.
		final AbstractCollectionViewModel viewModel = getViewModel();
		setModel(viewModel);

		// Order matters: a search that is single-selectable takes this branch even when the view
		// defines actions, so no action buttons are created for it.
		if (this.search.isSelectable(this.getContext(), null)
				&& this.search.getSelectableType().equals("single")) {
			// Lorsqu'un recherche est cliquable, il n'est plus possible
			// d'avoir la possibilité de sélectionner les documents pour effectuer
			// une opération donc on désactive cette possibilité
			this.setSelectable(false);
			// The selection column, which has an empty label, is added before the configured
			// columns, so it comes first in the model.
			ViewModelColumn viewModelColumn = new ViewModelColumn(
					"selection", "", 4);

			viewModel.addColumn(viewModelColumn);

		} else if (this.search.getView().getcActions() != null
				&& this.search.getView().getcActions().isEmpty() == false) {
			// set automatically selectable actions
			this.search.setSelectable(true);
			this.search.setSelectableType("multiple");
			for (Action action : this.search.getView().getcActions()) {
				// Each button is named after its action, so the click handler can pass
				// actionButton.getName() on to afterSelectDocuments.
				CtlButton button = new CtlButton(action.getName(),
						new CtlLocalizedText(action.getLabel()));

				this.getView().getButtonsContainer().add(button);

				// add a listener to apply the After select document method
				button.addActionListener(new ActionListener() {
					// Each click fetches the working extension and initializes it with the current
					// request parameters and user; an IResourceSearchExtension also receives the
					// included sheet's resource and controller. The click then collects the
					// Document params of the selected rows and passes them, with the button name,
					// to afterSelectDocuments. Any failure, including an extension that lacks
					// ISearchExtension5, is only logged, and the finally block uninitializes the
					// extension on every path.
					public void onClick(ActionEvent actionevent) {
						ISearchExtension searchExtension = SearchExtensionFactory
								.getWorkingSearchExtension(AbstractSearchViewProvider.this.search);
						try {
							if (searchExtension instanceof ISearchExtension5) {
								CtlButton actionButton = (CtlButton) actionevent
										.getSource();
								Map<String, Object> searchExtensionParameters = RequestHelper
										.getRequestParameters(
												AbstractSearchViewProvider.this
														.getGroup(),
												AbstractSearchViewProvider.this
														.getContext(),
												AbstractSearchViewProvider.this.search
														.getmParameters());
								if (searchExtension instanceof IResourceSearchExtension) {
									IResource resource = AbstractSearchViewProvider.this
											.getGroup().getIncludedSheet()
											.getResource();
									IResourceController resourceController = AbstractSearchViewProvider.this
											.getGroup().getIncludedSheet()
											.getResourceController();
									((IResourceSearchExtension) searchExtension)
											.initialize(
													searchExtensionParameters,
													AbstractSearchViewProvider.this
															.getWorkflowModule()
															.getLoggedOnUser(),
													AbstractSearchViewProvider.this.search,
													resource,
													resourceController);
								} else
									searchExtension
											.initialize(
													searchExtensionParameters,
													AbstractSearchViewProvider.this
															.getWorkflowModule()
															.getLoggedOnUser(),
													AbstractSearchViewProvider.this.search);
								// Rows whose param is null are skipped, so the list can be shorter
								// than the selection.
								List<Document> cDocument = new ArrayList<Document>();
								Collection<CtlListView.Item> cListViewItem = AbstractSearchViewProvider.this
										.getSelectItems();
								for (CtlListView.Item listViewItem : cListViewItem) {
									Document subDocument = (Document) listViewItem
											.getParam();
									if (subDocument != null)
										cDocument.add(subDocument);
								}
								((ISearchExtension5) searchExtension)
										.afterSelectDocuments(
												actionButton.getName(),
												cDocument);
							} else {
								throw new Exception(
										"To handle actions, your search extension must implement ISearchExtension5");
							}
						} catch (Exception e) {
							LOG.error(e);
							return;
						} finally {
							searchExtension.uninitialize();
						}
					}
				});
			}
		} else {
			// Reached when the search is neither single-selectable nor has actions: selection is
			// enabled only for a selectable search of type "multiple".
			this.setSelectable((this.search.isSelectable(this.getContext(), null) && this.search
					.getSelectableType().equals("multiple")));
		}

		// Disable filtering.
		this.getView().setFilterable(false);

		// set row per page number
		if (this.search.getDefaultViewRowsPerPage() != null) {
			this.getView().setRowsPerPage(
					this.search.getDefaultViewRowsPerPage());
		} else if (this.search.getView().getRowsPerPage() != null)
			this.getView().setRowsPerPage(this.search.getView().getRowsPerPage());

		this.setExportable(this.search.getView().isExportable());
		setAllowImages(false);

		// display mode taken from the view configuration
		this.getView().addDisplayMode(this.search.getView().getDisplayMode());
		this.getView().setDisplayMode(this.search.getView().getDisplayMode());

		// The score and more-like-this columns sit inside this block, so they are added only when
		// at least one configured column exists.
		if (this.search.getView() != null
				&& this.search.getView().getCColumn(true).isEmpty() == false) {
			ViewModelColumn viewModelColumn = null;
			for (Column column : this.search.getView().getCColumn(true)) {
				if (column != null) {
					// map the search column type to the view column type
					int vdpViewType = 0;
					if (column.getType() == 1)
						vdpViewType = 2;
					else if (column.getType() == 2)
						vdpViewType = 5;
					else if (column.getType() == 4)
						vdpViewType = -1;
					else if (column.getType() == 3
							|| (0 == column.getType() && column.isCollection()))
						vdpViewType = 3;

					viewModelColumn = new ViewModelColumn(column.getName(),
							getStaticString(column.getLabel()), vdpViewType);

					if (column.isHidden()) {
						viewModelColumn.setTarget(3);
					}

					// An explicit non-empty format wins; otherwise only type-1 columns receive the
					// "date" format.
					if (column.getFormat() != null && !column.getFormat().equals(""))
						viewModelColumn.setFormat(column.getFormat());
					else if (column.getType() == 1)
						viewModelColumn.setFormat("date");

					if (column.getWidth() != null)
						viewModelColumn.setWidth(column.getWidth());

					// The search Column is kept as the view column's param, so code working on the
					// view column can get back to its definition.
					viewModelColumn.setParam(column);
					viewModelColumn.forceSortable(column.isSortable());
					viewModel.addColumn(viewModelColumn);
				}
			}
			// With external paging, the score column is sortable and becomes the default sort in
			// descending order, so the highest scores come first.
			if (this.search.getView().isShowScore()) {
				// Si on a un score
				// et que la pagination est interne on n'autorise pas le tri
				// Sinon ON autorise le tri
				if (this.search.getView().isInternalPagination()) {

					ViewModelColumn viewModelColumnScore = new ViewModelColumn(
							"SCORE", getStaticString(SCORE_LABEL));
					viewModelColumnScore.forceSortable(false);
					viewModel.addColumn(viewModelColumnScore);
				} else {
					ViewModelColumn viewModelColumnScore = new ViewModelColumn(
							"SCORE", getStaticString(SCORE_LABEL),
							5);
					viewModelColumnScore.forceSortable(true);
					viewModel.addColumn(viewModelColumnScore);
					viewModel.setDefaultSortingColumn("SCORE");
					viewModel.setDefaultSortingAscending(false);
				}
			}
			// Added after the score column, as a narrow column that cannot be sorted.
			if (this.search.getMoreLikeThis() != null) {
				ViewModelColumn viewModelColumnMoreLikeThis = new ViewModelColumn(
						"MORELIKETHIS", getStaticString(MORELIKETHIS_LABEL),
						-1);
				viewModelColumnMoreLikeThis.forceSortable(false);
				viewModelColumnMoreLikeThis.setWidth("1%");
				viewModel.addColumn(viewModelColumnMoreLikeThis);
			}
		}

		// Uses the current group key, so an init triggered by a group change applies that group's
		// template.
		this.updateSearchTemplate(this.currentResultGroupKey);
	}

	/**
	 * Empty hook; because it is public and non-final, subclasses can override it to react to a new
	 * page size.
	 */
	public void onRowsPerPageChanged(int nbRowsPerPage) {
	}

	/**
	 * 
	 * @return le model view object
	 */
	public abstract AbstractCollectionViewModel getViewModel();

	/**
	 * Loads template content lazily. Only when a path is set and the content is empty is the file
	 * read (FileReader uses the platform default charset); the text is stored back in the
	 * Template, so later calls return it without reading the file again. Read errors are rethrown
	 * as SDKException.
	 */
	public String getTemplateContent(Template template) {
		if (com.galtefen.vdoc.sdk.utils.StringUtils.isNotEmpty(template.getPath())
				&& com.galtefen.vdoc.sdk.utils.StringUtils.isEmpty(template.getContent())) {
			// load the file content
			try (FileReader reader = new FileReader(template.getPath())) {
				String content = IOUtils.toString(reader);
				template.setContent(content);
			} catch (IOException e) {
				throw new SDKException(e);
			}
		}
		return template.getContent();
	}

	public SearchGroupProvider getGroup() {
		return group;
	}

	public void setGroup(SearchGroupProvider group) {
		this.group = group;
	}

	/**
	 * Resets the search index keys and the page indexes.
	 * 
	 * @param initializeAllResultGroups
	 *            true to reset every result group, false to reset only the
	 *            current result group.
	 */
	public void initializeSearchIndexKeys(boolean initializeAllResultGroups) {
		// Removing the key through keySet drops the current group's whole configuration, including
		// its total, so getTotalDocumentsCount() then returns -1 for that group; passing true also
		// empties every other group's entry.
		this.mResultGroupConfiguration.keySet().remove(currentResultGroupKey);
		if (initializeAllResultGroups)
			this.mResultGroupConfiguration.clear();

		// The page indexes are reset in both cases, because they are shared by all groups rather
		// than kept per group.
		this.currentPageIndex = 1;
		this.previousPageIndex = 0;
	}

	/**
	 * Method used for drawing in a table view.
	 */
	public List getModelItems() {
		// The "sheet" reload blocker is removed first, even when no documents have been loaded
		// yet.
		ReloadChecker.removeReloadBlocker(getContext(), "sheet");
		// Until mDocument is filled there is nothing to evaluate, so an empty list is returned
		// without calling evaluate.
		if (mDocument == null)
			return new ArrayList();

		// evaluate implementations must return a List, because the result is cast to one.
		List items = (List) this.evaluate(!this.lockCurrentGroupLink);
		// get the extension
		ISearchExtension searchExtension = SearchExtensionFactory
				.getWorkingSearchExtension(this.search);
		// The empty-view message is replaced only when this evaluation produced no rows.
		if (searchExtension instanceof IResourceSearchExtension3
				&& items.isEmpty()) {
			// get the no result message to display if there is nothing inside
			// the grid view
			Widget emptyViewWidget = ((IResourceSearchExtension3) searchExtension)
					.getEmptyViewWidget();
			this.view.setNoElementMessage(emptyViewWidget);
		}
		return items;
	}

	/**
	 * This method evaluates a list of elements.
	 * 
	 * @param unlockedCurrentGroupLink
	 * @return collection of elements
	 */
	public abstract Collection<ViewModelItem> evaluate(
			boolean unlockedCurrentGroupLink);

	/**
	 * Build the group links
	 */
	
	protected void buildGroupLinks(boolean newSearchComing, boolean internalPagination, boolean displayDocumentsCount) throws Exception {
		// Steps run in this order: initialize the search extension, give it to the result-groups
		// extension, then build the options. The result-groups extension is uninitialized in
		// finally even when building fails, and any exception is logged and rethrown.
		IResultGroupsExtension resultGroupsExtension = this.search
				.getResultGroups().getResultGroupsExtension();
		ISearchExtension searchExtension = SearchExtensionFactory
				.getWorkingSearchExtension(this.search);
		try {
			// Get the request parameters of the current Search
			Map<String, Object> searchExtensionParameters = RequestHelper
					.getRequestParameters(
							AbstractSearchViewProvider.this.getGroup(),
							AbstractSearchViewProvider.this.getContext(),
							AbstractSearchViewProvider.this.search
									.getmParameters());

			// Resource extensions also receive the included sheet's resource and controller, so
			// group and its included sheet must be available here.
			if (searchExtension instanceof IResourceSearchExtension) {
				IResource resource = AbstractSearchViewProvider.this.getGroup()
						.getIncludedSheet().getResource();
				IResourceController resourceController = AbstractSearchViewProvider.this
						.getGroup().getIncludedSheet().getResourceController();
				((IResourceSearchExtension) searchExtension).initialize(
						searchExtensionParameters, this.getWorkflowModule()
								.getLoggedOnUser(), this.search, resource,
						resourceController);
			} else
				searchExtension.initialize(searchExtensionParameters, this
						.getWorkflowModule().getLoggedOnUser(), this.search);

			resultGroupsExtension.initialize(
					this.search.getResultGroups().getmParameters(),
					searchExtension, this.getWorkflowModule().getLoggedOnUser(),
					this.search);
			
			this.getView().setGroupable(true);

			List<Option> cOption = new ArrayList<Option>();
			boolean firstOption = true;
			// Options follow the order of getCResultGroupsKeys. When the extension gives no label,
			// the label falls back to the search label; with displayDocumentsCount, a group
			// holding 3 documents shows as "Label (3)".
			for (String resultGroupKey : resultGroupsExtension
					.getCResultGroupsKeys()) {
				String resultGroupLabel = resultGroupsExtension
						.getCustomResultGroupLabel(resultGroupKey);
				if (resultGroupLabel == null
						|| "".equals(resultGroupLabel.trim()))
					resultGroupLabel = getStaticString(this.search.getLabel());

				List<Document> cDocument = this.mDocument.get(resultGroupKey);
				if (displayDocumentsCount == true && cDocument != null)
					resultGroupLabel += " (" + cDocument.size() + ")";

				// Groups with documents always get an option. On a new search, unless
				// lockPageChanged is set, the first such group becomes current if the current key
				// is empty or no longer among the group keys; a key that is still valid is kept.
				// firstOption is cleared at that first non-empty group whether or not the key
				// changed.
				if (cDocument != null && cDocument.isEmpty() == false) {
					if (firstOption == true && newSearchComing == true && this.lockPageChanged == false) {
						if (com.galtefen.vdoc.sdk.utils.StringUtils.isEmpty(currentResultGroupKey)
								|| !resultGroupsExtension
										.getCResultGroupsKeys().contains(
												currentResultGroupKey)) {
							currentResultGroupKey = resultGroupKey;
						}
						firstOption = false;
					}
					Option option = new Option(resultGroupKey, resultGroupLabel);
					cOption.add(option);
				}
				// with internal pagination, result groups without documents
				// are listed too
				else if (internalPagination == true
						|| (search.getResultGroups() == null && !(search
								.getResultGroups().getResultGroupsExtension() instanceof DefaultResultGroupsExtension))) {

					Option option = new Option(resultGroupKey, resultGroupLabel);
					cOption.add(option);
				}
			}

			// Si pas de key sélectionné, on sélectionner le premier de la liste
			if ((currentResultGroupKey == null || "".equals(currentResultGroupKey)) && !cOption.isEmpty()) {
				Option firstGroupLinkOption = cOption.iterator().next();
				currentResultGroupKey = (String) firstGroupLinkOption.getKey();
			}
			// Runs once per provider, after currentResultGroupKey is settled, so the first
			// template applied matches the chosen group.
			if (firstLoad) {
				updateSearchTemplate(currentResultGroupKey);
				getColumns();
				firstLoad = false;
			}

			if (currentResultGroupKey != null
					&& !"".equals(currentResultGroupKey)) {
				// create the custom group link component with listener allow to handle the
				// result group change directly!
				ctlGroupLinks = new CtlGroupLinks(
						cOption);
				// The change listener reads the internalPagination flag back from the event source
				// through this param.
				ctlGroupLinks.setSelectedKey(currentResultGroupKey);
				ctlGroupLinks.setParam(internalPagination);

				// The new key is stored first because ISearchExtension6, init and
				// updateSearchTemplate all read currentResultGroupKey. The provider is then
				// reinitialized; with internal pagination, all paging state is reset and the
				// search is re-executed before the refresh.
				ChangeListener changeListener = new ChangeListener() {

					@Override
					public void onChange(ChangeEvent event) {
						ISearchExtension searchExtension = SearchExtensionFactory
								.getWorkingSearchExtension(AbstractSearchViewProvider.this.search);
						// set the current key as the datasource
						currentResultGroupKey = (String) ((CtlGroupLinks) event.getSource())
								.getSelectedKey();
						
						if (searchExtension instanceof ISearchExtension6) {
							// try to update the current result group in extension
							((ISearchExtension6) searchExtension)
									.onResultGroupChange(currentResultGroupKey);
						}

						// reinitialize the provider
						init();

						getColumns(); // update the UI with columns from the selected group.
						
						// lock is set to enable the "direct" switch from one result group to another.
						// getModelItems then evaluates the documents already retrieved
						// instead of re-executing the request
						boolean internalPagination = (Boolean) ((CtlGroupLinks) event.getSource()).getParam();
						lockCurrentGroupLink = true;
						// permet de forcer l'affichage des datas depuis la
						// première page
						if (internalPagination) {
							// Resetting every group, not only the current one, makes each group
							// start again from its first page after the new search.
							initializeSearchIndexKeys(true);
							group.executeSearch(true);
						}

						// to initialize data and ItemModel in order to fire
						// getModelItems
						refresh();	
						getView().setPageIndex(1); // back to the first page
					}
				};

				ctlGroupLinks.addChangeListener(changeListener);

				getView().setGroupLinks(ctlGroupLinks);
			}

			// no result group left: clear the group links
			if (cOption.isEmpty())
				this.getView().getGroupLinks().clearOptions();

			// Unlock the current group link
			lockCurrentGroupLink = false;
		} catch (Exception e) {
			LOG.error(e);
			throw e;
		} finally {
			resultGroupsExtension.uninitialize();
		}
	}

	/**
	 * The element of the list are saved in a map by group of document to easy
	 * avoid document to flow between the group. This method allows to replace
	 * the list of document for a specified group
	 * 
	 * @param mCDocument
	 *            the list of document indexed by group name
	 */
	public void replaceCDocumentForCurrentResultGroup(
			Map<String, List<Document>> mCDocument) {
		// Only the current group's entry is copied. If mCDocument lacks that key, the entry
		// becomes null, and mDocument must already be non-null.
		this.mDocument.put(currentResultGroupKey,
				mCDocument.get(currentResultGroupKey));
	}

	public String getSortedColumnName() {
		return sortedColumnName;
	}

	public void setSortedColumnName(String sortedColumnName) {
		this.sortedColumnName = sortedColumnName;
	}

	public int getSortedOrder() {
		return sortedOrder;
	}

	public void setSortedOrder(int sortedOrder) {
		this.sortedOrder = sortedOrder;
	}

	public int getNbRowsPerPage() {
		return nbRowsPerPage;
	}

	public void setNbRowsPerPage(int nbRowsPerPage) {
		this.nbRowsPerPage = nbRowsPerPage;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	public int getPreviousPageIndex() {
		return previousPageIndex;
	}

	public void setPreviousPageIndex(int previousPageIndex) {
		this.previousPageIndex = previousPageIndex;
	}

	// search index key of the bottom of the page (BOTTOM), per result group
	public SearchIndexKey getSearchIndexKeyBottom() {
		// Delegates with currentResultGroupKey and returns null while that group has no
		// configuration.
		return this.getSearchIndexKeyBottom(currentResultGroupKey);
	}

	public void setSearchIndexKeyBottom(SearchIndexKey searchIndexKeyBottom) {
		this.setSearchIndexKeyBottom(currentResultGroupKey,
				searchIndexKeyBottom);
	}

	/**
	 * A missing group entry yields null without creating one, so reads never add entries to the
	 * map.
	 */
	public SearchIndexKey getSearchIndexKeyBottom(String resultGroupKey) {
		ResultGroupConfiguration resultGroupConfiguration = this.mResultGroupConfiguration
				.get(resultGroupKey);
		if (resultGroupConfiguration != null)
			return resultGroupConfiguration.getSearchIndexKeyBottom();
		return null;
	}

	/**
	 * Creates the group's entry on first write and stores it back, so the bottom key of a group
	 * such as "g" can be set before any other value; the other fields of a new entry stay at null
	 * and 0.
	 */
	public void setSearchIndexKeyBottom(String resultGroupKey,
			SearchIndexKey searchIndexKeyBottom) {
		ResultGroupConfiguration resultGroupConfiguration = this.mResultGroupConfiguration
				.get(resultGroupKey);
		if (resultGroupConfiguration == null)
			resultGroupConfiguration = new AbstractSearchViewProvider.ResultGroupConfiguration();
		resultGroupConfiguration
				.setSearchIndexKeyBottom(searchIndexKeyBottom);
		this.mResultGroupConfiguration.put(resultGroupKey,
				resultGroupConfiguration);
	}

	// search index key of the top of the page (TOP), per result group
	public SearchIndexKey getSearchIndexKeyTop() {
		// Delegates with currentResultGroupKey and returns null while that group has no
		// configuration.
		return this.getSearchIndexKeyTop(currentResultGroupKey);
	}

	public void setSearchIndexKeyTop(SearchIndexKey searchIndexKeyTop) {
		this.setSearchIndexKeyTop(currentResultGroupKey, searchIndexKeyTop);
	}

	public SearchIndexKey getSearchIndexKeyTop(String resultGroupKey) {
		ResultGroupConfiguration resultGroupConfiguration = this.mResultGroupConfiguration
				.get(resultGroupKey);
		if (resultGroupConfiguration != null)
			return resultGroupConfiguration.getSearchIndexKeyTop();
		return null;
	}

	/**
	 * Uses the same create-on-write rule as setSearchIndexKeyBottom, leaving a new entry's bottom
	 * key null and its total 0.
	 */
	public void setSearchIndexKeyTop(String resultGroupKey,
			SearchIndexKey searchIndexKeyTop) {
		ResultGroupConfiguration resultGroupConfiguration = this.mResultGroupConfiguration
				.get(resultGroupKey);
		if (resultGroupConfiguration == null)
			resultGroupConfiguration = new AbstractSearchViewProvider.ResultGroupConfiguration();
		resultGroupConfiguration.setSearchIndexKeyTop(searchIndexKeyTop);
		this.mResultGroupConfiguration
				.put(resultGroupKey, resultGroupConfiguration);
	}

	// Nombre maxi de document fonction d'une requête
	public int getTotalDocumentsCount() {
		// Reads the current group's total; -1 means the group has no entry yet.
		return this.getTotalDocumentsCount(currentResultGroupKey);
	}

	public void setTotalDocumentsCount(int totalDocumentsCount) {
		this.setTotalDocumentsCount(currentResultGroupKey, totalDocumentsCount);
	}

	public int getTotalDocumentsCount(String resultGroupKey) {
		ResultGroupConfiguration resultGroupConfiguration = this.mResultGroupConfiguration
				.get(resultGroupKey);
		if (resultGroupConfiguration != null)
			return resultGroupConfiguration.getTotalDocumentsCount();
		return -1;
	}

	/**
	 * Create-on-write as for the index keys: setting a total on a new group also creates its keys,
	 * with null values.
	 */
	public void setTotalDocumentsCount(String resultGroupKey,
			int totalDocumentsCount) {
		ResultGroupConfiguration resultGroupConfiguration = this.mResultGroupConfiguration
				.get(resultGroupKey);
		if (resultGroupConfiguration == null)
			resultGroupConfiguration = new AbstractSearchViewProvider.ResultGroupConfiguration();
		resultGroupConfiguration.setTotalDocumentsCount(totalDocumentsCount);
		this.mResultGroupConfiguration
				.put(resultGroupKey, resultGroupConfiguration);
	}

	/**
	 * Returns the map itself rather than a copy, so changes made by callers are seen by
	 * getModelItems and buildGroupLinks.
	 */
	public Map<String, List<Document>> getmDocument() {
		return mDocument;
	}

	/**
	 * Setting a non-null map is what allows getModelItems to call evaluate.
	 */
	public void setmDocument(Map<String, List<Document>> mDocument) {
		this.mDocument = mDocument;
	}

	public String getCurrentResultGroupKey() {
		return currentResultGroupKey;
	}

	/**
	 * Switches which entry the no-argument paging accessors use; it creates no entry.
	 */
	public void setCurrentResultGroupKey(String currentResultGroupKey) {
		this.currentResultGroupKey = currentResultGroupKey;
	}

	public boolean isLockCurrentGroupLink() {
		return lockCurrentGroupLink;
	}

	public void setLockCurrentGroupLink(boolean lockCurrentGroupLink) {
		this.lockCurrentGroupLink = lockCurrentGroupLink;
	}

	public Search getSearch() {
		return search;
	}

	/**
	 * Replaces the definition loaded in the constructor; init and the extension lookups use
	 * whichever Search is set when they run.
	 */
	public void setSearch(Search search) {
		this.search = search;
	}
}
