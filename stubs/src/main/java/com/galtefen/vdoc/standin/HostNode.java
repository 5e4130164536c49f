// Stand-in for the host platform: a container of the host's content (web site, topic, library, folder, forum space, forum, project,
// catalog), read from the host content file; what it contains are its child elements there.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.interfaces.ICatalog;
import com.galtefen.vdoc.sdk.interfaces.IFolder;
import com.galtefen.vdoc.sdk.interfaces.IForum;
import com.galtefen.vdoc.sdk.interfaces.IForumSpace;
import com.galtefen.vdoc.sdk.interfaces.ILibrary;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IProject;
import com.galtefen.vdoc.sdk.interfaces.ISite;
import com.galtefen.vdoc.sdk.interfaces.ITopic;

import org.w3c.dom.Element;

public class HostNode extends Held implements ISite, ITopic, ILibrary, IFolder, IForumSpace, IForum, IProject, ICatalog {
	HostNode(Element element, String id) {
		super(element, id);
	}

	/** The names of the enclosing containers and of this one: /www/news, /documents/reports, /community/general. */
	@Override
	public String getPath() {
		Object parent = Host.held(element.getParentNode());
		return (parent instanceof HostNode ? ((HostNode) parent).getPath() : "") + "/" + getName();
	}

	/** A library is its own root folder. */
	@Override
	public ILibrary getLibrary() {
		return "library".equals(element.getTagName()) ? this : ancestor("library");
	}

	@Override
	public IOrganization getOrganization() {
		return ancestor("organization");
	}

	@Override
	public IProject getProject() {
		return ancestor("project");
	}
}
