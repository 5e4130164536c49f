/*
 * Handles the click that deletes a custom tag on a search sheet. It removes the tag's dynamic
 * entry from the given section of the provider's document and marks the tag inactive. When the
 * search has faceting, it then reloads all custom tag lists and may run the search again. The tag,
 * section and provider are fixed at construction and reused on every click.
 */
package com.galtefen.axvdocsearch.ui.core.listeners;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.composites.base.ISection;

/**
 * ActionListener When deleting a Custom Tag
 * 
 *
 */
public class DeleteCustomTagListener
	implements ActionListener {

	/**
	 * Logger
	 */
	private static Logger LOG = Logger.getLogger(DeleteCustomTagListener.class);

	/**
	 * Current CustomTag
	 */
	protected CustomTag customTag = null;

	/**
	 * Current Section
	 */
	protected ISection section = null;

	/**
	 * Current SearchSheetProvider
	 */
	protected SearchSheetProvider searchSheetProvider = null;

	/**
	 * Contructor
	 * 
	 * @param deletedCustomTag
	 * @param section
	 * @param searchSheetProvider
	 */
	public DeleteCustomTagListener(CustomTag deletedCustomTag, ISection section, SearchSheetProvider searchSheetProvider) {
		this.customTag = deletedCustomTag;
		this.section = section;
		this.searchSheetProvider = searchSheetProvider;
	}

	/**
	 * @see com.galtefen.vdp.ui.framework.components.listeners.ActionListener#onClick(com.galtefen.vdp.ui.framework.components.events.ActionEvent)
	 */
	@Override
	public void onClick(ActionEvent actionevent) {
		// The entry is removed and the tag deactivated before the lists are reloaded, so the
		// reload and any rerun search see the tag as inactive.
		searchSheetProvider.removeDynamicEntry(searchSheetProvider.getDocument(), section, customTag);
		customTag.setActive(false);

		Search search = searchSheetProvider.getSearch();
		// Without faceting nothing more happens: the lists are not reloaded and the search is not
		// rerun.
		if (search.getFaceting() != null) {
			searchSheetProvider.reloadAllCustomTagsLists();

			// The search reruns only when faceting asks for automatic execution, and it runs
			// through the provider's group.
			if (search.getFaceting() != null && search.getFaceting().isAutoExecuteSearch()) {
				searchSheetProvider.getGroup().executeSearch();
			}
		}

	}
}
