/*
 * Supplies the option list of the fldSearchScope field in a section: each configured search
 * becomes an option whose value is its name and whose text is its localized label.
 */
package com.galtefen.axvdocsearch.ui.easysite.plugin.section;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.providers.BaseSectionProvider;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.core.document.fields.ComboBoxField;
import com.galtefen.vdp.ui.framework.document.AbstractDocument;
import com.galtefen.vdp.ui.framework.document.AbstractField;
import com.galtefen.vdp.ui.framework.widgets.CtlSection;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class VDocSearchSectionProvider extends BaseSectionProvider {

	private static final Logger LOG = Logger
			.getLogger(VDocSearchSectionProvider.class);
	
	public VDocSearchSectionProvider(INavigateContext navigateContext,
			AbstractDocument document, CtlSection section) {
		super(navigateContext, document, section);
	}

	/**
	 * Acts only on the field named fldSearchScope; other fields are left unchanged. Searches are
	 * reloaded on every call, and any failure is logged, leaving the options as they were. It
	 * returns false in every case, including after filling the options.
	 */
	@SuppressWarnings("unchecked")
	public boolean load(AbstractField abstractField, Element element) {
		try {
			if (abstractField != null
					&& "fldSearchScope".equals(abstractField.getName())) {
				// init the search name list
				ComboBoxField searchNameComboBoxField = (ComboBoxField) abstractField
						.getDefaultWidget();

				List<Search> cSearch = XMLHelper.loadSearches();

				List<Option> cOption = new ArrayList<Option>();
				for (Search search : cSearch) {
					Option option = new Option(search.getName(),
							getSiteModule().getStaticString(search.getLabel()));
					cOption.add(option);
				}
				searchNameComboBoxField.setOptions(cOption);
			}
		} catch (Exception e) {
			LOG.error(e);
		}

		return false;
	}

}
