// Stand-in for the host platform SDK: a field whose value is picked on a selector screen; it keeps the parameters
// handed to that screen. Only the members this plug-in calls.
package com.galtefen.vdoc.sdk.document.fields;

import com.galtefen.vdoc.sdk.document.fields.base.BaseField;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

import java.util.LinkedHashMap;
import java.util.Map;

public class SelectorField extends BaseField {
	private final Map<String, Object> parameters = new LinkedHashMap<>();

	public void addParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	@Override
	public void updateControl() {
	}

	@Override
	public void updateValue() {
	}

	@Override
	public boolean isEmpty() {
		return getValue() == null;
	}

	@Override
	public IWritable render() {
		Object value = getValue();
		return out -> out.write(value == null ? "" : value.toString());
	}
}
