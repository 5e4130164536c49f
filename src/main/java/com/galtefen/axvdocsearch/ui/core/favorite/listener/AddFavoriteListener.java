/*
 * Opens the add-favorite screen for the current search when the sheet's filter group has its view
 * displayed, passing the search, the sheet's filter values and its current filter group. Otherwise
 * it shows a localised alert.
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
 * Listener that will open the add Favorite screen
 * 
 *
 */
public class AddFavoriteListener implements ActionListener{
	private static Logger LOG 		= Logger.getLogger(AddFavoriteListener.class);
	Search search					= null;
	SearchSheetProvider sheetProvider	= null;
	
	public AddFavoriteListener(Search p_search,SearchSheetProvider p_sheetProvider)
	{
		this.search  = p_search;
		this.sheetProvider   = p_sheetProvider;
	}
	
	@Override
	public void onClick(ActionEvent actionEvent) 
	{
		
		// A null group and a group whose view is hidden both lead to the alert, so the add screen
		// is reached only while a result view is displayed.
		if(sheetProvider.getGroup()!= null && sheetProvider.getGroup().isViewDisplayed())
		{
			Navigator navigator = Navigator.getNavigator();
			INavigateContext navigateContext = new NavigateContext();
			// The class name and method name select the screen that the navigator opens.
			navigateContext.setClassName("AddFavorite");
			navigateContext.setMethodName("add");
			navigateContext.setParameter("search", search);
			navigateContext.setParameter("values", sheetProvider.getMSearchValues());
			navigateContext.setParameter("currentFilterGroup", sheetProvider.getCurrentFilterGroup());
			navigator.navigate(navigateContext);
		}
		else
		{
			Navigator.getNavigator().showAlertBox(sheetProvider.getStaticString("LG_FAVORITE_UNABLETOADD_BUTTON"));
		}
	}

}
