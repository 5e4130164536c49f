// Stand-in for the host platform UI framework: writes a list of writables one after the other.
package com.galtefen.vdp.ui.framework.template;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class SingleEntryWriter implements IWritable {
	private final List<IWritable> entries = new ArrayList<>();

	public void add(IWritable writable) {
		entries.add(writable);
	}

	// what it writes, for the runner to find a written button
	public List<IWritable> getEntries() {
		return entries;
	}

	@Override
	public void write(Writer out) throws IOException {
		for (IWritable entry : entries) {
			if (entry != null) {
				entry.write(out);
			}
		}
	}
}
