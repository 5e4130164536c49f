package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceController;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.Map;

/**
 * <p><b>Interface permettant de customiser la finalisation de création du DocumentSearchResource après son initialisation.</b></p>
 */
public interface IResourceSearchExtension {
	
	/**
	 * Gives the extension the search resource and its controller so that onAfterLoad can change
	 * them.
	 */
	public void initialize(Map<String, Object> parameters, IUser user, Search search, IResource resourceSearch, IResourceController manager);
	
	/**
	 * Runs once the search resource has finished loading.
	 */
	public void onAfterLoad();	
}
