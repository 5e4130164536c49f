package com.galtefen.axvdocsearch.helpers.sdk;

import com.galtefen.axvdocsearch.modules.implementation.DefaultSearchModule;
import com.galtefen.axvdocsearch.modules.interfaces.IModule;
import com.galtefen.axvdocsearch.modules.interfaces.ISearchModule;
import com.galtefen.vdoc.sdk.interfaces.IContext;

import java.util.Map;

/**
 * <p> Allow to the SearchHelper to give the search name, it's configuration and a context and then give to the caller a searchModule.
 * </p>
 * See {@link ISearchModule}
 */
public class SearchHelper {

	
	/**
	 * <p>Get a instance of ISearchModule.</p>
	 * @param iContext : The IContext object is required for the module.
	 * @param mParameters : Additional parameters required for the module.
	 * @param searchName : The search name. 
	 * @return ISearchModule
	 */
	public static ISearchModule getSearchModule(IContext iContext, Map<String,Object>  mParameters, String searchName)
	{
		// A new module is built for every call and initialized with the context, parameters and
		// search name; the caller should release it with releaseModule.
		ISearchModule searchModule = new DefaultSearchModule();
		searchModule.initialize(iContext, mParameters, searchName);
		return searchModule;
	}
	
	
	/**
	 * <p>Release a module.</p>
	 * @param module : IModule
	 */
	public static void releaseModule(IModule module)
	{
		// A null module causes a NullPointerException.
		module.uninitialize();
	}
	
}
