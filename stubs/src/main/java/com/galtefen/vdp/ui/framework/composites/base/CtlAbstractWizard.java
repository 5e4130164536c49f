// Stand-in for the host platform UI framework: a wizard screen, with save/close buttons.
package com.galtefen.vdp.ui.framework.composites.base;

import com.galtefen.vdp.ui.framework.foundation.NavigateContext;

public class CtlAbstractWizard extends CtlAbstractNavigation {
	public CtlAbstractWizard(NavigateContext context) {
		super(context);
		addScreenButtons();
	}
}
