/*
 * Localization directory index extension configured by two string parameters, CONTEXT_LOGIN and
 * PARENT_LOCALIZATION_NAME. The initialize method stores them before the parent's initialize runs,
 * and the getters return them unchanged.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.DirectoryLocalizationIndexExtension;

import java.util.Map;

/**
 * BaseDirectoryLocalizationIndexExtension<br/>
 * <br/>
 * Properties :<br/>
 * <li>CONTEXT_LOGIN: The allowed context<br/>
 * <li>PARENT_LOCALIZATION_NAME: The root parent localization folder
 */
public class BaseDirectoryLocalizationIndexExtension extends DirectoryLocalizationIndexExtension
{

    protected String CONTEXT_LOGIN          = null;
    protected String PARENT_LOCALIZATION_NAME = null;
    
    @Override
    public void initialize(Map<String, Object> parameters, Index index)
    {
        // A missing key leaves the field null, and a value that is not a String fails the cast
        // with ClassCastException.
        this.CONTEXT_LOGIN          = (String)parameters.get("CONTEXT_LOGIN");
        this.PARENT_LOCALIZATION_NAME = (String)parameters.get("PARENT_LOCALIZATION_NAME");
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
    public String getParentLocalizationName() 
    {
        return this.PARENT_LOCALIZATION_NAME;
    }    
}
