/*
 * Stores the user and search at initialize and reads them later to answer for a single group keyed
 * "default"; neither the label nor the group looks at the key passed in. The group hands on the
 * caller's search parameters with no narrowing.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IResultGroupsExtension;

import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.extensions.interfaces.IResultGroupsExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * \class com.galtefen.axvdocsearch.extensions.implementation.IResultGroupsExtension.DefaultResultGroupsExtension 
 * \brief This class represents a specific implementation for the concrete interface IResultGroupsExtension
 * \details All results are put in a single group labelled with the search label and covering every index of the search.
 */
public class DefaultResultGroupsExtension implements IResultGroupsExtension {
	
	protected static final Logger log = Logger.getLogger(DefaultResultGroupsExtension.class);

	protected IUser user = null;
	protected Search search = null;

	@Override
	public void initialize(Map<String, Object> parameters,
			ISearchExtension searchExtension, IUser user, Search search) {
		this.search = search;
		this.user = user;		
	}
	
	@Override
	public List<String> getCResultGroupsKeys()throws Exception {
		
		// A new list is built on each call, so callers may change it without affecting later
		// calls.
		List<String> cKey = new ArrayList<String>();
		try {
		
			cKey.add("default");
			
			return cKey;
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}

	@Override
	public String getCustomResultGroupLabel(String resultGroupKey )throws Exception{
		try {
			// The search label is used as a key into the user's module static strings rather than
			// shown verbatim.
			return user.getModule().getStaticString(search.getLabel());
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}

	@Override
	public CustomResultGroup getCustomResultGroup(String resultGroupKey, FilterGroup filterGroup, Map<String, SearchElement> searchParameters ) throws Exception {		
		CustomResultGroup customResultGroup = new CustomResultGroup();			
		try {
			
			customResultGroup.setcIndex(search.getCIndex());
			// The same parameter map object is passed on, so later changes to it are visible
			// through the group.
			customResultGroup.setSearchParameters(searchParameters);
			
			return customResultGroup;
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}

	@Override
	public void uninitialize() {
		//Nothing to release for uninitialize method !		
	}

}
