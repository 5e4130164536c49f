// Stand-in for the host platform SDK: a directory organization; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.util.Collection;
import java.util.Date;

public interface IOrganization extends IElement {
	String getName();

	String getLabel();

	String getDescription();

	String getPath();

	Date getCreatedDate();

	IResource getExtendedAttributes();

	Collection<IUser> getMembers();

	Collection<IOrganization> getOrganizations();
}
