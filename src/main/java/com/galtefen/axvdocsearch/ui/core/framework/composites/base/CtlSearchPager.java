package com.galtefen.axvdocsearch.ui.core.framework.composites.base;

import com.galtefen.vdp.ui.framework.widgets.CtlPager;

/**
 * CtlSearchPager.
 * 
 *
 */
public class CtlSearchPager
	extends CtlPager {

	/**
	 * Wrapper of an IPageable
	 * 
	 * overflow with an extra dummy page.
	 * 
	 * prevent goLast
	 *
	 */
	public class SearchPageable
		implements IPageable {

		/** Embedded pageable **/
		protected IPageable embeddedPageable = null;

		/**
		 * Constructor
		 */
		public SearchPageable(IPageable embeddedPageable) {
			this.embeddedPageable = embeddedPageable;
		}

		/**
		 * @see com.galtefen.vdp.ui.framework.widgets.CtlPager.IPageable#incrementPageIndex()
		 */
		@Override
		public void incrementPageIndex() {
			embeddedPageable.incrementPageIndex();
		}

		/**
		 * @see com.galtefen.vdp.ui.framework.widgets.CtlPager.IPageable#decrementPageIndex()
		 */
		@Override
		public void decrementPageIndex() {
			embeddedPageable.decrementPageIndex();

		}

		/**
		 * @see com.galtefen.vdp.ui.framework.widgets.CtlPager.IPageable#setPageIndex(int)
		 */
		@Override
		public void setPageIndex(int pageIndex) {
			embeddedPageable.setPageIndex(pageIndex);

		}

		/**
		 * @see com.galtefen.vdp.ui.framework.widgets.CtlPager.IPageable#getPageIndex()
		 */
		@Override
		public int getPageIndex() {
			return embeddedPageable.getPageIndex();
		}

		/**
		 * @see com.galtefen.vdp.ui.framework.widgets.CtlPager.IPageable#setRowsPerPage(int)
		 */
		@Override
		public void setRowsPerPage(int rowsPerPage) {
			embeddedPageable.setRowsPerPage(rowsPerPage);
		}

		/**
		 * @see com.galtefen.vdp.ui.framework.widgets.CtlPager.IPageable#getRowsPerPage()
		 */
		@Override
		public int getRowsPerPage() {
			return embeddedPageable.getRowsPerPage();
		}

		/**
		 * @see com.galtefen.vdp.ui.framework.widgets.CtlPager.IPageable#getNbPages()
		 */
		@Override
		public int getNbPages() {
			// add a possible dummy page for showing overflow
			return embeddedPageable.getNbPages() + 1;
		}

		/**
		 * @see com.galtefen.vdp.ui.framework.widgets.CtlPager.IPageable#getNbRows()
		 */
		@Override
		public int getNbRows() {
			return embeddedPageable.getNbRows();
		}

		/**
		 * @see com.galtefen.vdp.ui.framework.widgets.CtlPager.IPageable#getFirstRowIndex()
		 */
		@Override
		public int getFirstRowIndex() {
			return embeddedPageable.getFirstRowIndex();
		}

		/**
		 * @see com.galtefen.vdp.ui.framework.widgets.CtlPager.IPageable#getLastRowIndex()
		 */
		@Override
		public int getLastRowIndex() {
			return embeddedPageable.getLastRowIndex();
		}

		/**
		 * Allow overflow
		 */
		public boolean isOverflow() {
			// Constant true, so this pager always treats results as possibly running past the
			// known pages.
			return true;
		}

		/**
		 * Prevent goLastPage
		 */
		public boolean isAuthorizeGoLastPage() {
			// Constant false, because the reported last page may be the extra overflow page rather
			// than a real one.
			return false;
		}

		/**
		 * @see com.galtefen.vdp.ui.framework.widgets.CtlPager.IPageable#goLastPage()
		 */
		@Override
		public void goLastPage() {
			// Still delegates when called directly; only the authorize flag above blocks it.
			embeddedPageable.goLastPage();
		}
	}

	/**
	 * Constructor
	 * 
	 * @param pageable
	 */
	public CtlSearchPager(IPageable pageable) {
		// The parent constructor receives the raw pageable first, so anything it does during
		// construction sees the unwrapped one.
		super(pageable);
		// override the default pageable
		paginable = new SearchPageable(pageable);
	}
}
