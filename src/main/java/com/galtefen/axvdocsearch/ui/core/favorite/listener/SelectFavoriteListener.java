package com.galtefen.axvdocsearch.ui.core.favorite.listener;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.document.AbstractField;
import com.galtefen.vdp.ui.framework.foundation.NavigateContext;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;

/**
 * Listener that will open the selection screen to select a favorite
 *
 */
public class SelectFavoriteListener implements ActionListener {
	
	Search search							= null;
	SearchSheetProvider sheetProvider				= null;

	public SelectFavoriteListener(Search p_search,SearchSheetProvider p_sheetProvider)
	{
		search  = p_search;
		sheetProvider   = p_sheetProvider;
	}
	
	@Override
	public void onClick(ActionEvent actionEvent) 
	{
		// The source must be a CtlButton whose param is the field the chosen favorite goes into.
		// It is passed as CURRENT_FIELD.
		CtlButton ctlButton 			= (CtlButton)actionEvent.getSource();
		AbstractField currentField 	= (AbstractField)ctlButton.getParam();
		
		NavigateContext ctx = new NavigateContext();
	      ctx.setClassName("selector");
	      ctx.setMethodName("select");
	  	  // The generic selector shows the "favoritesView" screen and receives the origin search
	  	  // and its filter values. These reach FavoritesSearchExtension's resource as "fromSearch"
	  	  // and "mSearchValues".
	  	  ctx.setParameter("screen","favoritesView");
	  	  ctx.setParameter("method", "view");
	  	  ctx.setParameter("fromSearch", search);
	  	  ctx.setParameter("mSearchValues", sheetProvider.getMSearchValues());
	  	  ctx.setParameter("searchSheetProvider", sheetProvider);
	  	  ctx.setParameter("CURRENT_FIELD", currentField);
	      Navigator.getNavigator().navigate(ctx);
		
	}
	
}
