// Stand-in for the host platform: the workflow and project modules; contexts of the host's users, its JDBC data sources, and the
// projects, catalogs, definitions, resources and lists it holds.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.ICatalog;
import com.galtefen.vdoc.sdk.interfaces.IConfiguration;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IDataSourceReference;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IJdbcReference;
import com.galtefen.vdoc.sdk.interfaces.IList;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IProject;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.interfaces.ISecurityController;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.IViewController;
import com.galtefen.vdoc.sdk.interfaces.IWorkflow;
import com.galtefen.vdoc.sdk.interfaces.IWorkflowInstance;
import com.galtefen.vdoc.sdk.modules.IProjectModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.supports.ISecuritySupport;
import com.galtefen.vdocportal.translation.services.TranslationServiceAccess;
import com.galtefen.vdp.lists.domain.List;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

public class WorkflowModule implements IWorkflowModule, IProjectModule {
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
		return Host.element(protocolURI);
	}

	@Override
	public String getProtocolURI(IResource resource) {
		return ((Held) resource).getProtocolURI();
	}

	/** A project of the organization (of any organization when none is given). */
	@Override
	public IProject getProject(IContext context, String name, IOrganization organization) {
		return organization == null ? Host.find("project", name) : ((Held) organization).child("project", name);
	}

	/** Catalog types: 0 process, 4 storage. */
	@Override
	public ICatalog getCatalog(IContext context, String name, int type, IProject project) {
		HostNode catalog = ((Held) project).child("catalog", name);
		return catalog != null && String.valueOf(type).equals(catalog.attr("type")) ? catalog : null;
	}

	@Override
	public ICatalog getCatalog(IResourceDefinition resourceDefinition) {
		return (ICatalog) Host.held(((Held) resourceDefinition).element.getParentNode());
	}

	@Override
	public IResourceDefinition getResourceDefinition(IContext context, ICatalog catalog, String name) {
		return ((Held) catalog).child("definition", name);
	}

	@Override
	public IWorkflow getWorkflow(IContext context, ICatalog catalog, String name) {
		return ((Held) catalog).child("definition", name);
	}

	@Override
	public Collection<IWorkflowInstance> getWorkflowInstances(IContext context, IWorkflow workflow) {
		return new ViewController().evaluate(workflow);
	}

	@Override
	public Collection<IResource> getResources(IContext context, IResourceDefinition resourceDefinition) {
		return new ViewController().evaluate(resourceDefinition);
	}

	@Override
	public IViewController getViewController() {
		return new ViewController();
	}

	@Override
	public IViewController getViewController(Class<?> elementClass) {
		return new ViewController();
	}

	@Override
	public IViewController getViewController(IContext context, Class<?> elementClass) {
		return new ViewController();
	}

	/** The options of the property's list, in the host's default language. */
	@Override
	public Collection<? extends IOptionList.IOption> getList(IResource resource, String propertyName) {
		IList list = resource.getDefinition().getProperty(propertyName).getList();
		return list == null ? null : ((List) list).getOptions(TranslationServiceAccess.getDefaultLanguage());
	}

	@Override
	public IAttachment getAttachment(IResource resource, String propertyName, String attachmentName) {
		for (Object attachment : (Collection<?>) resource.getValue(propertyName)) {
			if (attachment instanceof IAttachment && ((IAttachment) attachment).getName().equals(attachmentName)) {
				return (IAttachment) attachment;
			}
		}
		return null;
	}

	@Override
	public ISecurityController getSecurityController(ISecuritySupport element) {
		return HostSecurity.controller(element);
	}

	/** A query over the resources held in a catalog, keeping those that meet every constraint it is given. */
	static class ViewController implements IViewController {
		private final java.util.List<Predicate<IResource>> constraints = new ArrayList<>();

		@Override
		public void setSecurityApplied(boolean securityApplied) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void addGreaterConstraint(String propertyName, Object value) {
			constraints.add(resource -> resource.getValue(propertyName) != null && ((Comparable<Object>) resource.getValue(propertyName)).compareTo(value) > 0);
		}

		/** A SQL like pattern: % stands for any text. */
		@Override
		public void addLikeConstraint(String propertyName, String pattern) {
			// Only % is a wildcard here, so _ is matched literally, unlike SQL LIKE, where _
			// stands for one character. For example, a%b becomes quoted a, then .*, then quoted b.
			// The split with -1 keeps empty ends, so a lone % gives .* and matches any text.
			Pattern like = Pattern.compile(Arrays.stream(pattern.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*")));
			constraints.add(resource -> like.matcher(String.valueOf(resource.getValue(propertyName))).matches());
		}

		@Override
		public void addInConstraint(String propertyName, Object value) {
			constraints.add(resource -> resource.getValue(propertyName) instanceof Collection
					? ((Collection<?>) resource.getValue(propertyName)).contains(value) : value.equals(resource.getValue(propertyName)));
		}

		@Override
		public Collection evaluate(ICatalog catalog) {
			java.util.List<IResource> found = new ArrayList<>();
			for (IResource resource : ((Held) catalog).<IResource>children("resource")) {
				if (constraints.stream().allMatch(constraint -> constraint.test(resource))) {
					found.add(resource);
				}
			}
			return found;
		}

		@Override
		public Collection evaluate(IResourceDefinition resourceDefinition) {
			java.util.List<IResource> found = new ArrayList<>();
			for (Object resource : evaluate((ICatalog) Host.held(((Held) resourceDefinition).element.getParentNode()))) {
				if (((IResource) resource).getDefinition() == resourceDefinition) {
					found.add((IResource) resource);
				}
			}
			return found;
		}
	}

	/** A static list of the host, whose option labels depend on the language; reachable by its protocol URI. */
	static class HostList extends List implements IElement {
		private final String id;

		HostList(Element element, String id) {
			super(labels(element));
			this.id = id;
		}

		private static Map<String, Map<String, String>> labels(Element element) {
			Map<String, Map<String, String>> labels = new LinkedHashMap<>();
			for (Element option : Held.elements(element, "option")) {
				Map<String, String> byLanguage = new HashMap<>();
				for (int i = 0; i < option.getAttributes().getLength(); i++) {
					byLanguage.put(option.getAttributes().item(i).getNodeName(), option.getAttributes().item(i).getNodeValue());
				}
				labels.put(option.getAttribute("key"), byLanguage);
			}
			return labels;
		}

		@Override
		public Object getId() {
			return id;
		}
	}
}
