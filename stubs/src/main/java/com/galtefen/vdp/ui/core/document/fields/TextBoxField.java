// Stand-in for the host platform UI framework: a text box; its text is the field value.
package com.galtefen.vdp.ui.core.document.fields;

import com.galtefen.vdoc.sdk.document.fields.base.BaseField;
import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

public class TextBoxField extends BaseField {
	private String label = "";

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
		if (aggregate != null) {
			aggregate.safeUpdateValue();
		}
		stateChanged();
	}

	@Override
	public void updateControl() {
		Object value = getValue();
		label = value == null ? "" : value.toString();
	}

	@Override
	public void updateValue() {
		setValue(label.isEmpty() ? null : label);
	}

	@Override
	public boolean isEmpty() {
		return label.isEmpty();
	}

	@Override
	public IWritable render() throws RenderException {
		String text = label;
		return out -> out.write(text);
	}
}
