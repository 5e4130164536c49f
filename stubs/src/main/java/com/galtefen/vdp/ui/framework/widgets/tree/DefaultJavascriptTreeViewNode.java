// Stand-in for the host platform UI framework: a tree node with a label, written as a check box and its label.
package com.galtefen.vdp.ui.framework.widgets.tree;

import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlContainer;
import com.galtefen.vdp.ui.framework.widgets.CtlText;
import com.galtefen.vdp.ui.framework.writers.CtlCheckBoxWriter;

public class DefaultJavascriptTreeViewNode extends JavascriptTreeViewNode {
	private Widget label;

	public Widget getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = new CtlText(label);
	}

	@Override
	public IWritable render() throws RenderException {
		CtlContainer container = new CtlContainer();
		container.add(new CtlCheckBoxWriter(isSelected()));
		if (label != null) {
			container.add(label);
		}
		return container;
	}
}
