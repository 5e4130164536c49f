// Stand-in for the host platform UI framework: an action of a list line (a labelled button placed in a zone).
package com.galtefen.vdp.ui.navigation;

import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;

public class NavigationObject extends CtlButton {
	private int zone;

	public NavigationObject(String name, String labelKey) {
		super(name, new CtlLocalizedText(labelKey));
	}

	public void setZone(int zone) {
		this.zone = zone;
	}

	@Override
	public String toString() {
		return super.toString() + " zone " + zone;
	}
}
