/*
 * Loads a chosen favorite into the search sheet and then runs the search. It first clears every
 * filter field. For each custom tag of the favorite it then fills the matching fields with the
 * saved value, selects the saved operator in the combo box and switches to the favorite's default
 * filter group. The sheet provider serves both as the provider and as the ISearchExecutable that
 * runs the search.
 */
package com.galtefen.axvdocsearch.ui.core.favorite.listener;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Favorite;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.ui.core.interfaces.ISearchExecutable;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdoc.sdk.document.fields.SelectorField;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.components.events.ChangeEvent;
import com.galtefen.vdp.ui.framework.components.listeners.ChangeListener;
import com.galtefen.vdp.ui.framework.document.fields.IAbstractField;
import com.galtefen.vdp.ui.framework.widgets.CtlComboBox;
import com.galtefen.vdp.ui.framework.widgets.CtlTab;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoadFavoriteChangeListener implements ChangeListener {

	private static Logger log					= Logger.getLogger(LoadFavoriteChangeListener.class);
	
	protected ISearchExecutable   				iSearchExecutable   	= null;
	protected SearchSheetProvider   			searchSheetProvider 	= null;

	private IUser 							user 					= null;
	private Search 							fromSearch				= null;
	private Map<String,SearchSheetProvider.SearchFilterValue> 	mSearchValues 			= null;
	
	public LoadFavoriteChangeListener(IUser p_user,SearchSheetProvider p_searchSheetProvider)
	{
		user						= p_user;
		searchSheetProvider			= p_searchSheetProvider;
		fromSearch					= this.searchSheetProvider.getSearch();
		mSearchValues				= this.searchSheetProvider.getMSearchValues();
		iSearchExecutable   		= searchSheetProvider; 
	}

	@Override
	public void onChange(ChangeEvent p_e) {
		Favorite requestedFavorite				= null;
	
			try
			{
				// The event source is taken to be the SelectorField whose value is the chosen
				// Favorite; a null value skips loading, but the search still runs.
				SelectorField comboBoxField			= (SelectorField)(Object)p_e.getSource();
				requestedFavorite 					= (Favorite)comboBoxField.getValue();
								
				if(requestedFavorite!=null){
					// Every field of every filter is reset first, so filters that the favorite
					// does not mention end up empty instead of keeping earlier input.
					Set<String> cKeySearchValues = mSearchValues.keySet();
					for(String key : cKeySearchValues)
					{
						SearchSheetProvider.SearchFilterValue searchValue = mSearchValues.get(key);
						if(searchValue!=null && searchValue.getcAbstractField() != null)
						{
							for(IAbstractField abstractField : searchValue.getcAbstractField())
							{							
								abstractField.setValue(null);
							}
						}
					}
					
					
					for(CustomTag customTag : requestedFavorite.getCustomTags())
					{
						SearchSheetProvider.SearchFilterValue searchValue = mSearchValues.get(customTag.getName());
						// A tag with no field on the sheet is added only when the search declares
						// it optional; otherwise the tag is ignored.
						if(searchValue==null){
							CustomTag tmpCustom = fromSearch.getCustomTag(customTag.getName());
							if(tmpCustom!=null && tmpCustom.isOptional()){
								searchSheetProvider.addOptionalCustomTags(tmpCustom);
								// The lookup is repeated after addOptionalCustomTags; if the tag
								// is still absent, searchValue stays null and the tag is skipped.
								searchValue = mSearchValues.get(customTag.getName());
							}
						}
						if(searchValue != null)
						{
							if(searchValue.getcAbstractField() != null)
							{
								for(IAbstractField abstractField : searchValue.getcAbstractField()){								
									abstractField.setValue(null);
								}
							}
							
							// For interval tags the default value is a list of bounds. The values
							// are copied position by position only when the list length matches
							// the field count, for example 2 values for 2 fields; otherwise the
							// fields stay cleared.
							if(searchValue.getCustomTag() != null && searchValue.getCustomTag().isInterval())
							{
								List<Object> values = (List<Object>)customTag.getDefaultValue();
								if(values.size() == searchValue.getcAbstractField().size())
								{
									for(int i = 0; i < searchValue.getcAbstractField().size(); i++)
									{
										searchValue.getcAbstractField().get(i).setValue(values.get(i));
									}
								}								
							}
							else 
							{
								// For a non-interval tag, the whole default value goes into the
								// first field only, and any further fields stay cleared.
								Iterator<IAbstractField> iter = searchValue.getcAbstractField().iterator();
								IAbstractField field = iter.next();
								if(field!=null)
								{
									field.setValue(customTag.getDefaultValue());
								}
							}
							
							
							
							CtlComboBox ctlComboBox = searchValue.getCtlComboBox();
							if(ctlComboBox != null)
							{
								Option desiredOption 		= null;
								List<Option> options 		= ctlComboBox.getOptions();
								Iterator<Option> iterator 	= options.iterator();
								while(iterator.hasNext())
								{
									Option opt = iterator.next();
									if(opt.getKey().equals(customTag.getDefaultOperator()))
									{
										desiredOption = opt;
										break;
									}
								}
								// the selection is left unchanged when no option matches the operator
								if(desiredOption != null)
								{
									ctlComboBox.setSelectedOption(desiredOption);
								}
							}
							// The favorite's group becomes the default group and its tab is shown;
							// every other group is cleared.
							if(requestedFavorite.getDefaultFilterGroup() != null)
							{//Set the defaultFilter of the defaultFilterGroup
								// This runs for each custom tag that has a field, so a favorite
								// with no such tag leaves the group flags unchanged.
								List<FilterGroup> cFilterGroup 	= fromSearch.getcFilterGroup(null);
								for(FilterGroup f : cFilterGroup)
								{
									if(f.equals(requestedFavorite.getDefaultFilterGroup()))
									{
										f.setDefaultFilterGroup(true);
										for(CtlTab tab : searchSheetProvider.getSheet().getTabsGroup().getTabs())
										{
											if(f.equals(tab.getParam()))
											{
												// The tab whose param is this group becomes current,
												// and the provider is activated again on its current
												// section.
												searchSheetProvider.getSheet().getTabsGroup().setCurrentTab(tab);
												searchSheetProvider.activate(searchSheetProvider.getCurrentSection());
											}
										}
									}
									else
									{
										f.setDefaultFilterGroup(false);
									}
								}
							}
						}
					}
				}
				// The search runs whether or not a favorite was loaded. Any exception from loading
				// or searching is logged and swallowed, so the sheet may be left partly filled.
				iSearchExecutable.executeSearch();
			}
			catch(Exception e)
			{
				log.error(e);
			}	
	
	}
	
}
