// Stand-in for the host platform UI framework: a tab of a sheet.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Widget;

public class CtlTab extends Widget {
	private final String name;
	private final CtlText label;

	public CtlTab(String name, CtlText label) {
		this.name = name;
		this.label = label;
	}

	@Override
	public IWritable render() {
		return out -> out.write(label.getText());
	}

	@Override
	public String toString() {
		return "tab " + name + (getParam() == null ? "" : " (" + getParam() + ")");
	}
}
