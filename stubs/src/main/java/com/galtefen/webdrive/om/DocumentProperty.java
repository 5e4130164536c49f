// Stand-in for the host platform: a stored property value of a library document; only the members this plug-in calls.
package com.galtefen.webdrive.om;

public class DocumentProperty {
	private final String value;

	public DocumentProperty(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
