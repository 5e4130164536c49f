// Stand-in for the host platform SDK: the portal's own directory module; here it serves the registered directory module.
package com.galtefen.vdoc.sdk.impl;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IGroup;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.interfaces.ISearchController;
import com.galtefen.vdoc.sdk.interfaces.ISecurityController;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;

import java.util.Collection;

public class PortalDirectoryModule implements IDirectoryModule {
	private IDirectoryModule module;

	@Override
	public void initialize(IContext context) {
		module = Modules.getDirectoryModule();
		module.initialize(context);
	}

	@Override
	public void unInitialize() {
		module.unInitialize();
		Modules.releaseModule(module);
		module = null;
	}

	@Override
	public String getStaticString(String key) {
		return module.getStaticString(key);
	}

	@Override
	public IContext getContextByLogin(String login) {
		return module.getContextByLogin(login);
	}

	@Override
	public IElement getElementByProtocolURI(String protocolURI) {
		return module.getElementByProtocolURI(protocolURI);
	}

	@Override
	public String getProtocolURI(IElement element) {
		return module.getProtocolURI(element);
	}

	@Override
	public IOrganization getOrganization(IContext context, String name) {
		return module.getOrganization(context, name);
	}

	@Override
	public Collection<IOrganization> getOrganizations(IContext context, IOrganization parent) {
		return module.getOrganizations(context, parent);
	}

	@Override
	public IGroup getGroup(IContext context, IOrganization organization, String name) {
		return module.getGroup(context, organization, name);
	}

	@Override
	public ILocalization getLocalization(IContext context, String name) {
		return module.getLocalization(context, name);
	}

	@Override
	public Collection<ILocalization> getLocalizations(IContext context, ILocalization parent) {
		return module.getLocalizations(context, parent);
	}

	@Override
	public IResourceDefinition getResourceDefinition(IContext context, String name) {
		return module.getResourceDefinition(context, name);
	}

	@Override
	public ISearchController getSearchController() {
		return module.getSearchController();
	}

	@Override
	public ISecurityController getSecurityController(ISecuritySupport element) {
		return module.getSecurityController(element);
	}
}
