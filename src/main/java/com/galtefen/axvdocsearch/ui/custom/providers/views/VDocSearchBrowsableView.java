package com.galtefen.axvdocsearch.ui.custom.providers.views;

import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.engine.CoreIndexer;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.helpers.core.TagsHelper;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.ui.core.providers.views.common.ViewEvaluator;
import com.galtefen.axvdocsearch.ui.core.providers.views.models.VDocSearchCollectionViewModel;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.providers.BaseBrowsableViewProvider;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;
import com.galtefen.vdp.ui.core.providers.ICollectionModelViewProvider;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.composites.base.models.views.CollectionViewModel;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelColumn;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Déclinaison du {@see BaseBrowsableViewProvider} qui ajoute des spécificités
 * 
 */
public class VDocSearchBrowsableView extends BaseBrowsableViewProvider implements ICollectionModelViewProvider {
	protected static final String DYNAMIC_NAVIGATION_XTENDEDSEARCH_CURRENTPATH = "DYNAMIC_NAVIGATION_XTENDEDSEARCH_CURRENTPATH";
	protected static final String DYNAMIC_NAVIGATION_XTENDEDSEARCH_PATHMAXLEVEL = "DYNAMIC_NAVIGATION_XTENDEDSEARCH_PATHMAXLEVEL";
	protected static final Logger log = Logger.getLogger(VDocSearchBrowsableView.class);

	/**
	 * Le nom de la Recherche
	 */
	protected String searchName = "";

	/**
	 * Le nom du tag de navigation
	 */
	protected String browsingCustomTagName = "";

	/**
	 * Le chemin de départ de la navigation
	 */
	protected String browsingStartPath = "";

	/**
	 * Le libellé de la racine du navigateur
	 */
	protected String rootLabel = "";

	/**
	 * Mode de lecture horizontal des liens de groupages
	 */
	protected boolean groupLinkReadHorizontally = false;

	/**
	 * La liste est automatiquement rafraichie qd le navigateur revient sur la
	 * page
	 */
	protected boolean isAutoRefresh = false;

	protected boolean dynamicNavigationDontShowBrowserOptions = false;

	/**
	 * Le chemin utilisé pour construire la liste des options du navigateur, de
	 * la racine à l'index
	 */
	protected String currentBrowsingPath = "";

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Contexte de la navigation
	 * @param view
	 *            Vue associée
	 */
	public VDocSearchBrowsableView(INavigateContext context, CtlAbstractView view) {
		super(context, view);

		searchName = context.getParameterString("searchName");

		browsingCustomTagName = context.getParameterString("browsingCustomTagName");

		if (context.getParameterString("browsingStartPath") != null) {
			browsingStartPath = context.getParameterString("browsingStartPath");
			// Strip one leading and one trailing slash so paths compare as "a/b"; only one slash
			// on each side is removed.
			if (browsingStartPath.endsWith("/")) {
				browsingStartPath = browsingStartPath.substring(0, (browsingStartPath.length() - 1));
			}
			if (browsingStartPath.startsWith("/")) {
				browsingStartPath = browsingStartPath.substring(1, browsingStartPath.length());
			}
			initializeCurrentBrowsingPath();
		}

		// A current path held in the marker model overrides the browsingStartPath parameter,
		// because it is read second.
		String renderModelCurrentPath = (String) getSiteModule().getExecutionContext().getMarkerModel().getValue(DYNAMIC_NAVIGATION_XTENDEDSEARCH_CURRENTPATH);

		if (!StringUtils.isEmpty(renderModelCurrentPath)) {
			browsingStartPath = renderModelCurrentPath;
			initializeCurrentBrowsingPath();
		}

		if (context.getParameterString("rootLabel") != null) {
			rootLabel = context.getParameterString("rootLabel");
		}

		if (context.getParameterString("groupLinkReadHorizontally") != null) {
			String groupLinkReadHorizontallyString = context.getParameterString("groupLinkReadHorizontally");
			// Only the exact string "true" enables the flag; any other value leaves it false.
			if (StringUtils.equals("true", groupLinkReadHorizontallyString)) {
				groupLinkReadHorizontally = true;
			}
		}

		if (context.getParameterString("dynamicNavigationDontShowBrowserOptions") != null) {
			String dynamicNavigationDontShowBrowserOptionsString = context.getParameterString("dynamicNavigationDontShowBrowserOptions");
			if (StringUtils.equals("true", dynamicNavigationDontShowBrowserOptionsString)) {
				dynamicNavigationDontShowBrowserOptions = true;
			}
		}

	}

	/**
	 * Intialise le currentpath à partir du startPath (cas du navigateur
	 * dynamique)
	 */
	public void initializeCurrentBrowsingPath() {
		this.currentBrowsingPath = browsingStartPath;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtefen.vdoc.sdk.providers.AppViewProvider#init()
	 */
	@Override
	public void init() {

		super.init();

		CollectionViewModel model = new VDocSearchCollectionViewModel();

		setModel(model);

		// Must run after super.init() so the view and its group links exist.
		getView().getGroupLinks().setReadHorizontally(groupLinkReadHorizontally);

		initializeColumns();
	}

	/**
	 * Initialise les colonnes de la vue à partir de la définition de la Recherche
	 */
	protected void initializeColumns() {
		Search search = null;

		try {
			CollectionViewModel model = (CollectionViewModel) getModel();
			search = XMLHelper.loadSearch(searchName);
			ViewModelColumn nuColumn = null;
			int nuType = 0;

			// An empty default sorting column is treated the same as none.
			if ((search.getView().getDefaultSortingColumn() != null) && (!"".equals(search.getView().getDefaultSortingColumn()))) {
				model.setDefaultSortingColumn(search.getView().getDefaultSortingColumn());
				model.setDefaultSortingAscending(search.getView().isDefaultSortingAscending());
			}

			// The search-level rows per page takes precedence over the view-level setting.
			if (search.getDefaultViewRowsPerPage() != null) {
				getView().setRowsPerPage(search.getDefaultViewRowsPerPage().intValue());
			} else if (search.getView().getRowsPerPage() != null) {
				getView().setRowsPerPage(search.getView().getRowsPerPage().intValue());
			}

			setExportable(search.getView().isExportable());

			isAutoRefresh = search.isAutoRefresh();

			if ((search.getView() != null) && (!search.getView().getCColumn(true).isEmpty())) {
				for (Column column : search.getView().getCColumn(true)) {
					if (column != null) {
						// Reset per column so an unmapped column type falls back to type 0 rather
						// than keeping the previous column's value.
						nuType = 0;
						if (column.getType() == 1) {
							nuType = 2;
						} else if (column.getType() == 2) {
							nuType = 5;
						} else if (column.getType() == 4) {
							nuType = 0;
						} else if (column.getType() == 3) {
							nuType = 3;
						}

						nuColumn = new ViewModelColumn(column.getName(), getStaticString(column.getLabel()),
								nuType);

						if ((column.getFormat() != null)
								&& (!"".equals(column.getFormat()))) {
							nuColumn.setFormat(column.getFormat());
						} else if (column.getType() == 1) {
							nuColumn.setFormat("date");
						}

						nuColumn.forceSortable(column.isSortable());
						// Type 10 columns are always neither sortable nor filterable, whatever
						// isSortable says.
						if (column.getType() == 10) {
							nuColumn.forceFilterable(false);
							nuColumn.forceSortable(false);
						}

						nuColumn.setParam(column);

						model.addColumn(nuColumn);
					}
				}

				// Ajoute la colonne MoreLikeThis si nécessaire
				if (search.getMoreLikeThis() != null) {
					ViewModelColumn nuColumn2 = new ViewModelColumn("MORELIKETHIS", getStaticString("LG_AXVDOCSEARCH_MORELIKETHIS_LABEL"), -1);
					nuColumn2.forceSortable(false);
					nuColumn2.setWidth("1%");
					model.addColumn(nuColumn2);
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * Construit les options du navigateur à partir des valeurs du tag de
	 * navigation des index de la Recherche
	 * @see com.galtefen.vdp.ui.core.providers.views.AbstractBrowsableViewProvider#getBrowsableOptions()
	 */
	protected Collection getBrowsableOptions() {
		Collection cOption = null;
		Collection cTemp = null;
		Option nuOptionToAdd = null;

		Comparator optionComparator = new OptionComparator();

		// A TreeSet with OptionComparator sorts options by text and also drops options whose text
		// compares equal.
		cOption = new TreeSet(optionComparator);

		try {
			Collection<String> cCurrentLevelKeys = null;
			String tagPath = null;
			String[] tPartPath = null;
			String tmpCurrentBrowsingPath = null;

			boolean handleIt = true;

			if (currentBrowsingPath == null) {
				currentBrowsingPath = "";
			}

			// Injecte une éventuelle délégation du composant
			String renderModelCurrentPath = (String) getSiteModule().getExecutionContext().getMarkerModel().getValue(DYNAMIC_NAVIGATION_XTENDEDSEARCH_CURRENTPATH);

			// Options are suppressed only when a marker-model path exists, the hide flag is set
			// and the current level is within the maximum level; the view is then made
			// non-browsable and no options are returned.
			if (!StringUtils.isEmpty(renderModelCurrentPath) && dynamicNavigationDontShowBrowserOptions) {
				boolean delegate = browsingDelegation();

				if (delegate) {
					getView().setBrowsable(!delegate);
					return new HashSet();
				}

			}

			Search search = XMLHelper.loadSearch(searchName);

			cTemp = new ArrayList();

			for (Index index : search.getCIndex()) {
				Collection<IOptionList.IOption> tempOptionList = TagsHelper.getAllTagValues(index, search, browsingCustomTagName, (String) getLoggedOnContext().getUser().getLanguage(), null, null, currentBrowsingPath);
				cTemp.addAll(tempOptionList);
			}

			//On a récupéré la liste de tous les Path depuis ce currentPath -si il y a un currentPath- alors maintenant on ne veut listes que les prochains tags
			cCurrentLevelKeys = new HashSet();

			for (Iterator iterator = cTemp.iterator(); iterator.hasNext();) {
				IOptionList.IOption option = (IOptionList.IOption) iterator.next();

				tagPath = (String) option.getKey();

				// Tag keys may begin with a slash; strip it so they compare against
				// currentBrowsingPath, which has none.
				if (tagPath.startsWith("/")) {
					tagPath = tagPath.substring(1, tagPath.length());
				}

				//On s'assure qu'on traite bien le tag encore "courant"
				//Il n'y a pas de currentBrowsingPath -alors oui on traite cette idée de tag
				handleIt = true;
				// With a current path, only keys strictly longer and starting with it are kept,
				// reduced to the remainder. E.g. current "a/b", key "/a/b/c/d" gives "c/d". A key
				// equal to or shorter than the current path is skipped.
				if (!"".equals(currentBrowsingPath) && ((currentBrowsingPath.length() < tagPath.length()))) {
					// The prefix must end at a path separator, so "a/bc" does not pass for current "a/b".
					if (tagPath.startsWith(currentBrowsingPath + "/")) {
						tagPath = tagPath.substring(currentBrowsingPath.length(), tagPath.length());
						if (tagPath.startsWith("/")) {
							tagPath = tagPath.substring(1, tagPath.length());
						}
					} else {
						//Non -ca ne commence pas par le currentBrowsingPath alors on n'est pas dedans
						handleIt = false;
					}
				} else if (!"".equals(currentBrowsingPath)) {
					//Il y a un currentBrowsingPath au moins aussi long que ce tag -on n'est donc pas en dessous
					handleIt = false;
				}

				if (handleIt) {
					// Only the first segment below the current level becomes an option: "c/d"
					// gives "c".
					tPartPath = tagPath.split("\\/");

					if ((tPartPath != null) && (tPartPath.length > 0) && !"".equals(tPartPath[0])) {
						// Evite les doublons...
						if ((!cCurrentLevelKeys.contains(tPartPath[0]))) {
							tmpCurrentBrowsingPath = currentBrowsingPath;
							if (!"".equals(tmpCurrentBrowsingPath)) {
								tmpCurrentBrowsingPath += "/";
							}

							// The option key is the full path to browse to, e.g. "a/b/c", while
							// its text is just the segment "c".
							nuOptionToAdd = new Option(tmpCurrentBrowsingPath + tPartPath[0], tPartPath[0]);
							cOption.add(nuOptionToAdd);

							cCurrentLevelKeys.add(tPartPath[0]);
						}
					}
				}
			}

		} catch (Exception e) {

			log.error(e);
		}

		return cOption;
	}

	/**
	 * Indique si la navigation est déléguée (niveau courant inférieur ou égal
	 * au niveau maximal fourni par le modèle)
	 * 
	 * @return
	 */
	protected boolean browsingDelegation() {
		boolean delegated = false;
		// Injecte une éventuelle délégation du composant
		String maxLevelString = (String) getSiteModule().getExecutionContext().getMarkerModel().getValue(DYNAMIC_NAVIGATION_XTENDEDSEARCH_PATHMAXLEVEL);

		if (!StringUtils.isEmpty(maxLevelString)) {
			// A non-numeric max level throws NumberFormatException to the caller.
			int maxLevel = Integer.parseInt(maxLevelString);
			int currentLevel = computePathLevel(currentBrowsingPath);
			if (currentLevel <= maxLevel) {
				delegated = true;
			}
		}
		return delegated;
	}

	/**
	 * Calcule le niveau de profondeur
	 * 
	 * @param path
	 * @return
	 */
	protected int computePathLevel(String path) {
		// Counts segments: "a/b/c" gives 3, while an empty path gives 1, because splitting ""
		// yields one empty element.
		return path.split("\\/").length;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtefen.vdp.ui.core.providers.views.AbstractBrowsableViewProvider#getRootOptions()
	 */
	protected Collection getRootOptions() {
		Collection cOption = null;
		Option nuOptionToAdd = null;

		// With a current path, the root option points to that path under the root label; otherwise
		// it points to "".
		if (currentBrowsingPath != null && !"".equals(currentBrowsingPath)) {
			cOption = new ArrayList();
			String tmpRootLabel = rootLabel;

			if (tmpRootLabel == null || "".equals(tmpRootLabel)) {
				tmpRootLabel = getStaticString("LG_ROOT");
			}
			// ajoute l'option courante ;-)
			nuOptionToAdd = new Option(currentBrowsingPath, tmpRootLabel);
			cOption.add(nuOptionToAdd);

		} else {
			cOption = new ArrayList();
			String tmpRootLabel = rootLabel;

			if (tmpRootLabel == null || "".equals(tmpRootLabel)) {
				tmpRootLabel = getStaticString("LG_ROOT");
			}
			// ajoute un option bidon par défaut
			nuOptionToAdd = new Option("", tmpRootLabel);
			cOption.add(nuOptionToAdd);
		}

		return cOption;
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtefen.vdp.ui.core.providers.views.AbstractBrowsableViewProvider#onBrowse(java.lang.Object)
	 */
	protected void onBrowse(Object context) {
		try {
			String stringContext = (String) context;
			// A null context keeps the current path unchanged.
			if (stringContext != null) {
				currentBrowsingPath = stringContext;
			}
		} catch (Exception e) {
			log.error(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtefen.vdp.ui.core.providers.ICollectionModelViewProvider#getModelItems()
	 */
	public List<ViewModelItem> getModelItems() {
		List<ViewModelItem> cLine = new ArrayList<ViewModelItem>();

		CoreIndexer coreIndexer = null;
		ISearchExtension searchExtension = null;
		Map<String, Column> mColumn = null;
		Search search = null;

		try {
			search = XMLHelper.loadSearch(searchName);

			//Charge l'extension optionnelle associée à la Recherche
			searchExtension = search.getSearchExtension();

			IUser iUser = (IUser) getWorkflowModule().getLoggedOnUser();

			//Optimisation
			mColumn = new HashMap<String, Column>();
			// Columns are indexed by name once so the evaluator can look each one up directly.
			for (Column column : search.getView().getCColumn(true)) {
				mColumn.put(column.getName(), column);
			}

			//Instancie et execute la Recherche
			coreIndexer = new CoreIndexer(search);

			Map<String, SearchElement> searchParameters = new HashMap<String, SearchElement>();
			SearchElement searchElement = new SearchElement();
			List<Object> cValue = new ArrayList();
			// The trailing slash matches only documents below the current path. E.g. "a/b/" does
			// not match a tag "a/bc".
			cValue.add(currentBrowsingPath + "/");
			searchElement.setValue(cValue);
			searchElement.setOperator("contents");

			// The browsing tag is the only search criterion added here.
			searchParameters.put(browsingCustomTagName, searchElement);



			Map<String, List<Document>> mCDocument = coreIndexer.executeSearch(iUser,searchExtension, null, search, search.getDefaultFilterGroup(searchExtension), searchParameters);

			// The documents in each result group are turned into view lines separately and
			// appended in the order the map returns them.
			for (List<Document> cAllDocument : mCDocument.values()) {

				ViewEvaluator viewEvaluator = new ViewEvaluator(getWorkflowModule(), null, this, search, searchExtension, null, mColumn, cAllDocument);

				cLine.addAll(viewEvaluator.computeViewLines());
			}

		} catch (Exception e) {
			log.error(e);
		} finally {
			// The extension is uninitialized even when the search fails, after it has been loaded.
			if (searchExtension != null) {
				searchExtension.uninitialize();
			}
			searchExtension = null;
			search = null;
			coreIndexer = null;
		}

		return cLine;
	}

	@Override
	protected void buildHistory() {

		super.buildHistory();

	}

	@Override
	public void onRefresh() {
		try {
			// With auto refresh, browsing returns to the start path and history and group links
			// are rebuilt before the normal refresh.
			if (isAutoRefresh) {
				initializeCurrentBrowsingPath();
				browserHistory = new ArrayList<>();
				buildHistory();
				buildGroupLinks();
			}
		} catch (Exception e) {
			log.error(e);
		}
		super.onRefresh();

	}

	public class OptionComparator implements Comparator<Option> {
		@Override
		public int compare(Option o1, Option o2) {
			return ((o1.getText()).compareTo(o2.getText()));
		}
	}

}
