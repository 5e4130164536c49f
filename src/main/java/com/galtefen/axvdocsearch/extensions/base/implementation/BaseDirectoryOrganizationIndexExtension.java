/*
 * Organization directory index extension configured by two string parameters, CONTEXT_LOGIN and
 * PARENT_ORGANIZATION_NAME. The initialize method stores them before the parent's initialize runs,
 * and the getters return them unchanged.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.DirectoryOrganizationIndexExtension;

import java.util.Map;

/**
 * BaseDirectoryOrganizationIndexExtension<br/>
 * <br/>
 * Properties :<br/>
 * <li>CONTEXT_LOGIN: The allowed context<br/>
 * <li>PARENT_ORGANIZATION_NAME: The root parent organization folder
 */
public class BaseDirectoryOrganizationIndexExtension extends DirectoryOrganizationIndexExtension
{

    protected String CONTEXT_LOGIN          = null;
    protected String PARENT_ORGANIZATION_NAME = null;
    
    @Override
    public void initialize(Map<String, Object> parameters, Index index)
    {
        // A missing key leaves the field null, and a value that is not a String fails the cast
        // with ClassCastException.
        this.CONTEXT_LOGIN          = (String)parameters.get("CONTEXT_LOGIN");
        this.PARENT_ORGANIZATION_NAME = (String)parameters.get("PARENT_ORGANIZATION_NAME");
        // Because the fields are set first, any getter called during the parent's initialization
        // already sees the configured values.
        super.initialize(parameters, index);
    }
    
    @Override
    public String getContextLogin() 
    {
        return this.CONTEXT_LOGIN;
    }

    @Override
    public String getParentOrganizationName() 
    {
        return this.PARENT_ORGANIZATION_NAME;
    }    
}
