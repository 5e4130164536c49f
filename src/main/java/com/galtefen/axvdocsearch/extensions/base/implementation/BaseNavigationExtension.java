/*
 * Abstract base for navigation extensions. The initialize method stores the parameters, user and
 * search for subclasses, isDisplayed accepts every document by default, and uninitialize does
 * nothing.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.interfaces.INavigationExtension;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.Map;

/**
 * BaseNavigationExtension Can be used inside a &lt;tag /&gt;
 *
 */
public abstract class BaseNavigationExtension implements INavigationExtension
{
	protected Map<String, Object> parameters = null;
	protected IUser user = null;
	protected Search search = null;
	
	public BaseNavigationExtension()
	{
	}
	
	/**
	 * Returning true means no document is hidden unless a subclass overrides this.
	 */
	@Override
	public boolean isDisplayed(Document doc)
	{
		return true;
	}
	
	@Override
	public void uninitialize()
	{
		
	}
	
	/**
	 * The stored values are reused by subclass methods after this call, so initialize must run
	 * first.
	 */
	@Override
	public void initialize(Map<String, Object> parameters, IUser user, Search search)
	{
		this.parameters = parameters;
		this.user = user;
		this.search = search;
	}
}
