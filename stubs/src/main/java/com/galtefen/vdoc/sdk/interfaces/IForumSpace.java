// Stand-in for the host platform SDK: a forum space; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IForumSpace {
	String getName();
}
