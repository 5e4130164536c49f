// Stand-in for the host platform SDK: a query over resources; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.util.Collection;

public interface IViewController {
	void setSecurityApplied(boolean securityApplied);

	void addGreaterConstraint(String propertyName, Object value);

	void addLikeConstraint(String propertyName, String pattern);

	void addInConstraint(String propertyName, Object value);

	Collection evaluate(ICatalog catalog);

	Collection evaluate(IResourceDefinition resourceDefinition);
}
