// Stand-in for the host platform SDK: a file of a library, a resource of it (its creator and modifier are indexed); only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.util.Collection;

public interface IFile extends IResource {
	String getDescription();

	ILibrary getLibrary();

	IFolder getParentFolder();

	Collection<ICategory> getCategories();

	Object getNativeObject();
}
