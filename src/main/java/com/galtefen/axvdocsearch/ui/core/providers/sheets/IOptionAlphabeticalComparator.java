/*
 * Orders option-list entries by their display text with a collator for the default JVM locale at
 * primary strength, so differences that are not base letters, such as case, do not change the
 * order.
 */
package com.galtefen.axvdocsearch.ui.core.providers.sheets;

import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.text.Collator;
import java.util.Comparator;

public class IOptionAlphabeticalComparator implements Comparator<IOptionList.IOption> {

	private static final Logger LOG = Logger.getLogger(IOptionAlphabeticalComparator.class);

	/**
	 * Compares the option texts, locale-aware at primary strength (only base letters are significant).
	 */
	@Override
	public int compare(IOptionList.IOption o1, IOptionList.IOption o2) {
		// Collator.getInstance is called on every comparison, so sorting a list builds one
		// collator per pair of options compared.
		Collator collator = Collator.getInstance();
		collator.setStrength(Collator.PRIMARY);
		return collator.compare(o1.getText(), o2.getText());
	}
}
