/*
 * Customises the favorites view opened from a search. It fills the searchName filter with the
 * origin search's name. prepareDocument puts a document's id under "buttons" when the current user
 * created it, and customizeViewColumnControl turns that value in the "buttons" column into a
 * delete button that removes the favorite by id. initialize must run first, because
 * getFilterCustomValue reads fromSearch.
 */
package com.galtefen.axvdocsearch.ui.core.favorite.extension;

import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;
import com.galtefen.axvdocsearch.helpers.core.FavoritesHelper;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.components.events.ActionEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ActionListener;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesSearchExtension extends BaseSearchExtension{
	
	private static Logger log					= Logger.getLogger(FavoritesSearchExtension.class);

	private Search fromSearch													= null;
	private Map<String,SearchSheetProvider.SearchFilterValue> mSearchValues		= null;
	
	/**
	 * The configuration must hold an IResource under "iResource" that carries "fromSearch" and
	 * "mSearchValues". Otherwise the cast or the lookup fails here, or getFilterCustomValue fails
	 * later.
	 */
	@Override
	public void initialize(Map<String, Object> p_config, IUser p_user,Search p_search)
	{
		super.initialize(p_config,p_user,p_search);
		IResource resource = (IResource)p_config.get("iResource");
		fromSearch = (Search)resource.getValue("fromSearch");
		mSearchValues	= (Map<java.lang.String,com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider.SearchFilterValue>)resource.getValue("mSearchValues");
	}
	
	@Override
	public List<Object> getFilterCustomValue(FilterGroup filterGroup, Filter filter)
	{
		// Only the filter named searchName is overridden, with a one-element list holding the
		// origin search's name; every other filter keeps the base value.
		if("searchName".equals(filter.getName()))
		{
			List<Object> values = new ArrayList<Object>();	
			values.add(fromSearch.getName());
			return values;
		}
		else
		{
			return super.getFilterCustomValue(filterGroup, filter);
		}
	}
	
	@Override
	public boolean isSelectionDisplayed()
	{
		return true;
	}
	
	/**
	 * Selecting a document runs no extra step in this extension.
	 */
	@Override
	public void afterSelect(Document p_document, IResource p_resource) {}
	
	@Override
	public Document prepareDocument(Document p_document)
    { 
		Map<String,Object> customValues = p_document.getMCustomValues();
		// A document with no custom-value map gets an empty one, so the put below has a map to
		// write to.
		if(customValues == null)
		{
			customValues = new HashMap<String,Object>();
			p_document.setMCustomValues(customValues);
		}
		// Only documents whose creator value equals the current user's protocol URI get a buttons
		// entry holding the document id; the others get no delete button.
		if(user.getProtocolURI().equals(p_document.getMCustomValues().get("creator")))
		{
			customValues.put("buttons", p_document.getId());
		}
		return p_document;
    }
	
	@Override
	public Widget customizeViewColumnControl(Column p_column, Object p_value) 
	{
		// A non-empty String id in the buttons column becomes a delete button; null, non-String or
		// empty values fall back to the base control.
		if("buttons".equals(p_column.getName()) && p_value!=null && p_value instanceof String && !"".equals(p_value))
	 	{
	 		CtlButton deleteButton = new CtlButton("delete");
	 		deleteButton.addActionListener(new DeleteListener((String)p_value));
	 		return deleteButton;
	 	}
	 	else
	 	{
	 		return super.customizeViewColumnControl(p_column, p_value);
	 	}
	}
	
	public class DeleteListener implements ActionListener
	{
		private String id = null;
		
		public DeleteListener(String p_id)//DeleteListener will delete the favorite 
		{
			id = p_id;
		}

		@Override
		public void onClick(ActionEvent event) 
		{
			// try-with-resources closes the helper whether or not remove succeeds; an SQLException
			// is logged and not rethrown.
			try (FavoritesHelper favoritesHelper = new FavoritesHelper())
			{
				favoritesHelper.remove(id);
			} 
			catch (SQLException e) 
			{
				log.error(e);
			}
		}
		
	}
}
