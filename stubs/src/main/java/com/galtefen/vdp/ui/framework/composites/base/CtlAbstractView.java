// Stand-in for the host platform UI framework: a list screen: grid, group links, pager state and buttons. Its provider
// fills it (refresh); changing the page index calls the provider's onPageChanged.
package com.galtefen.vdp.ui.framework.composites.base;

import com.galtefen.vdoc.sdk.providers.BaseViewProvider;
import com.galtefen.vdp.ui.framework.foundation.NavigateContext;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlGroupLinks;
import com.galtefen.vdp.ui.framework.widgets.CtlListView;
import com.galtefen.vdp.ui.framework.widgets.CtlPager;

import java.util.ArrayList;
import java.util.List;

public class CtlAbstractView extends CtlAbstractNavigation implements CtlPager.IPageable {
	public static class ViewHeader extends Widget {
		private CtlPager pager;

		public CtlPager getPager() {
			return pager;
		}

		public void setPager(CtlPager pager) {
			this.pager = pager;
		}
	}

	private final String name;
	private final CtlListView listView = new CtlListView();
	private final ViewHeader viewHeader = new ViewHeader();
	private final List<Integer> displayModes = new ArrayList<>();
	private CtlGroupLinks groupLinks = new CtlGroupLinks(new ArrayList<>());
	private int rowsPerPage = 10;
	private int pageIndex = 1;
	private int nbOfItems = -1;
	private boolean overflow;
	private boolean sortable = true;
	private boolean filterable = true;
	private boolean groupable;
	private boolean browsable = true;
	private int displayMode;
	private String customItemTemplate;
	private Widget noElementMessage;

	public CtlAbstractView(String name, NavigateContext context) {
		super(context);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public BaseViewProvider getProvider() {
		return (BaseViewProvider) super.getProvider();
	}

	public CtlListView getListView() {
		return listView;
	}

	public ViewHeader getViewHeader() {
		return viewHeader;
	}

	public CtlGroupLinks getGroupLinks() {
		return groupLinks;
	}

	/** Null takes the links off the view: it is left with an empty set of links. */
	public void setGroupLinks(CtlGroupLinks groupLinks) {
		this.groupLinks = groupLinks != null ? groupLinks : new CtlGroupLinks(new ArrayList<>());
	}

	@Override
	public void refresh() {
		if (getProvider() != null) {
			getProvider().refresh();
		}
	}

	public void refreshItems() {
		if (getProvider() != null) {
			getProvider().getItems();
		}
	}

	public boolean isPageable() {
		return rowsPerPage > 0;
	}

	@Override
	public int getRowsPerPage() {
		return rowsPerPage;
	}

	@Override
	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage, boolean fireEvent) {
		this.rowsPerPage = rowsPerPage;
	}

	@Override
	public int getPageIndex() {
		return pageIndex;
	}

	@Override
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		if (getProvider() != null) {
			getProvider().onPageChanged(rowsPerPage);
		}
	}

	@Override
	public void incrementPageIndex() {
		setPageIndex(pageIndex + 1);
	}

	@Override
	public void decrementPageIndex() {
		setPageIndex(Math.max(1, pageIndex - 1));
	}

	@Override
	public void goLastPage() {
		setPageIndex(getNbPages());
	}

	@Override
	public int getNbRows() {
		return nbOfItems >= 0 ? nbOfItems : listView.getItems().size();
	}

	@Override
	public int getNbPages() {
		return rowsPerPage <= 0 ? 1 : Math.max(1, (getNbRows() + rowsPerPage - 1) / rowsPerPage);
	}

	@Override
	public int getFirstRowIndex() {
		return rowsPerPage <= 0 ? 0 : (pageIndex - 1) * rowsPerPage;
	}

	@Override
	public int getLastRowIndex() {
		return rowsPerPage <= 0 ? getNbRows() - 1 : Math.min(getFirstRowIndex() + rowsPerPage, getNbRows()) - 1;
	}

	public void setNbOfItems(int nbOfItems) {
		this.nbOfItems = nbOfItems;
	}

	public void setOverflow() {
		overflow = true;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public void setGroupable(boolean groupable) {
		this.groupable = groupable;
	}

	public void setBrowsable(boolean browsable) {
		this.browsable = browsable;
	}

	public void addDisplayMode(int displayMode) {
		displayModes.add(displayMode);
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setCustomItemTemplate(String customItemTemplate) {
		this.customItemTemplate = customItemTemplate;
	}

	public void setNoElementMessage(Widget noElementMessage) {
		this.noElementMessage = noElementMessage;
	}

	@Override
	public String toString() {
		return "view " + name + " page " + pageIndex + "/" + getNbPages() + (overflow ? "+" : "") + " rows " + rowsPerPage
				+ (sortable ? " sortable" : "") + (filterable ? " filterable" : "") + (groupable ? " groupable" : "")
				+ (browsable ? "" : " not-browsable") + " mode " + displayMode + " of " + displayModes
				+ (getProvider() == null ? "" : ": columns " + getProvider().getColumns())
				+ (customItemTemplate == null ? "" : "\ntemplate " + customItemTemplate) + (noElementMessage == null ? "" : "\nempty " + noElementMessage);
	}
}
