package com.galtefen.axvdocsearch.helpers.sdk;

import com.galtefen.axvdocsearch.modules.implementation.DefaultFavoriteModule;
import com.galtefen.axvdocsearch.modules.interfaces.IFavoriteModule;
import com.galtefen.axvdocsearch.modules.interfaces.IModule;
import com.galtefen.vdoc.sdk.interfaces.IContext;

/**
 * <p>
 * 	Allow getting an implementation of a IFavoriteModule. 
 * </p>
 */
public class FavoritesHelper {

	
	/**
	 * <p>
	 * Get a instance of IFavoriteModule
	 * </p>
	 * @param context : Object containing required information for the module to run correctly. 
	 * @return IFavoriteModule
	 */
	public static IFavoriteModule getFavoriteModule(IContext context)
	{
		// A new module is built and initialized on each call; the caller is expected to release it
		// through releaseModule.
		IFavoriteModule favoriteModule = new DefaultFavoriteModule();
		favoriteModule.initialize(context);
		return favoriteModule;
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
