// Stand-in for the host platform UI framework: an image button of a list line.
package com.galtefen.vdp.ui.framework.widgets;

public class CtlNavigationImageButton extends CtlImageButton {
	public CtlNavigationImageButton(String name) {
		super(name);
	}
}
