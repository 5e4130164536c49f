/*
 * Declares a module that works with saved favorites: after initialize with a context, callers list
 * favorites for a search by type, get one by label, read its filters and evaluate it into
 * documents.
 */
package com.galtefen.axvdocsearch.modules.interfaces;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Favorite;
import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.vdoc.sdk.interfaces.IContext;

import java.util.Collection;

public interface IFavoriteModule extends IModule {

	void initialize(IContext context);

	public enum FavoriteType {
		mines, shared, all
	}

	Collection<Favorite> getFavorites(String search, FavoriteType type);

	Favorite getFavorite(String search, String label);

	Collection<Filter> getFilters(Favorite favorite);

	Collection<Document> evaluateFavorite(Favorite favorite);

}
