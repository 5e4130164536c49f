package com.galtefen.axvdocsearch.core.engine.search.collector.beans;

import com.galtefen.axvdocsearch.core.beans.Document;

import java.util.List;

/**
 * The Class SearchResult.
 */
public class SearchResult
{
	/** The document collection. */
	protected List<Document>	cDocument				= null;

	/** The search index key bottom. */
	protected SearchIndexKey	searchIndexKeyBottom	= null;

	/** The search index key top. */
	protected SearchIndexKey	searchIndexKeyTop		= null;

	/** The total documents count. */
	protected int				totalDocumentsCount		= 0;

	/**
	 * Instantiates a new search result.
	 * 
	 * @param pCDocument
	 *            the document collection
	 */
	public SearchResult(final List<Document> pCDocument)
	{
		// The list is stored as given, and both keys stay null until set.
		cDocument = pCDocument;
	}

	/**
	 * Gets the document collection.
	 * 
	 * @return the document collection
	 */
	public List<Document> getcDocument()
	{
		return cDocument;
	}

	/**
	 * Sets the document collection.
	 * 
	 * @param pCDocument
	 *            the new document collection
	 */
	public void setcDocument(final List<Document> pCDocument)
	{
		cDocument = pCDocument;
	}

	/**
	 * Gets the search index key bottom.
	 * 
	 * @return the search index key bottom
	 */
	public SearchIndexKey getSearchIndexKeyBottom()
	{
		return searchIndexKeyBottom;
	}

	/**
	 * Sets the search index key bottom.
	 * 
	 * @param pSearchIndexKeyBottom
	 *            the new search index key bottom
	 */
	public void setSearchIndexKeyBottom(final SearchIndexKey pSearchIndexKeyBottom)
	{
		searchIndexKeyBottom = pSearchIndexKeyBottom;
	}

	/**
	 * Gets the search index key top.
	 * 
	 * @return the search index key top
	 */
	public SearchIndexKey getSearchIndexKeyTop()
	{
		return searchIndexKeyTop;
	}

	/**
	 * Sets the search index key top.
	 * 
	 * @param pSearchIndexKeyTop
	 *            the new search index key top
	 */
	public void setSearchIndexKeyTop(final SearchIndexKey pSearchIndexKeyTop)
	{
		searchIndexKeyTop = pSearchIndexKeyTop;
	}

	/**
	 * Increase total documents count.
	 * 
	 * @param pCount
	 *            the count
	 */
	public void increaseTotalDocumentsCount(final int pCount)
	{
		// Counts from each index are summed; with 40 and 15 the total is 55. No overflow check is
		// made.
		totalDocumentsCount += pCount;
	}

	/**
	 * Gets the total documents count.
	 * 
	 * @return the total documents count
	 */
	public int getTotalDocumentsCount()
	{
		// Reflects only the amounts added so far, starting from 0.
		return totalDocumentsCount;
	}

}
