package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The MoreLikeThis bean
 */
public class MoreLikeThis {

	/**
	 * The default count documents
	 */
	public static final int DEFAULT_COUNT_DOCUMENTS = 7;

	/**
	 * The default min word length
	 */
	public static final int DEFAULT_MIN_WORD_LENGTH = 3;

	/**
	 * The default max word length
	 */
	public static final int DEFAULT_MAX_WORD_LENGTH = 0;

	/**
	 * The default min doc freq
	 */
	public static final int DEFAULT_MIN_DOC_FREQ = 4;

	/**
	 * The default max doc freq
	 */
	public static final int DEFAULT_MAX_DOC_FREQ = Integer.MAX_VALUE;

	/** The countDocuments */
	protected int countDocuments = DEFAULT_COUNT_DOCUMENTS;

	/** The custom tag used for display links */
	protected String linkCustomtag = "REFERENCE";

	/** The custom tag used for display tooltips */
	protected String toolTipCustomtag = "TITLE";

	/** The minWordLength */
	protected int minWordLength = DEFAULT_MIN_WORD_LENGTH;

	/** The maxWordLength */
	protected int maxWordLength = DEFAULT_MAX_WORD_LENGTH;

	/** The minDocFreq */
	protected int minDocFreq = DEFAULT_MIN_DOC_FREQ;

	/** The maxDocFreq */
	protected int maxDocFreq = DEFAULT_MAX_DOC_FREQ;

	/** The stop word | separated */
	protected String stopWords = null;

	/** The custom tags */
	protected String customtags = "contents";

	/**
	 * @return the countDocuments
	 */
	public int getCountDocuments() {
		return countDocuments;
	}

	/**
	 * @param countDocuments
	 *            the countDocuments to set
	 */
	public void setCountDocuments(int countDocuments) {
		this.countDocuments = countDocuments;
	}

	/**
	 * @return the minWordLength
	 */
	public int getMinWordLength() {
		return minWordLength;
	}

	/**
	 * @param minWordLength
	 *            the minWordLength to set
	 */
	public void setMinWordLength(int minWordLength) {
		this.minWordLength = minWordLength;
	}

	/**
	 * @return the maxWordLength
	 */
	public int getMaxWordLength() {
		return maxWordLength;
	}

	/**
	 * @param maxWordLength
	 *            the maxWordLength to set
	 */
	public void setMaxWordLength(int maxWordLength) {
		this.maxWordLength = maxWordLength;
	}

	/**
	 * Get the min doc frequency
	 * 
	 * @return the minDocFreq
	 */
	public int getMinDocFreq() {
		return minDocFreq;
	}

	/**
	 * Set the min doc frequency
	 * 
	 * @param minDocFreq
	 */
	public void setMinDocFreq(int minDocFreq) {
		this.minDocFreq = minDocFreq;
	}

	/**
	 * @return the maxDocFreq
	 */
	public int getMaxDocFreq() {
		return maxDocFreq;
	}

	/**
	 * @param maxDocFreq
	 *            the maxDocFreq to set
	 */
	public void setMaxDocFreq(int maxDocFreq) {
		this.maxDocFreq = maxDocFreq;
	}

	/**
	 * @return the stopWords
	 */
	public String getStopWords() {
		return stopWords;
	}

	/**
	 * Get the stopwords set
	 * 
	 * @return a set of stop words
	 */
	public Set<?> getStopWordsSet() {
		Set<String> s = new HashSet<String>();
		// A null or empty string yields an empty set, never null.
		if (!StringUtils.isEmpty(stopWords)) {
			// The separator is a literal pipe, escaped because split takes a regular expression;
			// "a||b" yields an empty-string entry, and a trailing pipe adds none.
			String[] tStopWord = stopWords.split("\\|");
			if (tStopWord != null) {
				for (String stopWord : tStopWord) {
					s.add(stopWord);
				}
			}
		}
		return s;
	}

	/**
	 * @param stopWords
	 *            the stopWords to set
	 */
	public void setStopWords(String stopWords) {
		this.stopWords = stopWords;
	}

	/**
	 * @return the customtags
	 */
	public String getCustomtags() {
		return customtags;
	}

	/**
	 * @param customtags
	 *            the customtags to set
	 */
	public void setCustomtags(String customtags) {
		this.customtags = customtags;
	}

	/**
	 * @return the linkCustomtag
	 */
	public String getLinkCustomtag() {
		return linkCustomtag;
	}

	/**
	 * @param linkCustomtag
	 *            the linkCustomtag to set
	 */
	public void setLinkCustomtag(String linkCustomtag) {
		this.linkCustomtag = linkCustomtag;
	}

	/**
	 * @return the toolTipCustomtag
	 */
	public String getToolTipCustomtag() {
		return toolTipCustomtag;
	}

	/**
	 * @param toolTipCustomtag
	 *            the toolTipCustomtag to set
	 */
	public void setToolTipCustomtag(String toolTipCustomtag) {
		this.toolTipCustomtag = toolTipCustomtag;
	}

}
