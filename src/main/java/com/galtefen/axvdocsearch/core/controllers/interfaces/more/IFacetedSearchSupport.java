package com.galtefen.axvdocsearch.core.controllers.interfaces.more;

import com.galtefen.axvdocsearch.core.beans.Facet;
import com.galtefen.axvdocsearch.core.beans.Faceting;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * This interface is to be implemented in case you want to register an indexing engine to work with fact in the index.
 */
public interface IFacetedSearchSupport {	
	
	/**
	 * Returns the set of facet values that matches the query.<br>
	 * This set of facet values is returned wrapped by the <b>faceting</b>.<br>
	 * @param searchRepository the search Repository
	 * @param whishedIndex the search repository search index
	 * @param query the query object used to retrieve the first set of document (without fact filter for non regarding facets)
	 * @param faceting the faceting object to create this facet wrapping upon
	 * @param wishedLocale the search document language
	 * @param customTag the name of the facet to retrieve
	 * @param groups the grouping where we do search on
	 * @param filterString a fact filter
	 * @param keepCase case sensitive flag. If false, fact value is returned in lowercase (the indexReader should have retrieved facet in lowercase in this case)
	 * @param sortByCount flag to indicate if sort should be computed on facet value or in count order/
	 * @return the result
	 */
	public Collection<Facet> getFacetedTagValues(Object searchRepository, Index whishedIndex, Search query, Faceting faceting, Locale wishedLocale, String customTag,
			Map<String, SearchElement> groups, String filterString, boolean keepCase, boolean sortByCount);
	
}
