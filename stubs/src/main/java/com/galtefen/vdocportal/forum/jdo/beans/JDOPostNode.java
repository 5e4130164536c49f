// Stand-in for the host platform: the forum's stored post; only the members this plug-in calls.
package com.galtefen.vdocportal.forum.jdo.beans;

public class JDOPostNode {
	private final String content;

	public JDOPostNode(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
