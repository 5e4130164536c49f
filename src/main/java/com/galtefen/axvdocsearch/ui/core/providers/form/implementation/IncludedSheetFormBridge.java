/*
 * Exposes the search inputs of a search sheet provider shown on the same page. Each read is passed
 * on to that provider or to its document and sheet.
 */
package com.galtefen.axvdocsearch.ui.core.providers.form.implementation;

import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.ui.core.providers.form.interfaces.IFormBridge;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdp.ui.framework.widgets.INamedWidget;

import java.util.Map;

public class IncludedSheetFormBridge implements IFormBridge {

	protected SearchSheetProvider searchSheetProvider = null;
	
	public IncludedSheetFormBridge(SearchSheetProvider provider) {
		this.searchSheetProvider = provider;
	}
	
	/**
	 * Reports a valid state only when a provider was given. The other methods dereference it
	 * without checking.
	 */
	public boolean initialize() {
		return searchSheetProvider != null;
	}
	
	public FilterGroup getCurrentFilterGroup() {
		return this.searchSheetProvider.getCurrentFilterGroup();
	}
	
	public Map<String, SearchSheetProvider.SearchFilterValue> getSearchValues() {
		return this.searchSheetProvider.getMSearchValues();
	}
	
	public Object getContentTagValue() {		
		// Reads the document field named "contents". A missing field and a field without a value
		// both give null.
		if (searchSheetProvider.getDocument().getAbstractFieldByName("contents") != null &&
				searchSheetProvider.getDocument().getAbstractFieldByName("contents").getValue() != null) {
			return searchSheetProvider.getDocument().getAbstractFieldByName("contents").getValue();
		}
		return null;
	}
	
	public INamedWidget getSheetButton(String code) {
		return searchSheetProvider.getSheet().getButtonsContainer().get(code);
	}
}
