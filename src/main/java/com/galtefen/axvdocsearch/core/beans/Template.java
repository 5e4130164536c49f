package com.galtefen.axvdocsearch.core.beans;

/**
 * A display template, given either inline (content) or as a file (path, read lazily by callers).
 */
public class Template {
	protected String name = "";
	/**
	 * Both stay null until set; this class neither checks that one is given nor reads the file.
	 */
	protected String path = null;
	protected String content = null;
	protected boolean defaultTemplate = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isDefaultTemplate() {
		return defaultTemplate;
	}

	public void setDefaultTemplate(boolean defaultTemplate) {
		this.defaultTemplate = defaultTemplate;
	}
}
