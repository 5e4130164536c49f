/*
 * Runs a named search through the core indexer with constraints gathered on custom tags.
 * initialize loads the search definition, gets and initializes its extension, and must run before
 * any evaluate call; uninitialize releases the extension. Constraints build up in a map keyed by
 * tag name and go to every evaluation until clearConstraints empties it. Evaluations without an
 * explicit filter group use the search's default group as resolved with the extension.
 */
package com.galtefen.axvdocsearch.modules.implementation;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.engine.CoreIndexer;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchResult;
import com.galtefen.axvdocsearch.exceptions.SearchException;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.modules.interfaces.ISearchModule;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultSearchModule implements ISearchModule {
	
	private static final Logger LOG = Logger.getLogger(DefaultSearchModule.class);

	protected IContext iContext = null;
	protected Search search = null;
	protected ISearchExtension iSearchExtension = null;
	protected Map<String,Object> mParameters = null;

    /**
     * One entry per tag name; this same map object is handed to the indexer on each evaluation.
     */
    protected Map<String, SearchElement> mSearchParameters = new HashMap<String, SearchElement>();
	
	@Override
	public void initialize(IContext iContext, Map<String, Object> mParameters, String searchName) {
        // Any failure while loading the search or starting its extension is wrapped in
        // SearchException; fields set before the failure keep their values.
        try {
        	this.iContext = iContext;
        	this.mParameters = mParameters;
    		this.search = XMLHelper.loadSearch(searchName);
    		this.iSearchExtension = this.search.getSearchExtension();
    		this.iSearchExtension.initialize(mParameters, iContext.getUser(), search);
        }
        catch (Exception exception) {
            throw new SearchException(exception);
		}
	}

	@Override
	public void addConstraint(String customTagName, Object value) {
		// Sets the operator to "equals", and the next overload sets normalized to false.
		this.addConstraint(customTagName, "equals", value);
	}
	
	@Override
	public void addConstraint(String customTagName, String searchOperator, Object value) {
		this.addConstraint(customTagName, searchOperator, value, false);
	}
	
	@Override
	public void addConstraint(String customTagName, String searchOperator, Object value, boolean normalized) {
		
		SearchElement searchElement = new SearchElement();
		List<Object> cValue = new ArrayList<Object>();
		
		// A collection's elements are copied into a new list, and any other value, null included,
		// becomes a one-element list; so [a, b] stays two values and a becomes [a].
		if (value instanceof Collection) {
			cValue.addAll((Collection<? extends Object>) value);
		} else {
			cValue.add(value);
		}
		
		searchElement.setValue(cValue);
		searchElement.setOperator(searchOperator);
		searchElement.setNormalized(normalized);
		
		// put replaces an earlier constraint on the same tag rather than combining with it.
		mSearchParameters.put(customTagName, searchElement);
	}
		
	@Override
	public void clearConstraints() {
		this.mSearchParameters.clear();
	}
	
	@Override
	public String buildNormalizedString(String stringValue) {
		// Delegates to CoreIndexer's term normalization; the cast expects a String back for a
		// String input.
		return (String) CoreIndexer.normalizeTermValue(stringValue);
	}
	
	@Override
	public Map<String, List<Document>> evaluate() {
		return this.evaluate(this.search.getDefaultFilterGroup(this.iSearchExtension));
	}
	
	@Override
	public Map<String, List<Document>> evaluate(FilterGroup filterGroup) {
		Map<String, List<Document>> mCDocument = null;
		// A new indexer is built for each evaluation from the loaded search.
		CoreIndexer coreIndexer = new CoreIndexer(search);
		try
		{
			mCDocument = coreIndexer.executeSearch(this.iContext.getUser(),this.iSearchExtension , this.mParameters, this.search, filterGroup, mSearchParameters);
		}
		catch (Exception exception)
		{
			throw new SearchException(exception);
		}
		return mCDocument;
	}

	@Override
	public Map<String, List<Document>> evaluate(String defaultSortingColumn, boolean sortAscending) {
		return this.evaluate(this.search.getDefaultFilterGroup(this.iSearchExtension), defaultSortingColumn, sortAscending);
	}

	@Override
	public Map<String, List<Document>> evaluate(FilterGroup filterGroup, String defaultSortingColumn, boolean sortAscending) {
		
		Map<String, List<Document>> mCDocument = new HashMap<String, List<Document>>();
		CoreIndexer coreIndexer = new CoreIndexer(search);
		try
		{
			// Uses the indexer's wider executeSearch and keeps only each result's document list,
			// under the same key.
			Map<String, SearchResult> mSearchResult = coreIndexer.executeSearch(this.iContext.getUser(),this.iSearchExtension , this.mParameters, this.search, filterGroup, null, mSearchParameters, -1, null, null, true, defaultSortingColumn, sortAscending);
			for (String key : mSearchResult.keySet()) {
				SearchResult searchResult = mSearchResult.get(key);
				mCDocument.put(key, searchResult.getcDocument());
			}
		}
		catch (Exception exception)
		{
			throw new SearchException(exception);
		}
		return mCDocument;
	}
	
	@Override
	public void uninitialize() {
		try
		{
			// Failures while releasing the extension, including a missing one, are logged so that
			// uninitialize does not throw.
			this.iSearchExtension.uninitialize();
		}
		catch (Exception exception)
		{
			LOG.error(exception);
		}
	}
}
