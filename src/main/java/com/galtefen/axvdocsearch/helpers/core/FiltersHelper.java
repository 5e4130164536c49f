package com.galtefen.axvdocsearch.helpers.core;

import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.security.IIndexSecurityExtension;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiltersHelper {
	protected static final Logger log = Logger.getLogger(FiltersHelper.class);
	/**
	 * Build a list of SearchElement in regards of filter defined in this FilterGroup
	 * if the filterGroup is null we use the default filterGroup of the searchextension or of the search
	 * @param loggedOnUser
	 * @param searchExtensionParameters
	 * @param search
	 * @param searchExtension
	 * @param filterGroup
	 * @param mUserSearchElement
	 * @return
	 */
	public static Map<String, SearchElement> getCFilterAsCSearchElement(IUser loggedOnUser, Map<String, Object> searchExtensionParameters,
			Search search, ISearchExtension searchExtension, FilterGroup filterGroup, Map<String, SearchElement> mUserSearchElement) {
		Map<String, SearchElement> mSearchElement = new HashMap<String, SearchElement>();
		try {
			// A null group falls back to the extension default, then to the group flagged as
			// default on the search.
			if (filterGroup == null) {
				filterGroup = getDefaultFilterGroup(search, searchExtension);
			}
			//we load both filters of this filterGroup and filters of the security extension plugged on the search
			Collection<Filter> cFilter = new ArrayList<Filter>();
			if (filterGroup != null) {
				if (filterGroup.getcFilter() != null) {
					cFilter.addAll(filterGroup.getcFilter());
				}
			}
			//we build the SearchElement out of the Filter and other value we have
			mSearchElement = buildSearchElements(loggedOnUser, searchExtensionParameters, search, searchExtension, filterGroup, mUserSearchElement, cFilter);
			// Security filters are added whether or not a filter group was found, and last, so they win over
			// group filters; no user value of the same name skips them.
			if (search.getSecurityExtension() != null && search.getSecurityExtension() instanceof IIndexSecurityExtension) {
				mSearchElement.putAll(buildSearchElements(loggedOnUser, searchExtensionParameters, search, searchExtension, filterGroup, new HashMap<String, SearchElement>(),
						loadSecurityExtensionFilters(searchExtensionParameters, loggedOnUser, search, (IIndexSecurityExtension) search.getSecurityExtension())));
			}
		} catch (Exception e) {
			log.error(e);
			throw new RuntimeException(e);
		}
		return mSearchElement;
	}

	/**
	 * Build a list of SearchElement in function of collection of Filters.
	 * @param loggedOnUser
	 * @param searchExtensionParameters
	 * @param search
	 * @param searchExtension
	 * @param filterGroup
	 * @param mUserSearchElement
	 * @param cFilter
	 * @return
	 */
	public static Map<String, SearchElement> buildSearchElements(IUser loggedOnUser, Map<String, Object> searchExtensionParameters,
			Search search, ISearchExtension searchExtension, FilterGroup filterGroup, Map<String, SearchElement> mUserSearchElement,
			Collection<Filter> cFilter) {
		Map<String, SearchElement> mSearchElement = new HashMap<String, SearchElement>();
		//filters already submitted by the user are skipped, the others become search elements
		for (Filter filter : cFilter) {
			// Filters whose name the user already submitted are skipped, so a user value always
			// wins over a group filter of the same name; security filters are built with no user values.
			if (mUserSearchElement.get(filter.getName()) == null) {
				//we evaluate value if necessary
				filter = FormulasHelper.evaluateFormulas(search, filter, loggedOnUser, searchExtensionParameters);
				SearchElement searchElement = new SearchElement();
				searchElement.setOperator(filter.getOperator());
				searchElement.setNormalized(filter.isNormalized());
				List<Object> cValue = new ArrayList<Object>();
				if (!filter.isCustomValue()) {
					if (filter.getValue() != null) {
						//the filter type decides how the raw value is converted
						if (filter.getType() == 0) {
							cValue.add(filter.getValue());
						} else if (filter.getType() == 1) {
							Date d = null;
							try {
								// The filter format drives the parse; with pattern "dd/MM/yyyy",
								// "05/03/2020" becomes a Date, while an unparsable value is only
								// logged and adds nothing.
								SimpleDateFormat sdf = new SimpleDateFormat(filter.getFormat());
								d = sdf.parse(filter.getValue());
							} catch (Exception ee) {
								log.warn(ee);
							}
							if (d != null) {
								cValue.add(d);
							}
						} else if (filter.getType() == 2) {
							Float f = null;
							try {
								f = Float.parseFloat(filter.getValue());
							} catch (Exception ee) {
								log.warn(ee);
							}
							if (f != null) {
								cValue.add(f);
							}
						} else if (filter.getType() == 4) {
							Boolean b = null;
							try {
								// Boolean.parseBoolean never throws and yields false for anything
								// but "true" in any case, so a type 4 filter always adds a value.
								b = Boolean.parseBoolean(filter.getValue());
							} catch (Exception ee) {
								log.warn(ee);
							}
							if (b != null) {
								cValue.add(b);
							}
						}
					}
				} else {
					// Custom values need a filter group; without one, or when the extension
					// returns null, the element keeps an empty value list.
					if (filterGroup != null) {
						List<Object> customObject = searchExtension.getFilterCustomValue(filterGroup, filter);
						if (customObject != null) {
							cValue = customObject;
						}
					}
				}
				searchElement.setValue(cValue);
				// Names are map keys, so a later filter with the same name replaces an earlier one.
				mSearchElement.put(filter.getName(), searchElement);
			}
		}
		return mSearchElement;
	}

	/**
	 * load filters from the security extension
	 * @param parameters
	 * @param iUser
	 * @param search
	 * @param iIndexSecurityExtension
	 * @return
	 */
	public static Collection<Filter> loadSecurityExtensionFilters(Map<String,Object> parameters, IUser iUser, Search search, IIndexSecurityExtension iIndexSecurityExtension) {
		Collection<Filter> cFilter = new ArrayList<Filter>();
		try {
			// uninitialize runs in finally, so it is called even when initialize fails.
			iIndexSecurityExtension.initialize(parameters, iUser, search);
			Collection<Filter> cSecurityFilter = iIndexSecurityExtension.getSecurityFilterList();
			if (cSecurityFilter != null) {
				cFilter.addAll(cSecurityFilter);
			}
		} catch (Exception e) {
			log.error(e);
			throw new RuntimeException(e);
		} finally {
			iIndexSecurityExtension.uninitialize();
		}
		return cFilter;
	}

	/**
	 * Get a FilterGroup by its name
	 * @param search
	 * @param searchExtension
	 * @param filterGroupName
	 * @return
	 */
	public static FilterGroup getFilterGroupByName(Search search, ISearchExtension searchExtension, String filterGroupName) {
		FilterGroup filterGroup = null;
		try {
			// A null or empty name means the default group; a name matching no group returns null.
			if (filterGroupName != null && !"".equals(filterGroupName)) {
				for (FilterGroup tmpFilterGroup : search.getcFilterGroup(searchExtension)) {
					if (tmpFilterGroup.getName().equals(filterGroupName)) {
						filterGroup = tmpFilterGroup;
						break;
					}
				}
			} else {
				filterGroup = getDefaultFilterGroup(search, searchExtension);
			}
		} catch (Exception e) {
			log.error(e);
		}
		return filterGroup;
	}

	/**
	 * Get the default FilterGroup either by definition plugin level or flag
	 * @param search
	 * @param searchExtension
	 * @return
	 */
	public static FilterGroup getDefaultFilterGroup(Search search, ISearchExtension searchExtension) {
		FilterGroup filterGroup = null;
		try {
			// The extension's own default takes precedence over the flag on the search's groups;
			// the first flagged group is used.
			if (searchExtension != null) {
				filterGroup = searchExtension.getDefaultFilterGroup();
			}
			if (filterGroup == null) {
				for (FilterGroup tmpFilterGroup : search.getcFilterGroup(searchExtension)) {
					if (tmpFilterGroup.isDefaultFilterGroup()) {
						filterGroup = tmpFilterGroup;
						break;
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
		return filterGroup;
	}
}
