/*
 * Keeps one search extension per search name in the current user session, so repeated calls in
 * that session share one extension object until it is removed. The session key is a fixed prefix,
 * an underscore and the search name.
 */
package com.galtefen.axvdocsearch.helpers.ui;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

public class SearchExtensionFactory {
	
	protected static final String AXVDOCSEARCH_SEARCHEXTENSION = "AXVDOCSEARCH_SEARCHEXTENSION";
	
	protected static final Logger log = Logger.getLogger(SearchExtensionFactory.class);
	
	public static ISearchExtension getWorkingSearchExtension(Search search) {
		ISearchExtension searchExtension = null;
		
		// Any exception is logged and swallowed; if it arises before an extension is found, the
		// method returns null.
		try {
			Navigator navigator = Navigator.getNavigator();
			IExecutionContext.ISession session = navigator.getExecutionContext().getRequest().getSession();
			
			if (session.getAttribute(AXVDOCSEARCH_SEARCHEXTENSION+"_"+search.getName())!=null) {
				searchExtension = (ISearchExtension) session.getAttribute(AXVDOCSEARCH_SEARCHEXTENSION+"_"+search.getName());
			}
			else {
				searchExtension = search.getSearchExtension();
				// Only the first call per search and session asks the Search for an extension;
				// later calls reuse the stored one.
				session.setAttribute(AXVDOCSEARCH_SEARCHEXTENSION+"_"+search.getName(), searchExtension);
			}
			
		}
		catch (Exception exception) {
			log.error(exception);
		}
		
		return searchExtension;
	}
	
	public static void cleanWorkingSearchExtension(Search search) {
		try {
			Navigator navigator = Navigator.getNavigator();
			IExecutionContext.ISession session = navigator.getExecutionContext().getRequest().getSession();
			
			session.removeAttribute(AXVDOCSEARCH_SEARCHEXTENSION+"_"+search.getName());
			
		}
		catch (Exception exception) {
			log.error(exception);
		}
	}

}
