// Stand-in for the host platform UI framework: a node of a tree: value, parent, children, expand state, selection.
package com.galtefen.vdp.ui.framework.widgets.tree;

import com.galtefen.vdp.ui.framework.widgets.CtlInputWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds node state as plain fields; setParent does not add the node to the parent's children list.
 */
public abstract class JavascriptTreeViewNode extends CtlInputWidget {
	private final List<JavascriptTreeViewNode> children = new ArrayList<>();
	private JavascriptTreeViewNode parent;
	private Object value;
	private int expandState;
	private boolean selected;
	private String widgetId;

	public List<JavascriptTreeViewNode> getChildren() {
		return children;
	}

	public JavascriptTreeViewNode getParent() {
		return parent;
	}

	public void setParent(JavascriptTreeViewNode parent) {
		this.parent = parent;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getExpandState() {
		return expandState;
	}

	public void setExpandState(int expandState) {
		this.expandState = expandState;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}
}
