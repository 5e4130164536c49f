/*
 * Supplies the login, organization, project, catalog, resource-definition names, a table field
 * name and an optional field/value filter for an index over process-resource tables. initialize
 * reads them all from the parameter map before super.initialize runs. The overrides return them,
 * splitting the definition parameter on '|'.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.VDPJProcessResourceTableIndexExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BaseVDPJProcessResourceTableIndexExtension extends
		VDPJProcessResourceTableIndexExtension {

	
	protected String CONTEXT_LOGIN = null;
	protected String ORGANIZATION_NAME = null;
	protected String PROJECT_NAME = null;
	protected String CATALOG_NAME = null;
	protected String RESOURCE_DEFINITION_NAME = null;
	/**
	 * Name of the table field to index, read from RESOURCE_TABLE_FIELD_NAME; it is null when the
	 * key is missing.
	 */
	protected String RESOURCE_TABLE_FIELD_NAME = null;
	/**
	 * Private pair read from FILTER_VALUE and FILTER_FIELD, and exposed only through the protected
	 * getters below.
	 */
	private String FILTER_VALUE = null;
	private String FILTER_FIELD = null;

	public void initialize(Map<String, Object> parameters, Index index) {
		CONTEXT_LOGIN = (String) parameters.get("CONTEXT_LOGIN");
		ORGANIZATION_NAME = (String) parameters.get("ORGANIZATION_NAME");
		PROJECT_NAME = (String) parameters.get("PROJECT_NAME");
		CATALOG_NAME = (String) parameters.get("CATALOG_NAME");
		RESOURCE_DEFINITION_NAME = (String) parameters.get("RESOURCE_DEFINITION_NAME");
		RESOURCE_TABLE_FIELD_NAME = (String) parameters.get("RESOURCE_TABLE_FIELD_NAME");
		FILTER_FIELD = (String) parameters.get("FILTER_FIELD");
		FILTER_VALUE =  (String) parameters.get("FILTER_VALUE");

		super.initialize(parameters, index);
	}

	@Override
	public String getProjectName() {
		return PROJECT_NAME;
	}

	@Override
	public String getOrganizationName() {
		return ORGANIZATION_NAME;
	}

	@Override
	public String getContextLogin() {
		return CONTEXT_LOGIN;
	}

	@Override
	public String getCatalogName() {
		return CATALOG_NAME;
	}



	/**
	 * Produces a fresh list of definition names on every call.
	 */
	@Override
	public Collection<String> getCResourceDefinitionName() {
		
    	List<String> cResourceDefinitionName = new ArrayList<String>();
		
    	// Splits only when the first '|' comes after index 0. "A|B" yields A and B, and "|A" is
    	// kept whole. A missing parameter makes indexOf throw NullPointerException.
    	if (RESOURCE_DEFINITION_NAME.indexOf("|") > 0){
			String[] tResourceDefinitionName = RESOURCE_DEFINITION_NAME.split("\\|");
			// Each piece is added in order, and an empty middle piece such as in "A||B" is kept as
			// an empty string.
			Collections.addAll(cResourceDefinitionName, tResourceDefinitionName);
		} else {
			cResourceDefinitionName.add(RESOURCE_DEFINITION_NAME);
		}
		
		return cResourceDefinitionName;
	}
	
	/**
	 * Returns the configured field name unchanged, or null when it is unset.
	 */
	@Override
	public String getResourceTableFieldName(){
		return this.RESOURCE_TABLE_FIELD_NAME;
	}
	
	/**
	 * The value is stored and returned as a String even though the declared return type is Object.
	 */
	@Override
    protected Object getFilterValue(){
    	return FILTER_VALUE;
    }
    
	@Override
    protected String getFilterField(){
    	return FILTER_FIELD;
    }

}
