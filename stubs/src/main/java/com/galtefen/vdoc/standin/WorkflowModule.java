// Stand-in for the host platform: the workflow module; contexts of the host's users and its JDBC data sources.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.ICatalog;
import com.galtefen.vdoc.sdk.interfaces.IConfiguration;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IDataSourceReference;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IJdbcReference;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.IProject;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.interfaces.ISecurityController;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.IViewController;
import com.galtefen.vdoc.sdk.interfaces.IWorkflow;
import com.galtefen.vdoc.sdk.interfaces.IWorkflowInstance;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;

import java.sql.DriverManager;
import java.util.Collection;

public class WorkflowModule implements IWorkflowModule {
	private final PortalModule portal;

	WorkflowModule(PortalModule portal) {
		this.portal = portal;
	}

	@Override
	public String getStaticString(String key) {
		return portal.getStaticString(key);
	}

	@Override
	public IContext getContextByLogin(String login) {
		return Host.context(login);
	}

	@Override
	public IUser getLoggedOnUser() {
		return HostSecurity.loggedOnUser();
	}

	@Override
	public IConfiguration getConfiguration() {
		return portal.getConfiguration();
	}

	/** A data source named N is set in the host settings by datasource.N.url, .user and .password. */
	@Override
	public IJdbcReference getJdbcReference(IContext context, String name) {
		return () -> DriverManager.getConnection(portal.getStringProperty("datasource." + name + ".url"),
				portal.getStringProperty("datasource." + name + ".user"), portal.getStringProperty("datasource." + name + ".password"));
	}

	@Override
	public IDataSourceReference getDataSourceReference(String name) {
		IJdbcReference reference = getJdbcReference(null, name);
		return reference::getConnection;
	}

	@Override
	public IElement getElementByProtocolURI(String protocolURI) {
		return HostSecurity.element(protocolURI);
	}

	@Override
	public String getProtocolURI(IResource resource) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICatalog getCatalog(IContext context, String name, int type, IProject project) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICatalog getCatalog(IResourceDefinition resourceDefinition) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IResourceDefinition getResourceDefinition(IContext context, ICatalog catalog, String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IWorkflow getWorkflow(IContext context, ICatalog catalog, String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<IWorkflowInstance> getWorkflowInstances(IContext context, IWorkflow workflow) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<IResource> getResources(IContext context, IResourceDefinition resourceDefinition) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IViewController getViewController() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IViewController getViewController(Class<?> elementClass) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IViewController getViewController(IContext context, Class<?> elementClass) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<? extends IOptionList.IOption> getList(IResource resource, String propertyName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IAttachment getAttachment(IResource resource, String propertyName, String attachmentName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ISecurityController getSecurityController(ISecuritySupport element) {
		return HostSecurity.controller(element);
	}
}
