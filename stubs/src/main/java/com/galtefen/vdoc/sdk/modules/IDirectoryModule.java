// Stand-in for the host platform SDK: the directory module (users, organizations, groups, localizations); only the members this plug-in calls.
package com.galtefen.vdoc.sdk.modules;

import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IGroup;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.interfaces.ISearchController;
import com.galtefen.vdoc.sdk.interfaces.ISecurityController;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;

import java.util.Collection;

public interface IDirectoryModule extends IModule {
	void initialize(IContext context);

	void unInitialize();

	IContext getContextByLogin(String login);

	IElement getElementByProtocolURI(String protocolURI);

	String getProtocolURI(IElement element);

	IOrganization getOrganization(IContext context, String name);

	Collection<IOrganization> getOrganizations(IContext context, IOrganization parent);

	IGroup getGroup(IContext context, IOrganization organization, String name);

	ILocalization getLocalization(IContext context, String name);

	Collection<ILocalization> getLocalizations(IContext context, ILocalization parent);

	IResourceDefinition getResourceDefinition(IContext context, String name);

	ISearchController getSearchController();

	ISecurityController getSecurityController(ISecuritySupport element);
}
