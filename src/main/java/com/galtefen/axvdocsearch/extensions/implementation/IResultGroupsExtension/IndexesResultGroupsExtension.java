/*
 * initialize must run before the other methods: it captures the show-all settings, fetches the
 * portal module and builds a name-to-index map that labels and group lookups rely on. Group keys
 * are index names in the search's order, with "**" inserted at the front or end when show-all is
 * on. uninitialize clears the map and releases the module, so the instance cannot serve lookups
 * afterwards.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IResultGroupsExtension;

import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.ResultGroups;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.extensions.interfaces.IResultGroupsExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * \class com.galtefen.axvdocsearch.extensions.implementation.IResultGroupsExtension.IndexesResultGroupsExtension 
 * \brief This class represents a specific implementation for the concrete interface IResultGroupsExtension
 * \details Results are grouped by index: each group only covers one index of the search.
 * An optional group covering all indexes can be shown first or last.
 */
public class IndexesResultGroupsExtension implements IResultGroupsExtension {
	
	protected static final Logger log = Logger.getLogger(IndexesResultGroupsExtension.class);

	protected IUser user = null;
	protected Search search = null;
	
	protected boolean showAll = false;
	protected ResultGroups.ResultGroupsPosition showAllPosition = null;
	
	/**
	 * Keyed by index name; two indexes with the same name leave only the last one in the map,
	 * though getCResultGroupsKeys still lists the name twice.
	 */
	protected Map<String, Index> mIndex = null;
	
	protected IPortalModule iPortalModule = null;

	@Override
	public void initialize(Map<String, Object> parameters, ISearchExtension searchExtension, IUser user, Search search) {
		this.search = search;
		this.user = user;
		showAll = search.getResultGroups().isShowAll();
		showAllPosition = search.getResultGroups().getShowAllPosition();
		mIndex = new HashMap<String, Index>();
		iPortalModule = Modules.getPortalModule();
		
		for (Index index : search.getCIndex()) {
			mIndex.put(index.getName(), index);
		}
	}
	
	@Override
	public List<String> getCResultGroupsKeys()throws Exception {
		
		List<String> cKey = new ArrayList<String>();
		try {
		
			for (Index index : search.getCIndex()) {
				cKey.add(index.getName());
			}
			// Example: indexes X and Y with show-all first give [**, X, Y]; with last, [X, Y, **];
			// a position matching neither adds no key.
			if(showAll){
				if(showAllPosition.equals(ResultGroups.ResultGroupsPosition.first)){
					cKey.add(0, "**");
				}
				if(showAllPosition.equals(ResultGroups.ResultGroupsPosition.last)){
					cKey.add("**");
				}
			}			
					
			return cKey;
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}

	@Override
	public String getCustomResultGroupLabel(String resultGroupKey )throws Exception{
		String label = "";
		try {
		
			if("**".equals(resultGroupKey)){
				return iPortalModule.getStaticString("LG_VIEW_GROUP_BY_ALL");
			}
			
			// A key that names no index fails here with an exception that is logged and rethrown;
			// an index without a label gets an empty string.
			if(mIndex.get(resultGroupKey).getLabel() != null){			
				label= user.getModule().getStaticString(mIndex.get(resultGroupKey).getLabel());
			}
			return label;
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}

	@Override
	public CustomResultGroup getCustomResultGroup(String resultGroupKey, FilterGroup filterGroup, Map<String, SearchElement> searchParameters ) throws Exception {		
		CustomResultGroup customResultGroup = new CustomResultGroup();			
		try {
			if("**".equals(resultGroupKey)){
				// The all-values group adds every mapped index to the group's own index
				// collection, in the HashMap's unspecified order.
				customResultGroup.getcIndex().addAll(mIndex.values());
				customResultGroup.setSearchParameters(searchParameters);
				
			} else {			
				Index index = mIndex.get(resultGroupKey);
				
				// Unknown keys fail explicitly instead of producing a group that covers no index.
				if(index == null){
					throw new Exception("Unable to find index");
				}
				
				customResultGroup.getcIndex().add(index);
			}
			// Both branches share the caller's parameter map unchanged; groups differ only in the
			// indexes they cover.
			customResultGroup.setSearchParameters(searchParameters);
			
			return customResultGroup;
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}		

	@Override
	public void uninitialize() {
		mIndex = null;	
		Modules.releaseModule(iPortalModule);
	}

}
