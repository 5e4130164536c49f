package com.galtefen.axvdocsearch.ui.core.interfaces;

import com.galtefen.vdoc.sdk.interfaces.IResource;

/**
 * Implemented by the object that filter fields call back to in order to run a search.
 */
public interface ISearchExecutable {

	/**
	 * Execute search
	 * 
	 * @return
	 */
	boolean executeSearch();

	/**
	 * Get current resource
	 * 
	 * @return
	 */
	IResource getResource();
}
