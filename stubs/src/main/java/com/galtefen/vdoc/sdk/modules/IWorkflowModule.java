// Stand-in for the host platform SDK: the workflow module (catalogs, resources, data sources); only the members this plug-in calls.
package com.galtefen.vdoc.sdk.modules;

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
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;

import java.util.Collection;

public interface IWorkflowModule extends IModule {
	IContext getContextByLogin(String login);

	IUser getLoggedOnUser();

	IConfiguration getConfiguration();

	IElement getElementByProtocolURI(String protocolURI);

	String getProtocolURI(IResource resource);

	ICatalog getCatalog(IContext context, String name, int type, IProject project);

	ICatalog getCatalog(IResourceDefinition resourceDefinition);

	IResourceDefinition getResourceDefinition(IContext context, ICatalog catalog, String name);

	IWorkflow getWorkflow(IContext context, ICatalog catalog, String name);

	Collection<IWorkflowInstance> getWorkflowInstances(IContext context, IWorkflow workflow);

	Collection<IResource> getResources(IContext context, IResourceDefinition resourceDefinition);

	IViewController getViewController();

	IViewController getViewController(Class<?> elementClass);

	IViewController getViewController(IContext context, Class<?> elementClass);

	Collection<? extends IOptionList.IOption> getList(IResource resource, String propertyName);

	IAttachment getAttachment(IResource resource, String propertyName, String attachmentName);

	IJdbcReference getJdbcReference(IContext context, String name);

	IDataSourceReference getDataSourceReference(String name);

	ISecurityController getSecurityController(ISecuritySupport element);
}
