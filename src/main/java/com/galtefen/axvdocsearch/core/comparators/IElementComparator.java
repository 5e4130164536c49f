package com.galtefen.axvdocsearch.core.comparators;

import com.galtefen.vdoc.sdk.interfaces.IElement;

import java.util.Comparator;

/**
 * This comparator allows to compare objects of IElement type.
 *
 */
public class IElementComparator implements Comparator {

	/**
	 * Method to compare two objects.
	 * 
	 * @param pElem1
	 * 			The first object to compare.
	 * 
	 * @param pElem2
	 * 			The second object to compare.
	 * 
	 * @return
	 *         the result of the comparison.
	 */
	public int compare(Object pElem1, Object pElem2) {
		
		// The converted elements.
		IElement lElement1, lElement2;
		// The id of the resources.
		String id1, id2;
		
		// Throws ClassCastException if either argument is not an IElement.
		lElement1 = (IElement) pElem1;
		lElement2 = (IElement) pElem2;
		
		id1 = lElement1.getId().toString();
		id2 = lElement2.getId().toString();
		
		// Ordering is lexicographic on the string form of the ids, so "10" sorts before "9".
		return (id1.compareTo(id2));
	}
	
}
