// Stand-in for the host platform SDK: string helpers; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.utils;

public class StringUtils {
	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	public static boolean equals(String first, String second) {
		return first == null ? second == null : first.equals(second);
	}

	public static String toLowerCase(String value) {
		return value == null ? null : value.toLowerCase();
	}

	public static String replaceAll(String value, String search, String replacement) {
		if (value == null || isEmpty(search) || replacement == null) {
			return value;
		}
		return value.replace(search, replacement);
	}

	public static String removeInvalidChars(String value, boolean keepLineBreaks) {
		if (value == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			boolean lineBreak = c == '\n' || c == '\r';
			if ((c >= 0x20 && c != 0x7F && c != 0xFFFE && c != 0xFFFF) || c == '\t' || (lineBreak && keepLineBreaks)) {
				result.append(c);
			}
		}
		return result.toString();
	}
}
