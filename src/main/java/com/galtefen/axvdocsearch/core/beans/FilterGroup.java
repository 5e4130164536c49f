package com.galtefen.axvdocsearch.core.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A named set of filters shown as a tab; two groups are equal when their names match, since a
 * favorite's group may come from another parse of the same search.
 */
public class FilterGroup {
	protected String name = "";
	protected String label = "";
	protected boolean defaultFilterGroup = false;
	/**
	 * Never null: created here and has no setter.
	 */
	protected List<Filter> cFilter = null;

	public FilterGroup() {
		this.cFilter = new ArrayList<>();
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

	public boolean isDefaultFilterGroup() {
		return defaultFilterGroup;
	}

	public void setDefaultFilterGroup(boolean defaultFilterGroup) {
		this.defaultFilterGroup = defaultFilterGroup;
	}

	public List<Filter> getcFilter() {
		return cFilter;
	}

	@Override
	public int hashCode() {
		// Only name is hashed, to agree with equals; a null name is accepted.
		return new HashCodeBuilder().append(name).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof FilterGroup) {
			FilterGroup other = (FilterGroup) obj;
			// A group with a null name equals only itself, never another unnamed group.
			if (name != null && name.equals(other.getName()))
				return true;
		}
		return false;
	}
}
