package com.galtefen.axvdocsearch.tests.ISearchExtension.caseSearchWithCustomFilters.content;

import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Cette extension illustre le cas d'une recherche avec un filtre dont la valeur doit être automatiquement
 * transmise selon certaines conditions.
 * Ici le filtre Champdate est positionné à la date du jour si aucune valeur n'a été transmise comme paramètre. 
 * 
 */
public class CaseSearchWithCustomFiltersExtension extends BaseSearchExtension { 			
	  
    @Override
    public Map<String, SearchElement> prepareFilters(Map<String, SearchElement> mSearchElement) { 
        
        // When no Champdate filter is given, a new one is made with the "before" operator.
        SearchElement se = mSearchElement.get("Champdate");
        if (se == null) {
            se = new SearchElement();
            se.setOperator("before");						
        }
        	
        // A supplied filter that has an operator but no value also gets today's date.
        if ((se.getValue() == null || se.getValue().isEmpty())) {
            List<Object> cFilterValue = new ArrayList<Object>();
            // The date is taken at the moment the filters are prepared, with the time of day
            // included.
            cFilterValue.add(new Date());
            se.setValue(cFilterValue);
            mSearchElement.put("Champdate", se);
            
            // Returning here skips the base prepareFilters; it runs only when Champdate already
            // has a value.
            return mSearchElement;
        }
        
        return super.prepareFilters(mSearchElement);        
    }    
}
