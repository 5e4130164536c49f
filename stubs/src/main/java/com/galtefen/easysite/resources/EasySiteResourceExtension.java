// Stand-in for the host platform EasySite module: the kinds of site elements in protocol URIs (uri://vdoc/<kind>/...).
package com.galtefen.easysite.resources;

public final class EasySiteResourceExtension {
	public static final String[] URI_PREFIXES = {"site", "topic", "pageContainer"};

	private EasySiteResourceExtension() {
	}
}
