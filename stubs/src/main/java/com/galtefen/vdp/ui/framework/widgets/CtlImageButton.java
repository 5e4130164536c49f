// Stand-in for the host platform UI framework: a button shown as an image.
package com.galtefen.vdp.ui.framework.widgets;

public class CtlImageButton extends CtlButton {
	private String image;

	public CtlImageButton(String name) {
		super(name);
	}

	public CtlImageButton(String name, String image) {
		super(name);
		this.image = image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return super.toString() + " " + image;
	}
}
