// Stand-in for the host platform UI framework: a parsed template, kept as its text.
package com.galtefen.vdp.ui.framework.template;

public class Template {
	private final String text;

	public Template(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
