package com.galtefen.axvdocsearch.extensions.interfaces.security;

import com.galtefen.axvdocsearch.core.beans.Document;

/**
 * Security applied per document after retrieval; each candidate document is checked individually.
 */
public interface IMemorySecurityIndexation extends IAbstractSecurityExtension {

	/* 
	 * Return true if the current context is authorized to give access to this document
	 */    
    public boolean isAllowed(Document document) throws Exception;
    
}
