/*
 * Combines two option collections into a new list: options from optionsToMerge that equal one
 * already present add their hit count to it and rebuild its text, and unmatched ones are appended.
 */
package com.galtefen.axvdocsearch.ui.core.framework.widgets.list;

import com.galtefen.vdoc.sdk.interfaces.IOptionList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * Aggregates counted options
 *
 */
public class CountedOptionAggregator {

	/**
	 * Suffix written after the summed count in a merged option's text.
	 */
	public String unity = "";

	/**
	 * Contructor
	 * @param unity
	 */
	public CountedOptionAggregator(String unity) {
		this.unity = unity;
	}

	/**
	 * Merge options
	 * 
	 * @param options
	 * @param optionsToMerge
	 * @return
	 */
	public Collection<IOptionList.IOption> merge(Collection<IOptionList.IOption> options, Collection<IOptionList.IOption> optionsToMerge) {
		Validate.notNull(options);
		Validate.notNull(optionsToMerge);

		List<IOptionList.IOption> res = new ArrayList<IOptionList.IOption>();

		res.addAll(options);
		for (IOptionList.IOption option : optionsToMerge) {
			// Matching uses equals and takes the first occurrence, and options appended earlier
			// from optionsToMerge can be matched too, so repeats inside optionsToMerge are summed
			// as well.
			int optionIndex = res.indexOf(option);
			if (optionIndex != -1) {
				IOptionList.IOption mainOption = res.get(optionIndex);
				// A match where either side is not a CountedOption is dropped, and the existing
				// entry stays as it was.
				if (option instanceof CountedOption && mainOption instanceof CountedOption) {
					((CountedOption) mainOption).setHitCount(((CountedOption) mainOption).getHitCount() + ((CountedOption) option).getHitCount());
					mainOption.setText(mainOption.getKey() + " (" + ((CountedOption) mainOption).getHitCount() + " " + unity + ")");
				}
			} else {
				res.add(option);
			}

		}

		return res;
	}

}
