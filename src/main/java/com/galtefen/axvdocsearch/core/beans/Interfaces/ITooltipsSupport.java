/*
 * Contract for beans that expose a readable and writable list of tooltip strings.
 */
package com.galtefen.axvdocsearch.core.beans.Interfaces;

import java.util.List;

public interface ITooltipsSupport {
	public List<String> getCToolTip();
	public void setCToolTip(List<String> mToolTip);
}
