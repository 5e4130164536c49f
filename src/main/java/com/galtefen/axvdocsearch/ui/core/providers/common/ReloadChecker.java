package com.galtefen.axvdocsearch.ui.core.providers.common;

import com.galtefen.axvdocsearch.ui.core.providers.form.FormBridgeFactory;
import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

/**
 * Session flags are keyed per search display group and reload origin, so different origins toggle
 * independently.
 */
public class ReloadChecker {
	
	public static final String RELOAD_ORIGIN_SHEET = "sheet"; 
	
	/**
	 * Allows a reload only once per search display group and origin: the first call sets a session flag
	 * and allows the reload, the next call clears the flag and refuses it.
	 * Without a search display group name, the reload is always allowed.
	 */
	public static boolean askToReload(INavigateContext navigateContext, String reloadOrigin) {
		boolean reloadAllowed = false;
		IExecutionContext.ISession session = Navigator.getNavigator().getExecutionContext().getRequest().getSession();
		String sessionVarName = FormBridgeFactory.getSearchDisplayGroupName(navigateContext);
		if (sessionVarName != null && !("".equals(sessionVarName))) {
			// The key joins group name and origin, for example
			// "XSEARCH_SEARCHREQUEST_results_sheet" for group "results" and origin "sheet".
			String sharedInfo = (String)session.getAttribute("XSEARCH_SEARCHREQUEST_"+sessionVarName+"_"+reloadOrigin);					
			if (sharedInfo == null) {
				session.setAttribute("XSEARCH_SEARCHREQUEST_"+sessionVarName+"_"+reloadOrigin, "y");
				reloadAllowed = true;
			}
			else {
				// Clearing here makes the flag alternate: allowed, refused, allowed again on the
				// third call.
				session.removeAttribute("XSEARCH_SEARCHREQUEST_"+sessionVarName+"_"+reloadOrigin);
			}
		}
		else {
			reloadAllowed = true;
		}
		
		return reloadAllowed;
	}
	
	
	/**
	 * Clears the flag so that the next askToReload call for this group and origin is allowed
	 * again.
	 */
	public static void removeReloadBlocker(INavigateContext navigateContext, String reloadOrigin) {
		IExecutionContext.ISession session = Navigator.getNavigator().getExecutionContext().getRequest().getSession();
		String sessionVarName = FormBridgeFactory.getSearchDisplayGroupName(navigateContext);
		if (sessionVarName != null && !("".equals(sessionVarName))) {
			String sharedInfo = (String)session.getAttribute("XSEARCH_SEARCHREQUEST_"+sessionVarName+"_"+reloadOrigin);					
			if (sharedInfo != null) {
				session.removeAttribute("XSEARCH_SEARCHREQUEST_"+sessionVarName+"_"+reloadOrigin);
			}
		}
	}
}
