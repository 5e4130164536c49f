// Stand-in for the host platform UI framework: a link of a list line.
package com.galtefen.vdp.ui.framework.widgets;

public class CtlNavigationHyperLink extends CtlHyperLink {
	public CtlNavigationHyperLink(String name, CtlText label) {
		super(name, label);
	}
}
