/*
 * Reacts to a change on a faceting widget by reloading every custom tag list of its search sheet
 * provider. When the search's faceting is set to run automatically, it also executes the search
 * through the provider's group.
 */
package com.galtefen.axvdocsearch.ui.core.listeners;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.ui.core.providers.groups.SearchGroupProvider;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ChangeListener;

/**
 * ChangeListener reloading the custom tags lists of a faceting widget
 * 
 * 
 */
public class FacetingWidgetChangeListener
	implements ChangeListener {

	/**
	 * Current SearchSheetProvider
	 */
	protected SearchSheetProvider searchSheetProvider = null;

	/**
	 * Contructor
	 * 
	 * @param searchSheetProvider
	 */
	public FacetingWidgetChangeListener(SearchSheetProvider searchSheetProvider) {
		this.searchSheetProvider = searchSheetProvider;
	}

	/**
	 * onChanged
	 * 
	 * @see ChangeListener#onChange(ChangeEvent)
	 */
	@Override
	public void onChange(ChangeEvent arg0) {
		// Lists are reloaded on every change, whether or not the search has faceting.
		searchSheetProvider.reloadAllCustomTagsLists();
		Search search = searchSheetProvider.getSearch();
		SearchGroupProvider searchGroupProvider = searchSheetProvider.getGroup();
		// With no faceting, or with automatic execution off, a change only refreshes the lists and
		// the search waits to be run explicitly.
		if (search.getFaceting() != null && search.getFaceting().isAutoExecuteSearch()) {
			searchGroupProvider.executeSearch();
		}
	}
}
