// Stand-in for the host platform UI framework: writes a check box, as [x] or [ ]; attributes are kept, not written.
package com.galtefen.vdp.ui.framework.writers;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class CtlCheckBoxWriter implements IWritable {
	private final boolean checked;
	private final Map<String, String> attributes = new LinkedHashMap<>();

	public CtlCheckBoxWriter(boolean checked) {
		this.checked = checked;
	}

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	@Override
	public void write(Writer out) throws IOException {
		out.write(checked ? "[x] " : "[ ] ");
	}

	@Override
	public String toString() {
		return (checked ? "[x] " : "[ ] ") + attributes;
	}
}
