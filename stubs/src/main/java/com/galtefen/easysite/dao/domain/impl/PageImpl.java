// Stand-in for the host platform EasySite module: the stored page behind a page container (its native object).
package com.galtefen.easysite.dao.domain.impl;

public class PageImpl {
	private final String parentNodeUri;

	public PageImpl(String parentNodeUri) {
		this.parentNodeUri = parentNodeUri;
	}

	public String getParentNodeUri() {
		return parentNodeUri;
	}
}
