/*
 * Answers custom-tag autocomplete requests with JSON shaped like {"nodes":[{"label":...},...]}.
 * doProcess in the base class fills filterValue and customTagName from the request, loads the
 * search and calls buildJSONResponse, which asks TagsHelper for matching tag values one index at a
 * time. One HashSet shared across all indexes removes duplicate labels and enforces the size cap,
 * while the JSON text is passed through each helper and returned. The lookup is faceted by the
 * current sheet's search elements only when faceting is configured and some element holds a value.
 */
package com.galtefen.axvdocsearch.ui.core.controllers;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.helpers.core.TagsHelper;
import com.galtefen.axvdocsearch.ui.core.helpers.ContainerHelper;
import com.galtefen.axvdocsearch.ui.core.providers.groups.SearchGroupProvider;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/*
 * Controller d'aide à la saisie et à la complétion du champ du Custom Tag dans le volet de recherche,
 */
@SuppressWarnings("serial")
public class CustomTagAutoCompleteController extends AbstractAutoCompleteController {

    @Override
    public String buildJSONResponse(Search search) throws Exception {

        // Holds the raw option texts already written, so its size is the number of labels emitted
        // so far.
        Collection<String> cExistingTermValue = new HashSet<String>();

        String toBeReturnedString = "{\"nodes\":[";
        for (Index index : search.getCIndex()) {
            toBeReturnedString = constructReturnedStringValueFromIndexes(search, cExistingTermValue, toBeReturnedString, index);
        }

        // On supprime le ',' final pour obtenir un JSON valide
        if ((toBeReturnedString != null) && (toBeReturnedString.endsWith(","))) {
            // With no labels the text is {"nodes":[ with no trailing comma, so it is left as is
            // and the result becomes {"nodes":[]}.
            toBeReturnedString = toBeReturnedString.substring(0, toBeReturnedString.length() - 1);
        }

        toBeReturnedString += "]}";

        return toBeReturnedString;
    }

    private String constructReturnedStringValueFromIndexes(Search search, Collection<String> cExistingTermValue, String toBeReturnedString,
            Index index) throws Exception {
        // Once more than MAX_AUTOCOMPLETE_TERMS_COUNT labels are collected, later indexes are
        // skipped without querying the provider or TagsHelper.
        if (cExistingTermValue.size() <= AbstractAutoCompleteController.MAX_AUTOCOMPLETE_TERMS_COUNT) {
            SearchGroupProvider searchGroupProvider = ContainerHelper.getCurrentSearchGroupProvider(Navigator.getNavigator());
            Map<String, SearchElement> mSearchElement = searchGroupProvider.getIncludedSheet().getCurrentMSearchElement(null);

            // A faceted lookup needs both a faceting configuration and at least one filled search
            // element. Otherwise faceting and search elements are passed as null, so every tag
            // value matching filterValue is offered.
            if (search.getFaceting() != null && !areSearchElementsEmpty(mSearchElement)) {
                // selon que le faceting est actif, il faut prendre les
                // tags renseignés, ou tous les tags possibles
                Collection<IOptionList.IOption> cTermValue = TagsHelper.getAllTagValues(index, search, customTagName, null, search.getFaceting(),
                        mSearchElement, filterValue);

                toBeReturnedString = addAllRelevantOptionsValues(cTermValue, cExistingTermValue, toBeReturnedString);
            } else {
                Collection<IOptionList.IOption> cTermValue = TagsHelper.getAllTagValues(index, search, customTagName, null, null, null, filterValue);
                toBeReturnedString = addAllRelevantOptionsValues(cTermValue, cExistingTermValue, toBeReturnedString);
            }
        }
        return toBeReturnedString;
    }

    private String addAllRelevantOptionsValues(Collection<IOptionList.IOption> cTermValue, Collection<String> cExistingTermValue, String toBeReturnedString) {
        if ((cTermValue != null) && (!cTermValue.isEmpty())) {

            for (IOptionList.IOption termValueFacet : cTermValue) {
                String consideredValue = termValueFacet.getText();
                toBeReturnedString = addRelevantOptionValue(cExistingTermValue, toBeReturnedString, consideredValue);
            }
        }
        return toBeReturnedString;
    }

    private String addRelevantOptionValue(Collection<String> cExistingTermValue, String toBeReturnedString, String consideredValue) {
        // The cap is checked before adding. With MAX_AUTOCOMPLETE_TERMS_COUNT at 10, a set holding
        // 10 still admits one more label, giving at most 11. Duplicates are compared on the raw,
        // unescaped text.
        if ((!cExistingTermValue.contains(consideredValue))
                && (cExistingTermValue.size() <= AbstractAutoCompleteController.MAX_AUTOCOMPLETE_TERMS_COUNT)) {
            toBeReturnedString += "{\"label\":" + "\"" + escapeJson(consideredValue) + "\"},";
            cExistingTermValue.add(consideredValue);
        }
        return toBeReturnedString;
    }

    /**
     * Échappe les caractères spéciaux d'une valeur insérée dans une chaîne JSON.
     */
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A quote or backslash gets a backslash prefix. Control characters below 0x20 become
            // six-character unicode escapes, so a tab (0x09) is written as backslash-u0009. All
            // other characters, non-ASCII included, pass through unchanged.
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Method areSearchElementsEmpty.
     * 
     * @param mSearchElement
     *            caraptére vide des mSearchElement.
     * @return boolean
     */
    public boolean areSearchElementsEmpty(Map<String, SearchElement> mSearchElement) {

        // An empty map counts as empty. A non-empty map counts as empty only if every element's
        // value is null or empty, and the first element with a value returns false at once. The
        // map must be non-null.
        boolean areEmpty = mSearchElement.isEmpty();

        if (!areEmpty) {
            areEmpty = true;
            for (SearchElement searchElement : mSearchElement.values()) {
                if ((searchElement.getValue() != null) && (!searchElement.getValue().isEmpty())) {
                    // il existe au moins une valeur non nulle dans le
                    // searchelement
                    return false;
                }
            }
        }
        return areEmpty;
    }
}
