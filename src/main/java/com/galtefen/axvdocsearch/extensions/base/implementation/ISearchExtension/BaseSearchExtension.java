/*
 * Default search extension whose hooks mostly pass their input through unchanged or return null,
 * true or false, so subclasses override only what they need. initialize must run first: it stores
 * the search, user and parameter map that the two working methods read. getDefaultFilterGroup and
 * getFilterCustomValue treat the parameters as a map of String arrays. They take the filter group
 * name from "filtergroup" and each filter's value from "<group>.<filter>", and only the first
 * array element counts. getSearchExecutable reads the current provider from the navigator rather
 * than from stored state.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension;

import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.beans.View;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension6;
import com.galtefen.axvdocsearch.ui.core.helpers.ContainerHelper;
import com.galtefen.axvdocsearch.ui.core.interfaces.ISearchExecutable;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.foundation.Widget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseSearchExtension implements ISearchExtension6 {

    private static final Logger LOG = Logger.getLogger(BaseSearchExtension.class);
    protected Search search = null;
    protected IUser user = null;
    /**
     * Set by initialize and null until then; while it is null, both parameter-driven methods go
     * straight to their fallbacks.
     */
    protected Map<String, Object> parameters = null;

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension4#initialize(java.util.Map,
     * com.galtefen.vdoc.sdk.interfaces.IUser, com.galtefen.axvdocsearch.core.beans.Search)
     */
    @Override
    public void initialize(Map<String, Object> parameters, IUser user, Search search) {
        // The map, user and search are kept as references, so later changes to the caller's map
        // are seen here.
        this.search = search;
        this.user = user;
        this.parameters = parameters;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension#prepareDocument(com.galtefen.axvdocsearch
     * .core.beans.Document)
     */
    @Override
    public Document prepareDocument(Document document) {
        // Pass-through: documents come back as given, singly or as a list, unless a subclass
        // overrides.
        return document;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension#prepareDocuments(java.util.List)
     */
    @Override
    public List<Document> prepareDocuments(List<Document> document) {
        return document;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension2#getListValues(java.lang.String,
     * java.util.Collection)
     */
    @Override
    public Collection<IOptionList.IOption> getListValues(String tagName, Collection<IOptionList.IOption> cValues) {
        return cValues;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension3#onChangeListSetLists
     * (java.lang.String, java.util.List, java.util.Map)
     */
    @Override
    public Map<String, Collection<String>> onChangeListSetLists(String tagName, List<String> cStringValue,
            Map<String, Object> mAllSearchValues) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension4#getFilterCustomValue(com.galtefen
     * .axvdocsearch.core.beans.FilterGroup, com.galtefen.axvdocsearch.core.beans.Filter)
     */
    @Override
    public List<Object> getFilterCustomValue(FilterGroup filterGroup, Filter filter) {
        // Builds the filter's values in two stages. First, if the "filtergroup" parameter names
        // this filter group, the value under "<group>.<filter>" is converted by filter type. Then,
        // if that produced nothing, the filter's own non-blank value is used. Example: with
        // filtergroup=["G"] and G.amount=["3.5"] on a type 2 filter, the result is [3.5f]. The
        // result is null when the group does not match and there is no default. It is an empty
        // list when the group matches but nothing converts and there is no default.
        List<Object> filterValues = null;
        if (parameters != null) {
            // by default parameters will look like:
            // filtergroup=XXXX&XXXX.filterCustomValueName=yyyyyyyy
            // where XXXX is FilterGroup name and yyyyyyyy is the value
            String[] filterGroupNameArray = (String[]) parameters.get("filtergroup");
            if (filterGroupNameArray != null && filterGroupNameArray.length > 0) {
                String filterGroupName = filterGroupNameArray[0];
                // When the group does not match, filterValues stays null here, so the only
                // possible outcomes are null or the default value.
                if (filterGroup.getName().equals(filterGroupName)) {
                    filterValues = new ArrayList<Object>();
                    String filterFullName = filterGroup.getName() + "." + filter.getName();
                    String[] filterCustomValueArray = (String[]) parameters.get(filterFullName);
                    if (filterCustomValueArray != null && filterCustomValueArray.length > 0) {
                        // Types other than 0, 1, 2 and 4 add nothing, which leaves the list empty
                        // for the fallback.
                        if (filter.getType() == 0) {
                            filterValues.add(filterCustomValueArray[0]);

                        } else if (filter.getType() == 1) {
                            // parse Date
                            Date d = null;

                            try {
                                // A new SimpleDateFormat is built on each call from the filter's
                                // format. A null or invalid pattern, or text that cannot be
                                // parsed, is logged and adds no value.
                                SimpleDateFormat sdf = new SimpleDateFormat(filter.getFormat());
                                d = sdf.parse(filterCustomValueArray[0]);
                            } catch (Exception ee) {
                                LOG.warn(ee);
                            }
                            if (d != null) {
                                filterValues.add(d);
                            }
                        } else if (filter.getType() == 2) {
                            // parse Float
                            Float f = null;
                            try {
                                // Text that cannot be parsed, such as "abc", throws
                                // NumberFormatException; it is logged and nothing is added.
                                f = Float.parseFloat(filterCustomValueArray[0]);
                            } catch (Exception ee) {
                                LOG.warn(ee);
                            }
                            if (f != null) {
                                filterValues.add(f);
                            }
                        } else if (filter.getType() == 4) {
                            // parse Boolean
                            Boolean b = null;
                            try {
                                // parseBoolean does not throw: "true" in any case gives true and
                                // any other text, such as "yes", gives false, so a value is always
                                // added.
                                b = Boolean.parseBoolean(filterCustomValueArray[0]);
                            } catch (Exception ee) {
                                LOG.warn(ee);
                            }
                            if (b != null) {
                                filterValues.add(b);
                            }
                        }
                    }

                }
            }
        }

        if (filterValues == null || filterValues.isEmpty()) {
            // default behavior
            if (filter.getValue() != null && !"".equals(filter.getValue().trim())) {
                if (filterValues == null) {
                    filterValues = new ArrayList<Object>();
                }
                filterValues.add(filter.getValue());
            }
        }
        return filterValues;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension4#getDefaultFilterGroup()
     */
    @Override
    public FilterGroup getDefaultFilterGroup() {
        // Returns the search's filter group whose name equals the first "filtergroup" value. It
        // returns null when the parameter is missing or empty, or when no group matches.
        FilterGroup defaultFilterGroupe = null;
        if (parameters != null) {
            // by default parameters will look like:
            // filtergroup=XXXX
            // where XXXX is FilterGroup name
            String[] filterGroupNameArray = (String[]) parameters.get("filtergroup");
            if (filterGroupNameArray != null && filterGroupNameArray.length > 0) {
                String filterGroupName = filterGroupNameArray[0];
                if (filterGroupName.length() > 0) {
                    // search comes from initialize and must not be null once a non-empty name is
                    // present.
                    List<FilterGroup> lFilterGroup = search.getcFilterGroup(search.getSearchExtension());
                    Iterator<FilterGroup> iter = lFilterGroup.iterator();
                    // The loop stops at the first match, so with duplicate names the earliest
                    // group in the list wins.
                    while (iter.hasNext() && defaultFilterGroupe == null) {
                        FilterGroup current = iter.next();
                        if (current.getName().equals(filterGroupName)) {
                            defaultFilterGroupe = current;
                        }
                    }
                }

            }
        }
        return defaultFilterGroupe;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension4#isAllowedToSeeFilterGroup
     * (com.galtefen.axvdocsearch.core.beans.FilterGroup)
     */
    @Override
    public boolean isAllowedToSeeFilterGroup(FilterGroup filterGroup) {
        // Every filter group is visible by default.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension4#getCustomFilterGroups
     * (java.util.List)
     */
    @Override
    public List<FilterGroup> getCustomFilterGroups(List<FilterGroup> cFilterGroup) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension5#getCustomTagFieldsToHideForFilterGroup
     * (com.galtefen.axvdocsearch.core.beans.FilterGroup)
     */
    @Override
    public List<String> getCustomTagFieldsToHideForFilterGroup(FilterGroup filterGroup) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension5#isSelectionDisplayed()
     */
    @Override
    public boolean isSelectionDisplayed() {
        // Selection is off by default; BaseSelectableSearchExtention turns it on.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension5#afterSelect(com.galtefen
     * .axvdocsearch.core.beans.Document, com.galtefen.vdoc.sdk.interfaces.IResource)
     */
    @Override
    public void afterSelect(Document document, IResource resource) {
    }

    /*
     * (non-Javadoc)
     * @see com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension6#uninitialize()
     */
    @Override
    public void uninitialize() {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension6#afterSelectDocuments(java
     * .util.Collection, com.galtefen.vdoc.sdk.interfaces.IResource)
     */
    @Override
    public void afterSelectDocuments(Collection<Document> cDocument, IResource resource) {
    }

    /**
     * Deprecated overload; like the newer overload below, it returns null.
     */
    @Override
    @Deprecated
    public Widget customizeViewColumnControl(Column column, Object widget) {
        return null;
    }

    @Override
    public Widget customizeViewColumnControl(Document document, Column column, Object object) {
        return null;
    }

    @Override
    public Collection<Object> getValue(String keyColumn, Collection<Object> cCollection) {
        return cCollection;
    }

    @Override
    public Map<String, SearchElement> prepareFilters(Map<String, SearchElement> mSearchElement) {
        return null;
    }

    @Override
    public String prepareTooltip(Document document, View view, Column column, String tooltip) {
        // The tooltip is returned exactly as the caller computed it.
        return tooltip;
    }

    @Override
    public void afterSelectDocuments(String proxyUID, Collection<Document> cDocuments) {

    }

    /**
     * Looks up the current search group provider from Navigator.getNavigator() on every call
     * instead of keeping it in a field.
     */
    public ISearchExecutable getSearchExecutable() {
        return ContainerHelper.getCurrentSearchGroupProvider(Navigator.getNavigator());
    }

    @Override
    public void onResultGroupChange(String groupByValue) {

    }

}
