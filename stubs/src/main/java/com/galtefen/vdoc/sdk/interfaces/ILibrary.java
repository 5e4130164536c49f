// Stand-in for the host platform SDK: a file library; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface ILibrary {
	String getName();

	IOrganization getOrganization();
}
