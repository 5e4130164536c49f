// Stand-in for the host platform UI framework: writes a tree: its head entries, then its node containers.
package com.galtefen.vdp.ui.framework.writers.treeview;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class CtlTreeViewWriter implements IWritable {
	private final List<IWritable> head = new ArrayList<>();
	private final List<IWritable> content = new ArrayList<>();

	public void add(IWritable writable) {
		head.add(writable);
	}

	public void addContent(IWritable writable) {
		content.add(writable);
	}

	@Override
	public void write(Writer out) throws IOException {
		for (IWritable writable : head) {
			if (writable != null) {
				writable.write(out);
			}
		}
		for (IWritable writable : content) {
			writable.write(out);
		}
	}
}
