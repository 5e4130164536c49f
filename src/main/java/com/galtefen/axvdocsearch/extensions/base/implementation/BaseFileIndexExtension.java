/*
 * File system index extension configured by a folder path and a list of file extensions. Both are
 * read as strings in initialize before the parent's initialize runs, and the extension list is
 * returned with a trailing semicolon.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.FileIndexExtension;

import java.util.Map;

/**
 * BaseFileIndexExtension<br/>
 * <br/>
 * Properties :<br/>
 * <li>FOLDER_PATH: Complete file folder path<br/>
 * <li>EXTENSIONS: List of extensions to be indexed<br/>
 *
 */
public class BaseFileIndexExtension extends FileIndexExtension
{

    protected String FOLDER_PATH     = null;
    protected String EXTENSIONS  = null;
	
    @Override
    public void initialize(Map<String, Object> parameters, Index index)
    {
        // A missing key leaves the field null, and a value that is not a String fails the cast.
        this.FOLDER_PATH     = (String)parameters.get("FOLDER_PATH");
        this.EXTENSIONS  = (String)parameters.get("EXTENSIONS");
        
        super.initialize(parameters, index);
    }

    @Override
    public String getFolderPath() 
    {
        return this.FOLDER_PATH;
    }

    @Override
    public String getExtensions() 
    {
        // The semicolon is appended to the field itself, so later calls return the same string.
        // For example, "pdf;doc" becomes "pdf;doc;", and null or "" is returned unchanged.
        if(this.EXTENSIONS != null && !"".equals(this.EXTENSIONS) && !this.EXTENSIONS.endsWith(";"))
            this.EXTENSIONS += ";";
        
        return this.EXTENSIONS;
    }  
}
