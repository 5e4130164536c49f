// Stand-in for the host platform SDK: where a navigation goes and with which parameters; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces.runtime;

import java.util.Map;

public interface INavigateContext {
	Map<String, Object> getParameterMap();

	Object getParameterObject(String name);

	String getParameterString(String name);

	void setClassName(String className);

	void setMethodName(String methodName);

	void setParameter(String name, Object value);
}
