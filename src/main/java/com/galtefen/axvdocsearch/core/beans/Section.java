package com.galtefen.axvdocsearch.core.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A form section of a search; position is set by Search.addSection and orders the sections.
 */
public class Section {
	protected String name = "";
	protected String label = "";
	/**
	 * Stays 0 until Search.addSection assigns it.
	 */
	protected int position = 0;
	/**
	 * Never null: created here, with no setter.
	 */
	protected List<CustomTag> cCustomTag = null;

	public Section() {
		this.cCustomTag = new ArrayList<>();
	}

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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<CustomTag> getcCustomTag() {
		return cCustomTag;
	}
}
