// Stand-in for the host platform: the directory module; the organizations, groups, localizations and users it holds.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IGroup;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

public class DirectoryModule extends ContentModule implements IDirectoryModule {
	@Override
	public String getProtocolURI(IElement element) {
		return ((Held) element).getProtocolURI();
	}

	@Override
	public IOrganization getOrganization(IContext context, String name) {
		return Host.find("organization", name);
	}

	@Override
	public Collection<IOrganization> getOrganizations(IContext context, IOrganization parent) {
		return parent.getOrganizations();
	}

	@Override
	public IGroup getGroup(IContext context, IOrganization organization, String name) {
		return ((Held) organization).child("group", name);
	}

	@Override
	public ILocalization getLocalization(IContext context, String name) {
		return Host.find("localization", name);
	}

	@Override
	public Collection<ILocalization> getLocalizations(IContext context, ILocalization parent) {
		return ((Held) parent).children("localization");
	}

	/** Directory definitions: sys_User (the users' extended attributes) and the localization types. */
	@Override
	public IResourceDefinition getResourceDefinition(IContext context, String name) {
		IResourceDefinition definition = Host.find("definition", name);
		return definition != null ? definition : Host.find("localizationType", name);
	}

	static String path(Held held) {
		Object parent = Host.held(held.element.getParentNode());
		return (parent != null && parent.getClass() == held.getClass() ? path((Held) parent) : "") + "/" + held.getName();
	}

	public static class Organization extends Held implements IOrganization {
		Organization(Element element, String id) {
			super(element, id);
		}

		@Override
		public String getPath() {
			return path(this);
		}

		@Override
		public IResource getExtendedAttributes() {
			return extendedAttributes("definition", "sys_Organization");
		}

		@Override
		public Collection<IUser> getMembers() {
			return children("user");
		}

		@Override
		public Collection<IOrganization> getOrganizations() {
			return children("organization");
		}
	}

	public static class Localization extends Held implements ILocalization {
		Localization(Element element, String id) {
			super(element, id);
		}

		@Override
		public String getPath() {
			return path(this);
		}

		@Override
		public IResource getExtendedAttributes() {
			return extendedAttributes("localizationType", attr("type"));
		}
	}

	public static class Group extends Held implements IGroup {
		Group(Element element, String id) {
			super(element, id);
		}

		@Override
		public Collection<IUser> getAllMembers() {
			List<IUser> members = new ArrayList<>();
			for (String login : attr("members").split(" ")) {
				members.add(Host.user(login));
			}
			return members;
		}
	}
}
