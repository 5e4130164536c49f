// Stand-in for the host platform EasySite module: the path of EasySite under the web application.
package com.galtefen.easysite.ui.runtime;

public final class ContextHandler {
	public static final String CONTEXT_PATH = "/easysite";

	private ContextHandler() {
	}
}
