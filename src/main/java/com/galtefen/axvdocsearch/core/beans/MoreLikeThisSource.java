package com.galtefen.axvdocsearch.core.beans;

/**
 * A MoreLikeThis source
 */
public class MoreLikeThisSource {

	/**
	 * the real id of the source
	 */
	protected String id = null;

	/**
	 * The indexReader
	 */
	protected Object indexReader = null;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            the id
	 * @param indexReader
	 *            the indexReader
	 */
	public MoreLikeThisSource(String id, Object indexReader) {
		// Both values are stored as given; no check is made for null.
		super();
		this.id = id;
		this.indexReader = indexReader;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the indexReader
	 */
	public Object getIndexReader() {
		return indexReader;
	}

	/**
	 * @param indexReader
	 *            the indexReader to set
	 */
	public void setIndexReader(Object indexReader) {
		this.indexReader = indexReader;
	}

}
