// Stand-in for the host platform SDK: a directory group; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.util.Collection;

public interface IGroup extends IElement {
	String getLabel();

	Collection<IUser> getAllMembers();
}
