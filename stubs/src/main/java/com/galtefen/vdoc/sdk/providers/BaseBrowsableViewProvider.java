// Stand-in for the host platform SDK: a list provider browsed through options (the group links): choosing an option
// calls onBrowse with its key, then the history, links and lines are rebuilt.
package com.galtefen.vdoc.sdk.providers;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.modules.ISiteModule;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.widgets.CtlGroupLinks;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseBrowsableViewProvider extends BaseViewProvider {
	protected List<Option> browserHistory = new ArrayList<>();
	private ISiteModule siteModule;

	public BaseBrowsableViewProvider(INavigateContext context, CtlAbstractView view) {
		super(context, view);
	}

	protected abstract Collection getBrowsableOptions();

	protected abstract Collection getRootOptions();

	protected abstract void onBrowse(Object context);

	@Override
	public void init() {
		super.init();
		buildHistory();
		buildGroupLinks();
	}

	@SuppressWarnings("unchecked")
	protected void buildHistory() {
		browserHistory.clear();
		browserHistory.addAll(getRootOptions());
	}

	@SuppressWarnings("unchecked")
	protected void buildGroupLinks() {
		CtlGroupLinks links = new CtlGroupLinks(new ArrayList<Option>(getBrowsableOptions()));
		links.addChangeListener(event -> {
			onBrowse(links.getSelectedKey());
			buildHistory();
			buildGroupLinks();
			refresh();
		});
		getView().setGroupLinks(links);
	}

	// Called when the screen is shown again.
	public void onRefresh() {
		refresh();
	}

	public ISiteModule getSiteModule() {
		if (siteModule == null) {
			siteModule = Modules.getSiteModule();
		}
		return siteModule;
	}
}
