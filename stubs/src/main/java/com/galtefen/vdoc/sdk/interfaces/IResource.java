// Stand-in for the host platform SDK: a resource (record) of a host module; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import com.galtefen.vdoc.sdk.modules.IModule;
import com.galtefen.vdoc.sdk.supports.IUriSupport;

import java.util.Collection;
import java.util.Date;

public interface IResource extends IElement, IUriSupport {
	String getName();

	IResourceDefinition getDefinition();

	IModule getModule();

	Object getValue(String propertyName);

	void setValue(String propertyName, Object value);

	void save(String propertyName);

	Collection<? extends ILinkedResource> getLinkedResources(String propertyName);

	IUser getCreatedBy();

	Date getCreatedDate();

	IUser getModifiedBy();

	Date getModifiedDate();
}
