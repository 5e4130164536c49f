// Stand-in for the host platform UI framework: a number widget holding a float value.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.widgets.components.sys.forms.FloatInputComponent;

public class CtlNumber extends CtlInputWidget {
	protected FloatInputComponent inputComponent = new FloatInputComponent();
	private Float value;

	public Float getFloatValue() {
		return value;
	}

	public void setFloatValue(float value) {
		this.value = value;
	}

	public Double getDoubleValue() {
		return value == null ? null : value.doubleValue();
	}

	@Override
	public IWritable render() {
		return out -> out.write(inputComponent.toText(value));
	}
}
