/*
 * Pairs an Index with a list of Foreign entries that starts empty.
 */
package com.galtefen.axvdocsearch.core.beans;

import java.util.ArrayList;
import java.util.List;

public class FullText {
	protected Index index = null;
	protected List<Foreign> cForeign = null;

	/**
	 * Registers itself on the given index through setFullText, so the index must be non-null and
	 * any FullText it held before is replaced.
	 */
	public FullText(Index index) {
		this.cForeign = new ArrayList<Foreign>();
		this.index = index;
		index.setFullText(this);
	}
	public Index getIndex() {
		return index;
	}
	public void setIndex(Index index) {
		this.index = index;
	}
	public List<Foreign> getcForeign() {
		return cForeign;
	}
	public void setcForeign(List<Foreign> cForeign) {
		this.cForeign = cForeign;
	}
}
