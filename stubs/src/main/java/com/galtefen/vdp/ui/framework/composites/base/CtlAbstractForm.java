// Stand-in for the host platform UI framework: a form screen made of sub-sections, with save/close buttons.
package com.galtefen.vdp.ui.framework.composites.base;

import com.galtefen.vdp.ui.framework.foundation.NavigateContext;
import com.galtefen.vdp.ui.framework.widgets.CtlSubSection;

import java.util.LinkedList;
import java.util.List;

public class CtlAbstractForm extends CtlAbstractNavigation {
	private final List<CtlSubSection> subSections = new LinkedList<>();

	public CtlAbstractForm(NavigateContext context) {
		super(context);
		addScreenButtons();
	}

	public List<CtlSubSection> getSubSections() {
		return subSections;
	}
}
