// Stand-in for the host platform UI framework: a field of a document: its value and its default widget (the control
// showing it). Setting the value updates the control.
package com.galtefen.vdp.ui.framework.document;

import com.galtefen.vdoc.sdk.document.fields.base.BaseField;
import com.galtefen.vdp.ui.core.document.fields.IFieldListControl;
import com.galtefen.vdp.ui.framework.document.fields.IAbstractField;
import com.galtefen.vdp.ui.framework.foundation.Widget;

import java.util.Collection;

public class AbstractField implements IAbstractField {
	private final String name;
	private Object value;
	private Widget defaultWidget;

	AbstractField(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
		if (defaultWidget instanceof BaseField && ((BaseField) defaultWidget).getAbstractField() == this) {
			((BaseField) defaultWidget).updateControl();
		}
	}

	public void setList(Collection<?> list) {
		if (defaultWidget instanceof IFieldListControl) {
			((IFieldListControl) defaultWidget).setList(list);
		}
	}

	public Widget getDefaultWidget() {
		return defaultWidget;
	}

	void setDefaultWidget(Widget defaultWidget) {
		this.defaultWidget = defaultWidget;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
