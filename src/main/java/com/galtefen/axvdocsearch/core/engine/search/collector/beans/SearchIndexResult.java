package com.galtefen.axvdocsearch.core.engine.search.collector.beans;

import com.galtefen.axvdocsearch.core.beans.Document;

import java.util.List;

/**
 * The Class SearchIndexResult.
 */
public class SearchIndexResult
{
	/** The document collection. */
	protected List<Document>	cDocument		= null;

	/** The index bottom. */
	protected int				indexBottom		= -1;

	/** The index top. */
	protected int				indexTop		= -1;

	/** The total documents count. */
	protected int				totalDocumentsCount	= 0;

	/**
	 * Instantiates a new search index result.
	 * 
	 * @param pCDocument
	 *            the document collection
	 */
	public SearchIndexResult(final List<Document> pCDocument)
	{
		// The list is stored as given, not copied.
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
	 * Gets the index bottom.
	 * 
	 * @return the index bottom
	 */
	public int getIndexBottom()
	{
		// Stays -1 until set, meaning no bottom position yet.
		return indexBottom;
	}

	/**
	 * Sets the index bottom.
	 * 
	 * @param pIndexBottom
	 *            the new index bottom
	 */
	public void setIndexBottom(final int pIndexBottom)
	{
		indexBottom = pIndexBottom;
	}

	/**
	 * Gets the index top.
	 * 
	 * @return the index top
	 */
	public int getIndexTop()
	{
		// Stays -1 until set, meaning no top position yet.
		return indexTop;
	}

	/**
	 * Sets the index top.
	 * 
	 * @param pIndexTop
	 *            the new index top
	 */
	public void setIndexTop(final int pIndexTop)
	{
		indexTop = pIndexTop;
	}

	/**
	 * Gets the total documents count.
	 * 
	 * @return the total documents count
	 */
	public int getTotalDocumentsCount()
	{
		// Stays 0 until set; it is not derived from the document list.
		return totalDocumentsCount;
	}

	/**
	 * Sets the total documents count.
	 * 
	 * @param pTotalDocumentsCount
	 *            the new total documents count
	 */
	public void setTotalDocumentsCount(final int pTotalDocumentsCount)
	{
		// Overwrites rather than adds, unlike the running total on the search result.
		totalDocumentsCount = pTotalDocumentsCount;
	}

}
