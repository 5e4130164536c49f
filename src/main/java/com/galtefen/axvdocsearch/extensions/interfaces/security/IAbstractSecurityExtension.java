package com.galtefen.axvdocsearch.extensions.interfaces.security;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.Map;

/**
 * Base contract for security extensions; implementations receive parameters, user and search
 * through initialize before any other call.
 */
public interface IAbstractSecurityExtension {

	/* 
	 * Initialisation method. It is always called before any other method
	 * 
	 * Parameters, user and search are injected.
	 */
    public void initialize(Map<String, Object> params, IUser user, Search search);
    
    /* 
     * Finalize method. Usefull for Local Resources management before the extension instance is garbaged
     */
    public void uninitialize();
    
}
