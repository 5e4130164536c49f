package com.galtefen.axvdocsearch.core.beans.comparators;

import com.galtefen.axvdocsearch.core.beans.Facet;
import com.galtefen.axvdocsearch.core.beans.Faceting;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.util.Comparator;

/**
 * Comparator to order facets values list.
 *
 */
public class FacetComparator implements Comparator<Facet> {

	protected Faceting faceting = null;

	public FacetComparator(Faceting faceting) {
		super();
		this.faceting = faceting;
	}

	/**
	 * Facets comparator method.
	 * The criteria comparison is given by the sort order of the faceting.
	 * 
	 * @param facetLeft
	 * 			The first facet.
	 * @param facetRight
	 * 			The second facet.
	 * 
	 * @return the result of the facet comparison.
	 */
	@Override
	public int compare(Facet facetLeft, Facet facetRight) {

		// An empty sort order or "byValue" sorts by value; "byHits" sorts by descending hit count;
		// any other order treats all facets as equal.
		if(!StringUtils.isEmpty(faceting.getSortOrder()) && !faceting.getSortOrder().equals("byValue")) {
			if(faceting.getSortOrder().equals("byHits")) {
				int intResult = (new Integer(facetRight.getHitCount())).compareTo(new Integer(facetLeft.getHitCount()));
				// Equal hit counts are ordered by value (null values first), so two facets with
				// the same count and different values are not merged when this comparator backs
				// a sorted set.
				if (intResult == 0) {
					if (facetLeft.getValue() == null || facetRight.getValue() == null) {
						intResult = (facetLeft.getValue() == null ? 0 : 1) - (facetRight.getValue() == null ? 0 : 1);
					}
					else {
						intResult = facetLeft.getValue().compareTo(facetRight.getValue());
					}
				}
				return intResult;
			}
			else {
				return 0;
			}
		}
		else {
			// Throws NullPointerException if a facet value is null.
			return  facetLeft.getValue().compareTo(facetRight.getValue());
		}
	}
}
