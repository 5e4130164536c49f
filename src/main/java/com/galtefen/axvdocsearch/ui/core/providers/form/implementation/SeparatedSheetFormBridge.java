/*
 * Reads search inputs that were stored in the session as a map keyed by a search display group
 * name, so a results view can run without the search sheet. initialize loads the map. Until it is
 * called, or when no map is stored, the getters return null or an empty map. Entries are read
 * under the three FORMKEY constants.
 */
package com.galtefen.axvdocsearch.ui.core.providers.form.implementation;

import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.ui.core.providers.form.interfaces.IFormBridge;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.widgets.INamedWidget;

import java.util.HashMap;
import java.util.Map;

public class SeparatedSheetFormBridge implements IFormBridge {

	protected final static Logger log = Logger.getLogger(SeparatedSheetFormBridge.class); 
	
	/**
	 * These are the keys inside the stored session map, so whatever writes that map must use the
	 * same keys.
	 */
	public final static String FORMKEY_CUSTOMFILTERGROUP = "customFilterGroup";
	public final static String FORMKEY_SEARCHVALUES = "searchValues";
	public final static String FORMKEY_CONTENTVALUE = "contentValue";
	
	protected Map<String, Object> mSearchInputs = null;
	protected String searchDisplayGroupName = "";
	
	public SeparatedSheetFormBridge(String name) {
		this.searchDisplayGroupName = name;
	}
	
	@SuppressWarnings("unchecked")
	public boolean initialize() {
		IExecutionContext.ISession session = Navigator.getNavigator().getExecutionContext().getRequest().getSession();
		// For group "main" the attribute read is "XSEARCH_SEARCHREQUEST_main". ReloadChecker's
		// flags add a further "_" and an origin, so they live in different attributes.
		mSearchInputs = (Map<String, Object>) session.getAttribute("XSEARCH_SEARCHREQUEST_"+searchDisplayGroupName);
		return (mSearchInputs != null);
	}
	
	public FilterGroup getCurrentFilterGroup() {
		if (mSearchInputs != null) {
			return (FilterGroup) mSearchInputs.get(FORMKEY_CUSTOMFILTERGROUP);
		}
		
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, SearchSheetProvider.SearchFilterValue> getSearchValues() {
		if (mSearchInputs != null) {
			return (Map<String, SearchSheetProvider.SearchFilterValue>) mSearchInputs.get(FORMKEY_SEARCHVALUES);
		}
		
		// Without a loaded map an empty map is returned, but a loaded map that lacks the entry
		// still gives null.
		return new HashMap<String, SearchSheetProvider.SearchFilterValue>();
	}
	
	public Object getContentTagValue() {
		if (mSearchInputs != null) {
			return mSearchInputs.get(FORMKEY_CONTENTVALUE);
		}
		
		return null;
	}
	
	public INamedWidget getSheetButton(String code) {
		// No sheet exists in this mode, so no button is ever returned.
		return null;
	}
}
