package com.galtefen.axvdocsearch.core.controllers.interfaces.more;

import com.galtefen.axvdocsearch.core.beans.Index;

import java.util.Locale;

/**
 * Analyzer support interface.<br/>
 * This interface has to be implemented for indexation process when the plugin
 * used for indexing content is relying on a analyser, used at index and search
 * time.<br/>
 * 
 */
public interface IAnalyzerSupport {

	/**
	 * Returns the analyser in charge of tokenizing the value.
	 * 
	 * @param locale
	 *            the locale
	 * @param index
	 *            the index
	 * @return the Analyser<br>
	 *         The analyser is the analyser employed to index a field when
	 *         stemming is not used
	 * @throws Exception
	 */
	public Object getAnalyzer(Locale locale, Index index) throws Exception;

}
