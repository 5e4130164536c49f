// Stand-in for the host platform UI framework: writes a template text with its named entries ($name$) replaced.
package com.galtefen.vdp.ui.framework.template;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class TemplateWriter implements IWritable {
	private final String text;
	private final Map<String, Object> entries = new LinkedHashMap<>();

	public TemplateWriter(String text) {
		this.text = text;
	}

	public void setEntry(String name, Object value) {
		entries.put(name, value);
	}

	@Override
	public void write(Writer out) throws IOException {
		String result = text;
		for (Map.Entry<String, Object> entry : entries.entrySet()) {
			result = result.replace("$" + entry.getKey() + "$", String.valueOf(entry.getValue()));
		}
		out.write(result);
	}
}
