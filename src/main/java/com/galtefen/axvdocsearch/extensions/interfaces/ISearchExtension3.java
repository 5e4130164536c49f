/*
 * Extends ISearchExtension2 with prepareTooltip, which receives a document, view, column and raw
 * string value and returns the tooltip string.
 */
package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.axvdocsearch.core.beans.Column;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.View;

public interface ISearchExtension3  extends ISearchExtension2 {

	/**
	 * Permet de modifier la valeur du Tooltip.
	 */
	public String prepareTooltip(Document document, View cView, Column column, String rawValue);
}
