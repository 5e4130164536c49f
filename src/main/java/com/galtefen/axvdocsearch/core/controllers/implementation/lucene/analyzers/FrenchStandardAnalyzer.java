/*
 * Tokenizes French text for Lucene. Content fields go through the standard tokenizer, a stop
 * filter built on Lucene's French stop list, QuoteFilter, French stemming unless the index turns
 * it off, and lower-casing. Fields whose normalize custom tag carries the force-analyze-collection
 * parameter are split by PipeTokenizer alone, with no filters. tokenStream builds a fresh chain on
 * every call, while reusableTokenStream keeps one chain of each kind in the analyzer's per-thread
 * saved stream and only resets its tokenizer on the new reader.
 */
package com.galtefen.axvdocsearch.core.controllers.implementation.lucene.analyzers;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.implementation.lucene.filters.QuoteFilter;
import com.galtefen.axvdocsearch.core.controllers.implementation.lucene.helpers.LuceneHelper;
import com.galtefen.axvdocsearch.core.controllers.implementation.lucene.tokenizer.PipeTokenizer;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.fr.FrenchAnalyzer;
import org.apache.lucene.analysis.fr.FrenchStemFilter;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

public class FrenchStandardAnalyzer extends StandardAnalyzer {
  /**
   * Public and non-final. DEFAULT_STOP_SET copies it when it is first built, so later changes to
   * this array do not reach the stop set.
   */
  public static String[] STOP_WORDS = FrenchAnalyzer.FRENCH_STOP_WORDS;
  protected Index index = null;
  protected Locale locale = null;
  protected boolean disableStemming = false;

  private static class DefaultSetHolder {
    /**
     * Lazy holder: this set is built the first time getDefaultStopSet runs. It is unmodifiable and
     * case-sensitive, because ignoreCase is false.
     */
    static final Set DEFAULT_STOP_SET = CharArraySet.unmodifiableSet(new CharArraySet(Arrays.asList(STOP_WORDS), false));
  }

  public static Set getDefaultStopSet() {
    return DefaultSetHolder.DEFAULT_STOP_SET;
  }

  /** Builds an analyzer with the default stop words. */
  public FrenchStandardAnalyzer() {
    super(LuceneHelper.getMatchVersion(), getDefaultStopSet());
  }

  /**
   * The index must be non-null, since its parameters are read here. After the no-argument
   * constructor alone, index stays null and reusableTokenStream throws NullPointerException.
   */
  public FrenchStandardAnalyzer(Index index, Locale locale) {
    this();

    this.index = index;
    this.locale = locale;

    String testStemming = (String) index.getmParameters().get("LUCENEQUERY_ANALYZER_DISABLE_STEMMING");
    // Only the value true, in any case, disables stemming. A missing or different value keeps
    // FrenchStemFilter in the chain.
    if (testStemming != null && "true".equalsIgnoreCase(testStemming)) {
      disableStemming = true;
    }
  }

  /**
   * Constructs a {@link org.apache.lucene.analysis.standard.StandardTokenizer} filtered by a {@link org.apache.lucene.analysis.standard.StandardFilter},
   * a {@link org.apache.lucene.analysis.StopFilter}, a {@link QuoteFilter}, an optional {@link FrenchStemFilter} and a {@link LowerCaseFilter}.
   * @param fieldName
   * @param reader
   * @return the standard analyzer token filter
   */
  public TokenStream tokenStream(String fieldName, Reader reader) {
    TokenStream result = new StandardTokenizer(LuceneHelper.getMatchVersion(), reader);
    result = new StandardFilter(result);
    result = new StopFilter(true, result, getDefaultStopSet(), true);
    result = new QuoteFilter(result);
    if (!disableStemming) {
      result = new FrenchStemFilter(result);
    }
    // Lower-casing comes last, so the stop filter, QuoteFilter and the stemmer all see the
    // original case of each token.
    result = new LowerCaseFilter(result);
    return result;
  }

  public TokenStream reusableTokenStream(String fieldName, Reader reader) throws IOException {
    // The saved streams object belongs to this analyzer instance and the current thread. It is
    // created on the first call and kept for later calls.
    SavedStreams streams = (SavedStreams) getPreviousTokenStream();
    if (streams == null) {
      streams = new SavedStreams();
      setPreviousTokenStream(streams);
    }

    boolean forceAnalyseCollection = false;

    CustomTag customTag = index.getNormalizeCustomTag(fieldName);
    if (customTag != null) {
      Map<String, Object> parameters = customTag.getParameters();
      Object isForceAnalyze = parameters.get("LUCENEQUERY_FORCE_ANALYZE_COLLECTION");
      // Any non-null value of this parameter, even false, selects the collection chain. Without a
      // custom tag for the field, the content chain is used.
      forceAnalyseCollection = isForceAnalyze != null;
    }

    TokenStream stream = null;
    if (forceAnalyseCollection)
      stream = getCollectionStream(reader, streams);
    else
      stream = getContentStream(reader, streams);

    return stream;
  }

  protected TokenStream getContentStream(Reader reader, SavedStreams streams) throws IOException {
    // Reuse needs both parts. Resetting only the tokenizer feeds the new reader through the
    // filters already linked to it, and the chain keeps the disableStemming value that held when
    // it was built.
    if (streams.contentSource != null && streams.contentStream != null) {
      streams.contentSource.reset(reader);
    } else {
      streams.contentSource = new StandardTokenizer(LuceneHelper.getMatchVersion(), reader);
      streams.contentStream = new StandardFilter(streams.contentSource);
      streams.contentStream = new StopFilter(true, streams.contentStream, getDefaultStopSet(), true);
      streams.contentStream = new QuoteFilter(streams.contentStream);
      if (!disableStemming) {
        streams.contentStream = new FrenchStemFilter(streams.contentStream);
      }
      streams.contentStream = new LowerCaseFilter(streams.contentStream);
    }

    return streams.contentStream;
  }

  protected TokenStream getCollectionStream(Reader reader, SavedStreams streams) throws IOException {
    if (streams.collectionSource != null && streams.collectionStream != null) {
      streams.collectionSource.reset(reader);
    } else {
      // The collection chain is the PipeTokenizer itself, so its tokens get no stop-word removal,
      // quote splitting, stemming or lower-casing.
      streams.collectionSource = new PipeTokenizer(reader);
      streams.collectionStream = streams.collectionSource;
    }

    return streams.collectionStream;
  }

  /**
   * The two chains are held separately, so one thread can alternate between content and collection
   * fields without rebuilding either one.
   */
  private static final class SavedStreams {
    Tokenizer contentSource;
    TokenStream contentStream;
    Tokenizer collectionSource;
    TokenStream collectionStream;
  }
}
