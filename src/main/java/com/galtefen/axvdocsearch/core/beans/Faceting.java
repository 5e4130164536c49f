/*
 * Holds faceting settings: a sort order that defaults to byValue, and two flags that are off by
 * default. Facet reads displayHitCount to decide whether labels carry counts, and the other flag
 * is autoExecuteSearch.
 */
package com.galtefen.axvdocsearch.core.beans;

public class Faceting {
	public static final String SORT_ORDER_BY_VALUE = "byValue";
	public static final String SORT_ORDER_BY_HITS = "byHits";
	
	/**
	 * The setter stores any string without checking it against the two SORT_ORDER constants.
	 */
	protected String sortOrder = SORT_ORDER_BY_VALUE;
	protected boolean displayHitCount = false;
	protected boolean autoExecuteSearch = false;
	
	public Faceting() {
	}
	
	public String getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
	public boolean isDisplayHitCount() {
		return displayHitCount;
	}
	public void setDisplayHitCount(boolean displayHitCount) {
		this.displayHitCount = displayHitCount;
	}
	public boolean isAutoExecuteSearch() {
		return autoExecuteSearch;
	}
	public void setAutoExecuteSearch(boolean autoExecuteSearch) {
		this.autoExecuteSearch = autoExecuteSearch;
	}	
}
