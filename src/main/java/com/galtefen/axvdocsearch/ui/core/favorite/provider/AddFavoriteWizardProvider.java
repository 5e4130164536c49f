/*
 * Runs a wizard that saves the current search, its filter values and its current filter group as a
 * favorite. The constructor takes the search, the map of filter values keyed by custom tag name
 * and the filter group from the navigation parameters, and both branches of activate rely on them.
 * Activating the "AddFavorite" section shows or hides the share-with-users entry. Activating
 * "ReportPage" builds the Favorite from the document fields and persists it through
 * FavoritesHelper. It then writes a creation message with the outcome into "logField".
 */
package com.galtefen.axvdocsearch.ui.core.favorite.provider;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Favorite;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.FavoritesHelper;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdoc.sdk.impl.GenericResource;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.providers.BaseWizardProvider;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.core.document.GenericDocument;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractWizard;
import com.galtefen.vdp.ui.framework.composites.base.ISection;
import com.galtefen.vdp.ui.framework.document.AbstractDocument;
import com.galtefen.vdp.ui.framework.document.fields.IAbstractField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AddFavoriteWizardProvider extends BaseWizardProvider{
	
	private static Logger log = Logger.getLogger(AddFavoriteWizardProvider.class);
	
	protected Search search = null;
	protected Map<String, SearchSheetProvider.SearchFilterValue> mSearchValues = null;
	protected FilterGroup currentFilterGroup = null;
	
	public AddFavoriteWizardProvider(INavigateContext context,AbstractDocument document,CtlAbstractWizard form) {
		super(context, document, form);
		// The three parameters are read only here, so the search must be present before any
		// section is activated; both branches of activate dereference it.
		search = (Search)context.getParameterMap().get("search");
		mSearchValues = (Map<String, SearchSheetProvider.SearchFilterValue>)context.getParameterMap().get("values");
		currentFilterGroup = (FilterGroup)context.getParameterMap().get("currentFilterGroup");
	}

	@Override
	public void activate(ISection section) {
		if ("AddFavorite".equals(section.getName())){
			section.getEntryByName("favoriteUsers").setHidden(!search.isAllowShareFavorites());
		}else if ("ReportPage".equals(section.getName())){
			// Wraps the wizard document as a resource so "favoriteUsers" can be read as a
			// collection of users; the double cast goes through Object.
			IResource resource = new GenericResource(getWorkflowModule(), (GenericDocument) (Object) getDocument());
			
			String favoriteName = (String)getDocument().getAbstractFieldByName("favoriteName").getValue();
			StringBuilder message = new StringBuilder();
			// The message starts with the creation label and name, then gets exactly one success
			// or error line below it.
			message.append(getStaticString("LG_FAVORITE_CREATION",favoriteName)).append(".");
			
			// Try-with-resources closes the helper whether persist returns or throws.
			try (FavoritesHelper favoriteModule = new FavoritesHelper()) {
				Favorite favorite = new Favorite();
				favorite.setName(favoriteName);
				favorite.setCreationDate(new Date());
				favorite.setCreator(getWorkflowModule().getLoggedOnUser());
				
				// A null collection is skipped, which leaves the favorite shared with no users.
				Collection<IUser> cUser = (Collection<IUser>)resource.getValue("favoriteUsers");
				if (cUser!=null){
					favorite.getUsers().addAll(cUser);
				}
				favorite.setDefaultFilterGroup(currentFilterGroup);
				favorite.setSearch(search);
				
				// Works on a copy so that adding the "contents" tag does not change the search's
				// own tag list.
				List<CustomTag> cBrowsingCustomTag = new ArrayList<CustomTag>();
				cBrowsingCustomTag.addAll(search.getCCustomTag());
				// The extra "contents" tag lets a full-text value stored under that name in the
				// filter-value map be saved too, even though the search does not declare it.
				CustomTag fullTextCustomTag = new CustomTag();
				fullTextCustomTag.setName("contents");
				cBrowsingCustomTag.add(fullTextCustomTag);
				
				for (CustomTag customTag : cBrowsingCustomTag){
					this.addCustomTag(favorite, customTag);
				}
				
				// A false result and an SQLException both end with the error line; any other
				// exception propagates and "logField" is left unset.
				if (favoriteModule.persist(favorite)){
					message.append('\n').append(getStaticString("LG_SUCCESS"));
				}else{
					message.append('\n').append(getStaticString("LG_ERROROCCURED"));
				}
			}catch(SQLException e){
				log.error(e);
				message.append("\n").append(getStaticString("LG_ERROROCCURED"));
			}
			getDocument().getAbstractFieldByName("logField").setValue(message.toString());
		}
	}
	
	/**
	 * Adds a tag only when the filter-value map has an entry for its name. An interval tag stores
	 * a list of every field value in order, for example two fields holding 10 and 20 give [10,
	 * 20]. Because that list is never null, the tag is added even when both values are null. A
	 * non-interval tag stores only the first field's value and is dropped when that value is null.
	 */
	private void addCustomTag(Favorite favorite,CustomTag customTag){
		if (mSearchValues.containsKey(customTag.getName())){
			SearchSheetProvider.SearchFilterValue filterValue = mSearchValues.get(customTag.getName());
			
			Object value = null;
			if (customTag.isInterval()){
				List<Object> values = new ArrayList<Object>(2);
				for (IAbstractField abstractField : filterValue.getcAbstractField()){
					values.add(abstractField.getValue());
				}
				value = values;
			}else{
				// Requires at least one field in the filter value; an empty list throws here.
				value = filterValue.getcAbstractField().get(0).getValue();
			}
			if (value!=null){
				CustomTag favoriteTag = new CustomTag();
				favoriteTag.setName(customTag.getName());
				favoriteTag.setDefaultValue(value);
				// The operator is set only when a combo box exists and has a selection (index 0 or
				// more), and it is the selected option's key as a string.
				if (filterValue.getCtlComboBox() != null && filterValue.getCtlComboBox().getSelectedIndex() >= 0){
					favoriteTag.setDefaultOperator((String)filterValue.getCtlComboBox().getSelectedOption().getKey());
				}
				favorite.getCustomTags().add(favoriteTag);
			}
		}
	}
}
