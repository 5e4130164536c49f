// Stand-in for the host platform: the host's stored-password helper; the stand-in's settings hold passwords in plain text, so they are returned as they are.
package com.galtefen.vdoc.core.helpers;

public class PasswordHelper {
	public static String decode(String encoded) {
		return encoded;
	}
}
