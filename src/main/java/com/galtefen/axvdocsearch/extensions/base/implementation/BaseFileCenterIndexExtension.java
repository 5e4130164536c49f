/*
 * File center index extension configured by two string parameters, CONTEXT_LOGIN and LIBRARY_NAME.
 * The initialize method stores them before the parent's initialize runs, and the getters return
 * them unchanged.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.FileCenterIndexExtension;

import java.util.Map;

/**
 * BaseFileCenterIndexExtension<br/>
 * <br/>
 * Properties :<br/>
 * <li>CONTEXT_LOGIN: The allowed context<br/>
 * <li>LIBRARY_NAME: The library allowed
 */
public class BaseFileCenterIndexExtension extends FileCenterIndexExtension
{

    protected String CONTEXT_LOGIN          = null;
    protected String LIBRARY_NAME = null;
    
    @Override
    public void initialize(Map<String, Object> parameters, Index index)
    {
        // A missing key leaves the field null, and a value that is not a String fails the cast.
        this.CONTEXT_LOGIN          = (String)parameters.get("CONTEXT_LOGIN");
        this.LIBRARY_NAME       = (String)parameters.get("LIBRARY_NAME");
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
    public String getLibraryName() 
    {
        return this.LIBRARY_NAME;
    }
}
