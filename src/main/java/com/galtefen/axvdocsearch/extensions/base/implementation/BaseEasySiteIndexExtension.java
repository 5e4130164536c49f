/*
 * EasySite index extension configured by two string parameters, CONTEXT_LOGIN and WEBSITE_NAME.
 * The initialize method stores them before the parent's initialize runs, and the getters return
 * them unchanged.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.EasySiteIndexExtension;

import java.util.Map;

/**
 * BaseEasySiteIndexExtension<br/>
 * <br/>
 * Properties :<br/>
 * <li>CONTEXT_LOGIN: The allowed context<br/>
 * <li>WEBSITE_NAME: The website allowed
 */
public class BaseEasySiteIndexExtension extends EasySiteIndexExtension
{

    protected String CONTEXT_LOGIN              = null;
    protected String WEBSITE_NAME               = null;
    
    @Override
    public void initialize(Map<String, Object> parameters, Index index)
    {
        // A missing key leaves the field null, and a value that is not a String fails the cast.
        this.CONTEXT_LOGIN       = (String)parameters.get("CONTEXT_LOGIN");
        this.WEBSITE_NAME            = (String)parameters.get("WEBSITE_NAME");
        // Because the fields are set first, the parent's initialization sees the configured values
        // through the getters.
        super.initialize(parameters, index);
    }
    
    @Override
    public String getContextLogin() 
    {
        return this.CONTEXT_LOGIN;
    }

    @Override
    public String getWebSiteName() 
    {
        return this.WEBSITE_NAME;
    }
}
