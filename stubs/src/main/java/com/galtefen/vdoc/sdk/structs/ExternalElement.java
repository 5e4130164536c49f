// Stand-in for the host platform SDK: a property value that points to an element outside the host; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.structs;

public class ExternalElement {
	private final String label;

	public ExternalElement(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
