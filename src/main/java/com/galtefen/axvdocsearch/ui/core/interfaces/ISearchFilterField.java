package com.galtefen.axvdocsearch.ui.core.interfaces;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Search;

/**
 * A filter field is set up with the executable, the search and the custom tag it filters on.
 */
public interface ISearchFilterField {

	/**
	 * Method init
	 * 
	 * @param searchSheetProvider
	 * @param search
	 * @param customTag
	 */
	public void init(ISearchExecutable searchSheetProvider, Search search, CustomTag customTag);
}
