/*
 * Builds a sub-section widget for a search sheet: one name serves as its name and its sysname and
 * as the suffix of an extra CSS class, with an optional label and a column count.
 */
package com.galtefen.axvdocsearch.ui.core.providers.common;

import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;
import com.galtefen.vdp.ui.framework.widgets.CtlSubSection;

public class SectionHelper {

	protected final static Logger log = Logger.getLogger(SectionHelper.class);
	
	public static CtlSubSection createSubSection (String subSectionName, String label, int cols) {
		CtlSubSection subSection = new CtlSubSection();
		
		// When the label is empty the label setter is not called at all.
		if (!(StringUtils.isEmpty(label))) {
			subSection.setLabel(label);
		}
		
		subSection.setSysname(subSectionName);
		subSection.setName(subSectionName);
		subSection.setCols(cols);
		// Appends to the class the new widget already has, so the name "dates" adds
		// "xtended-search-section-dates".
		subSection.setCssClass(subSection.getCssClass()+" xtended-search-section-"+subSectionName);
		subSection.setStyle("section");
		
		return subSection;
	}
}
