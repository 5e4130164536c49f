package com.galtefen.axvdocsearch.ui.core.providers.sheets;

import com.galtefen.vdoc.sdk.utils.Logger;

import java.text.Collator;
import java.util.Comparator;

public class AlphabeticalComparator implements Comparator<String> {

	private static final Logger LOG = Logger.getLogger(AlphabeticalComparator.class);

	/**
	 * Locale-aware comparison at primary strength (only base letters are significant).
	 */
	@Override
	public int compare(String o1, String o2) {
		// The collator uses the default JVM locale rather than a fixed one, so the ordering
		// follows server configuration.
		Collator collator = Collator.getInstance();
		collator.setStrength(Collator.PRIMARY);
		return collator.compare(o1, o2);
	}
}
