// Stand-in for the host platform: the library's stored category; only the members this plug-in calls.
package com.galtefen.webdrive.jdo.beans;

public class JDOCategoryNode {
	private final String name;
	private final JDOCategoryNode parent;

	public JDOCategoryNode(String name, JDOCategoryNode parent) {
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public JDOCategoryNode getParent() {
		return parent;
	}
}
