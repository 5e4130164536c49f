// Stand-in for the host platform SDK: a property of a resource definition; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IProperty {
	String getName();

	int getType();

	boolean isCollection();

	IList getList();

	IList getList(ILibrary library);
}
