// Stand-in for the host platform UI framework: a tree of nodes.
package com.galtefen.vdp.ui.framework.widgets.tree;

import com.galtefen.vdp.ui.framework.widgets.CtlInputWidget;

import java.util.ArrayList;
import java.util.List;

public class CtlJavascriptTreeView extends CtlInputWidget {
	private final List<JavascriptTreeViewNode> children = new ArrayList<>();
	private String customExpandCollapse;

	public List<JavascriptTreeViewNode> getChildren() {
		return children;
	}

	public String getCustomExpandCollapse() {
		return customExpandCollapse;
	}
}
