// Stand-in for the host platform UI framework: the document of a screen: its fields by name, their controls
// (created by class name) and the provider working on it.
package com.galtefen.vdp.ui.framework.document;

import com.galtefen.vdp.ui.framework.foundation.Widget;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractDocument {
	private final Map<String, AbstractField> fields = new LinkedHashMap<>();
	private Object provider;

	// a field of that name already there is kept, with its value
	public AbstractField createField(String name) {
		return fields.computeIfAbsent(name, AbstractField::new);
	}

	// Creates the control of the given class (public no-argument constructor) as the field's default widget.
	public Widget createWidget(String fieldName, String className) {
		AbstractField field = fields.get(fieldName);
		if (field == null) {
			throw new IllegalArgumentException("No field " + fieldName);
		}
		try {
			Widget widget = (Widget) Class.forName(className).getConstructor().newInstance();
			field.setDefaultWidget(widget);
			return widget;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create the control " + className, e);
		}
	}

	public void removeField(String name) {
		fields.remove(name);
	}

	public AbstractField getAbstractFieldByName(String name) {
		return fields.get(name);
	}

	public Widget getDefaultWidget(String fieldName) {
		AbstractField field = fields.get(fieldName);
		return field == null ? null : field.getDefaultWidget();
	}

	public Collection<AbstractField> getFields() {
		return fields.values();
	}

	public Object getProvider() {
		return provider;
	}

	public void setProvider(Object provider) {
		this.provider = provider;
	}
}
