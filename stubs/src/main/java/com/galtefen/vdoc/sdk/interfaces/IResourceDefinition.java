// Stand-in for the host platform SDK: the definition (form) of resources; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.util.Collection;

public interface IResourceDefinition {
	String getName();

	String getLabel();

	Collection<? extends IProperty> getProperties();

	IProperty getProperty(String name);
}
