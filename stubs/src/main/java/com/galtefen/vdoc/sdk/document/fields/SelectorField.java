// Stand-in for the host platform SDK: a field whose value is picked on a selector screen; it keeps the parameters
// handed to that screen, which its select button opens (selector.select). Only the members this plug-in calls.
package com.galtefen.vdoc.sdk.document.fields;

import com.galtefen.vdoc.sdk.document.fields.base.BaseField;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.NavigateContext;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlContainer;

import org.w3c.dom.Element;

import java.util.LinkedHashMap;
import java.util.Map;

public class SelectorField extends BaseField {
	private final Map<String, Object> parameters = new LinkedHashMap<>();

	// the selector screen and method come from the field's XML element
	@Override
	public void init(Element element) {
		parameters.put("screen", element.getAttribute("screen"));
		parameters.put("method", element.getAttribute("method"));
	}

	public void addParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	@Override
	public boolean isEmpty() {
		return getValue() == null;
	}

	@Override
	public IWritable render() {
		Object value = getValue();
		CtlButton select = new CtlButton("select");
		select.addActionListener(event -> {
			NavigateContext context = new NavigateContext("selector", "select");
			parameters.forEach(context::setParameter);
			getNavigator().navigate(context);
		});
		CtlContainer container = new CtlContainer();
		container.add(value == null ? "" : value.toString());
		container.add(select);
		return container;
	}
}
