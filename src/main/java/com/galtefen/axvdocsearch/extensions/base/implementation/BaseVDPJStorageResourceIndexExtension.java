/*
 * Supplies the login, organization, project, catalog and resource-definition names for a
 * storage-resource index. initialize reads them from the parameter map, then calls
 * super.initialize. getCResourceDefinitionName turns a '|'-separated parameter into a list of
 * names.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.VDPJStorageResourceIndexExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BaseVDPJStorageResourceIndexExtension extends
		VDPJStorageResourceIndexExtension {

	
	/**
	 * Each value comes from the parameter key of the same name in initialize and is null if that
	 * key is absent.
	 */
	protected String CONTEXT_LOGIN = null;
	protected String ORGANIZATION_NAME = null;
	protected String PROJECT_NAME = null;
	protected String CATALOG_NAME = null;
	protected String RESOURCE_DEFINITION_NAME = null;

	public void initialize(Map<String, Object> parameters, Index index) {
		CONTEXT_LOGIN = (String) parameters.get("CONTEXT_LOGIN");
		ORGANIZATION_NAME = (String) parameters.get("ORGANIZATION_NAME");
		PROJECT_NAME = (String) parameters.get("PROJECT_NAME");
		CATALOG_NAME = (String) parameters.get("CATALOG_NAME");
		RESOURCE_DEFINITION_NAME = (String) parameters.get("RESOURCE_DEFINITION_NAME");

		super.initialize(parameters, index);
	}

	@Override
	public String getContextLogin() {
		return CONTEXT_LOGIN;
	}

	@Override
	public String getOrganizationName() {
		return ORGANIZATION_NAME;
	}

	@Override
	public String getProjectName() {
		return PROJECT_NAME;
	}

	@Override
	public String getCatalogName() {
		return CATALOG_NAME;
	}

	/**
	 * Returns a new list on each call.
	 */
	@Override
	public Collection<String> getCResourceDefinitionName() {
		
    	List<String> cResourceDefinitionName = new ArrayList<String>();
		
    	// The split happens only for a '|' past the first character. "Doc|Folder" gives [Doc,
    	// Folder], and "Doc" gives [Doc]. A null parameter raises NullPointerException.
    	if (RESOURCE_DEFINITION_NAME.indexOf("|") > 0){
			// The escaped pattern splits on a literal '|', and trailing empty pieces are discarded
			// by String.split.
			String[] tResourceDefinitionName = RESOURCE_DEFINITION_NAME.split("\\|");
			Collections.addAll(cResourceDefinitionName, tResourceDefinitionName);
		} else {
			cResourceDefinitionName.add(RESOURCE_DEFINITION_NAME);
		}

		return cResourceDefinitionName;
	}



}
