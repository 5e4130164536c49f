/*
 * Supplies the login, organization, project, catalog and resource-definition name for a
 * process-resource-history index. initialize reads them from the parameter map and calls
 * super.initialize last. The overridden getters return them, with a fixed catalog type.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.VDPJProcessResourceHistoryExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BaseVDPJProcessResourceHistoryIndexExtension extends
		VDPJProcessResourceHistoryExtension {

	
	/**
	 * Read in initialize from the parameter keys of the same names; each is null when its key is
	 * missing.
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
	 * Returns the constant 0 whatever the parameters say.
	 */
	@Override
	public int getCatalogType() {
		return 0;
	}

	
	/**
	 * Builds a new one-element list on each call. The name is not split on '|', so "A|B" stays a
	 * single entry. A missing parameter yields a list holding one null.
	 */
	@Override
	public Collection<String> getCResourceDefinitionName() {
		
    	List<String> cResourceDefinitionName = new ArrayList<String>();
    	cResourceDefinitionName.add(RESOURCE_DEFINITION_NAME);
		return cResourceDefinitionName;
	}



}
