// Stand-in for the host platform SDK: an object reachable by a URI; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.supports;

public interface IUriSupport {
	String getURI();
}
