/*
 * Holds the start URL, space name and context credentials for an XWiki index, read from the
 * parameter map and returned through getters. Unlike the other extensions here, super.initialize
 * runs before the fields are assigned, so they are still null while the parent initializes.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.XWikiIndexExtension;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.Map;

public class BaseXWikiIndexExtension extends XWikiIndexExtension {

	private static Logger LOG = Logger.getLogger(BaseXWikiIndexExtension.class);
	

	/**
	 * Null until initialize has read them, and null afterwards for any missing key.
	 */
	protected String WIKI_START_URL = null;
	protected String WIKI_SPACE_NAME = null;
	protected String CONTEXT_LOGIN = null;
	protected String CONTEXT_PASSWORD = null;
	

	
	/**
	 * Parent initialization comes first here, and the wiki settings are copied in afterwards.
	 */
	public void initialize(Map<String, Object> parameters, Index index) {
		super.initialize(parameters, index);
		WIKI_START_URL = (String) parameters.get("WIKI_START_URL");
		CONTEXT_LOGIN = (String) parameters.get("CONTEXT_LOGIN");
		CONTEXT_PASSWORD = (String) parameters.get("CONTEXT_PASSWORD");
		WIKI_SPACE_NAME = (String) parameters.get("WIKI_SPACE_NAME");
	}
	
	public String getWikiStartURL() {
		return WIKI_START_URL;
	}
	
	@Override
	public String getContextLogin() {
		return CONTEXT_LOGIN;
	}

	@Override
	public String getContextPassword() {
		return CONTEXT_PASSWORD;
	}
	
	public String getSpaceName () {
		return WIKI_SPACE_NAME;
	};

	

}
