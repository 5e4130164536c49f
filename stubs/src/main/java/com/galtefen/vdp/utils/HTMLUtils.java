// Stand-in for the host platform utilities: HTML and JavaScript escaping; only the members this plug-in calls.
package com.galtefen.vdp.utils;

public final class HTMLUtils {
	private HTMLUtils() {
	}

	// Escapes a text to be put inside a JavaScript string literal.
	public static String getJSString(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder result = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '\\': result.append("\\\\"); break;
				case '\'': result.append("\\'"); break;
				case '"': result.append("\\\""); break;
				case '\n': result.append("\\n"); break;
				case '\r': result.append("\\r"); break;
				default: result.append(c);
			}
		}
		return result.toString();
	}
}
