// Stand-in for the host platform UI framework: base of the list providers: navigate context, view and view model.
package com.galtefen.vdp.ui.core.providers.base;

import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.composites.base.models.views.AbstractCollectionViewModel;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

public abstract class AbstractViewProvider {
	protected INavigateContext context;
	protected CtlAbstractView view;
	protected AbstractCollectionViewModel model;

	protected AbstractViewProvider(INavigateContext context, CtlAbstractView view) {
		this.context = context;
		this.view = view;
	}

	public INavigateContext getContext() {
		return context;
	}

	public CtlAbstractView getView() {
		return view;
	}

	public AbstractCollectionViewModel getModel() {
		return model;
	}

	public Navigator getNavigator() {
		return Navigator.getNavigator();
	}
}
