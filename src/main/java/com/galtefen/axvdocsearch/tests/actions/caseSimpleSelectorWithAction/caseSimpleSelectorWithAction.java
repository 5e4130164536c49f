/*
 * Search extension for an action test. It hides the selection display and handles only the
 * action-triggered multi-document selection, logging the action name and document count at error
 * level. The single-document and resource-bound selection callbacks throw
 * UnsupportedMethodException, because this case treats them as unreachable.
 */
package com.galtefen.axvdocsearch.tests.actions.caseSimpleSelectorWithAction;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;
import com.galtefen.vdoc.core.exceptions.UnsupportedMethodException;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.Collection;

public class caseSimpleSelectorWithAction extends BaseSearchExtension {
	private static Logger LOG = Logger.getLogger(caseSimpleSelectorWithAction.class);

	@Override
	public boolean isSelectionDisplayed() {
		return false;
	}
	
	@Override
	public void afterSelect(Document reference, IResource resource) {
		throw new UnsupportedMethodException("On ne doit pas arriver ici");
	}

	@Override
	public void afterSelectDocuments(String actionName, Collection<Document> cReference) {
		
		// cReference must be non-null, since its size is read directly.
		LOG.error("Trigger "+actionName+" : Doc count : "+cReference.size());
	}
	
	@Override
	public void afterSelectDocuments(Collection<Document> ref, IResource resource) {
		throw new UnsupportedMethodException("On ne doit pas arriver ici");
	}

}
