package com.galtefen.axvdocsearch.ui.custom.providers.views;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.exception.XMLHelperException;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.providers.BaseViewProvider;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.core.providers.ICollectionViewProvider;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Provider de sélection de Recherche en mode dropdown. */
public class SearchSelectorProvider extends BaseViewProvider implements ICollectionViewProvider<String> {

	private static final Logger LOG = Logger.getLogger(SearchSelectorProvider.class);

	/**
	 * Creates a new provider instance with the associate context and view
	 * attachments.
	 * 
	 * @param context ExcecutionContext associé
	 * @param view Vue associée
	 */
	public SearchSelectorProvider(INavigateContext context, CtlAbstractView view) {
		super(context, view);
	}

	/*
	 * (non-Javadoc) L'identifiant de l'item est le nom de la Recherche
	 * @see com.galtefen.vdoc.sdk.providers.IViewProvider#getObjects()
	 */
	public Collection<String> getObjects() {
		// On a load failure the error is logged and an empty list is returned, so the dropdown
		// shows no choices rather than failing.
		List<String> searchNameList = new ArrayList<String>();

		try {
			List<Search> searchList = XMLHelper.loadSearches();
			for (Search search : searchList) {
				// The item key is the search name; fetchLine reloads the search by this same name.
				searchNameList.add(search.getName());
			}
		} catch (XMLHelperException he) {
			LOG.error(he);
		}

		return searchNameList;
	}

	@Override
	public ViewModelItem fetchLine(String item) {

		Search search;
		try {
			// Unlike getObjects, a load failure here is rethrown as IllegalStateException because
			// a line cannot be built without its search.
			search = XMLHelper.loadSearch(item);
			ViewModelItem modelItem = new ViewModelItem(search.getName());
			// The label is treated as a key for getStaticString, not shown as is.
			modelItem.setValue("label", getStaticString(search.getLabel()));
			return modelItem;
		} catch (XMLHelperException e) {
			LOG.error(e);
			throw new IllegalStateException(e);
		}
	}

}
