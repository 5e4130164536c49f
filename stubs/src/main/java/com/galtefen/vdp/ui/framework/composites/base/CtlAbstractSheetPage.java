// Stand-in for the host platform UI framework: a page of a sheet with its main section; the first page of a sheet is its current one.
package com.galtefen.vdp.ui.framework.composites.base;

import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlSection;

public class CtlAbstractSheetPage extends Widget {
	protected CtlSection mainSection = new CtlSection();
	private final String name;

	public CtlAbstractSheetPage(CtlAbstractSheet sheet, String name) {
		this.name = name;
		mainSection.setName(name);
		if (sheet.currentPage == null) {
			sheet.currentPage = this;
		}
	}

	public String getName() {
		return name;
	}
}
