// Stand-in for the host platform SDK: a directory user; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import com.galtefen.vdoc.sdk.modules.IModule;

import java.util.Date;

public interface IUser extends IElement {
	String getLogin();

	String getFullName();

	String getDescription();

	Date getCreatedDate();

	String getLanguage();

	String getProtocolURI();

	boolean isAnonymous();

	IAttachment getAvatar();

	IOrganization getOrganization();

	ILocalization getLocalization();

	IResource getExtendedAttributes();

	IModule getModule();
}
