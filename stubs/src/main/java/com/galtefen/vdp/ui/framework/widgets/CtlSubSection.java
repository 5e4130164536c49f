// Stand-in for the host platform UI framework: a sub-section of a section (label, style, CSS class).
package com.galtefen.vdp.ui.framework.widgets;

public class CtlSubSection extends CtlSection {
	private String label;
	private String cssClass = "";
	private String style;

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	@Override
	public String toString() {
		return super.toString() + (label == null ? "" : " '" + label + "'") + " " + style + " [" + cssClass.trim() + "]";
	}
}
