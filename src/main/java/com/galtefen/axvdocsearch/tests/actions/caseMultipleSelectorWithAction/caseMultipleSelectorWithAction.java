/*
 * Search extension that only accepts the action-named multi-document selection callback, logging
 * the action name and document count; the single-document and resource-based selection callbacks
 * throw UnsupportedMethodException, and isSelectionDisplayed returns false.
 */
package com.galtefen.axvdocsearch.tests.actions.caseMultipleSelectorWithAction;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;
import com.galtefen.vdoc.core.exceptions.UnsupportedMethodException;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.Collection;

public class caseMultipleSelectorWithAction extends BaseSearchExtension {
	
	/**
	 * Static, so one logger serves all instances.
	 */
	private static Logger LOG = Logger.getLogger(caseMultipleSelectorWithAction.class);

	@Override
	public void afterSelect(Document document, IResource resource) {
		throw new UnsupportedMethodException("On ne doit pas arriver ici", new String[0]);		
	}	
	
	@Override
	public void afterSelectDocuments(String actionName, Collection<Document> cDocument) {
		// Logged at error level; for example, action "x" with 3 documents gives "Trigger x : Doc
		// count : 3".
		LOG.error("Trigger "+actionName+" : Doc count : "+cDocument.size());
	}

	@Override
	public void afterSelectDocuments(Collection<Document> cDocument, IResource resource) {
		throw new UnsupportedMethodException("On ne doit pas arriver ici", new String[0]);
	}
	
	@Override
	public boolean isSelectionDisplayed() {
		return false;
	}
}
