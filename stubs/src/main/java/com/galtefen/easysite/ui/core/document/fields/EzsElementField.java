// Stand-in for the host platform EasySite module: the widget showing an EasySite element on a page.
package com.galtefen.easysite.ui.core.document.fields;

import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdp.ui.framework.foundation.Widget;

public class EzsElementField extends Widget {
	private final IElement ezsElement;

	public EzsElementField(IElement ezsElement) {
		this.ezsElement = ezsElement;
	}

	public IElement getEzsElement() {
		return ezsElement;
	}
}
