// Stand-in for the host platform UI framework: a navigation target (class, method, part) with its parameters; only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.foundation;

import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class NavigateContext implements INavigateContext {
	private final Map<String, Object> parameters = new LinkedHashMap<>();
	private String className;
	private String methodName;
	private String partName;
	private NavigateContext callerContext;

	public NavigateContext() {
	}

	public NavigateContext(String className, String methodName) {
		this.className = className;
		this.methodName = methodName;
	}

	@Override
	public Map<String, Object> getParameterMap() {
		return parameters;
	}

	@Override
	public Object getParameterObject(String name) {
		return parameters.get(name);
	}

	@Override
	public String getParameterString(String name) {
		Object value = parameters.get(name);
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			return values.length == 0 ? null : values[0];
		}
		return value == null ? null : value.toString();
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	@Override
	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	@Override
	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public NavigateContext getCallerContext() {
		return callerContext;
	}

	@Override
	public String toString() {
		return className + "." + methodName + (partName == null ? "" : "[" + partName + "]") + " " + parameters;
	}
}
