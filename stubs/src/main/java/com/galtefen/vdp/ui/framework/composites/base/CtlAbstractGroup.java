// Stand-in for the host platform UI framework: a group screen holding sub-screens (sheets, views).
package com.galtefen.vdp.ui.framework.composites.base;

import com.galtefen.vdp.ui.core.providers.base.AbstractGroupProvider;
import com.galtefen.vdp.ui.framework.foundation.NavigateContext;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlText;

import java.util.ArrayList;
import java.util.List;

public class CtlAbstractGroup extends CtlAbstractNavigation {
	private final List<Widget> subElements = new ArrayList<>();
	private CtlText label;

	public CtlAbstractGroup(NavigateContext context) {
		super(context);
	}

	public List<Widget> getSubElements() {
		return subElements;
	}

	public void setLabel(CtlText label) {
		this.label = label;
	}

	@Override
	public AbstractGroupProvider getProvider() {
		return (AbstractGroupProvider) super.getProvider();
	}
}
