package com.galtefen.axvdocsearch.ui.core.framework.composites.base;

import com.galtefen.vdp.ui.framework.composites.CtlSheetPage;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractSheet;

/**
 * 
 * Customizable sheet page
 *
 */
public class CtlCustomizableSheetPage
	extends CtlSheetPage {

	/**
	 * Constructor
	 * 
	 * @param sheet
	 * @param title
	 */
	public CtlCustomizableSheetPage(CtlAbstractSheet sheet, String title) {
		super(sheet, title);
	}

	/**
	 * Constructor
	 * 
	 * @param sheet
	 * @param title
	 * @param nbCols
	 */
	public CtlCustomizableSheetPage(CtlAbstractSheet sheet, String title, int nbCols) {
		super(sheet, title);
		// The column count is applied to the main section only after the parent constructor has
		// run, because the parent sets up that section.
		mainSection.setCols(nbCols);
	}

}
