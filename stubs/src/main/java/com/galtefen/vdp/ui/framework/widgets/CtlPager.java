// Stand-in for the host platform UI framework: the pager of a view, working on a pageable.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdp.ui.framework.foundation.Widget;

public class CtlPager extends Widget {
	public interface IPageable {
		void incrementPageIndex();

		void decrementPageIndex();

		void setPageIndex(int pageIndex);

		int getPageIndex();

		void setRowsPerPage(int rowsPerPage);

		int getRowsPerPage();

		int getNbPages();

		int getNbRows();

		int getFirstRowIndex();

		int getLastRowIndex();

		void goLastPage();
	}

	protected IPageable paginable;

	public CtlPager(IPageable paginable) {
		this.paginable = paginable;
	}

	public void setRowsPerPage(int rowsPerPage) {
		paginable.setRowsPerPage(rowsPerPage);
	}

	// the pager's "next page" button
	public void next() {
		paginable.incrementPageIndex();
	}
}
