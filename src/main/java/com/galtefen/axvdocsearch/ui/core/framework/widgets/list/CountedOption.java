package com.galtefen.axvdocsearch.ui.core.framework.widgets.list;

import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdp.ui.framework.widgets.list.Option;

/**
 * 
 * CountedOption
 *
 */
public class CountedOption
	extends Option
	implements IOptionList.IOption {

	/**
	 * Hits count
	 */
	private Integer hitCount;

	/**
	 * Gets hits count
	 * @return
	 */
	public Integer getHitCount() {
		// May be null until set, since the constructor leaves it unassigned.
		return hitCount;
	}

	/**
	 * Sets hits count
	 * @param hitcount
	 * @return
	 */
	public CountedOption setHitCount(Integer hitcount) {
		// Returns this so calls can be chained after construction.
		this.hitCount = hitcount;
		return this;
	}

	/**
	 * Constructor
	 * 
	 * @param key
	 * @param message
	 */
	public CountedOption(Object key, String message) {
		super(key, message);
	}
}
