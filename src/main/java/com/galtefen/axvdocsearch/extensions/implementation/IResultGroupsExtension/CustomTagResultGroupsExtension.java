/*
 * Builds one result group per distinct value of a configured custom tag across the search's
 * indexes, with an optional all-values group. initialize must run first: it records the tag key
 * and show-all settings, fetches the portal module and precomputes the sorted key list that
 * getCResultGroupsKeys returns. getCustomResultGroup then narrows the search to one value by
 * overwriting the tag's search element, and uninitialize releases the portal module.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IResultGroupsExtension;

import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.ResultGroups;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.engine.CoreIndexer;
import com.galtefen.axvdocsearch.extensions.interfaces.IResultGroupsExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.helpers.core.TagsHelper;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CustomTagResultGroupsExtension implements IResultGroupsExtension {
	
	/**
	 * Key in the initialize parameters that names the custom tag whose values define the groups.
	 */
	public final static String CUSTOMTAG_KEY= "customTagKey";
	public final static String CUSTOMTAG_COLLECTION_KEY= "customTagCollectionKey";
	
	protected static final Logger log = Logger.getLogger(CustomTagResultGroupsExtension.class);

	protected IUser user = null;
	protected Search search = null;
	protected boolean showAll = false;
	protected ResultGroups.ResultGroupsPosition showAllPosition = null;
	
	
	protected String customTagKey = "";
	/**
	 * Group keys in display order; stays null when parameters are null or when anything before its
	 * assignment throws, and getCResultGroupsKeys then returns null.
	 */
	protected List<String> cCustomTagValues  = null;

	protected IPortalModule iPortalModule = null;
	
	@Override
	public void initialize(Map<String, Object> parameters, ISearchExtension searchExtension, IUser user, Search search) {
		this.search = search;
		this.user = user;
		showAll = search.getResultGroups().isShowAll();
		showAllPosition = search.getResultGroups().getShowAllPosition();
		iPortalModule = Modules.getPortalModule();
		
		if(parameters != null){
		
			customTagKey = (String)parameters.get(CUSTOMTAG_KEY);
			
			try {	
				
				// Pre generation of the collection of choosen custom tag values
				
				TreeSet<String> ts = new TreeSet<String>();
				
				// The TreeSet drops values repeated across indexes and sorts keys in natural
				// String order, e.g. values B, A in one index and B in another give [A, B].
				for (Index index : search.getCIndex()) {
					Collection<IOptionList.IOption> cString = TagsHelper.getAllTagValues(index, search, customTagKey, user.getLanguage(), null, null, null);
					for (IOptionList.IOption option : cString) {
						ts.add((String)option.getKey());
					}
				}
				
				this.cCustomTagValues  = new ArrayList<String>(ts);
				
				// The "**" pseudo-key stands for the all-values group; with position first, [A, B]
				// becomes [**, A, B], and with last, [A, B, **].
				if(showAll){
					if(showAllPosition.equals(ResultGroups.ResultGroupsPosition.first)){
						cCustomTagValues.add(0, "**");
					}
					if(showAllPosition.equals(ResultGroups.ResultGroupsPosition.last)){
						cCustomTagValues.add("**");
					}
				}					
				
			} catch (Exception e) {
				// Failures are logged and swallowed, so initialization completes with whatever
				// cCustomTagValues held when the exception was raised.
				log.error(e);
			}
		}
	}
	
	@Override
	public List<String> getCResultGroupsKeys()throws Exception {
		return this.cCustomTagValues;
	}

	@Override
	public String getCustomResultGroupLabel(String resultGroupKey )throws Exception{
		
		// "**" gets a localized static string, while every other key is shown as its raw tag
		// value.
		if("**".equals(resultGroupKey)){
			return iPortalModule.getStaticString("LG_VIEW_GROUP_BY_ALL");
		}
	    
		return resultGroupKey;
	}

	@Override
	public CustomResultGroup getCustomResultGroup(String resultGroupKey, FilterGroup filterGroup, Map<String, SearchElement> searchParameters ) throws Exception {		
		CustomResultGroup customResultGroup = new CustomResultGroup();			
		try {

			SearchElement searchElement = null;
			
			// An existing element for the tag is reused and changed, so its value is replaced
			// rather than combined, and the caller's map is modified in place.
			if( searchParameters.get(customTagKey) != null){				
				searchElement = searchParameters.get(customTagKey);
			} else{
				searchElement = new SearchElement(); 
			}
			
			searchElement.setNormalized(true);
			searchElement.setOperator("contents");
			List<Object> cValue = new ArrayList<Object>();
			cValue.add( CoreIndexer.normalizeTermValue(resultGroupKey) );
			searchElement.setValue(cValue);			
			// Storing the element back under the tag key covers the case where a new element was
			// created above.
			searchParameters.put(customTagKey, searchElement);
			
			customResultGroup.setcIndex(search.getCIndex());
			customResultGroup.setSearchParameters(searchParameters);
			
			return customResultGroup;
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}

	@Override
	public void uninitialize() {
		Modules.releaseModule(iPortalModule);		
	}
}
