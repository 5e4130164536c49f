/*
 * Deletes a favorite only after the user confirms. A click shows a localised confirmation box, and
 * only its OK handler removes the favorite by id and refreshes the view of the given provider so
 * that the row disappears.
 */
package com.galtefen.axvdocsearch.ui.core.favorite.listener;

import com.galtefen.axvdocsearch.core.beans.Favorite;
import com.galtefen.axvdocsearch.helpers.core.FavoritesHelper;
import com.galtefen.vdoc.sdk.providers.BaseViewProvider;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.components.listeners.ConfirmBoxListener;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;

/**
 * Listener to remove a favorite
 *
 */
public class DeleteButtonActionListener implements ActionListener
{
	protected static final Logger  	log 	= Logger.getLogger(DeleteButtonActionListener.class);

	private Favorite favorite 					= null;
	/**
	 * Assigned only inside onOk, once for each confirmed deletion; the constructor leaves it null.
	 */
	private FavoritesHelper favoritesHelper 	= null;
	private BaseViewProvider viewProvider		= null;

	public DeleteButtonActionListener(Favorite p_favorite, BaseViewProvider p_viewProvider)
	{
		this.favorite 				= p_favorite;
		viewProvider 	= p_viewProvider;
	}

	@Override
	public void onClick(ActionEvent p_actionEvent)
	{
		ConfirmBoxListener listener = new ConfirmBoxListener()
		{
			// Cancelling does nothing, and the favorite stays in place.
			@Override
			public void onCancel(ActionEvent actionEvent)
			{
			}

			@Override
	        public void onOk(ActionEvent actionEvent)
	        {
				try
				{			
					favoritesHelper		= new FavoritesHelper();
					favoritesHelper.remove(Integer.toString(favorite.getId()));
					favoritesHelper.close();
					// The view is refreshed only after remove returns normally; on an exception
					// the list stays as shown and the error is logged.
					viewProvider.getView().refreshItems();
				}
				catch(Exception e)
				{
					log.error(e);
				}

	        }
		};

		Navigator.getNavigator().showConfirmBox(new CtlLocalizedText("LG_FAVORITE_DELETE_CONFIRMATION_MESSAGE").getText(),listener);

	}

}
