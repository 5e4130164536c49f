/*
 * Splits each token at its first apostrophe and emits the pieces as extra terms stacked on the
 * original token's position. The input token first passes through unchanged. The queue then
 * receives the part before the apostrophe and the part after it, each only if it is not in
 * FrenchStandardAnalyzer's default stop set, followed by the whole term again. Later calls drain
 * that queue before reading more input.
 */
package com.galtefen.axvdocsearch.core.controllers.implementation.lucene.filters;

import com.galtefen.axvdocsearch.core.controllers.implementation.lucene.analyzers.FrenchStandardAnalyzer;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.apache.lucene.util.AttributeSource;

public class QuoteFilter extends TokenFilter {

  private static Logger LOG = Logger.getLogger(QuoteFilter.class);

  private TermAttribute termAttribute;
  private PositionIncrementAttribute positionIncrementAttribute;

  /**
   * Holds the attributes of the last input token, captured after its pieces are queued, so each
   * emitted piece reuses that token's other attributes.
   */
  private AttributeSource.State currentState;
  private Queue<String> cutWords = new LinkedList<String>();

  public QuoteFilter(TokenStream input) {
    super(input);
    termAttribute = addAttribute(TermAttribute.class);
    positionIncrementAttribute = addAttribute(PositionIncrementAttribute.class);
  }

  public boolean incrementToken() throws IOException {
    // Si on a des mots qui ont été coupés on les insères les uns à la suite des autres
    if (!cutWords.isEmpty()) {
      restoreState(currentState);
      termAttribute.setTermBuffer(cutWords.poll());
      // An increment of 0 puts the piece at the same position as the token it came from.
      positionIncrementAttribute.setPositionIncrement(0);
      return true;
    }

    // Ajout des mots coupés si besoin
    if (!input.incrementToken()) {
      return false;
    }

    fillCutWords();
    if (!cutWords.isEmpty()) {
      currentState = captureState();
    }
    return true;
  }

  private void fillCutWords() {
    char[] buffer = termAttribute.termBuffer();
    String term = termAttribute.term();
    StringBuilder sb = new StringBuilder();
    // termBuffer can be longer than the term, so the loop stops at termLength. For example,
    // aujourd'hui queues aujourd and hui, each skipped if it is a stop word, then aujourd'hui.
    for (int i = 0; i < termAttribute.termLength(); i++) {
    	char c = buffer[i];
    	if(c == '\'') {
	      addWord(sb.toString());
	      if (i+1 < termAttribute.termLength()) {
		      String second = StringUtils.substring(term, i + 1);
		      addWord(second);
	      }
	      // Only the first apostrophe splits the term; any later apostrophe stays inside the
	      // second piece.
	      break;
    	} else {
    		sb.append(c);
    	}
    }
    cutWords.add(term);
  }

  protected void addWord(String w) {
    // This is an exact, case-sensitive match. In the analyzer chain it runs before
    // LowerCaseFilter.
    if (!FrenchStandardAnalyzer.getDefaultStopSet().contains(w)) {
      cutWords.add(w);
    }
  }
}
