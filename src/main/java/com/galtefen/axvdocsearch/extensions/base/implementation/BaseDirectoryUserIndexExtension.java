/*
 * User directory index extension configured by four string parameters: CONTEXT_LOGIN,
 * ORGANIZATION_NAME, ORGANIZATION_NAME_WITH_CHILDREN and GROUP_NAME. The initialize method copies
 * each one into a field before the parent's initialize runs, and each getter returns its field
 * unchanged, so the parent reads the configuration only through these getters.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.DirectoryUserIndexExtension;

import java.util.Map;

/**
 * BaseDirectoryUserIndexExtension<br/>
 * <br/>
 * Properties :<br/>
 * <li>CONTEXT_LOGIN: The allowed context<br/>
 * <li>ORGANIZATION_NAME: The organization allowed<br/>
 * <li>ORGANIZATION_NAME_WITH_CHILDREN: The organization and families allowed<br/>
 * <li>GROUP_NAME: The group allowed<br/>
 */
public class BaseDirectoryUserIndexExtension extends DirectoryUserIndexExtension
{

    protected String CONTEXT_LOGIN          = null;
    protected String ORGANIZATION_NAME      = null;
    protected String ORGANIZATION_NAME_WITH_CHILDREN = null;
    protected String GROUP_NAME             = null;
    
    @Override
    public void initialize(Map<String, Object> parameters, Index index)
    {
        // Each lookup leaves its field null when the key is absent, and a value that is not a
        // String throws ClassCastException before the parent is initialized.
        this.CONTEXT_LOGIN          = (String)parameters.get("CONTEXT_LOGIN");
        this.ORGANIZATION_NAME      = (String)parameters.get("ORGANIZATION_NAME");
        this.ORGANIZATION_NAME_WITH_CHILDREN = (String)parameters.get("ORGANIZATION_NAME_WITH_CHILDREN");
        this.GROUP_NAME             = (String)parameters.get("GROUP_NAME");
        // Because the fields are set before this call, any getter used during the parent's
        // initialization returns the configured value.
        super.initialize(parameters, index);
    }
    
    @Override
    public String getContextLogin() 
    {
        return this.CONTEXT_LOGIN;
    }

    @Override
    public String getGroupName() 
    {
        return this.GROUP_NAME;
    }

    @Override
    public String getOrganizationName() 
    {
        // ORGANIZATION_NAME and ORGANIZATION_NAME_WITH_CHILDREN are separate keys, and each getter
        // returns only its own value.
        return this.ORGANIZATION_NAME;
    }

    @Override
    public String getOrganizationNameWithChildren() 
    {
        return this.ORGANIZATION_NAME_WITH_CHILDREN;
    }    
}
