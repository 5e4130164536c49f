/*
 * Holds the repository link, login and password for an SVN-based index. initialize reads them from
 * the parameter map before calling super.initialize, and the getters return them.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.SVNIndexExtension;

import java.util.Map;

public class BaseSVNIndexExtension extends SVNIndexExtension {

	
	/**
	 * Each value is null until initialize runs, and stays null if its key is absent.
	 */
	protected String SVN_REPOSITORY_HYPERLINK = null;
	protected String SVN_REPOSITORY_LOGIN = null;
	protected String SVN_REPOSITORY_PASSWORD = null;

	
	/**
	 * The fields are set first, so they hold their values while the parent initializes.
	 */
	public void initialize(Map<String, Object> parameters, Index index) {
		SVN_REPOSITORY_HYPERLINK = (String) parameters.get("SVN_REPOSITORY_HYPERLINK");
		SVN_REPOSITORY_LOGIN = (String) parameters.get("SVN_REPOSITORY_LOGIN");
		SVN_REPOSITORY_PASSWORD = (String) parameters.get("SVN_REPOSITORY_PASSWORD");
		super.initialize(parameters, index);
	}

	public String getSVNRepositoryHyperLink() {
		return SVN_REPOSITORY_HYPERLINK;
	}

	public String getSVNRepositoryLogin() {
		return SVN_REPOSITORY_LOGIN;
	}

	public String getSVNRepositoryPassword() {
		return SVN_REPOSITORY_PASSWORD;
	}

}
