// Stand-in for the host platform UI framework: a sheet (form screen): pages, tabs, template, information and the
// save/close buttons.
package com.galtefen.vdp.ui.framework.composites.base;

import com.galtefen.vdp.ui.core.providers.base.AbstractSheetProvider;
import com.galtefen.vdp.ui.framework.foundation.NavigateContext;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlSection;
import com.galtefen.vdp.ui.framework.widgets.CtlTab;
import com.galtefen.vdp.ui.framework.widgets.CtlText;

import java.util.ArrayList;
import java.util.List;

public class CtlAbstractSheet extends CtlAbstractNavigation {
	public class TabsGroup extends Widget {
		private final List<CtlTab> tabs = new ArrayList<>();
		private CtlTab currentTab;

		public CtlTab createTab(String name, CtlText label, CtlAbstractSheetPage page, boolean selected) {
			CtlTab tab = new CtlTab(name, label);
			tabs.add(tab);
			if (selected) {
				currentTab = tab;
				currentPage = page;
			}
			return tab;
		}

		public List<CtlTab> getTabs() {
			return tabs;
		}

		public CtlTab getCurrentTab() {
			return currentTab;
		}

		public void setCurrentTab(CtlTab currentTab) {
			this.currentTab = currentTab;
		}
	}

	private final TabsGroup tabsGroup = new TabsGroup();
	CtlAbstractSheetPage currentPage;
	private String template;
	private CtlText information;

	public CtlAbstractSheet(NavigateContext context) {
		super(context);
		addScreenButtons();
	}

	public TabsGroup getTabsGroup() {
		return tabsGroup;
	}

	public CtlSection getCurrentSection() {
		return currentPage == null ? null : currentPage.mainSection;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public void setInformation(CtlText information) {
		this.information = information;
	}

	@Override
	public AbstractSheetProvider getProvider() {
		return (AbstractSheetProvider) super.getProvider();
	}
}
