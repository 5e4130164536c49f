// Stand-in for the host platform SDK: the library (file center) module; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.modules;

import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IFile;
import com.galtefen.vdoc.sdk.interfaces.IFolder;
import com.galtefen.vdoc.sdk.interfaces.ILibrary;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.interfaces.ISearchController;
import com.galtefen.vdoc.sdk.interfaces.ISecurityController;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;

import java.util.Collection;

public interface ILibraryModule extends IModule {
	void initialize(IContext context);

	IContext getContextByLogin(String login);

	IElement getElementByProtocolURI(String protocolURI);

	String getProtocolURI(IFile file);

	Collection<ILibrary> getLibraries(IContext context);

	ILibrary getLibrary(IContext context, String name);

	Collection<IFolder> getFolders(IContext context, ILibrary library);

	Collection<IFolder> getFolders(IContext context, IFolder folder);

	Collection<IFile> getFiles(IContext context, ILibrary library);

	Collection<IFile> getFiles(IContext context, IFolder folder);

	Collection<IAttachment> getAttachments(IFile file);

	Collection<IResourceDefinition> getResourceDefinitions(IContext context, ILibrary library);

	ISearchController getSearchController();

	ISecurityController getSecurityController(ISecuritySupport element);
}
