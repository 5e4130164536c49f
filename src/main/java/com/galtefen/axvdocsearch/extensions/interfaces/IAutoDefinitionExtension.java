/*
 * Declares an extension that is set up from a parameter map and an Index, supplies custom tags and
 * exception strings, and is then uninitialized.
 */
package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;

import java.util.Map;
import java.util.Set;

public interface IAutoDefinitionExtension {
	
    public void initialize(Map<String, Object> parameters, Index cIndex);
    
    public Set<CustomTag> getAutoDefinedCustomTags();
    
	public Set<String> getExceptions();
	
	public void uninitialize();
}
