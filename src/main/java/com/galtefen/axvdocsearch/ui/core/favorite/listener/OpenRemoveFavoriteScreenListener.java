/*
 * Opens the remove-favorite screen for a search by navigating to class RemoveFavorite, method
 * remove, with the search as its only parameter. Unlike the add listener, it does not check
 * whether a view is displayed.
 */
package com.galtefen.axvdocsearch.ui.core.favorite.listener;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.foundation.NavigateContext;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

/**
 * Listener that will open the remove Favorite screen
 * 
 *
 */
public class OpenRemoveFavoriteScreenListener implements ActionListener{
	private static Logger LOG 		= Logger.getLogger(OpenRemoveFavoriteScreenListener.class);
	Search search					= null;
	SearchSheetProvider sheetProvider	= null;
	
	public OpenRemoveFavoriteScreenListener(Search p_search,SearchSheetProvider p_sheetProvider)
	{
		search  = p_search;
		sheetProvider   = p_sheetProvider;
	}
	
	@Override
	public void onClick(ActionEvent actionEvent) 
	{
		// The click event is not consulted, so every click navigates the same way.
		Navigator navigator = Navigator.getNavigator();
		INavigateContext navigateContext = new NavigateContext();
		navigateContext.setClassName("RemoveFavorite");
		navigateContext.setMethodName("remove");
		navigateContext.setParameter("search", search);
		navigator.navigate(navigateContext);

	}

}
