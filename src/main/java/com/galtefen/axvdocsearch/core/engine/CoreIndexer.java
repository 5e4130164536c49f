package com.galtefen.axvdocsearch.core.engine;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.engine.queue.index.QueueManager;
import com.galtefen.axvdocsearch.core.engine.search.collector.DocumentsCollector;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.DocumentLocated;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchIndexKey;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchIndexResult;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchResult;
import com.galtefen.axvdocsearch.exceptions.UnknownCustomTagException;
import com.galtefen.axvdocsearch.extensions.interfaces.IResultGroupsExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension4;
import com.galtefen.axvdocsearch.extensions.interfaces.security.IAbstractSecurityExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.security.IMemorySecurityIndexation;
import com.galtefen.axvdocsearch.helpers.core.FiltersHelper;
import com.galtefen.axvdocsearch.helpers.core.ISOAccentRemover;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdocportal.translation.services.TranslationServiceAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CoreIndexer {
	
	// indexation mode
	public static final int 		INDEXATION_MODE_COMPLETE				= 0x0;
	public static final int 		INDEXATION_MODE_ONLYLAST				= 0x1;
	
	// Unit indexing command
	public static final String		UNIT_INDEXING							= "UNIT_INDEXING";
	
	public static final String 		INDEX_DATE_FORMAT						= "yyyyMMddHHmmss";
	public static final String 		INDEX_DATE_FORMAT_SHORT					= "yyyyMMdd";
	
	// delimiters for complex indexed values (arrays, tree branches...) 
	public static final String 		CONCAT_COLLECTION_STRING 				= "|";
	public static final String 		CONCAT_SUBCOLLECTION_STRING 			= "¤";
	public static final String 		CONCAT_TREE_STRING 						= "/";
	
	// milliseconds to wait before asking thread for it's ending state
	public static final long		EXECUTEINDEX_FREQUENCE_CHECKTHREADSTATE	= 10 * 1000;
	
	// added to normalized value to differenciate it from raw value
	public static final String 		INDEX_TAG_NORMALIZED_SUFFIX 			= "_norm";
	
	// added to hash  value to differenciate it from raw value
	public static final String 		INDEX_TAG_HASH_SUFFIX 					= "_hash";
	
	// parameters names
	public static final String		SLEEP_DELAY								= "SLEEP_DELAY";
	public static final String		GCCLEANER_DELAY							= "GCCLEANER_DELAY";
	public static final String		INDEXATION_THREAD_DELAY					= "INDEXATION_THREAD_DELAY";
	
	protected static final Logger 	log 									= Logger.getLogger(CoreIndexer.class);
	
	protected List<Index>			cIndex 									= null;
	protected Index					index 									= null;
	protected Search				search 									= null;
	
	public CoreIndexer(Index index){
		this.index = index;
	}
	
	public CoreIndexer(Search search) {
		this.search = search;
		this.cIndex = search.getCIndex();
	}

	/**
	 * Normalizes without surrounding spaces.
	 */
	public static Object normalizeTermValue(Object termValue) {
		return normalizeTermValue(termValue, false);
	}
	
	/**
	 * Lower-cases and strips accents so terms match the normalized indexed value; numbers become
	 * strings, other types are returned unchanged, and null stays null.
	 */
	public static Object normalizeTermValue(Object termValue, boolean surroundBySpaces) {
		Object normalizedTermValue = termValue;
		try{
			// we only handle not null value
			if(normalizedTermValue != null){
				if(normalizedTermValue instanceof String){
					String normalizedTermStringValue = (String) normalizedTermValue; 

					// fast analyzer goes first to lowercase to avoid case issues 
					normalizedTermStringValue = normalizedTermStringValue.toLowerCase();
					
					// remove accents
					normalizedTermStringValue = ISOAccentRemover.getString(normalizedTermStringValue);
					
					// handle spaces if needed
					if(surroundBySpaces	){
						normalizedTermValue = " " + normalizedTermStringValue + " "; 
					}else{
						normalizedTermValue = normalizedTermStringValue; 
					}
					
					// Lucene boolean operators should be case sensitive
					normalizedTermValue = ((String)normalizedTermValue).replaceAll(" and ", " AND ");
					normalizedTermValue = ((String)normalizedTermValue).replaceAll(" or ", " OR ");
					normalizedTermValue = ((String)normalizedTermValue).replaceAll(" not ", " NOT ");
				}else{
					if(normalizedTermValue instanceof Number){
						if(surroundBySpaces	){
							normalizedTermValue = " " + normalizedTermValue.toString() + " "; 
						}else{
							normalizedTermValue = normalizedTermValue.toString(); 
						}
					}
				}
			}
		} catch(Exception e){
			log.error(e);
		}
		return normalizedTermValue;
	}
	
	
	
	
	
	/**
	 * Indexation with an empty excepted documents collections.
	 * 
	 * @param indexationMode Indexation mode
	 * @param cUnitObjectToIndex Docs collection to be indexed
	 * @return
	 * @throws Exception
	 */
	public int executeIndex(int indexationMode, Collection<Object> cUnitObjectToIndex) throws Exception{
		return executeIndex(indexationMode, cUnitObjectToIndex, null, true);
	}
	
	/**
	 * Indexes a collection of Documents and waits for the job to end.
	 * 
	 * @param indexationMode Indexation mode
	 * @param cUnitObjectToIndex Docs collection to be indexed
	 * @param cCustomTagExceptions Custom tag exceptions
	 * @param includeExceptions Include exceptions flag
	 * @return
	 * @throws Exception
	 */
	public int executeIndex(int indexationMode, Collection<Object> cUnitObjectToIndex, Collection<String> cCustomTagExceptions, boolean includeExceptions) throws Exception{
		
		long 	identifier						= -1;
		int 	countIndexedDocuments 			= -1;
		long	checkThreadStateFrequence 		= EXECUTEINDEX_FREQUENCE_CHECKTHREADSTATE; 
		try{
			
			// let's add the order to the queue thread	
			identifier = QueueManager.addIndexationJob(index, indexationMode, cUnitObjectToIndex, cCustomTagExceptions, includeExceptions);	
			
			// as long as the job is not finished we check it after a time interval
			while(countIndexedDocuments < 0){
				
				// check if job is finished or not
				countIndexedDocuments = QueueManager.isIndexationJobEnded(index, identifier); 
				
				// isJobEnded returns < 0 means the process is not over
				if(countIndexedDocuments < 0 ){
					
					// delay value parameter has priority over default's
					if(index.getmParameters().get(INDEXATION_THREAD_DELAY) != null){
						try{
							checkThreadStateFrequence= Long.parseLong((String)index.getmParameters().get(INDEXATION_THREAD_DELAY));
						}catch (Exception e) {
							log.warn(e);
						}
					}
				
					// Defaults to 10 000 ms between checks, so a finished job can take up to that
					// long to be noticed.
					Thread.sleep(checkThreadStateFrequence);
				}
				
			}
			
		} catch(Exception e){
			log.error(e);
			throw e;
		}
		return countIndexedDocuments;
	}
	

	/**
	 * Indexation without waiting for the end.
	 * 
	 * @param indexationMode Indexation mode
	 * @param cUnitObjectToIndex Docs collection to be indexed
	 * @param cCustomTagExceptions Custom tag exceptions
	 * @param includeExceptions Include exceptions flag
	 * @return
	 * @throws Exception
	 */
	public long asyncExecuteIndex(int indexationMode, Collection<Object> cUnitObjectToIndex, Collection<String> cCustomTagExceptions, boolean includeExceptions) throws Exception{
		
		// let's add the order to the queue thread	
		return QueueManager.addIndexationJob(index, indexationMode, cUnitObjectToIndex, cCustomTagExceptions, includeExceptions, false);	
	
	}
	


	/**
	 * Delete documents	from index.
	 * 
	 * @param cDocumentID IDs of the documents to be removed
	 */
	public void unitRemoving(Collection<String> cDocumentID) throws Exception {
		
		IIndexController 	indexController 					= index.getIndexController();
		
		try {
			Map<String, Object> 	mControllerInitialize 		= new HashMap<String, Object>();
			mControllerInitialize.put("index",		index);

			// Mode 2 is used for removal; the search path uses mode 3.
			indexController.initialize(mControllerInitialize, IIndexController.ACCESS_MODE_INDEXATION_UNIT);			

			// initializing locales
			String 					 languageTab[]				= index.getLocales().split("\\|");
			for (String aLanguageTab : languageTab) {
				Locale 				 locale 			= null;
				Object				 indexRepositoryWriter	= null;
				Object 				 indexRepositoryReader 	= null;
				try {
					locale 				= new Locale(aLanguageTab);

					indexRepositoryWriter	= indexController.createIndexRepositoryWriter(locale, index);
					indexRepositoryReader 	= indexController.createIndexRepositoryReader(locale, index);

					if(indexRepositoryWriter == null || indexRepositoryReader == null)
						throw new Exception ("Repository writer or reader are null");
				
					// removing documents from index
					for(String id : cDocumentID){
						indexController.removeIndexDocument(indexRepositoryWriter, indexRepositoryReader, locale, index, id);
				    }

				} finally {
					try {
						indexController.closeRepository(indexRepositoryWriter, indexRepositoryReader, locale, index);
						indexRepositoryWriter 	= null;
						indexRepositoryReader 	= null;
					} catch (Exception e) {
						log.error(e);
					}
				}
			}
		} finally {
			indexController.uninitialize();
		}

	}


	public Map<String, List<Document>> executeSearch(IUser loggedOnUser, ISearchExtension searchExtension, Map incomingParameters, Search search, FilterGroup filterGroup, Map<String, SearchElement> searchParameters) throws Exception {
		
		Map<String, List<Document>> 	mCDocument 			= new HashMap<String, List<Document>>();
		try{
			// call the enhanced search
			final Map<String, SearchResult> mSearchResult = executeSearch(loggedOnUser, searchExtension, incomingParameters, search, filterGroup, null, searchParameters, -1, null, null, true, null, true);   	

			// simplify answer
			for(String key: mSearchResult.keySet()){ // result group keys
				SearchResult searchResult = mSearchResult.get(key); 
				mCDocument.put(key, searchResult.getcDocument()); // returns only sorted documents
			}
			
		} catch(Exception e){
			log.error(e);
		}
		return mCDocument;
	}
	
	public Map<String, SearchResult> executeSearch(IUser loggedOnUser, ISearchExtension searchExtension, Map incomingParameters, Search search, FilterGroup filterGroup, String resultGroupName, Map<String, SearchElement> searchParameters, int countPerPage, SearchIndexKey indexBottomKey, SearchIndexKey indexTopKey, boolean nextPage, String defaultSortingColumn,  boolean defaultSortingAscending) throws Exception {
		
		IResultGroupsExtension 			resultGroupsExtension 	= search.getResultGroups().getResultGroupsExtension();
		IAbstractSecurityExtension 		securityExtension 		= null;
		Map<String, SearchResult> 		mSearchResult 			= new HashMap<String, SearchResult>(); 
	
		try {
			if(searchExtension ==null){
				searchExtension = search.getSearchExtension();
			}
			Map<String, Object> 	searchExtensionParameters 		= search.getmParameters(); 	
			if(searchExtensionParameters == null){
				searchExtensionParameters = new HashMap<String, Object>();
			}
			
			Map<String, Object> 	resultGroupsExtensionParameters = search.getResultGroups().getmParameters(); 
			if(resultGroupsExtensionParameters==null){
				resultGroupsExtensionParameters = new HashMap<String, Object>();
			}
			// Incoming parameters override the configured ones in both maps; since these maps come
			// from the search definition when not null, the merged values stay in them after the
			// call.
			if(incomingParameters != null){
				resultGroupsExtensionParameters.putAll(incomingParameters); 
				searchExtensionParameters.putAll(incomingParameters); 
			}
			
			securityExtension = search.getSecurityExtension();
			 
			searchExtension.initialize(searchExtensionParameters, loggedOnUser, search);
			resultGroupsExtension.initialize(resultGroupsExtensionParameters, searchExtension, loggedOnUser, search);
            if (securityExtension != null) {
                securityExtension.initialize(searchExtensionParameters, loggedOnUser, search);
            }
			
			searchParameters 		= finalizeSearchParameters(loggedOnUser, searchExtensionParameters, search, searchExtension, filterGroup, searchParameters);

			// list of ResultGroup names of the search (ex: Content, Plan, ...)
			List<String> 					cResultGroupsKey 	= resultGroupsExtension.getCResultGroupsKeys();
			
			// required result group 
			if(resultGroupName != null && !"".equals(resultGroupName)){
				cResultGroupsKey = new ArrayList<String>();
				cResultGroupsKey.add(resultGroupName);
			}
			
			for(String resultGroupKey: cResultGroupsKey){					
				SearchResult globalSearchResult = new SearchResult(new ArrayList<Document>()) ;
				IResultGroupsExtension.CustomResultGroup customResultGroup = resultGroupsExtension.getCustomResultGroup(resultGroupKey, filterGroup, searchParameters);

				// A group with no custom result group is still put in the result, with an empty
				// document list.
				if(customResultGroup != null){
					boolean handlePagination = false;
					
					// Initialize an indexation document collector with constructor's search parameters
					DocumentsCollector documentsCollector = new DocumentsCollector(countPerPage, defaultSortingColumn, defaultSortingAscending);
					
					// Sets up the current keys and documents count returned in previous call.
					documentsCollector.setExistingSearchIndexKeys(indexBottomKey, indexTopKey);
					
					List<DocumentLocated> 	cDocumentLocated 		= null; 				
					// Going to the previous page rolls each key back twice: once undoes the
					// current page, once more reaches the start of the page before it; nextPage is
					// then forced true so the collector reads forward from there.
					if(!nextPage){
						// reinit the current indexkeys to search the documents at the good placed
						if(indexBottomKey != null){
							indexBottomKey.rollbackLastMIndex();
							indexBottomKey.rollbackLastMIndex();
						}
						if(indexTopKey != null){
							indexTopKey.rollbackLastMIndex();
							indexTopKey.rollbackLastMIndex();
						}
						nextPage = true;
					}
					
					for(Index index: customResultGroup.getcIndex()){
						
						// search only while indexKeyTop is null or the index still has data; skip exhausted indexes
						if(indexTopKey == null || !indexTopKey.isNoMoreDataIndex(index.getName())){
							
							List<Document> cPreparedDocument = new ArrayList<Document>(); 
							
							IIndexController indexController = index.getIndexController();

							Locale 				locale 							= null;
							Object 				indexRepositoryReader 			= null;
							Object 				indexRepositorySearcher 		= null;
							
							try {

								Map<String, Object> mControllerInitialize = new HashMap<String, Object>();
								mControllerInitialize.put("index", index);
								indexController.initialize(mControllerInitialize, IIndexController.ACCESS_MODE_ONLYREAD);
								
								String language 		= loggedOnUser.getLanguage();
								if(language == null || "".equals(language)){
									language = TranslationServiceAccess.getDefaultLanguage();
								}
								
								// Uses the user's language when the index declares it, otherwise
								// the first locale in the pipe-separated list; contains() is a
								// substring test, so a language code that appears inside another
								// locale string also matches.
								if(index.getLocales() != null && index.getLocales().contains(language)){
									locale = new Locale(language);
								} else {
									String[] tLocale = index.getLocales().split("\\|");
									if (tLocale.length > 0)
										locale = new Locale(tLocale[0]);
								}
								if (locale == null)
									throw new Exception("Locale is empty; we can't handle search request !");
								
								indexRepositoryReader 		= indexController.createIndexRepositoryReader(locale, index);
								indexRepositorySearcher 	= indexController.createIndexRepositorySearcher(locale, index);
								
								int indexBottomKeyValue = -1;
								int indexTopKeyValue = -1;
								
								if(indexBottomKey != null){
									// A missing entry for this index in the key means it has not
									// been read yet, so reading starts at position 0.
									if(indexBottomKey.getLastMIndex().get(index.getName()) != null){
										indexBottomKeyValue = indexBottomKey.getLastMIndex().get(index.getName());
									} else {
										indexBottomKeyValue = 0;
									}
								}
								
								if(indexTopKey != null){
									if(indexTopKey.getLastMIndex().get(index.getName()) != null){
										indexTopKeyValue = indexTopKey.getLastMIndex().get(index.getName());
										// Its next documents start after the last one shown, so a top of 0 (its first
										// document shown) is not read as a first page by the controller.
										indexBottomKeyValue = indexTopKeyValue + 1;
									} else {
										indexTopKeyValue = 0;
									}
								}
								
								// Pagination is used only when a top key was supplied; an absent
								// per-index entry yields 0, which still enables it, while no key
								// at all leaves -1 and a single unpaged search.
								if(indexTopKeyValue > -1)
									handlePagination = true;
								
								// Search parameters name aliases, but the controller only knows
								// real tags, so aliases are swapped to their source tag before
								// searching and copied back onto results afterwards.
								final Map<String, SearchElement> realSearchParameters = switchAliasToRealCustomTag(index, customResultGroup.getSearchParameters());
								SearchIndexResult searchIndexResult = null;
								
								// handle pagination
								if(handlePagination){
									int 		documentIndex				= 0;
									boolean 	firstCallEnded 				= false;
									boolean 	noNeedToCallAgain 			= false;
									
									cDocumentLocated = null;
									cDocumentLocated = new ArrayList<DocumentLocated>();
									do {

										searchIndexResult = indexController.search(indexRepositoryReader, indexRepositorySearcher, locale, search,
												index, realSearchParameters, countPerPage, indexBottomKeyValue, indexTopKeyValue, defaultSortingColumn,  defaultSortingAscending);
										copyAliasToRealCustomTag(index, searchIndexResult);
										
										if(!firstCallEnded){
											// when we call search maybe we will not get any result if index is locked : system will need to call again...
											documentIndex = searchIndexResult.getIndexBottom();
										}
										
										List<Document> 	cDocument 			= searchIndexResult.getcDocument();
										
							    		// A start position at or past the index's total count
							    		// means every document at that key was already returned or
							    		// none match, so the batch is emptied rather than
							    		// re-emitted.
							    		if(documentIndex >= searchIndexResult.getTotalDocumentsCount()) // nb --> already existing document or no document for queried indexkey
							    		{
							    			// clear inner cDocument not to overload code    
							    			cDocument.clear();
							        	}
							    		
										if(cDocument.size() < countPerPage)
										{
											// if returned document less than that is requested, no need to call again
											noNeedToCallAgain = true;
										}
										
										for (Document document : cDocument) {
											Document tmpDocument = searchExtension.prepareDocument(document); 
											if(tmpDocument != null) {	
											    boolean securityTest = true;
	                                            if (securityExtension != null) {
	                                                if (securityExtension instanceof IMemorySecurityIndexation) {
	                                                    securityTest = ((IMemorySecurityIndexation) securityExtension).isAllowed(tmpDocument);
	                                                }
	                                            }
	                                            if(securityTest){
												    cDocumentLocated.add(new DocumentLocated(index.getName(), tmpDocument, documentIndex));
											    }
											}
											// Stops as soon as the page is full, before
											// incrementing documentIndex, so the recorded position
											// of the last kept document stays exact for the next
											// page.
											if(cDocumentLocated.size() == countPerPage)
												break;
											documentIndex ++;
										} 

										// renew located positions
										indexBottomKeyValue = searchIndexResult.getIndexBottom();    
										indexTopKeyValue 	= searchIndexResult.getIndexTop();
										
										firstCallEnded = true;
										
									} while(cDocumentLocated.size() < countPerPage && !noNeedToCallAgain);
	
								}else{
									searchIndexResult = indexController.search(indexRepositoryReader, indexRepositorySearcher, locale, search,
											index, realSearchParameters, countPerPage, indexBottomKeyValue, indexTopKeyValue, defaultSortingColumn,  defaultSortingAscending);
									copyAliasToRealCustomTag(index, searchIndexResult);
									
									List<Document> 	cDocument 	= searchIndexResult.getcDocument();
									for (Document document : cDocument) {
										Document tmpDocument = searchExtension.prepareDocument(document); 
										if(tmpDocument != null) {
										    boolean securityTest = true;
                                            if (securityExtension != null) {
                                                if (securityExtension instanceof IMemorySecurityIndexation) {
                                                    securityTest = ((IMemorySecurityIndexation) securityExtension).isAllowed(tmpDocument);
                                                }
                                            }
                                            if(securityTest){
											    cPreparedDocument.add(tmpDocument);
                                            }
										}
									}
								}
					    		
								// Only unpaged results go through prepareDocuments; paged results
								// are instead merged and sorted by the collector across indexes.
								if(!handlePagination){
									// subclass may want to treat list of document globally rather than individually
									final List<Document> tmpCPreparedDocument = searchExtension.prepareDocuments(cPreparedDocument); 
									if(tmpCPreparedDocument != null){
										cPreparedDocument 	= tmpCPreparedDocument;
									}
									
									// add non pagined result to global result !
									globalSearchResult.getcDocument().addAll(cPreparedDocument);
									
								}else{
									// add current documents to collector to purge them
									documentsCollector.addDocuments(index, cDocumentLocated);
									
									// increase overall count
									globalSearchResult.increaseTotalDocumentsCount(searchIndexResult.getTotalDocumentsCount());
								}
								
							} catch(UnknownCustomTagException ucte){ // Warn admin, continue
								log.warn("A search tag is not handled in at least one index", ucte);
							} finally {
								indexController.endSearch(indexRepositorySearcher);
								indexController.closeRepository(null, indexRepositoryReader, locale, index);
								indexController.uninitialize();
							}	
						} else {
							continue;
						}
					} 
						
					if(handlePagination){
						
						// sort returned global list
						documentsCollector.computeDocuments(nextPage);
						
						// extract it
						List<Document> cCollectedDocument = documentsCollector.getcCollectedDocument();
				
						// add current list of documents to globalSearchResult
						globalSearchResult.getcDocument().addAll(cCollectedDocument);
						
						// lastest searchIndex
						globalSearchResult.setSearchIndexKeyBottom(documentsCollector.getSearchIndexKeyBottom());
						globalSearchResult.setSearchIndexKeyTop(documentsCollector.getSearchIndexKeyTop());
					}
				} 
				
				mSearchResult.put(resultGroupKey, globalSearchResult);
			}

		} catch(Exception e){
			log.error(e);

			// bubble exception !
			throw e;
			
		}finally{
			// reinit both extension for session
			searchExtension.uninitialize();
			resultGroupsExtension.uninitialize();
            if (securityExtension != null) {
                securityExtension.uninitialize();
            }
		}
		return mSearchResult;
	}

	private void copyAliasToRealCustomTag(Index index, SearchIndexResult searchIndexResult) {
		for (CustomTag alias : index.getCCustomTag(false)) {
			if (alias.isAlias()) {
				CustomTag source = alias.getAliasFor(index);
				for (Document document : searchIndexResult.getcDocument()) {
					// Each alias gets its source tag's value on every returned document, so
					// callers can read results by the name they searched with.
					document.getMCustomValues().put(alias.getName(), document.getMCustomValues().get(source.getName()));
				}
			}
		}		
	}
	
	private Map<String, SearchElement> switchAliasToRealCustomTag(Index index, Map<String, SearchElement> searchParameters) throws UnknownCustomTagException {
		Map<String, SearchElement> realSearchParameters = new HashMap<String, SearchElement>(searchParameters.size());
		for (String customTagName : searchParameters.keySet()) {
			String realCustomTagName = null;
			// "contents" is the full-text field and is passed on without a custom-tag lookup.
			if (customTagName.equals("contents")) {
				realCustomTagName = "contents";
			} else {
				CustomTag customTag = index.getCustomTag(customTagName);
				// A name that is neither "contents" nor a tag of this index aborts the search of
				// this index only.
				if (customTag == null)
					throw new UnknownCustomTagException("Invalid custom tag name '" + customTagName + "' for search '" + search.getName() + "'");
				if (customTag.isAlias()) {
					CustomTag sourceTag = customTag.getAliasFor(index);
					realCustomTagName = sourceTag.getName();
				} else
					realCustomTagName = customTag.getName();
			}
			realSearchParameters.put(realCustomTagName, searchParameters.get(customTagName));
		}
		return realSearchParameters;
	}

	public Map<String, SearchElement> finalizeSearchParameters(IUser loggedOnUser, Map<String, Object> searchExtensionParameters, Search search, ISearchExtension searchExtension, FilterGroup filterGroup, Map<String, SearchElement> searchParameters){

		// Filter-derived elements are merged into the caller's map and overwrite any user criteria
		// with the same key.
		searchParameters.putAll(FiltersHelper.getCFilterAsCSearchElement(loggedOnUser, searchExtensionParameters, search, searchExtension, filterGroup, searchParameters)); 

		// cleanup users inputs and prepare filters
		searchParameters = analyzeAndFixSearchParameters(searchExtension, searchParameters);
		
		return searchParameters;
    }
	
	/**
	 * Analyzes search's parameters of an user request and purge forbiden values if needed.
	 * In addition prepares search elements from the search criterias.
	 * It also empties the criterias if all the value are forbiden.
	 * @param iSearchExtension
	 * @param searchParameters
	 * @return
	 */
	protected Map<String, SearchElement> analyzeAndFixSearchParameters(ISearchExtension iSearchExtension, Map<String, SearchElement> searchParameters){

		Collection<String> 	cStringToRemove;
		Collection<String> 	cKeyToRemove 	= new HashSet<String>();
		SearchElement 		searchElement;
		List<Object> 		cObject;
		String				subString;

		try{
			
			for(String key : searchParameters.keySet()){
				searchElement = searchParameters.get(key);
				
				if(searchElement.getValue() != null){		
				
					cObject = searchElement.getValue();
					// Only lists whose first element is a String are filtered; mixed lists are
					// judged by that first element.
					if(!cObject.isEmpty() && cObject.iterator().next() instanceof String){
						cStringToRemove = new HashSet<String>();
						
						for (Object o : cObject) {
							subString = (String)o;
							
							// A bare "*" or "?", ignoring surrounding spaces, would match
							// everything, so such values are dropped.
							if(subString!=null && ("*".equalsIgnoreCase(subString.trim()) || "?".equalsIgnoreCase(subString.trim()))){
								cStringToRemove.add(subString);
							}
							
						}
						
						cObject.removeAll(cStringToRemove);
						
						// if no more query clauses we should remove this criteria value!!!				
						if(cObject.isEmpty()){
							cKeyToRemove.add(key);
						}
					}
				}
			}

			// Keys are removed after the loop because removing during iteration over keySet would
			// throw.
			for(String keyToRemove : cKeyToRemove){
				searchParameters.remove(keyToRemove);
			}

			// Extensions implementing ISearchExtension4 may replace the whole map; a null return
			// keeps the cleaned parameters.
			if (iSearchExtension instanceof ISearchExtension4) {
				ISearchExtension4 iSearchExtension4 = (ISearchExtension4)iSearchExtension;
				Map<String, SearchElement> mCustomizedSearchElement = iSearchExtension4.prepareFilters(searchParameters);
				if (mCustomizedSearchElement != null) {
					searchParameters = mCustomizedSearchElement;
				}
			}
			
		} catch(Exception e){
			log.error(e);
		}
		
		return searchParameters;
	}
	
}
