// Stand-in for the host platform: does the host's part at start (settings through Turbine, its modules, its content) and no more.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.VDocManagers;
import com.galtefen.vdoc.directory.classes.StructureHelper;
import com.galtefen.vdoc.directory.domain.Organization;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.modules.IForumModule;
import com.galtefen.vdoc.sdk.modules.ILibraryModule;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.modules.IProjectModule;
import com.galtefen.vdoc.sdk.modules.ISiteModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.turbine.util.TurbineConfig;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Host {
	/** What the host holds for each element of its content file, in the file's order. */
	private static final Map<Node, Object> HELD = new LinkedHashMap<>();
	private static final Map<String, IElement> BY_URI = new HashMap<>();
	/** Protocol URI kinds that differ from the element's tag. */
	private static final Map<String, String> KINDS = Map.of("file", "document", "page", "pageContainer", "row", "resource");
	private static boolean started = false;

	private Host() {
	}

	/** Starts Turbine on the settings file vdoc-host.properties, reads the host content file and registers the modules. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		File settings = new File(Host.class.getResource("/vdoc-host.properties").toURI());
		new TurbineConfig(settings.getParent(), "/" + settings.getName()).initialize();
		load(new File(Host.class.getResource("/host-data.xml").toURI()));
		PortalModule portal = new PortalModule();
		WorkflowModule workflow = new WorkflowModule(portal);
		DirectoryModule directory = new DirectoryModule();
		LibraryModule library = new LibraryModule();
		SiteModule site = new SiteModule();
		ForumModule forum = new ForumModule();
		Modules.register(IPortalModule.class, () -> portal);
		Modules.register(IWorkflowModule.class, () -> workflow);
		Modules.register(IProjectModule.class, () -> workflow);
		Modules.register(IDirectoryModule.class, () -> directory);
		Modules.register(ILibraryModule.class, () -> library);
		Modules.register(ISiteModule.class, () -> site);
		Modules.register(IForumModule.class, () -> forum);
		StructureHelper.setLocalizationManager(parent -> {
			List<String> types = new ArrayList<>();
			for (Held type : Host.<Held>all("localizationType")) {
				if (Objects.equals(parent, type.attr("parent"))) {
					types.add(type.getName());
				}
			}
			return types;
		});
		VDocManagers.setManagers(name -> find("organization", name) == null ? null : new Organization(name),
				(name, organization) -> workflow.getProject(null, name, organization == null ? null : find("organization", organization.getName())));
		started = true;
	}

	private static void load(File dataFile) throws Exception {
		NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile).getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			String id = id(element);
			Object held = create(element, id);
			if (held != null) {
				HELD.put(element, held);
				if (BY_URI.put(uri(element.getTagName(), id), (IElement) held) != null) {
					throw new IllegalArgumentException("two elements of " + dataFile + " have the protocol URI " + uri(element.getTagName(), id));
				}
			}
		}
	}

	/**
	 * The id attribute, a user's login, or else the path of names from the top of the file, joined by dots since the plug-in names
	 * temporary files by id (acme.documents.reports.budget 2024); an element without a name is numbered among its parent's elements
	 * of its tag. Inserting an element changes no other id.
	 */
	private static String id(Element element) {
		if (element.hasAttribute("id")) {
			return element.getAttribute("id");
		}
		if (element.hasAttribute("login")) {
			return element.getAttribute("login");
		}
		if (!(element.getParentNode() instanceof Element)) {
			return "";
		}
		String name = element.getAttribute("name");
		if (name.isEmpty()) {
			int rank = 1;
			for (Node sibling = element.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling()) {
				rank += sibling instanceof Element && ((Element) sibling).getTagName().equals(element.getTagName()) ? 1 : 0;
			}
			name = String.valueOf(rank);
		}
		String parent = id((Element) element.getParentNode());
		return parent.isEmpty() ? name : parent + "." + name;
	}

	private static Object create(Element element, String id) {
		switch (element.getTagName()) {
			case "user":
				return new HostUser(element, id);
			case "organization":
				return new DirectoryModule.Organization(element, id);
			case "localization":
				return new DirectoryModule.Localization(element, id);
			case "group":
				return new DirectoryModule.Group(element, id);
			case "definition":
			case "localizationType":
				return new HostResource.Definition(element, id);
			case "resource":
			case "row":
				return new HostResource(element, id, null);
			case "file":
				return new LibraryModule.File(element, id);
			case "attachment":
				return new HostResource.Attachment(element, id);
			case "event":
				return new HostResource.Event(element, id);
			case "page":
				return new SiteModule.Page(element, id);
			case "discussion":
				return new ForumModule.Discussion(element, id);
			case "post":
				return new ForumModule.Post(element, id);
			case "list":
				return new WorkflowModule.HostList(element, id);
			case "element":
				HostSecurity.READERS.put(element.getAttribute("uri"), Set.of(element.getAttribute("readers").split("\\|")));
				return null;
			case "host":
			case "security":
			case "value":
			case "option":
			case "property":
			case "content":
				return null;
			default:
				// site, topic, library, folder, forumspace, forum, project, catalog
				return new HostNode(element, id);
		}
	}

	static Object held(Node element) {
		return HELD.get(element);
	}

	static String kind(String tag) {
		return KINDS.getOrDefault(tag, tag);
	}

	static String uri(String tag, String id) {
		return "uri://vdoc/" + kind(tag) + "/" + id;
	}

	static IElement element(String protocolURI) {
		return BY_URI.get(protocolURI);
	}

	static Collection<Object> all() {
		return HELD.values();
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> all(String tag) {
		List<T> all = new ArrayList<>();
		for (Map.Entry<Node, Object> held : HELD.entrySet()) {
			if (((Element) held.getKey()).getTagName().equals(tag)) {
				all.add((T) held.getValue());
			}
		}
		return all;
	}

	@SuppressWarnings("unchecked")
	static <T> T find(String tag, String name) {
		for (Held held : Host.<Held>all(tag)) {
			if (name != null && name.equals(held.getName())) {
				return (T) held;
			}
		}
		return null;
	}

	static HostUser user(String login) {
		return (HostUser) BY_URI.get(uri("user", login));
	}

	static IContext context(String login) {
		IUser user = user(login);
		return user == null ? null : () -> user;
	}

	/** Dates of the content file: 2024-05-02 or 2024-05-02T09:30. */
	static Date date(String value) {
		LocalDateTime date = value.length() > 10 ? LocalDateTime.parse(value) : LocalDate.parse(value).atStartOfDay();
		return Date.from(date.atZone(ZoneId.systemDefault()).toInstant());
	}
}
