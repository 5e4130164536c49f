// Stand-in for the host platform SDK: HTML, JavaScript and URL escaping; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HTMLUtils {
	public static String URLParamEscape(String value) {
		return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	public static String getHTMLString(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder result = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&': result.append("&amp;"); break;
			case '<': result.append("&lt;"); break;
			case '>': result.append("&gt;"); break;
			case '"': result.append("&quot;"); break;
			case '\'': result.append("&#39;"); break;
			default: result.append(c);
			}
		}
		return result.toString();
	}

	public static String getJSString(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder result = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\': result.append("\\\\"); break;
			case '\'': result.append("\\'"); break;
			case '"': result.append("\\\""); break;
			case '\n': result.append("\\n"); break;
			case '\r': result.append("\\r"); break;
			case '\t': result.append("\\t"); break;
			case '<': result.append("\\u003C"); break;
			default: result.append(c);
			}
		}
		return result.toString();
	}
}
