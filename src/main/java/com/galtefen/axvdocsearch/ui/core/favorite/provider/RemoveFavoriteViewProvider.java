/*
 * Lists the logged-on user's own favorites for one search and gives each row a delete image
 * button. getObjects borrows an IFavoriteModule from the SDK FavoritesHelper, asks it for
 * favorites of type "mines" by search name, and always releases it. fetchLine turns each Favorite
 * into a row keyed by the favorite. The row holds the name and a "delete" button wired to
 * DeleteButtonActionListener with this provider.
 */
package com.galtefen.axvdocsearch.ui.core.favorite.provider;

import com.galtefen.axvdocsearch.core.beans.Favorite;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.sdk.FavoritesHelper;
import com.galtefen.axvdocsearch.modules.interfaces.IFavoriteModule;
import com.galtefen.axvdocsearch.ui.core.favorite.listener.DeleteButtonActionListener;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.providers.BaseViewProvider;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.core.providers.ICollectionViewProvider;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.widgets.CtlImageButton;

import java.util.Collection;

public class RemoveFavoriteViewProvider extends BaseViewProvider implements ICollectionViewProvider<Favorite> {

	private static Logger LOG = Logger.getLogger(RemoveFavoriteViewProvider.class);

	protected Search search = null;
	
	public RemoveFavoriteViewProvider(INavigateContext context, CtlAbstractView view) {
		super(context, view);
		// The search comes from the "search" parameter, and getObjects dereferences it, so it must
		// be supplied.
		search = (Search)context.getParameterObject("search");
	}
	
	@Override
	public Collection<Favorite> getObjects() {
		IFavoriteModule favoriteModule = FavoritesHelper.getFavoriteModule(getLoggedOnContext());
		try{
			// The result is computed before the finally block runs, so the module is released
			// after the lookup whether it returns or throws.
			return favoriteModule.getFavorites(search.getName(), IFavoriteModule.FavoriteType.mines);
		}finally{
			FavoritesHelper.releaseModule(favoriteModule);
		}
	}

	@Override
	public ViewModelItem fetchLine(Favorite favorite) {
		// Keying the row by the Favorite lets the delete listener and the view refer to the same
		// object.
		ViewModelItem item = new ViewModelItem(favorite);
		
		item.setValue("name", favorite.getName());
		
		// A fresh button and listener are created for each row, each bound to that row's favorite.
		CtlImageButton deleteButton = new CtlImageButton("delete");
		deleteButton.addActionListener(new DeleteButtonActionListener(favorite,this));
		item.setValue("delete",deleteButton);
		
		return item;
	}
	
	@Override
	public boolean onDeleteEvent(ActionEvent event) {
		return super.onDeleteEvent(event);
	}
}
