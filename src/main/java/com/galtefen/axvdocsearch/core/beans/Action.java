package com.galtefen.axvdocsearch.core.beans;

/**
 * A view action: name is the button id, label a localisation key.
 */
public class Action {
	/**
	 * Both default to "" rather than null until set.
	 */
	protected String name = "";
	protected String label = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
