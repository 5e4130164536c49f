// Stand-in for the host platform UI framework: a column of a view model (name, label, type, format, param...).
package com.galtefen.vdp.ui.framework.composites.base.models.views;

public class ViewModelColumn {
	private final String name;
	private final String label;
	private final int type;
	private Object param;
	private String format;
	private String width;
	private int target;
	private boolean hasLink;
	private boolean sortable = true;
	private boolean filterable = true;
	private int sortingOrder = 1;

	public ViewModelColumn(String name, String label) {
		this(name, label, 0);
	}

	public ViewModelColumn(String name, String label, int type) {
		this.name = name;
		this.label = label;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public int getType() {
		return type;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public void setHasLink(boolean hasLink) {
		this.hasLink = hasLink;
	}

	public void forceSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public void forceFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public int getSortingOrder() {
		return sortingOrder;
	}

	public void setSortingOrder(int sortingOrder) {
		this.sortingOrder = sortingOrder;
	}

	@Override
	public String toString() {
		return name + " '" + label + "' type " + type + (format == null ? "" : " format " + format) + (width == null ? "" : " width " + width)
				+ (target == 0 ? "" : " target " + target) + (hasLink ? " link" : "") + (sortable ? "" : " not-sortable")
				+ (filterable ? "" : " not-filterable");
	}
}
