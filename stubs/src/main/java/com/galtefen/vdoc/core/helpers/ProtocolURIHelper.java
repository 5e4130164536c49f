// Stand-in for the host platform: protocol URI helpers; only the members this plug-in calls.
package com.galtefen.vdoc.core.helpers;

public class ProtocolURIHelper {
	public static String removeScheme(String protocolURI) {
		if (protocolURI == null) {
			return null;
		}
		int colon = protocolURI.indexOf(':');
		String path = colon < 0 ? protocolURI : protocolURI.substring(colon + 1);
		int start = 0;
		while (start < path.length() && path.charAt(start) == '/') {
			start++;
		}
		return path.substring(start);
	}
}
