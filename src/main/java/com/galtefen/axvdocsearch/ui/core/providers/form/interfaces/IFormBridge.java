package com.galtefen.axvdocsearch.ui.core.providers.form.interfaces;

import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdp.ui.framework.widgets.INamedWidget;

import java.util.Map;

/**
 * Gives the search results one view of the search inputs, whether they come from an included sheet
 * or from the session.
 */
public interface IFormBridge {

	/**
	 * Initializes the formBridge. Should be called to make sure that we're in a valid state
	 */
	public boolean initialize();
	
	/**
	 * Return the current filter group
	 */
	public FilterGroup getCurrentFilterGroup();
	
	/**
	 * Returns search values.
	 */
	public Map<String, SearchSheetProvider.SearchFilterValue>  getSearchValues();

	/**
	 * Get the "Contents" tag value
	 * @return "Content" abstractField value
	 */
	public Object getContentTagValue();
	
	/**
	 * Get a button associated with the sheet in case it exists
	 */
	public INamedWidget getSheetButton(String key);
	
}
