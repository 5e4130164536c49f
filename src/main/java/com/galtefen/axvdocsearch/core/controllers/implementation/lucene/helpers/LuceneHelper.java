package com.galtefen.axvdocsearch.core.controllers.implementation.lucene.helpers;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.implementation.lucene.analyzers.FrenchStandardAnalyzer;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.Locale;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.util.Version;

/**
 * Encapsulates LUCENE low-level operation<br/>
 * Convenience tools to make life easier and keep service manager code as
 * readable as possible<br/>
 */
public class LuceneHelper {

	/** Logger */
	protected static final Logger log = Logger.getLogger(LuceneHelper.class);

	/**
	 * It gets the analyzer in charge of tokenizing the stream to index.<br />
	 * The analyzer must strictly match the one used for querying...
	 * 
	 * @param locale
	 *            Locale to index
	 * @param index
	 *            Index to search (used for context and metadata)
	 * @return the analyzer to use for indexing the document
	 */
	public static Analyzer getAnalyzer(Locale locale, Index index) throws Exception {
		try {
			// A null locale is rejected here rather than handed to the analyzer; the exception is
			// logged below and then rethrown to the caller.
			if (locale == null) {
				throw new Exception("Locale is null");
			}
			// The same analyzer class is returned for every locale, so indexing and querying stay
			// consistent as long as both sides go through this method.
			return new FrenchStandardAnalyzer(index, locale);
		} catch (Exception ex) {
			log.error(ex);
			throw ex;
		}
	}

	/**
	 * Returns the LUCENE match version to use
	 */
	public static Version getMatchVersion() {
		// Version passed to Lucene components; changing it can change tokenization, so existing
		// indexes would need a full reindex.
		return Version.LUCENE_30;
	}
}
