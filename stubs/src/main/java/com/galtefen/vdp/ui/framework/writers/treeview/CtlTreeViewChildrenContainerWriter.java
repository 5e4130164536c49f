// Stand-in for the host platform UI framework: writes the children of a tree node, indented; styles are kept, not written.
package com.galtefen.vdp.ui.framework.writers.treeview;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Buffers the node containers' output, then writes each non-empty line indented two spaces; style
 * and sibling class go unwritten.
 */
public class CtlTreeViewChildrenContainerWriter implements IWritable {
	private final List<IWritable> nodeContainers = new ArrayList<>();
	private String displayStyle;
	private String siblingClass;

	public void addNodeContainer(IWritable nodeContainer) {
		nodeContainers.add(nodeContainer);
	}

	public void setDisplayStyle(String displayStyle) {
		this.displayStyle = displayStyle;
	}

	public void setSiblingClass(String siblingClass) {
		this.siblingClass = siblingClass;
	}

	@Override
	public void write(Writer out) throws IOException {
		StringWriter children = new StringWriter();
		for (IWritable nodeContainer : nodeContainers) {
			nodeContainer.write(children);
		}
		for (String line : children.toString().split("\n")) {
			if (!line.isEmpty()) {
				out.write("  " + line + "\n");
			}
		}
	}

	@Override
	public String toString() {
		return "children " + displayStyle + " " + siblingClass;
	}
}
