// Stand-in for the host platform SDK: a file of a library; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import com.galtefen.vdoc.sdk.supports.IUriSupport;

import java.util.Collection;
import java.util.Date;

public interface IFile extends IElement, IUriSupport {
	String getName();

	String getDescription();

	Date getCreatedDate();

	ILibrary getLibrary();

	IFolder getParentFolder();

	IResourceDefinition getDefinition();

	Object getValue(String propertyName);

	Collection<ICategory> getCategories();

	Object getNativeObject();
}
