// Stand-in for the host platform UI framework: base of the providers of group screens; it attaches itself to its group.
package com.galtefen.vdp.ui.core.providers.base;

import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractGroup;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.foundation.RootNavigator;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;

public abstract class AbstractGroupProvider {
	protected INavigateContext context;
	protected CtlAbstractGroup abstractGroup;

	protected AbstractGroupProvider(INavigateContext context, CtlAbstractGroup abstractGroup) {
		this.context = context;
		this.abstractGroup = abstractGroup;
		abstractGroup.setProvider(this);
	}

	public CtlAbstractGroup getAbstractGroup() {
		return abstractGroup;
	}

	public INavigateContext getContext() {
		return context;
	}

	public Navigator getNavigator() {
		return Navigator.getNavigator();
	}

	public RootNavigator getRootNavigator() {
		return getNavigator().getRootNavigator();
	}

	public String getStaticString(String key) {
		return new CtlLocalizedText(key).getText();
	}

	// Called when the screen is shown again.
	public void onRefresh() {
	}
}
