package com.galtefen.axvdocsearch.core.comparators;

import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.VDPJProcessResourceHistoryExtension;

import java.util.Comparator;

/**
 * This comparator allows to compare objects of SearchEvent type.
 *
 */
public class SearchEventComparator implements Comparator<Object>{

	/**
	 * Method to compare two SearchEvent.
	 * 
	 * @param o1
	 * 			The first object to compare.
	 * 
	 * @param o2
	 * 			The second object to compare.
	 * 
	 * @return
	 *         the result of the comparison.
	 */
	public int compare(Object o1, Object o2) {
		// The same reference, including two nulls, is equal before any type check.
		if (o1==o2)	return 0;
		
		VDPJProcessResourceHistoryExtension.SearchEvent se1 = null;
		VDPJProcessResourceHistoryExtension.SearchEvent se2 = null;
		
		// A null or any non-SearchEvent argument reaches the exception below.
		if (o1 instanceof VDPJProcessResourceHistoryExtension.SearchEvent && o2 instanceof VDPJProcessResourceHistoryExtension.SearchEvent){
			se1 = (VDPJProcessResourceHistoryExtension.SearchEvent) o1;
			se2 = (VDPJProcessResourceHistoryExtension.SearchEvent) o2;
			String id1 = se1.getId();
			String id2 = se2.getId();
			
			// Throws NullPointerException if the first event has a null id.
			return id1.compareTo(id2);
			
		}
		else {
			throw new IllegalArgumentException("SearchEventComparator sould be use with SearchEvent only!!!!");
		}
	}

	
	
	
}
