// Stand-in for the host platform: a user of the host's directory, read from the host content file.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IModule;

import java.util.List;

import org.w3c.dom.Element;

public class HostUser extends Held implements IUser {
	HostUser(Element element, String login) {
		super(element, login);
	}

	@Override
	public String getLogin() {
		return id;
	}

	@Override
	public String getFullName() {
		return attr("fullName");
	}

	@Override
	public String getLanguage() {
		return attr("language");
	}

	/** A field of the user, read as a bean property by the directory index. */
	public String getEmail() {
		return attr("email");
	}

	/** The host's anonymous user is the one of login anonymous. */
	@Override
	public boolean isAnonymous() {
		return "anonymous".equals(getLogin());
	}

	@Override
	public IAttachment getAvatar() {
		List<IAttachment> avatar = children("attachment");
		return avatar.isEmpty() ? null : avatar.get(0);
	}

	@Override
	public IOrganization getOrganization() {
		return ancestor("organization");
	}

	@Override
	public ILocalization getLocalization() {
		return Host.find("localization", attr("localization"));
	}

	@Override
	public IResource getExtendedAttributes() {
		return extendedAttributes("definition", "sys_User");
	}

	@Override
	public IModule getModule() {
		return Modules.getPortalModule();
	}
}
