// Stand-in for the host platform SDK: a filtered lookup of module elements; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.util.Collection;

public interface ISearchController {
	Collection findElements(Class<?> elementClass, String filter, Object[] parameters);

	Collection findElements(Class<?> elementClass, String filter, String parameterNames, Object[] parameters, String orderBy);
}
