/*
 * Serves saved search favorites for the user in the stored context: it reads them through a
 * FavoritesHelper, turns their custom tag defaults into filters, and runs them as searches.
 * initialize must be called first, since reading favorites and creating the search module both use
 * that context. The same checkDefaultValue test decides which tags become filters and which become
 * search constraints.
 */
package com.galtefen.axvdocsearch.modules.implementation;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Favorite;
import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.FavoritesHelper;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.exception.XMLHelperException;
import com.galtefen.axvdocsearch.helpers.sdk.SearchHelper;
import com.galtefen.axvdocsearch.modules.interfaces.IFavoriteModule;
import com.galtefen.axvdocsearch.modules.interfaces.ISearchModule;
import com.galtefen.vdoc.sdk.exceptions.SDKException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultFavoriteModule implements IFavoriteModule {
	
	private static Logger LOG = Logger.getLogger(DefaultFavoriteModule.class);
	
	protected IContext context = null;
	
	@Override
	public void initialize(IContext context) {
		this.context = context;
	}
	
	@Override
	public void uninitialize() {
	}

	@Override
	public Collection<Favorite> getFavorites(String searchName,
			FavoriteType favoriteType) {
		// The helper is closed when the try block ends, whether it returns or throws; XML and SQL
		// errors are rethrown as SDKException.
		try (FavoritesHelper favoritesHelper = new FavoritesHelper())
		{
			Search search = XMLHelper.loadSearch(searchName);
			
			// The switch below removes entries from this collection in place, so it must support
			// Iterator.remove.
			Collection<Favorite> favoriteList = favoritesHelper.loadFavorites(context.getUser(), search);
			Iterator<Favorite> favoriteIterator;
			
			switch (favoriteType)
			{
				// mines keeps favorites whose creator equals the user, shared keeps the others,
				// and any other type returns the list unfiltered.
				case mines:
					favoriteIterator = favoriteList.iterator();
					while (favoriteIterator.hasNext())
					{
						Favorite fav = favoriteIterator.next();
						if (!fav.getCreator().equals(context.getUser()))
							favoriteIterator.remove();
					}
					break;
		
				case shared:
					favoriteIterator = favoriteList.iterator();
					while (favoriteIterator.hasNext())
					{
						Favorite fav = favoriteIterator.next();
						if (fav.getCreator().equals(context.getUser()))
							favoriteIterator.remove();
					}
					break;
		
				default:
					break;
			}

			return favoriteList;
		}
		catch (XMLHelperException | SQLException exception)
		{
			throw new SDKException("Unable to get search from input search name", exception, new String[0]);
		}
	}

	@Override
	public Favorite getFavorite(final String searchName, final String favoriteName) {
		try (FavoritesHelper favoritesHelper = new FavoritesHelper())
		{
			Search search = XMLHelper.loadSearch(searchName);
			return favoritesHelper.loadFavorite(context.getUser(), search, favoriteName);
		}
		catch (XMLHelperException | SQLException exception)
		{
			throw new SDKException("Unable to get search from input search name", exception, new String[0]);
		}
	}
	
	@Override
	public Collection<Filter> getFilters(final Favorite favorite) {
		// Tag order is kept; a tag without a usable default adds no filter, so an empty result
		// means nothing to apply.
		Collection<Filter> cFilter = new ArrayList<Filter>();
		
		Collection<CustomTag> customtagList = favorite.getCustomTags();
		for (CustomTag customTag : customtagList) {
			if (checkDefaultValue(customTag.getDefaultValue())) {
				Filter filter = new Filter();
				filter.setName(customTag.getName());
				filter.setOperator(customTag.getDefaultOperator());
				// The value is flattened with toString, so a list default becomes text such as [a,
				// b].
				filter.setValue(customTag.getDefaultValue().toString());
				filter.setType(customTag.getType());
				filter.setCustomValue(true);
				filter.setNormalized(false);
				cFilter.add(filter);
			}

		}

		return cFilter;
	}

	/**
	 * Rejects null, an empty collection, and a collection whose first element is null; only the
	 * first element is checked, so [null, x] is rejected while [x, null] passes. Any other
	 * non-null object passes.
	 */
	protected boolean checkDefaultValue(Object defaultValue) {
		
		if (defaultValue==null) {
			return false;
		}
		
		if (defaultValue instanceof Collection) {
			Collection defaultValueCollection = (Collection) defaultValue;
			if (defaultValueCollection.isEmpty() || defaultValueCollection.iterator().next()==null) {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public Collection<Document> evaluateFavorite(Favorite favorite) {
		// The module is created for the favorite's search and released in the finally block even
		// when evaluation throws.
		ISearchModule searchModule = SearchHelper.getSearchModule(this.context, new HashMap<String,Object>(), favorite.getSearch().getName());
		try
		{
			Map<String, List<Document>> mDocument = null;
			
			// Each tag that passes the check becomes a constraint with its default operator.
			for (CustomTag customTag : favorite.getCustomTags()) {
				if (checkDefaultValue(customTag.getDefaultValue())) {
					searchModule.addConstraint(customTag.getName(), customTag.getDefaultOperator(), customTag.getDefaultValue());
				}
			}
			
			// A filter group stored on the favorite is used; otherwise the module falls back to
			// its own default group.
			if  (favorite.getDefaultFilterGroup() != null) {
					mDocument = searchModule.evaluate(favorite.getDefaultFilterGroup());

			} else {
					mDocument = searchModule.evaluate();
			}
			
			
			// Only the first list the map's iterator yields is returned, which with several keys
			// is whichever the map orders first; an empty map gives a new empty set.
			if (!mDocument.values().isEmpty())
				return  mDocument.values().iterator().next();
		}
		finally
		{
			searchModule.uninitialize();
		}
		
		
		return new HashSet<>(); 
		
	}
	
	
	private Object formatFilterValue(Object defaultValue) {
		if (defaultValue.getClass().isArray()) {
			return Arrays.asList(defaultValue);
		} else {
			return defaultValue;
		}
	}
		
}
