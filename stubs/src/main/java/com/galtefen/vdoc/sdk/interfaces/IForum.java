// Stand-in for the host platform SDK: a forum; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IForum {
	String getPath();
}
