package com.galtefen.axvdocsearch.core.engine.search.collector.beans;

import com.galtefen.axvdocsearch.core.beans.Document;

/**
 * A result document with the name of the index it comes from and its position in that index's
 * hit list.
 */
public class DocumentLocated
{
	protected String	indexName	= null;

	protected Document	document	= null;

	/**
	 * Position in the hit list of indexName as given by the creator; no setter changes it.
	 */
	protected int		index		= 0;

	public DocumentLocated(final String pIndexName, final Document pDocument, final int pIndex)
	{
		indexName = pIndexName;
		document = pDocument;
		index = pIndex;
	}

	public String getIndexName()
	{
		return indexName;
	}

	public Document getDocument()
	{
		return document;
	}

	public int getIndex()
	{
		return index;
	}
}
