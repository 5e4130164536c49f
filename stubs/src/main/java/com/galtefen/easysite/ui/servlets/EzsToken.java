// Stand-in for the host platform EasySite module: the EasySite request token, giving the site module of the request.
package com.galtefen.easysite.ui.servlets;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.ISiteModule;

public final class EzsToken {
	private EzsToken() {
	}

	public static ISiteModule getSiteModule() {
		return Modules.getSiteModule();
	}
}
