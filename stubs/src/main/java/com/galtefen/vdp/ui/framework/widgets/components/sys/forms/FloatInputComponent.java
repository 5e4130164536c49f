// Stand-in for the host platform UI framework: the format a number widget shows its value with.
package com.galtefen.vdp.ui.framework.widgets.components.sys.forms;

import java.text.NumberFormat;

public class FloatInputComponent {
	protected NumberFormat format = NumberFormat.getInstance();

	public String toText(Float value) {
		return value == null ? "" : format.format(value);
	}
}
