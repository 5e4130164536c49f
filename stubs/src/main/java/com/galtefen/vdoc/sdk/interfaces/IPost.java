// Stand-in for the host platform SDK: a forum post; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.util.Date;

public interface IPost extends IElement {
	String getLabel();

	IUser getCreatedBy();

	Date getCreatedDate();

	Date getModifiedDate();

	Object getNativeObject();
}
