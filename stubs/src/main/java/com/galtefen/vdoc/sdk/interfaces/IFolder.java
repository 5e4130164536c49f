// Stand-in for the host platform SDK: a folder of a file library; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IFolder {
	String getPath();

	ILibrary getLibrary();
}
