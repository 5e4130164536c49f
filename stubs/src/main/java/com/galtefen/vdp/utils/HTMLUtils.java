// Stand-in for the host platform utilities: HTML and JavaScript escaping; only the members this plug-in calls.
package com.galtefen.vdp.utils;

public final class HTMLUtils {
	private HTMLUtils() {
	}

	// Escapes a text to be put inside a JavaScript string literal, as the SDK's own HTMLUtils does.
	public static String getJSString(String text) {
		return com.galtefen.vdoc.sdk.utils.HTMLUtils.getJSString(text);
	}
}
