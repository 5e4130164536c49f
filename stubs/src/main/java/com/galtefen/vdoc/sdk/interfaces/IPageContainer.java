// Stand-in for the host platform SDK: a page of a web site; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import com.galtefen.vdoc.sdk.supports.IUriSupport;

import java.util.Date;

public interface IPageContainer extends IElement, IUriSupport {
	String getName();

	String getLabel();

	String getDescription();

	Date getCreatedDate();

	Date getModifiedDate();

	boolean isActive();

	boolean isIncludedToIndex();

	Object getNativeObject();
}
