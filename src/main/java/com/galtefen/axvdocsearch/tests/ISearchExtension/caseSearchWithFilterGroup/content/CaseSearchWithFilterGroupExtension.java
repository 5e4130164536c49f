package com.galtefen.axvdocsearch.tests.ISearchExtension.caseSearchWithFilterGroup.content;

import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cette extension illustre le cas d'une recherche avec un groupe de filtres dont la valeur d'un filtre
 * est fournie automatiquement.
 * Ici, le filtre Champlistemultiple du groupe caseBasicSearchGroup1 reçoit la valeur transmise en paramètre,
 * ou "une" si aucune valeur n'a été transmise.
 */
public class CaseSearchWithFilterGroupExtension extends BaseSearchExtension {            

    @Override
    public List<Object> getFilterCustomValue(FilterGroup filterGroup, Filter filter) {
    	
        // Only this one filter in this one group gets a value here; every other filter uses the
        // base behaviour.
        if (filterGroup.getName().equals("caseBasicSearchGroup1") && filter.getName().equals("Champlistemultiple")) {
            
        	String filterGroupValue = null;
            // The parameter is expected to be a String array and only its first item is used; a
            // different type throws ClassCastException, and an empty array throws
            // ArrayIndexOutOfBoundsException.
            if (this.parameters.get("caseBasicSearchGroup1.Champlistemultiple") != null)
            	filterGroupValue = ((String[])this.parameters.get("caseBasicSearchGroup1.Champlistemultiple"))[0];
                        
            List<Object> filterValues = new ArrayList<Object>();                                                
            	
            // A value that is missing or empty falls back to "une", so the list always holds
            // exactly one value.
            if (StringUtils.isEmpty(filterGroupValue)) {
            	filterGroupValue = "une"; 
            }
            
            filterValues.add(filterGroupValue);                 
            
            return filterValues;            
        }
                        
        return super.getFilterCustomValue(filterGroup, filter);
    }
}
