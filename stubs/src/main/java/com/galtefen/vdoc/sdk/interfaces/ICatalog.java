// Stand-in for the host platform SDK: a catalog (application) of a project; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface ICatalog {
	String getName();

	IProject getProject();
}
