/*
 * Agent that runs the favorite module as the sysadmin login against the "caseBasicSearch" search.
 * It lists favorites for each type, then loads one favorite by label, reads its filters and
 * evaluates it, discarding every result. Any exception is logged and rethrown as an SDKException.
 */
package com.galtefen.axvdocsearch.tests.Favoris.caseFavoriteModule.content;

import com.galtefen.axvdocsearch.core.beans.Favorite;
import com.galtefen.axvdocsearch.helpers.sdk.FavoritesHelper;
import com.galtefen.axvdocsearch.modules.interfaces.IFavoriteModule;
import com.galtefen.vdoc.sdk.agent.base.BaseAgent;
import com.galtefen.vdoc.sdk.exceptions.SDKException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.utils.Logger;

public class TestFavoriteModule extends BaseAgent {

	static private Logger LOG = Logger.getLogger(TestFavoriteModule.class);

	@Override
	protected void execute() {
		IContext context = getWorkflowModule().getContextByLogin("sysadmin");
		IFavoriteModule favoriteModule = FavoritesHelper.getFavoriteModule(context);
		try {
			favoriteModule.getFavorites("caseBasicSearch", IFavoriteModule.FavoriteType.mines);
			favoriteModule.getFavorites("caseBasicSearch", IFavoriteModule.FavoriteType.shared);
			favoriteModule.getFavorites("caseBasicSearch", IFavoriteModule.FavoriteType.all);

			Favorite f = favoriteModule.getFavorite("caseBasicSearch", "favoriteName");
			favoriteModule.getFilters(f);
			
			favoriteModule.evaluateFavorite(f);
			
		} catch (Exception e) {
			LOG.error(e);
			// Rethrowing makes the agent run fail instead of ending normally after the log entry.
			throw new SDKException(e);
		}
	}
}
