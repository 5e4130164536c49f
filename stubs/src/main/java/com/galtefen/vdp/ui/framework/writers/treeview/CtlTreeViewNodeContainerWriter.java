// Stand-in for the host platform UI framework: writes the nodes of one tree level.
package com.galtefen.vdp.ui.framework.writers.treeview;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class CtlTreeViewNodeContainerWriter implements IWritable {
	private final List<IWritable> nodes = new ArrayList<>();

	public void addNode(IWritable node) {
		nodes.add(node);
	}

	@Override
	public void write(Writer out) throws IOException {
		for (IWritable node : nodes) {
			node.write(out);
		}
	}
}
