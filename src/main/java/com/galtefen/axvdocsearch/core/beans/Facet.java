/*
 * Represents one facet value with its hit count, and converts lists of facets into plain strings
 * or into selectable options for the search UI. Each conversion walks the facets in order and
 * labels them by value. It optionally appends the hit count and drops entries the caller already
 * holds.
 */
package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.axvdocsearch.ui.core.framework.widgets.list.CountedOption;
import com.galtefen.vdoc.sdk.interfaces.IOptionList.IOption;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Facet {
	
	protected String value = "";
	protected int hitCount = 0;
	
	public Facet(String value, int hitCount) {
		this.value = value;
		this.hitCount = hitCount;
	}
	
	/**
	 * Compares by value text: a facet is kept unless existingValues already contains its value
	 * string. Duplicates within cFacet itself are not merged.
	 */
	public static Collection toStringCollection(Collection<String> existingValues, Collection<Facet> cFacet) {
		List<String> cString = new ArrayList<String>();
        for (Facet facet : cFacet) {
        	if (!existingValues.contains(facet.toString())) {
        		cString.add(facet.toString());
        	}
        }
        return cString;
	}
	
	/**
	 * @deprecated Use toCountedOptionCollection instead of this method.
	 */
	@Deprecated
	public static Collection<IOption> toIOptionCollection(IPortalModule iPortalModule, Collection<IOption> existingValues, Collection<Facet> cFacet, Faceting faceting) {
		List<IOption> cOption = new ArrayList<IOption>();
        for (Facet facet : cFacet) {
        	String label = facet.toString();
    		if (faceting!=null && faceting.isDisplayHitCount()) {
    			label += " ("+facet.getHitCount()+" "+iPortalModule.getStaticString("LG_AXVDOCSEARCH_Faceting_Results")+")";
    		}
        	Option newOption = new Option(facet.toString(), label);
        	newOption.setParam(facet);
        	if (!(existingValues).contains(newOption)) {
        		((List) cOption).add(newOption);
        	}
        }
        return cOption;
	}
	
	/**
	 * With hit counts displayed, a facet with value "Paris" and 12 hits gets the label "Paris (12
	 * ", then the localized LG_AXVDOCSEARCH_Faceting_Results string, then ")", and the count is
	 * also stored on the option. Otherwise the label is just the value and no count is set. A null
	 * faceting counts as hit counts off. The option's value is the facet's value and its param is
	 * the Facet itself.
	 */
	public static Collection<IOption> toCountedOptionCollection(IPortalModule iPortalModule, Collection<IOption> existingValues, Collection<Facet> cFacet, Faceting faceting) {
		List<IOption> cOption = new ArrayList<IOption>();
        for (Facet facet : cFacet) {
        	String label = facet.toString();
        	Integer hitcount = null;
    		if (faceting!=null && faceting.isDisplayHitCount()) {
    			label += " ("+facet.getHitCount()+" "+iPortalModule.getStaticString("LG_AXVDOCSEARCH_Faceting_Results")+")";
    			hitcount = facet.getHitCount();
    		}
        	CountedOption newOption = new CountedOption(facet.toString(), label);
        	newOption.setParam(facet);
        	if (hitcount != null) {
        		newOption.setHitCount(hitcount);
        	}
        	if (!(existingValues).contains(newOption)) {
        		cOption.add(newOption);
        	}
        }
        return cOption;
	}
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getHitCount() {
		return hitCount;
	}
	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	@Override
	public String toString() {
		return value;
	}
}
