// Stand-in for the host platform: a user of the host's directory, read from the host content file.
package com.galtefen.vdoc.standin;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IModule;

import java.util.Date;

public class HostUser implements IUser {
	private final String login;
	private final String fullName;
	private final String language;

	HostUser(String login, String fullName, String language) {
		this.login = login;
		this.fullName = fullName;
		this.language = language;
	}

	@Override
	public Object getId() {
		return login;
	}

	@Override
	public String getLogin() {
		return login;
	}

	@Override
	public String getFullName() {
		return fullName;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public Date getCreatedDate() {
		return null;
	}

	@Override
	public String getLanguage() {
		return language;
	}

	@Override
	public String getProtocolURI() {
		return "uri://vdoc/user/" + login;
	}

	@Override
	public boolean isAnonymous() {
		return false;
	}

	@Override
	public IAttachment getAvatar() {
		return null;
	}

	@Override
	public IOrganization getOrganization() {
		return null;
	}

	@Override
	public ILocalization getLocalization() {
		return null;
	}

	@Override
	public IResource getExtendedAttributes() {
		return null;
	}

	@Override
	public IModule getModule() {
		return Modules.getPortalModule();
	}
}
