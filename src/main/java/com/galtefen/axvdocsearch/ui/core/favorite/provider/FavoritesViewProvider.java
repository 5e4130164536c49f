/*
 * Lists, in a non-selectable view, the favorites that FavoritesHelper loads for the logged-on user
 * and the search passed in as "fromSearch". Each row is keyed by its Favorite and shows the name
 * and the creator's full name. A delete action, wired to DeleteButtonActionListener with this
 * provider, is added only on rows whose creator login matches the logged-on user's login. Any
 * failure is logged, and the rows built so far are still returned.
 */
package com.galtefen.axvdocsearch.ui.core.favorite.provider;

import com.galtefen.axvdocsearch.core.beans.Favorite;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.FavoritesHelper;
import com.galtefen.axvdocsearch.ui.core.favorite.listener.DeleteButtonActionListener;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.providers.BaseViewProvider;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.core.providers.ICollectionModelViewProvider;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.navigation.NavigationObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoritesViewProvider extends BaseViewProvider implements ICollectionModelViewProvider{

	private static Logger log = Logger.getLogger(FavoritesViewProvider.class);
	
	protected Search search = null;
	protected Map<String, SearchSheetProvider.SearchFilterValue> mSearchValues = null;
	protected SearchSheetProvider searchSheetProvider = null; 
	
	public FavoritesViewProvider(INavigateContext context, CtlAbstractView view) {
		super(context, view);
		search = (Search)context.getParameterObject("fromSearch");
		mSearchValues = (Map<String, SearchSheetProvider.SearchFilterValue>)context.getParameterObject("mSearchValues");
		searchSheetProvider = (SearchSheetProvider) context.getParameterObject("searchSheetProvider");
	}
	
	@Override
	public void init() {
		super.init();
		// Set after super.init() so the base initialisation cannot override it; rows then cannot
		// be selected.
		isSelectable = false;
	}
	
	@Override
	public List getModelItems() {
		List<ViewModelItem> items = new ArrayList<ViewModelItem>();
		try (FavoritesHelper favoriteModule = new FavoritesHelper()) {
			List<Favorite> favorites = favoriteModule.loadFavorites(this.getLoggedOnContext().getUser(),search);
			for (Favorite favorite : favorites) {
				ViewModelItem line = new ViewModelItem();
				// The Favorite object itself is the row key, so listeners and callers get the bean
				// back, not an id.
				line.setKey(favorite);
				line.setValue("name", favorite.getName());
				line.setValue("creator", favorite.getCreator().getFullName());
				// only the creator may delete a favorite
				if (favorite.getCreator().getLogin().equals(getWorkflowModule().getLoggedOnUser().getLogin())){ 
				  NavigationObject navigationObject = new NavigationObject("delete", "LG_DELETE"); 
				  // The listener receives both the favorite and this provider.
				  navigationObject.addActionListener(new DeleteButtonActionListener(favorite, this));
				  navigationObject.setZone(2); 
				  line.addAdditionalAction(navigationObject); 
				}
				items.add(line);
			}
		}catch (Exception e) {
			log.error(e);
		}
		
		return items;
	}

	@Override
	public void refresh() {
		super.refresh();
	}
}
