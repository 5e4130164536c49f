// Stand-in for the host platform SDK: a directory localization (place); only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.util.Date;

public interface ILocalization extends IElement {
	String getName();

	String getLabel();

	String getDescription();

	String getPath();

	Date getCreatedDate();

	IResource getExtendedAttributes();
}
