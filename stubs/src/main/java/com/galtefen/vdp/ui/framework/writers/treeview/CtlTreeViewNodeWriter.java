// Stand-in for the host platform UI framework: writes one tree node (its content on a line, then its children);
// classes and attributes are kept, not written.
package com.galtefen.vdp.ui.framework.writers.treeview;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Widget;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class CtlTreeViewNodeWriter implements IWritable {
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private Widget nodeContent;
	private IWritable childrenContainer;

	public void setNodeContent(Widget nodeContent) {
		this.nodeContent = nodeContent;
	}

	public void setNodeClass(String nodeClass) {
		attributes.put("class", nodeClass);
	}

	public void setNodeContentClass(String nodeContentClass) {
		attributes.put("contentClass", nodeContentClass);
	}

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setChildrenContainer(IWritable childrenContainer) {
		this.childrenContainer = childrenContainer;
	}

	@Override
	public void write(Writer out) throws IOException {
		if (nodeContent != null) {
			nodeContent.write(out);
		}
		out.write('\n');
		if (childrenContainer != null) {
			childrenContainer.write(out);
		}
	}

	@Override
	public String toString() {
		return "node " + attributes;
	}
}
