package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.SearchElement;

import java.util.Map;

/**
 * Permet de prendre la main sur les filtres par défaut.
 * 
 *
 */
public interface ISearchExtension4  extends ISearchExtension3 {

	/**
	 * Prend la main sur les filtres par défaut.
	 * @param defaultFilters
	 */
	public Map<String, SearchElement> prepareFilters(Map<String, SearchElement> defaultFilters);
}
