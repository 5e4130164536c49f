// Stand-in for the host platform EasySite module: gives the text to index of a page; here the text of the page the site module holds
// at that address (the part of the URL after the EasySite path). The page's text is the same for anonymous and connected indexing.
package com.galtefen.easysite.index;

import com.galtefen.easysite.ui.runtime.ContextHandler;
import com.galtefen.vdoc.standin.SiteModule;

public final class EasySiteIndexManager {
	private EasySiteIndexManager() {
	}

	public static String getContentToIndexForUrl(String url, String indexMode) {
		return SiteModule.content(url.substring(url.indexOf(ContextHandler.CONTEXT_PATH) + ContextHandler.CONTEXT_PATH.length()));
	}
}
