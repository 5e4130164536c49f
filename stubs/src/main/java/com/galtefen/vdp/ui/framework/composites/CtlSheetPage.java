// Stand-in for the host platform UI framework: the plain sheet page.
package com.galtefen.vdp.ui.framework.composites;

import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractSheet;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractSheetPage;

public class CtlSheetPage extends CtlAbstractSheetPage {
	public CtlSheetPage(CtlAbstractSheet sheet, String name) {
		super(sheet, name);
	}
}
