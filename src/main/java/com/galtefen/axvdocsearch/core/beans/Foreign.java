package com.galtefen.axvdocsearch.core.beans;

/**
 * Join to another index: values of foreignKey in the foreign index are matched against localKey
 * in this index.
 */
public class Foreign {
	/**
	 * All three start as "" rather than null; indexName names the foreign index, not this one.
	 */
	protected String indexName = "";
	protected String localKey = "";
	protected String foreignKey = "";

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public String getLocalKey() {
		return localKey;
	}

	public void setLocalKey(String localKey) {
		this.localKey = localKey;
	}

	public String getForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(String foreignKey) {
		this.foreignKey = foreignKey;
	}
}
