// Stand-in for the host platform: a resource the host holds (process document, storage record, table row, extended attributes)
// with its definition, attachments and history, read from the host content file.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.IGroup;
import com.galtefen.vdoc.sdk.interfaces.ILinkedResource;
import com.galtefen.vdoc.sdk.interfaces.IList;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IProperty;
import com.galtefen.vdoc.sdk.interfaces.IResourceHistory;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.IWorkflow;
import com.galtefen.vdoc.sdk.interfaces.IWorkflowInstance;
import com.galtefen.vdoc.sdk.modules.IModule;
import com.galtefen.vdp.resource.domain.Property;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HostResource extends Held implements IWorkflowInstance, ILinkedResource {
	/** The kinds of elements a property may hold (its "of" attribute). */
	private static final Map<String, Class<?>> FOREIGN = Map.of("user", IUser.class, "organization", IOrganization.class,
			"localization", ILocalization.class, "group", IGroup.class, "attachment", IAttachment.class);
	private final Map<String, Object> changed = new HashMap<>();
	private Definition definition;
	private Date modified;

	HostResource(Element element, String id, Definition definition) {
		super(element, id);
		this.definition = definition;
		this.modified = super.getModifiedDate();
	}

	/** The definition named by the resource, or for a table row by its table field, in the nearest catalog, library or the directory. */
	@Override
	public Definition getDefinition() {
		if (definition == null) {
			String name = "row".equals(element.getTagName()) ? ((Element) element.getParentNode()).getAttribute("name") : attr("definition");
			for (Node node = element; definition == null && node instanceof Element; node = node.getParentNode()) {
				for (Element candidate : elements(node, "definition")) {
					if (candidate.getAttribute("name").equals(name)) {
						definition = (Definition) Host.held(candidate);
					}
				}
			}
		}
		return definition;
	}

	/** The value held in the file, converted by the type of its property; reference, creation and modification dates are system values. */
	@Override
	public Object getValue(String propertyName) {
		if (changed.containsKey(propertyName)) {
			return changed.get(propertyName);
		}
		switch (propertyName) {
			case "sys_Reference":
				return getName();
			case "sys_CreationDate":
				return getCreatedDate();
			case "sys_ModificationDate":
				return getModifiedDate();
			default:
				break;
		}
		Element value = null;
		for (Element candidate : elements(element, "value")) {
			if (candidate.getAttribute("name").equals(propertyName)) {
				value = candidate;
			}
		}
		IProperty property = getDefinition() == null ? null : getDefinition().getProperty(propertyName);
		int type = property == null ? 3 : property.getType();
		if (value == null) {
			// a collection without values is empty
			return type == 100 ? new ArrayList<>() : null;
		}
		String text = value.getTextContent().trim();
		switch (type) {
			case 1:
				return Host.element(text);
			case 2:
			case 13:
			case 16:
				return Float.valueOf(text);
			case 4:
				return Host.date(text);
			case 12:
				return Boolean.valueOf(text);
			case 100:
				List<Object> values = new ArrayList<>();
				for (Element item : elements(value, null)) {
					values.add(Host.held(item) != null ? Host.held(item) : item.getTextContent().trim());
				}
				return values;
			default:
				return text;
		}
	}

	/** A table row was made with its document. */
	@Override
	public Date getCreatedDate() {
		return attr("created") == null && "row".equals(element.getTagName()) ? this.<Held>ancestor("resource").getCreatedDate() : super.getCreatedDate();
	}

	@Override
	public void setValue(String propertyName, Object value) {
		changed.put(propertyName, value);
	}

	/** Saving stamps the modification date. */
	@Override
	public void save(String propertyName) {
		modified = new Date();
	}

	@Override
	public Date getModifiedDate() {
		return modified;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<? extends ILinkedResource> getLinkedResources(String propertyName) {
		return (Collection<? extends ILinkedResource>) getValue(propertyName);
	}

	@Override
	public IUser getCreatedBy() {
		return Host.user(attr("createdBy"));
	}

	@Override
	public IUser getModifiedBy() {
		return Host.user(attr("modifiedBy"));
	}

	@Override
	public IResourceHistory getHistory() {
		return () -> children("event");
	}

	@Override
	public IModule getModule() {
		return Modules.getWorkflowModule();
	}

	/** A definition of resources: a process (workflow), storage record, table row, library document or directory element type. */
	public static class Definition extends Held implements IWorkflow {
		Definition(Element element, String id) {
			super(element, id);
		}

		@Override
		public List<Property> getProperties() {
			List<Property> properties = new ArrayList<>();
			for (Element property : elements(element, "property")) {
				IList list = property.hasAttribute("list") ? (IList) Host.element(Host.uri("list", property.getAttribute("list"))) : null;
				properties.add(new Property(property.getAttribute("name"), Integer.parseInt(property.getAttribute("type")),
						"true".equals(property.getAttribute("collection")), list, FOREIGN.get(property.getAttribute("of"))));
			}
			return properties;
		}

		@Override
		public Property getProperty(String name) {
			for (Property property : getProperties()) {
				if (property.getName().equals(name)) {
					return property;
				}
			}
			return null;
		}
	}

	/** A file attached to an element; its content is the element's text. */
	public static class Attachment extends Held implements IAttachment {
		Attachment(Element element, String id) {
			super(element, id);
		}

		private byte[] content() {
			return element.getTextContent().trim().getBytes(StandardCharsets.UTF_8);
		}

		@Override
		public String getShortName() {
			return getName();
		}

		@Override
		public long getSize() {
			return content().length;
		}

		@Override
		public void getContent(File file) throws IOException {
			Files.write(file.toPath(), content());
		}

		@Override
		public void getContent(OutputStream outputStream) throws IOException {
			outputStream.write(content());
		}
	}

	/** An event of a process document's history. */
	public static class Event extends Held implements IResourceHistory.IEvent {
		Event(Element element, String id) {
			super(element, id);
		}

		@Override
		public String getSource() {
			return attr("source");
		}

		@Override
		public String getDoneBy() {
			return attr("doneBy");
		}

		@Override
		public Date getDate() {
			return date("date");
		}

		@Override
		public IUser getFulfiller() {
			return Host.user(attr("fulfiller"));
		}

		@Override
		public IUser getAddressee() {
			return Host.user(attr("addressee"));
		}
	}
}
