/*
 * Supplies the login, organization, project, catalog, resource-definition names and an optional
 * field/value filter for a process-resource index. initialize reads every value from the parameter
 * map, then calls super.initialize. The overridden getters return the values, and the definition
 * parameter may list several names separated by '|'.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.VDPJProcessResourceIndexExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BaseVDPJProcessResourceIndexExtension extends
		VDPJProcessResourceIndexExtension {

	
	protected String CONTEXT_LOGIN = null;
	protected String ORGANIZATION_NAME = null;
	protected String PROJECT_NAME = null;
	protected String CATALOG_NAME = null;
	protected String RESOURCE_DEFINITION_NAME = null;
	/**
	 * The filter pair is private, so subclasses reach it only through getFilterValue and
	 * getFilterField.
	 */
	private String FILTER_VALUE = null;
	private String FILTER_FIELD = null;

	public void initialize(Map<String, Object> parameters, Index index) {
		CONTEXT_LOGIN = (String) parameters.get("CONTEXT_LOGIN");
		ORGANIZATION_NAME = (String) parameters.get("ORGANIZATION_NAME");
		PROJECT_NAME = (String) parameters.get("PROJECT_NAME");
		CATALOG_NAME = (String) parameters.get("CATALOG_NAME");
		RESOURCE_DEFINITION_NAME = (String) parameters.get("RESOURCE_DEFINITION_NAME");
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
	 * Returns a new list on each call, built from the stored definition parameter.
	 */
	@Override
	public Collection<String> getCResourceDefinitionName() {
		
    	List<String> cResourceDefinitionName = new ArrayList<String>();
		
    	
		// Splits only when a '|' appears after the first character. "Invoice|Order" gives two
		// entries, while "|Invoice" stays one entry. A null parameter throws NullPointerException
		// here.
		if(RESOURCE_DEFINITION_NAME.indexOf('|')>0) {
			// The pattern escapes '|', which is a regex metacharacter. String.split drops trailing
			// empty pieces, so "A|B|" yields two entries.
			String[] tResourceDefinitionName = RESOURCE_DEFINITION_NAME.split("\\|");
			Collections.addAll(cResourceDefinitionName, tResourceDefinitionName);
		} else {
			cResourceDefinitionName.add(RESOURCE_DEFINITION_NAME);
		}
		
		return cResourceDefinitionName;
	}
	
	/**
	 * Returns the configured string as is, or null when FILTER_VALUE was not given.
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
