/*
 * Finds documents similar to one source document across every index of a named search and returns
 * them as JSON for display. doProcess opens a read-only reader on the source document's own index,
 * then queries each search index through its controller's moreLikeThis call. It merges all hits
 * into one set sorted by descending score. computeScoreWeights then drops hits the security
 * extension rejects, drops the source document itself, caps the count and maps raw scores onto
 * display weights. writeResponse serializes the survivors and writes them to the response stream.
 * Every controller and extension opened along the way is released in finally blocks, whatever the
 * outcome.
 */
package com.galtefen.axvdocsearch.ui.core.controllers;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Filter;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.MoreLikeThis;
import com.galtefen.axvdocsearch.core.beans.MoreLikeThisSource;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.security.IAbstractSecurityExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.security.IIndexSecurityExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.security.IMemorySecurityIndexation;
import com.galtefen.axvdocsearch.helpers.core.FiltersHelper;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.sdk.controllers.BaseController;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This controller returns a json string that contains a list of reference of Documents in the indexes linked to
 * the current vdoc_index
 */
public class MoreLikeThisController extends BaseController {
	/** Logger instance */
    public static final Logger log = Logger.getLogger(MoreLikeThisController.class);

	/* (non-Javadoc)
	 * @see com.galtefen.vdoc.sdk.controllers.BaseController#parseRequest(com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext.IRequest)
	 */
	public void parseRequest(IExecutionContext.IRequest request) throws IOException {
		// Nothing to do here
	}
	
	/* (non-Javadoc)
	 * @see com.galtefen.vdoc.sdk.controllers.BaseController#doProcess(com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext)
	 */
	public IExecutionContext doProcess(IExecutionContext ec) throws IOException {

		// Declared outside the try so the outer finally can release whatever was opened before a
		// failure.
		IIndexController			sourceIIndexController	= null;
		Object						sourceIndexReader		= null;
		Index						sourceIndex				= null;
		ISearchExtension			searchExtension			= null;
		IAbstractSecurityExtension	securityExtension		= null;
		
		// The comparator orders hits by descending raw score across all indexes, and never reports
		// two entries as equal, so hits with the same score are all kept.
		TreeSet<MoreLikeThisDocument>	tMoreLikeThisDocument	= new TreeSet<MoreLikeThisDocument>(new MoreLikeThisDocumentComparator());				
		
		try {
			IUser	loggedOnUser = Navigator.getNavigator().getRootNavigator().getLoggedOnUser();
			
			// Only the language part of the locale is used, and it is matched against each index's
			// configured locales.
			String userLocale = Navigator.getNavigator().getExecutionContext().getLocale().getLanguage();
			String searchName = ec.getRequest().getParameter("searchName");
			String documentId = ec.getRequest().getParameter("documentId");
			// Names the index the source document belongs to, which may differ from the indexes of
			// the search.
			String documentLinkedIndexName = ec.getRequest().getParameter("documentLinkedIndexName");
			

			Search search = XMLHelper.loadSearch(searchName);
			
			sourceIndex 		= XMLHelper.loadIndex(documentLinkedIndexName); 
			sourceIIndexController	= sourceIndex.getIndexController();
			// This reader stays open for the whole loop, because each moreLikeThis call reads the
			// source document through it via MoreLikeThisSource.
			sourceIndexReader 	= loadSourceIndexReader(sourceIIndexController, sourceIndex);
			
			searchExtension = search.getSearchExtension();
			// Initialize the search extension
			searchExtension.initialize(search.getmParameters(), loggedOnUser, search);
			
			securityExtension = search.getSecurityExtension();
			// Initialize the security extension
			if (securityExtension != null) {
				securityExtension.initialize(search.getmParameters(), loggedOnUser, search);
			}

			// Each index gets its own initialize/query/close cycle on its controller, so a failure
			// in one index aborts the remaining ones through the outer catch.
			for (Index index : search.getCIndex()) {
				Locale              locale                      = getIndexLocale(userLocale, index);
				Object              indexRepositoryReader       = null;
				Object              indexRepositorySearcher     = null;
				IIndexController    iIndexController            = index.getIndexController();
				
				try { 
					// Initialize the index controller
					Map<String, Object> mControllerInitialize = new HashMap<String, Object>();
					mControllerInitialize.put("index", index);
	
					// Opened read-only; the inner finally always calls uninitialize, even if
					// creating the reader or searcher throws.
					iIndexController.initialize(mControllerInitialize, IIndexController.ACCESS_MODE_ONLYREAD);
	
					// Create a reader repository
					indexRepositoryReader = iIndexController.createIndexRepositoryReader(locale, index);
					if (indexRepositoryReader == null) {
						throw new Exception("Repository reader is null");
					}
					// Create a searcher repository
					indexRepositorySearcher = iIndexController.createIndexRepositorySearcher(locale, index);
					if (indexRepositorySearcher == null) {
						throw new Exception("Repository searcher is null");
					}

					// Stays null unless the security extension is index-based and yields at least
					// one filter; in that case those filters become extra search elements that
					// restrict the query.
					Map<String, SearchElement> cAdditionalSearchElement = null;
					if (securityExtension instanceof IIndexSecurityExtension) {
						
						Collection<Filter> cSecurityFilter = FiltersHelper.loadSecurityExtensionFilters(search.getmParameters(), loggedOnUser, search, (IIndexSecurityExtension)securityExtension);
						if ((cSecurityFilter != null) && (!cSecurityFilter.isEmpty())) {
							cAdditionalSearchElement = FiltersHelper.buildSearchElements(loggedOnUser, search.getmParameters(), search, searchExtension, null, new HashMap<>(), cSecurityFilter);
						}
					}
					
					Collection<Document>	cDocument = iIndexController.moreLikeThis(indexRepositoryReader, indexRepositorySearcher, locale, search, index, cAdditionalSearchElement, new MoreLikeThisSource(documentId, sourceIndexReader));
					
					for (Document document : cDocument) {
						tMoreLikeThisDocument.add(new MoreLikeThisDocument(search, document));
					}
					
				} finally {
					// Only the reader is passed to closeRepository here; the searcher reference is
					// not handed over.
					iIndexController.closeRepository(null, indexRepositoryReader, locale, index);
					iIndexController.uninitialize();
				}
			}
			
			// The source document id is passed along so the source can be filtered out of its own
			// results.
			writeResponse(ec, computeScoreWeights(securityExtension, documentId, search.getMoreLikeThis(), tMoreLikeThisDocument));
			
		} catch (Exception e) {
			// Any failure is only logged, so the response body is left unwritten rather than
			// holding an error document.
			log.error(e);
		} finally {
			/** Close the indexes repositories */
			try {
				// Each release sits in its own try, so one that fails, including on a null
				// reference left by an early failure, does not prevent the next.
				sourceIIndexController.closeRepository(null, sourceIndexReader, null, sourceIndex);
				sourceIIndexController.uninitialize();
			} catch (Exception e) { /** Nothing to do here */ }
			
			/** Uninitialize the security extension */
			try {
				securityExtension.uninitialize();
			} catch (Exception e) { /** Nothing to do here */ }

			/** Uninitialize the search extension */
			try {
				searchExtension.uninitialize();
			} catch (Exception e) { /** Nothing to do here */ }
		}
		
		
		return ec;
	}
	
	
	/**
	 * Walks the score-sorted set, so the cap keeps the highest-scoring allowed hits, then assigns
	 * each kept hit a weight between minScoreWeight and maxScoreWeight.
	 */
	protected List<MoreLikeThisDocument> computeScoreWeights(IAbstractSecurityExtension securityExtension, 
			String originalDocumentId, 
			MoreLikeThis moreLikeThis, 
			TreeSet<MoreLikeThisDocument> tMoreLikeThisDocument) throws Exception {

		List<MoreLikeThisDocument>	cMoreLikeThisDocument = new ArrayList<MoreLikeThisDocument>();
		int							countMoreLikeDocument = 0;
		
		// Validate every MoreLikeThisDocument security
		for (MoreLikeThisDocument moreLikeThisDocument : tMoreLikeThisDocument) {
			// Without an in-memory security extension every hit counts as allowed.
			boolean	securityTest = true;
			if (securityExtension != null && securityExtension instanceof IMemorySecurityIndexation) {
				securityTest = ((IMemorySecurityIndexation)securityExtension).isAllowed(moreLikeThisDocument.getDocument());
			}
			
			// The source document is usually its own best match, so it is excluded here and does
			// not use up a slot.
			if (securityTest && ! moreLikeThisDocument.getDocument().getId().equals(originalDocumentId)) {
				cMoreLikeThisDocument.add(moreLikeThisDocument);
				countMoreLikeDocument++;
			}
			// Checked after every element, kept or not, so the walk stops as soon as the
			// configured count is reached.
			if (countMoreLikeDocument >= moreLikeThis.getCountDocuments()) {
				break;
			}
		}
		
		// With an empty list these initial values stay as they are, the spread is negative, and no
		// weighting happens.
		float minScore	= Float.MAX_VALUE;
		float maxScore	= 0f;
		
		// Find score limits
		for (MoreLikeThisDocument moreLikeThisDocument : cMoreLikeThisDocument) {
			if (moreLikeThisDocument.getDocument().getScore() < minScore) {
				minScore = moreLikeThisDocument.getDocument().getScore();
			}
			if (moreLikeThisDocument.getDocument().getScore() > maxScore) {
				maxScore = moreLikeThisDocument.getDocument().getScore();
			}
		}

		//Compute score weight
		if (maxScore - minScore > MoreLikeThisDocument.minimalIndexScoreDelta) {
			// Reached only when the scores spread by more than 0.15; otherwise every hit keeps the
			// default weight of 1.4.
			for (MoreLikeThisDocument moreLikeThisDocument : cMoreLikeThisDocument) {
				if (moreLikeThisDocument.getDocument().getScore() == maxScore) {
					moreLikeThisDocument.setScoreWeight(MoreLikeThisDocument.maxScoreWeight);
				} else if (moreLikeThisDocument.getDocument().getScore() == minScore) {
					moreLikeThisDocument.setScoreWeight(MoreLikeThisDocument.minScoreWeight);
				} else {
					// Scores are taken relative to the maximum, not to the range: with max 2.0,
					// min 0.4 and a score of 1.3, the percentage is 65, so the weight becomes 2.0.
					float	percentage = (moreLikeThisDocument.getDocument().getScore() * 100f) / maxScore;
					if (percentage < 25) {
						moreLikeThisDocument.setScoreWeight(MoreLikeThisDocument.minScoreWeight);
					} else if (percentage < 50) {
						moreLikeThisDocument.setScoreWeight(1.6f);
					} else if (percentage < 60) {
						moreLikeThisDocument.setScoreWeight(1.8f);
					} else if (percentage < 75) {
						moreLikeThisDocument.setScoreWeight(2f);
					} else if (percentage < 90) {
						moreLikeThisDocument.setScoreWeight(2.2f);
					} else {
						moreLikeThisDocument.setScoreWeight(2.4f);
					}
				}
			}
		}
		
		// Shuffle the list
		Collections.shuffle(cMoreLikeThisDocument);
		
		// The list is returned shuffled, so the output order carries no ranking; only the weights
		// do.
		return cMoreLikeThisDocument;
	}

	/**
	 * Returns the user's language if the index's pipe-separated locale string contains it,
	 * otherwise the first listed locale, and null if the index declares none.
	 */
	protected Locale getIndexLocale(String userLocale, Index index) {
		Locale			locale = null;
		
		if ((index.getLocales() != null) && (index.getLocales().contains(userLocale))) {
			locale = new Locale(userLocale); 
		} else if (index.getLocales() != null) {
			String[] tLocale = index.getLocales().split("\\|");
			if (tLocale.length > 0) {
				locale = new Locale(tLocale[0]);
			}
		}
		
		return locale;
	}
	
	/**
	 * The controller initialized here is closed and uninitialized by doProcess's outer finally,
	 * not by this method.
	 */
	protected Object loadSourceIndexReader(IIndexController sourceIIndexController, Index sourceIndex) throws Exception {
		
		sourceIIndexController					= sourceIndex.getIndexController();
		Locale locale = getIndexLocale(Navigator.getNavigator().getExecutionContext().getLocale().getLanguage(), sourceIndex);
		
		Map<String, Object> mControllerInitialize = new HashMap<String, Object>();
		mControllerInitialize.put("index", sourceIndex);

		sourceIIndexController.initialize(mControllerInitialize, IIndexController.ACCESS_MODE_ONLYREAD);

		Object indexRepositoryReader = sourceIIndexController.createIndexRepositoryReader(locale, sourceIndex);
		if (indexRepositoryReader == null) {
			throw new Exception("Repository reader is null");
		}
		return indexRepositoryReader;
	}
	

	/**
	 * Builds the payload as {"documents":[...]} and writes it as UTF-8, then closes the output
	 * stream, so nothing more can be written afterwards.
	 */
	protected IExecutionContext writeResponse(IExecutionContext ec, List<MoreLikeThisDocument> cMoreLikeThisDocument) throws IOException, JSONException {
		
		StringBuilder	toBeReturnedString 			= new StringBuilder("{\"documents\":[");
		
		for (MoreLikeThisDocument moreLikeThisDocument : cMoreLikeThisDocument) {
			String serialized = moreLikeThisDocument.serialize();
			// Documents without a link label serialize to an empty string and are skipped
			if (!serialized.isEmpty()) {
				toBeReturnedString.append(serialized).append(',');
			}
		}
		
		// Drops the single trailing comma left by the append loop, so an empty result yields
		// {"documents":[]}.
		if (toBeReturnedString.toString().endsWith(",")) {
			toBeReturnedString = new StringBuilder(toBeReturnedString.substring(0, toBeReturnedString.length() - 1));
		}
		toBeReturnedString.append("]}");
		
		ec.getResponse().getOutputStream().write(toBeReturnedString.toString().getBytes("UTF-8"));
		ec.getResponse().getOutputStream().flush();
		ec.getResponse().getOutputStream().close();

		return ec;
	}
	
	/**
	 * Pairs a hit with its search so serialize can read the link and tooltip custom tags the
	 * search's MoreLikeThis settings name.
	 */
	public class MoreLikeThisDocument {
		/**
		 * These bound the display weights computeScoreWeights assigns: the lowest hit gets 1.4 and
		 * the highest gets 2.5.
		 */
		public static final float		minScoreWeight = 1.4f;
		public static final float		maxScoreWeight = 2.5f;


		/**
		 * Strings longer than this are cut to 37 characters plus "...", so they stay exactly 40
		 * long.
		 */
		protected static final int		DEFAULT_TEXT_TRUNCATE_SIZE = 40;
		protected static final float	minimalIndexScoreDelta = 0.15f;
				
		protected Document				document = null;
		protected Search				search = null;
		/**
		 * Hits that are never reweighted keep this lowest weight.
		 */
		protected float					scoreWeight = minScoreWeight;
		
		public MoreLikeThisDocument(Search search, Document document) {
			this.document	= document;
			this.search		= search;
		}

		/**
		 * @return the document
		 */
		public Document getDocument() {
			return document;
		}

		/**
		 * @param document the document to set
		 */
		public void setDocument(Document document) {
			this.document = document;
		}

		/**
		 * @return the scoreWeight
		 */
		public float getScoreWeight() {
			return scoreWeight;
		}

		/**
		 * @param scoreWeight the scoreWeight to set
		 */
		public void setScoreWeight(float scoreWeight) {
			this.scoreWeight = scoreWeight;
		}
		
		public String serialize() throws JSONException {
	        JSONObject	jsonObject = new JSONObject();
	        
	        // The US number format forces a dot as the decimal separator whatever the server
	        // locale, so a weight of 2.2 is written as "2.2".
	        NumberFormat 	nf = NumberFormat.getNumberInstance(Locale.US);
	        DecimalFormat 	df = (DecimalFormat)nf;
	        
	        jsonObject.put("id", document.getId());
	        
	        // A hit whose link custom value is missing or empty serializes to "", and
	        // writeResponse leaves it out.
	        String linkLabel = formatString(document.getMCustomValues().get(search.getMoreLikeThis().getLinkCustomtag()));
	        
	        if (StringUtils.isEmpty(linkLabel)) {
	        	return "";
	        } else {
	        	jsonObject.put("reference", linkLabel);
	        }
	        
	        jsonObject.put("title", formatString(document.getMCustomValues().get(search.getMoreLikeThis().getToolTipCustomtag())));
	        jsonObject.put("hyperlink", document.getHyperLink(search));
	        jsonObject.put("score", df.format(scoreWeight));
	        
			return jsonObject.toString();
		}
		
		/**
		 * Null becomes "", and any other value is converted with toString; for example, a
		 * 50-character title becomes its first 37 characters followed by "...".
		 */
		protected String formatString(Object rawObject) {
			if(rawObject == null) {
				return "";
			} else {
				String rawString = rawObject.toString();
				if((rawString != null) && (rawString.length() > DEFAULT_TEXT_TRUNCATE_SIZE)) {
					return rawString.substring(0, DEFAULT_TEXT_TRUNCATE_SIZE - 3) + "...";
				} else {
					return rawString;
				}
			}
		}
	}
	

	/**
	 * Comparator of MoreLikeThisDocument by descending score
	 */
	public class MoreLikeThisDocumentComparator implements Comparator<MoreLikeThisDocument> {
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(MoreLikeThisDocument moreLikeThisDocument1, MoreLikeThisDocument moreLikeThisDocument2) {
			// Boxed so compareTo can be used; score2.compareTo(score1) puts higher scores first,
			// e.g. 0.9 sorts before 0.5.
			Float	score1 = moreLikeThisDocument1.getDocument().getScore();
			Float	score2 = moreLikeThisDocument2.getDocument().getScore();
			
			if (score1.floatValue() == score2.floatValue()) {
				// Equal scores always give -1, so the TreeSet never merges two hits that share a
				// score.
				return -1;
			} else {
				return score2.compareTo(score1);
			}
		}
	}

}
