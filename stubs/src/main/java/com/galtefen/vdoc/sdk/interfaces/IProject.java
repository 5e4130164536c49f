// Stand-in for the host platform SDK: a project of an organization; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IProject {
	String getName();

	IOrganization getOrganization();
}
