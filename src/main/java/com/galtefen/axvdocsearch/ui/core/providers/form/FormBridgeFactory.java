/*
 * Chooses how search inputs reach the results view and reads the request parameters that drive
 * this choice. When the request asks for results only and names a search display group, the bridge
 * reads inputs stored in the session under that group. Otherwise it wraps the search sheet
 * provider shown on the same page. It also tells whether a bridge's search values hold any input
 * at all, counting null values and empty collections as no input.
 */
package com.galtefen.axvdocsearch.ui.core.providers.form;

import com.galtefen.axvdocsearch.ui.core.helpers.RequestHelper;
import com.galtefen.axvdocsearch.ui.core.providers.form.implementation.IncludedSheetFormBridge;
import com.galtefen.axvdocsearch.ui.core.providers.form.implementation.SeparatedSheetFormBridge;
import com.galtefen.axvdocsearch.ui.core.providers.form.interfaces.IFormBridge;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.document.fields.IAbstractField;

import java.util.Collection;
import java.util.Map;

public class FormBridgeFactory {
	
	protected final static Logger log = Logger.getLogger(FormBridgeFactory.class);
	
	public static IFormBridge buildNewFormBridge(INavigateContext navigateContext, SearchSheetProvider includedSheet) {
		IFormBridge newFormBridge = null;
		try {
			// Both conditions are needed: a results-only request without a group name has no
			// session key to read from, so it falls back to the included sheet.
			if (FormBridgeFactory.isOnlyResults(navigateContext) && FormBridgeFactory.getSearchDisplayGroupName(navigateContext) != null) {
				newFormBridge = new SeparatedSheetFormBridge(FormBridgeFactory.getSearchDisplayGroupName(navigateContext));
			}
			else {
				newFormBridge = new IncludedSheetFormBridge(includedSheet);
			}
		}
		catch(Exception e) {
			// Any failure during construction is logged and null is returned, so callers get no
			// bridge rather than an exception.
			log.error(e);
		}
		
		
		return newFormBridge;
	}
	
	public static String getSearchDisplayGroupName(INavigateContext navigateContext) {
		return (String) RequestHelper.getRequestParameter(navigateContext, "searchDisplayGroupName");
	}
	
	public static String getSeparateSearchAndView(INavigateContext navigateContext) {
		return (String) RequestHelper.getRequestParameter(navigateContext, "separateSearchAndView");
	}
	
	public static boolean isOnlyResults(INavigateContext navigateContext) {
		// Only a value equal to "true", ignoring case, counts. A missing parameter or any other
		// value, such as "yes", gives false.
		String bOnlyResultValue = (String) RequestHelper.getRequestParameter(navigateContext, "onlyResults");
		if (bOnlyResultValue != null && "true".equalsIgnoreCase(bOnlyResultValue)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks if all fields are empty in the search values
	 * @return true if no field holds a value (null or empty collection)
	 */
	public static boolean areSearchValuesEmpty(IFormBridge formBridge) {
		boolean isSearchEmpty = true;
		
		try {
			Map<String, SearchSheetProvider.SearchFilterValue> mSearchValues = formBridge.getSearchValues();
			
			if (mSearchValues != null) {
				// The break leaves only the inner field loop, so the remaining sections are still
				// visited, but they cannot turn the flag back to true. For example, a section
				// whose fields hold an empty list and null stays empty, while a field holding an
				// empty string makes the search non-empty.
				for (String section : mSearchValues.keySet()) {
					SearchSheetProvider.SearchFilterValue value = mSearchValues.get(section);
					
					if (value.getcAbstractField() != null) {
						for (IAbstractField field : value.getcAbstractField()) {
							if (field.getValue() != null) {
								if (field.getValue() instanceof Collection) {
									if (!((Collection)field.getValue()).isEmpty()) {
										isSearchEmpty = false;
										break;
									}
								}
								else {
									isSearchEmpty = false;
									break;
								}
							}
						}
					}
				}
			}
			
			return isSearchEmpty;

		}
		catch(Exception e) {
			// The flag keeps the value it had reached, so a failure before any value is found,
			// including a null bridge, reports the search as empty.
			log.error(e);
		}
		
		return isSearchEmpty;
	}
}
