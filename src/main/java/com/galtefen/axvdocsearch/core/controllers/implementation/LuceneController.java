package com.galtefen.axvdocsearch.core.controllers.implementation;

import com.galtefen.axvdocsearch.core.beans.Backup;
import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Facet;
import com.galtefen.axvdocsearch.core.beans.Faceting;
import com.galtefen.axvdocsearch.core.beans.Foreign;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.MoreLikeThisSource;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.controllers.implementation.lucene.backups.IndexBackupThread;
import com.galtefen.axvdocsearch.core.controllers.implementation.lucene.helpers.LuceneHelper;
import com.galtefen.axvdocsearch.core.controllers.implementation.lucene.type.handlers.BooleanHandler;
import com.galtefen.axvdocsearch.core.controllers.implementation.lucene.type.handlers.NumberHandler;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IAnalyzerSupport;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IFacetedSearchSupport;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.core.engine.CoreIndexer;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchIndexResult;
import com.galtefen.axvdocsearch.core.fileextractors.beans.FileExtracted;
import com.galtefen.axvdocsearch.core.fileextractors.helpers.FileExtractorsHelper;
import com.galtefen.axvdocsearch.helpers.core.FilesHelper;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.browseengine.bobo.api.BoboBrowser;
import com.browseengine.bobo.api.BoboIndexReader;
import com.browseengine.bobo.api.Browsable;
import com.browseengine.bobo.api.BrowseFacet;
import com.browseengine.bobo.api.BrowseRequest;
import com.browseengine.bobo.api.BrowseResult;
import com.browseengine.bobo.api.FacetAccessible;
import com.browseengine.bobo.api.FacetSpec;
import com.browseengine.bobo.facets.FacetHandler;
import com.browseengine.bobo.facets.impl.SimpleFacetHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexCommit;
import org.apache.lucene.index.IndexDeletionPolicy;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.KeepOnlyLastCommitDeletionPolicy;
import org.apache.lucene.index.SnapshotDeletionPolicy;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.similar.MoreLikeThis;
import org.apache.lucene.store.FSDirectory;
import org.apache.turbine.services.resources.TurbineResources;

public class LuceneController implements IIndexController, IIncrementalSupport, IAnalyzerSupport, IFacetedSearchSupport
{
	/**
	 * Maximum number of clauses in a query
	 * 
	 * This parameter is used on created BooleanQuery 
	 */
	public final static String LUCENEQUERY_MAX_CLAUSE_COUNT = "LUCENEQUERY_MAX_CLAUSE_COUNT";
	
	/**
	 * Defines the max results count on a search.
	 * 
	 * This parameter is used during the search execution on IndexSearcher.search methods.
	 * This property is useful on a Full-Text search where massive search results is expected.
	 * Setting a wrong number may prevent the application to allow to retrieve all documents.
	 */
	public final static String MAX_RESULTS_COUNT = "MAX_RESULTS_COUNT";
	
	/**
	 * Defines the max results count retrieves on a foreign key.
	 * 
	 * Setting a wrong number may prevent the application to allow to retrieve all documents.
	 * 
	 */
	public final static String MAX_FOREIGN_RESULTS_COUNT = "MAX_FOREIGN_RESULTS_COUNT";
	
	/**
	 * Represents the name of Analyzer class to use in order to index and search data.
	 * 
	 * The specified class must implement an constructor with locale and index as parameters.
	 */
	public final static String LUCENEQUERY_ANALYZER = "LUCENEQUERY_ANALYZER";
	
	/**
	 * Parameter name used to disable stemming in the analyzer.
	 */
	public final static String LUCENEQUERY_ANALYZER_DISABLE_STEMMING = "LUCENEQUERY_ANALYZER_DISABLE_STEMMING";
	
	/**
	 * If this parameter is enabled on a collection, the normalized collection will be split with '|' separator, and every
	 * obtained element will be analyzed to have all discreet value for this collection (equivalent of getAllTagValues method)
	 */
	public final static String LUCENEQUERY_FORCE_ANALYZE_COLLECTION = "LUCENEQUERY_FORCE_ANALYZE_COLLECTION";
	
	/**
	 * Log System
	 */
	protected static final Logger LOG = Logger.getLogger(LuceneController.class);
	
	/**
	 * Default maximum number of clauses in a query
	 */
	private static final int LUCENEQUERY_MAX_CLAUSE_COUNT_DEFAULT = 4096;
	/**
	 * Default max results count on a search
	 */
	private static final int MAX_RESULTS_COUNT_DEFAULT = 500;
	/**
	 * Default max results count retrieved on a foreign key
	 */
	private static final int MAX_FOREIGN_RESULTS_COUNT_DEFAULT = 10000;
	
	/**
	 * Configuration parameters, given on initialization.
	 */
	protected Map<String, Object> mParameters = null;
	/**
	 * Current access mode
	 */
	protected int accessMode = -1;
	/**
	 * Handle all number 
	 */
	protected NumberHandler numberHandler = new NumberHandler();
	@Override
	public void initialize(Map<String, Object> parameters, int accessMode) throws Exception
	{
		this.mParameters = parameters; 
		this.accessMode = accessMode;
	}
	@Override
	public Object createIndexRepositoryReader(Locale locale, Index index)
	{
		IndexReader indexReader = null;
		try
		{
			String path = getComputedIndexStorePath(index) + "/" + locale.getLanguage();
			FSDirectory luceneDirectory = FSDirectory.open(new File(path));
		
			if(IndexReader.indexExists(luceneDirectory)) 
	    	{
				indexReader = IndexReader.open(luceneDirectory);
	    	}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		return indexReader;
	}
	@Override
	public Object createIndexRepositoryWriter(Locale locale, Index index)
	{
		IndexWriter indexWriter = null;
		Analyzer analyzer = null;
		try
		{
			// 3 is the read only access mode
			if(accessMode==ACCESS_MODE_ONLYREAD)
			{
				throw new RuntimeException("We can't create a repository writer with an indexController with an access mode "
						+ "ACCESS_MODE_ONLYREAD");
			}
			
			analyzer = (Analyzer)getAnalyzer(locale, index);
			
			String path = getComputedIndexStorePath(index) + "/" + locale.getLanguage();
			FSDirectory luceneDirectory = FSDirectory.open(new File(path));
			
			boolean createIndexFromScratch = false;
	    	if(!IndexReader.indexExists(luceneDirectory)) 
	    	{
	    		createIndexFromScratch = true;
	    	}
	    	
	    	// Max length of data to index, read from system resources
	    	int defaultMaxFieldLength = TurbineResources.getInt("index.system.lucene.default.max.field.length");
			
	    	// The stale write.lock is deleted before opening the writer, so this only holds if no
	    	// other writer is open on the same path.
	    	removeExistingLock(path);
	    	
	    	// Keep only last commit
	    	IndexDeletionPolicy policy = new KeepOnlyLastCommitDeletionPolicy();
	    	SnapshotDeletionPolicy snapshotter = new SnapshotDeletionPolicy(policy);
			indexWriter = new IndexWriter(luceneDirectory, analyzer, createIndexFromScratch, snapshotter, new IndexWriter.MaxFieldLength(defaultMaxFieldLength));
			indexWriter.setUseCompoundFile(true);
			
			// The snapshot is handed to the backup thread, which is then in charge of releasing
			// it.
			IndexCommit indexCommit = snapshotter.snapshot();
			// Do persistent backup system if enabled on specified access mode
			if(indexCommit!=null && isBackupEnabled(index, accessMode))
			{
				IndexBackupThread indexBackupThread = new IndexBackupThread(index, accessMode, indexCommit, snapshotter, 
						getComputedIndexStorePath(index), locale.getLanguage());
				indexBackupThread.start();
			}
		}
		catch (Exception e)
		{
			LOG.error(e);
		}
		return indexWriter;
	}
	@Override
	public boolean indexDocumentAlreadyExists(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale, Index index, String id)
	{
		boolean alreadyExists = false;
		IndexSearcher indexSearcher = null;
		Query query = null;
		TopDocs topDocs = null;
		try
		{
			IndexReader indexReader = (IndexReader)indexRepositoryReader;
			indexSearcher = new IndexSearcher(indexReader);
			
			query = new TermQuery(new Term("ID", id));
			topDocs = indexSearcher.search(query, null, 1);
			
			if(topDocs.totalHits>0)
			{
				alreadyExists = true;
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		finally
		{
			if(indexSearcher!=null)
			{
				try
				{
					indexSearcher.close();
				}
				catch(IOException ioe)
				{}
			}
			query = null;
			topDocs = null;
		}
		return alreadyExists;
	}
	@Override
	public Object createIndexDocument(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale, Index index, String id)
	{
		Document luceneDocument = null;
		IndexSearcher indexSearcher = null;
		Query query = null;
		TopDocs topDocs = null;
		try
		{
			IndexReader indexReader = (IndexReader)indexRepositoryReader;
			indexSearcher = new IndexSearcher(indexReader);
			
			query = new TermQuery(new Term("ID", id));
			topDocs = indexSearcher.search(query, null, 1);
			ScoreDoc[] hits = topDocs.scoreDocs;
			
			// Document stays null when it has to be created
			if(hits.length>0)
			{
				// At most one hit is requested, so the length cannot exceed 1 here and uniqueness
				// is not really checked.
				if(hits.length>1)
				{
					throw new Exception("Index ID is not UNIQUE !");
				}
				luceneDocument = indexReader.document(hits[0].doc);
			}
			// A new document gets ID and LOCALE; these two fields are what updates, deletes and
			// result building rely on.
			if(luceneDocument==null)
			{
				luceneDocument = new Document();
				// Add mandatory system fields
				Field idField = new Field("ID", id, Field.Store.YES, Field.Index.NOT_ANALYZED);
				luceneDocument.add(idField);
				
				Field localeField = new Field("LOCALE", locale.getLanguage(), Field.Store.YES, Field.Index.NOT_ANALYZED);
				luceneDocument.add(localeField);
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		finally
		{
			if(indexSearcher!=null)
			{
				try
				{
					indexSearcher.close();
				}
				catch(IOException ioe)
				{}
			}
			query = null;
			topDocs = null;
		}
		return luceneDocument;
	}
	@SuppressWarnings("resource")
	@Override
	public void indexValue(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale, Index index, Object indexDocument, String tagName,
			int tagType, Object value, boolean eraseExistingValue, String concatString, boolean analyze)
	{
		try
		{
			// Get field given its name
			Document document = (Document)indexDocument;
			Field field = document.getField(tagName);
			if(field==null)
			{
				// WARNING : Field with same name can be added to a document (searching and retrieving it will 
				// return an array of value, so order isn't warranted). This 
				// implementation forces a 1  to 1 relation for simplicity.
				Field.Store store = Field.Store.YES;
				// Get custom tag based on tag name
				CustomTag customTag = index.getNormalizeCustomTag(tagName);
				if(customTag!=null)
				{
					Map<String,Object> parameters = customTag.getParameters();
					Object isForceAnalyze = parameters.get(LUCENEQUERY_FORCE_ANALYZE_COLLECTION);
					
					// Invert the analyze state if forceAnalyze is set to custom parameters
					analyze ^= (isForceAnalyze!=null);
					
				}
				// Only the first field of a given name is reused; later calls change its value
				// rather than adding another field.
				field = initializeField(tagName, analyze, store);
				document.add(field);
			}
			switch(tagType)
			{
				// String
				case 0:
					// Apply eventual concatenation between old value and new value
					if(eraseExistingValue)
					{
						field.setValue(value.toString());
					}
					else
					{
						String stringValue = "";
						if(field.stringValue()!=null)
						{
							stringValue = field.stringValue();
						}
						// The concatenation is trimmed, so an empty previous value does not leave
						// a leading separator.
						field.setValue((stringValue + concatString + value.toString()).trim());
					}
					break;
				// Date
				case 1:
					Date date = (Date)value;
					// Update indexed date representation
					field.setValue(DateTools.dateToString(date, DateTools.Resolution.SECOND));
					break;
				// Number
				case 2:
					Number f = (Number)value;
					field.setValue(numberHandler.format(f));
					break;
				// File
				case 3:
					com.galtefen.axvdocsearch.core.beans.File file = (com.galtefen.axvdocsearch.core.beans.File)value;
					InputStream inputStream = null;
					String textToIndex = null;
					try
					{
						if(file.getTextToIndex()!=null && !"".equals(file.getTextToIndex()))
						{
							textToIndex = file.getTextToIndex();
						}
						else
						{
							inputStream = file.getInputStream();
							if(inputStream!=null)
							{
								FileExtracted fileExtracted = new FileExtracted();
								FileExtractorsHelper.parse(inputStream, file.getExtension(), fileExtracted);
								
								textToIndex = (String)CoreIndexer.normalizeTermValue(fileExtracted.getStringContent());
							
								// Caching the extracted text on the file means a later indexing
								// run skips parsing the stream.
								if(textToIndex!=null && !"".equals(textToIndex))
								{
									// Update text to index on the fly, in order to not "reparse" next time 
									// the document in automatic mode
									file.setTextToIndex(textToIndex);
								}
							}
						}
						if(textToIndex!=null)
						{
							// Apply eventual concatenation between old value and new value
							if(eraseExistingValue)
							{
								field.setValue(textToIndex.trim());
							}
							else
							{
								String stringValue = "";
								if(field.stringValue()!=null)
								{
									stringValue = field.stringValue();
								}
								
								field.setValue(stringValue + concatString + textToIndex.trim());
							}
						}
					}
					catch(Exception ee)
					{
						LOG.warn("Value " + tagName + " in index " + index.getName() + " can't be indexed! File name is '" + file.getFileName() + "'", ee);
					}
					finally
					{
						// Close the inputStream
						try
						{
							// If the text was already cached, inputStream is null and the
							// NullPointerException is swallowed here; the tmp file is cleaned in
							// every case.
							inputStream.close();
						}
						catch(Exception e)
						{}
						// Clean tmp file if exists
						finally
						{
							FilesHelper.cleanTmpFile(file);
						}
					}
					break;
				// Boolean
				case 4:
					field.setValue(BooleanHandler.format( value));
					break;
				default:
					break;
			}
		}
		catch(Exception e)
		{
			LOG.error("Value " + tagName + " in index " + index.getName() + " can't be indexed ", e);
		}
	}
	@Override
	public void removeValue(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale, Index index, Object indexDocument, String name)
	{
		Document document = (Document)indexDocument;
		document.removeField(name);
		// The normalized "_norm" companion is removed together with the raw field so the two do
		// not drift apart.
		document.removeField(name + "_norm");
	}
	@Override
	public void storeDocumentInRepository(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale, Index index, Object indexDocument, String id, 
			boolean newIndexDocument)
	{
		try
		{
			IndexWriter indexWriter = (IndexWriter)indexRepositoryWriter;
			Document document = (Document)indexDocument;
			if(newIndexDocument)
			{
				indexWriter.addDocument(document);
			}
			else
			{
				// An update deletes every document with this ID and then adds the new one, which
				// keeps IDs unique.
				Term term = new Term("ID", id);
				indexWriter.updateDocument(term, document);				
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
	}
	@Override
	public void removeIndexDocument(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale, Index index, String id)
	{
		try
		{
			IndexWriter indexWriter = (IndexWriter)indexRepositoryWriter;
			indexWriter.deleteDocuments(new Term("ID", id));
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
	}
	@Override
	public void closeRepository(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale, Index index)
	{
		try
		{
			IndexWriter indexWriter = (IndexWriter)indexRepositoryWriter;
			if(indexWriter!=null)
			{
				indexWriter.close();
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		try
		{
			IndexReader indexReader = (IndexReader)indexRepositoryReader;
			if(indexReader!=null)
			{
				indexReader.close();
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
	}
	@Override
	public void optimizeIndex(Object indexRepositoryWriter, Locale locale, Index index)
	{
		try
		{
			IndexWriter indexWriter = (IndexWriter)indexRepositoryWriter;
			indexWriter.optimize();
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
	}
	@Override
	public Object createIndexRepositorySearcher(Locale locale, Index index)
	{
		IndexSearcher indexSearcher = null;
		try
		{
			String path = getComputedIndexStorePath(index) + "/" + locale.getLanguage();
			FSDirectory luceneDirectory = FSDirectory.open(new File(path));
			
			if(IndexReader.indexExists(luceneDirectory))
			{
				indexSearcher = new IndexSearcher(luceneDirectory);
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		return indexSearcher;
	}
	@Override
	public SearchIndexResult search(Object indexRepositoryReader, Object indexRepositorySearcher, Locale locale, Search search, Index index,
			Map<String, SearchElement> searchParameters, int countPerPage, int indexBottomIntoCollection, int indexTopIntoCollection,
			String defaultSortingColumn, boolean defaultSortingAscending) throws Exception
	{
		SearchIndexResult searchIndexResult = null;
		List<com.galtefen.axvdocsearch.core.beans.Document> cDocument = new ArrayList<com.galtefen.axvdocsearch.core.beans.Document>();
		try
		{
			IndexReader indexReader = (IndexReader)indexRepositoryReader;
			IndexSearcher indexSearcher = (IndexSearcher)indexRepositorySearcher;
			// Initiate defaultAnalyzer in order to index/search data
			Analyzer analyzer = (Analyzer)getAnalyzer(locale, index);
			
			// Get the maximum clause count authorized in this query
			int maxClauseCount = LUCENEQUERY_MAX_CLAUSE_COUNT_DEFAULT;
			if(search.getmParameters().get(LUCENEQUERY_MAX_CLAUSE_COUNT)!=null)
			{
				try
				{
					maxClauseCount = Integer.parseInt(search.getmParameters().get(LUCENEQUERY_MAX_CLAUSE_COUNT).toString());
				}
				catch(Exception e)
				{
					LOG.error(e);
				}
			}
			// Set the maxClause count authorized in lucene
			BooleanQuery.setMaxClauseCount(maxClauseCount);
			
			// Build a unique query from all search parameters
			BooleanQuery booleanQuery = buildGlobalSearchBooleanQuery(index, search, locale, analyzer, searchParameters);
			
			//Get the maximum count result authorized in this search.
			int maxResultCount = MAX_RESULTS_COUNT_DEFAULT;
			if(search.getmParameters().get(MAX_RESULTS_COUNT)!=null)
			{
				try
				{
					maxResultCount = Integer.parseInt(search.getmParameters().get(MAX_RESULTS_COUNT).toString());
				}
				catch(Exception e)
				{
					LOG.error(e);
				}
			}
			
			
			// Set pagination info, a negative indexTopIntoCollection returns up to maxResultCount results
			boolean haveWeCountDocumentsToRetrieve = false;
			boolean firstPage = false;
			int totalDocumentsCount = 0;
			int initialIndexTopIntoCollection = indexTopIntoCollection; 
			int initialIndexBottomIntoCollection = indexBottomIntoCollection;
			if(initialIndexTopIntoCollection>=0)
			{
				haveWeCountDocumentsToRetrieve = true;
			}
			// None of the index's documents was shown yet; once one was, the caller gives a bottom past the top.
			if(initialIndexTopIntoCollection==0 && initialIndexBottomIntoCollection==0)
			{
				firstPage = true;
			}
			int limitLuceneSearch = 0;
			TopFieldCollector collector = null;
			// Compute how many documents the collector has to retrieve
			if(initialIndexTopIntoCollection>=0 && (initialIndexTopIntoCollection<0 || initialIndexTopIntoCollection<=maxResultCount || 
					haveWeCountDocumentsToRetrieve))
			{
				if(!firstPage)
				{
					limitLuceneSearch++;
				}
				// Retrieve all documents up to the end of the requested page
				limitLuceneSearch += (indexTopIntoCollection + countPerPage);
			}
			else
			{
				// A negative top index means no paging, so up to maxResultCount hits are collected
				// and all of them are returned.
				limitLuceneSearch = maxResultCount;
			}
			
			Sort sort = null;
			// An empty Sort orders by relevance, which is needed when the view shows scores;
			// otherwise hits are ordered as strings on the column, REFERENCE by default.
			if(search.getView()!=null && search.getView().isShowScore())
			{
				sort = new Sort();
			}
			else
			{
				if(StringUtils.isEmpty(defaultSortingColumn))
				{
					defaultSortingColumn = "REFERENCE";
				}
				sort = new Sort(new SortField(defaultSortingColumn, SortField.STRING, !defaultSortingAscending));
			}
			// Build the collector
			collector = TopFieldCollector.create(sort, limitLuceneSearch, false, true, true, false);
			indexSearcher.search(booleanQuery, collector);
			TopDocs topDocs = collector.topDocs();
			
			totalDocumentsCount = topDocs.totalHits;
			if(totalDocumentsCount>0)
			{
				if(haveWeCountDocumentsToRetrieve)
				{
					// Walks backwards from the last collected hit over at most countPerPage
					// entries, so only the requested page is read; documents are inserted at index
					// 0 to keep the sort order.
					for(int i=topDocs.scoreDocs.length-1; (i>=topDocs.scoreDocs.length-countPerPage && i>=0); i--)
					{
						// Stop once reaching documents of the previous pages
						if(i<=initialIndexTopIntoCollection && !firstPage)
						{
							break;
						}
						ScoreDoc scoreDoc = topDocs.scoreDocs[i];
						Document luceneDocument= indexReader.document(scoreDoc.doc);
						
						cDocument.add(0, buildNewDocument(index, scoreDoc, topDocs.getMaxScore(), luceneDocument));
						
					}
				}
				else
				{
					for(ScoreDoc scoreDoc : topDocs.scoreDocs)
					{
						Document luceneDocument= indexReader.document(scoreDoc.doc);
						
						cDocument.add(buildNewDocument(index, scoreDoc, topDocs.getMaxScore(), luceneDocument));
						
						
					}
				}
				if(!firstPage)
				{
					// The next page starts right after the previous top index; the first page
					// keeps the bottom it was given.
					indexBottomIntoCollection = initialIndexTopIntoCollection+1;
				}
				if(firstPage)
				{
					// Lowering 0 to -1 makes the top index of a first page equal size - 1, e.g. 10
					// documents give a top of 9.
					initialIndexTopIntoCollection --;
				}
				indexTopIntoCollection = initialIndexTopIntoCollection + cDocument.size();
				
			}
			searchIndexResult = new SearchIndexResult(cDocument);
			searchIndexResult.setIndexBottom(indexBottomIntoCollection);
			searchIndexResult.setIndexTop(indexTopIntoCollection);
			searchIndexResult.setTotalDocumentsCount(totalDocumentsCount);
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		return searchIndexResult;
	}
	@Override
	public void endSearch(Object indexRepositorySearcher)
	{
		try
		{
			IndexSearcher indexSearcher = (IndexSearcher)indexRepositorySearcher;
			if(indexSearcher!=null)
			{
				indexSearcher.close();
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
	}
	@Override
	public Object getValue(Object indexRepositoryReader, Locale locale, Index index, Object indexDocument, String tagName)
	{
		Object value = null;
		try
		{
			Document document = (Document)indexDocument;
			
			// Return the field contents (lucene can handle multi values
			// on a fieldName, but this case is not handled)
			Field field = document.getField(tagName);
			if(field!=null)
			{
				value = field.stringValue();
			}		
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		return value;
	}
	
	@Override
	public Collection<String> getAllTagValues(Object indexRepositoryReader, Index index, String tagName, String pattern, boolean collection, boolean trim)
	{
		Collection<String> cAllTagValues = new HashSet<String>();
		try
		{
			if(pattern==null)
			{
				pattern = "";
			}
			IndexReader indexReader = (IndexReader)indexRepositoryReader;
			
			TermEnum termEnum = indexReader.terms(new Term(tagName, ""));
			if(termEnum!=null)
			{
				do
				{
					// terms() starts at the first term of this field, and terms are sorted by
					// field, so the loop stops on the first term of another field.
					if(termEnum.term()==null || termEnum.term().field()==null || !termEnum.term().field().equals(tagName))
					{
						break;
					}
					if(termEnum.term().text()!=null)
					{
						// Cut collection normalized value ?
						if(!collection)
						{
							// Do not split normalized value if it is not a collection
							String textValue = termEnum.term().text();
							if("".equals(pattern) || (textValue.toLowerCase().contains(pattern.toLowerCase())))
							{
								if(trim)
								{
									textValue = textValue.trim();		
								}
								if(!cAllTagValues.contains(textValue) && !"".equals(textValue))
								{
									cAllTagValues.add(textValue);
								}
							}
						}
						else
						{
							// Collection values are stored joined by '|', so each piece becomes
							// its own distinct value.
							String tTermText[] = termEnum.term().text().split("\\|");
							for(String element : tTermText)
							{
								String textValue = element.trim();
								if("".equals(pattern) || (textValue.toLowerCase().contains(pattern.toLowerCase())))
								{
									if(trim)
									{
										textValue = textValue.trim();		
									}
									if(!cAllTagValues.contains(textValue) && !"".equals(textValue))
									{
										cAllTagValues.add(textValue);
									}
								}
							}
						}
					}
				}while(termEnum.next());
				
				termEnum.close();
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		return cAllTagValues;
	}
	@Override
	public Collection<com.galtefen.axvdocsearch.core.beans.Document> moreLikeThis(Object indexRepositoryReader, Object indexRepositorySearcher, Locale locale,
			Search search, Index index, Map<String, SearchElement> additionalSearchParameters, MoreLikeThisSource moreLikeThisSource)
	{
		Analyzer analyzer = null;
		Collection<com.galtefen.axvdocsearch.core.beans.Document> cDocument = new ArrayList<com.galtefen.axvdocsearch.core.beans.Document>();
		try
		{
			if(search.getMoreLikeThis()==null)
			{
				LOG.error("More like this function is disabled for search '" + search.getName() + "'.");
				return new ArrayList<com.galtefen.axvdocsearch.core.beans.Document>();
			}
			// Initiate defaultAnalyzer in order to index/search data
			analyzer = (Analyzer)getAnalyzer(locale, index);
			
			IndexReader indexReader = (IndexReader)indexRepositoryReader;
			IndexSearcher indexSearcher = (IndexSearcher)indexRepositorySearcher;
			
			TermQuery query = new TermQuery(new Term("ID", moreLikeThisSource.getId()));
			TopDocs topDocs = indexSearcher.search(query, null, 1);

			ScoreDoc[] hits = topDocs.scoreDocs;
			if(hits.length>0)
			{
				MoreLikeThis mlt = new MoreLikeThis((IndexReader)moreLikeThisSource.getIndexReader());
				mlt.setAnalyzer(analyzer);
				mlt.setMaxDocFreq(search.getMoreLikeThis().getMaxDocFreq());
				mlt.setMinDocFreq(search.getMoreLikeThis().getMinDocFreq());
				mlt.setMaxWordLen(search.getMoreLikeThis().getMaxWordLength());
				mlt.setMinWordLen(search.getMoreLikeThis().getMinWordLength());
				mlt.setFieldNames(getMoreLikeThisFieldNames(search.getMoreLikeThis().getCustomtags()));
				mlt.setStopWords(search.getMoreLikeThis().getStopWordsSet());

				Sort sort = new Sort();
				TopFieldCollector collector = TopFieldCollector.create(sort, 50, false, true, true, false);
				Query mltQuery = mlt.like(hits[0].doc);
				
				// Build more like this query + additional search parameters
				if(additionalSearchParameters!=null && !additionalSearchParameters.isEmpty())
				{
					BooleanQuery topBooleanQuery = new BooleanQuery();
					
					// Add more like this subQuery
					topBooleanQuery.add(mltQuery, BooleanClause.Occur.MUST);
					
					// Add additional search parameters
					topBooleanQuery.add(buildGlobalSearchBooleanQuery(index, search, locale, analyzer, 
							additionalSearchParameters), BooleanClause.Occur.MUST);
					
					indexSearcher.search(topBooleanQuery, collector);
				}
				else
				{
					indexSearcher.search(mltQuery, collector);
				}
				
				topDocs = collector.topDocs();
				for(ScoreDoc scoreDoc : topDocs.scoreDocs)
				{
					Document luceneDocument= indexReader.document(scoreDoc.doc);
					cDocument.add(buildNewDocument(index, scoreDoc, topDocs.getMaxScore(), luceneDocument));
				}
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		return cDocument;
	}
	
	@Override
	public void uninitialize() throws Exception
	{
		// Do nothing
	}
	
	/**
	 * Computes index store path in all cases :
	 * 1- Absolute index store path => Returns index store path
	 * 2- Relative index store path => Returns [index.system.rootPath] + relative index store path
	 * 
	 * @param index
	 * @return the real path to the index store
	 */
	protected String getComputedIndexStorePath(Index index)
	{
		IPortalModule iPortalModule = Modules.getPortalModule();
		try
		{
			File f = new File(index.getIndexStorePath());
			if(f.isAbsolute())
			{
				return index.getIndexStorePath();
			}
			// Relative paths are resolved under index.system.rootPath; if that fails, the raw
			// configured path is returned as a fallback.
			String contentStoreIndexPath = iPortalModule.getConfiguration().getStringProperty("index.system.rootPath");
			return contentStoreIndexPath + "/" + index.getIndexStorePath();
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		finally
		{
			Modules.releaseModule(iPortalModule);
		}
		return index.getIndexStorePath();
	}
	
	@Override
	public Object getAnalyzer(Locale locale, Index index) throws Exception
	{
		Analyzer analyzer = null;
		try
		{
			Class analyzerClass = null;
			// Load custom analyzer class if configured
	    	try
			{
	    		String customAnalyzerClassName = (String)index.getmParameters().get(LUCENEQUERY_ANALYZER);
				// Load with specified name
				if(customAnalyzerClassName!=null && !"".equals(customAnalyzerClassName))
				{
					analyzerClass = Class.forName(customAnalyzerClassName);
				}
			}
			catch(ClassNotFoundException nfe)
			{
				LOG.warn(nfe);
			}
	    	if(analyzerClass!=null)
	    	{
	    		try
	    		{
	    			// A custom analyzer needs a public (Locale, Index) constructor; if it is
	    			// missing or fails, the default analyzer from LuceneHelper is used.
	    			Constructor constructor = analyzerClass.getConstructor(new Class[]{Locale.class, Index.class});
	    			analyzer = (Analyzer)constructor.newInstance(new Object[]{locale, index});
	    		}
	    		catch(Exception e)
	    		{
	    			LOG.error(e);
	    		}
			}
	    	// Fall back to the default analyzer
			if(analyzer==null)
			{
				// Initialize default "generic" analyzer 
				analyzer = LuceneHelper.getAnalyzer(locale, index);
			}
	    }
		catch(Exception e)
		{
			LOG.error(e);
		}
		return analyzer;
	}
	/**
	 * Returns true if backup feature is enabled for specified access mode
	 * 
	 * @param index
	 * @param accessMode
	 * @return {boolean}
	 */
	protected boolean isBackupEnabled(Index index, int accessMode)
	{
		IPortalModule iPortalModule = null;
		try
		{
			iPortalModule = Modules.getPortalModule();
			
			// Use backup info set inside index.xml
			if(index.getBackup()!=null)
			{
				// The index's own backup map overrides the global property; a missing entry for
				// the mode gives a null that fails when unboxed, is caught, and yields false.
				return index.getBackup().getmEnabled().get(accessMode);
			}
			// Fallback to default boolean stored in axvdocsearch properties files
			else
			{
				String accessModeFolder = Backup.getBackupAccessModeFolder(accessMode);
				return iPortalModule.getConfiguration().getBooleanProperty("axvdocsearch.lucene.index.backups." + accessModeFolder + ".enable", false);
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		finally
		{
			Modules.releaseModule(iPortalModule);
		}
		return false;
	}
	/**
	 * Removes writer lock file from specified path
	 * 
	 * @param path
	 */
	protected void removeExistingLock(String path)
	{
		try
		{
			File fIndexLock = new File(path+"/write.lock");
	    	if(fIndexLock.exists())
	    	{
	    		fIndexLock.delete();
	    	}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
	}
	@Override
	public Date getLastRunIndexation(Locale locale, Index index)
	{
		return index.getIndexConfiguration().getLastIndexingDate();
	}
	@Override
	public Date getLastRunIndexation(Object indexRepositoryReader)
	{
		Date lastRunIndexation = null;
		try
		{
			IndexReader indexReader = (IndexReader)indexRepositoryReader;
			if(indexReader.getIndexCommit()!=null)
			{
				// This is the commit's timestamp, so it shows the last commit rather than the
				// configured last indexing date.
				lastRunIndexation = new Date(indexReader.getIndexCommit().getTimestamp());
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		return lastRunIndexation;
	}
	/**
	 * Initialize field to index given its value name and analyze state
	 * 
	 * @param tagName
	 * @param analyze
	 * @param store
	 * @return the initialized field
	 */
	protected Field initializeField(String tagName, boolean analyze, Field.Store store)
	{
		Field field = null;
		try
		{
			
			// If value need to be analyzed, initialize with ANALYZED index parameter
			Field.Index indexLucene = Field.Index.NOT_ANALYZED;
			if(analyze)
			{
				indexLucene = Field.Index.ANALYZED;
			}
			// Intialize field given its storeState
			if(store==Field.Store.NO)
			{
				// Store the value anyway, with term vectors
				field = new Field(tagName, "", Field.Store.YES, indexLucene, Field.TermVector.WITH_POSITIONS_OFFSETS);
			}
			else
			{
				field = new Field(tagName, "", store, indexLucene);
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		return field;
	}
	/**
	 * Computes the global boolean query  to use in the case :
	 *  - search
	 *  - more like this in association with search
	 *  
	 * @param index
	 * @param searchParameters
	 * @return the boolean query, filled
	 * @throws Exception
	 */
	protected BooleanQuery buildGlobalSearchBooleanQuery(Index index, Search search, Locale locale, Analyzer analyzer,
			Map<String, SearchElement> searchParameters) throws Exception
	{
		BooleanQuery booleanQuery = new BooleanQuery();
		// Build all other query based on entries parameters
		for(String searchKey : searchParameters.keySet())
		{
			// Full text search on content field is handled below
			if(!searchKey.equals("contents"))
			{
				CustomTag customTag = index.getCustomTag(searchKey);
				SearchElement searchElement = searchParameters.get(searchKey);
				if(customTag!=null)
				{
					if(customTag.getForeign()==null)
					{
						// Search on local custom tag
						searchElementToQuery(booleanQuery, customTag, searchElement);
					}
					else
					{
						// Search on foreign custom tag
						foreignSearchElementToQuery(locale, analyzer, search, booleanQuery, customTag, customTag.getForeign(), searchElement, BooleanClause.Occur.MUST);
					}
				}
			}
		}
		// "contents" is skipped in the loop above and only used here when the search allows
		// full-text input.
		if(search.isFullTextInput() && searchParameters.get("contents")!=null)
		{
			// Add a full search in data
			SearchElement searchElement = searchParameters.get("contents");
			if(searchElement!=null && searchElement.getValue()!=null && !searchElement.getValue().isEmpty())
			{
				// Only the first value of the contents element is used as the query text.
				String contentFilter = (String)searchElement.getValue().iterator().next();
				if(contentFilter!=null && !"".equals(contentFilter.trim()))
				{
					BooleanQuery globalFullTextBooleanQuery = new BooleanQuery();
					BooleanQuery fullTextBooleanQuery = new BooleanQuery();
					BooleanQuery fullTextForeignBooleanQuery = new BooleanQuery();
					// Build local full text query
					searchElementToQueryContent(index, analyzer, contentFilter, fullTextBooleanQuery);
					// The local and foreign full-text parts are both SHOULD inside one MUST
					// clause, so a match on either one is enough.
					globalFullTextBooleanQuery.add(fullTextBooleanQuery, BooleanClause.Occur.SHOULD);
					// Add foreign full text query
					if(index.getFullText()!=null)
					{
						for(Foreign foreign : index.getFullText().getcForeign())
						{
							foreignSearchElementToQuery(locale, analyzer, search, fullTextForeignBooleanQuery, null, foreign, searchElement, 
									BooleanClause.Occur.SHOULD);
						}
						globalFullTextBooleanQuery.add(fullTextForeignBooleanQuery, BooleanClause.Occur.SHOULD);
					}
					
					
					// [Local Query || Foreign Query]
					booleanQuery.add(globalFullTextBooleanQuery, BooleanClause.Occur.MUST);
				}
			}
		}
		matchAllWhenOnlyExcluding(booleanQuery);
		return booleanQuery;
	}
	/**
	 * Lucene matches nothing with excluding clauses only: a query made only of them gets a match-all
	 * clause, so they exclude from all documents.
	 * 
	 * @param booleanQuery
	 */
	private void matchAllWhenOnlyExcluding(BooleanQuery booleanQuery)
	{
		boolean onlyExcluding = !booleanQuery.clauses().isEmpty();
		for(BooleanClause clause : booleanQuery.clauses())
		{
			onlyExcluding &= clause.isProhibited();
		}
		if(onlyExcluding)
		{
			booleanQuery.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
		}
	}
	/**
	 * Build document based on luceneDocument got from search
	 * 
	 * @param index
	 * @param scoreDoc
	 * @param maxScore
	 * @param luceneDocument
	 * @return document to return
	 */
	protected com.galtefen.axvdocsearch.core.beans.Document buildNewDocument(Index index, ScoreDoc scoreDoc, float maxScore, Document luceneDocument)
	{
		String documentID = luceneDocument.get("ID");
		com.galtefen.axvdocsearch.core.beans.Document document = new com.galtefen.axvdocsearch.core.beans.Document();
		document.setId(documentID);
		if(luceneDocument.get("PARENTID")!=null)
		{
			document.setParentId(luceneDocument.get("PARENTID"));
		}
		document.setScore(scoreDoc.score);
		document.setMaxScore(maxScore);
		document.setReference(luceneDocument.get("REFERENCE"));
		document.setTitle(luceneDocument.get("TITLE"));
		document.setHyperLink(luceneDocument.get("HYPERLINK"));
		document.setUri(luceneDocument.get("URI"));
		document.setLocale(luceneDocument.get("LOCALE"));
		document.setDescription(luceneDocument.get("DESCRIPTION"));
		document.setIndexName(index.getName());
		
		try
		{
			// A missing or badly formatted creation date is only logged, and the date is left
			// unset.
			document.setCreationDate(DateTools.stringToDate(luceneDocument.get("CREATIONDATE")));
		}
		catch(Exception ee)
		{
			LOG.warn(ee);
		}
		
		// Retrieve custom tags
		Collection<CustomTag> cCustomTag = index.getCCustomTag(true);
		for(CustomTag customTag : cCustomTag)
		{
			if(customTag.getForeign()!=null)
			{
				// Foreign tags are not stored on this document, so they are skipped.
				continue;
			}
			// Date
			if(customTag.getType()==1)
			{
				Date dateWellFormat = null;
				String dateRawFormat = getLuceneValue(luceneDocument, customTag);
				try
				{
					dateWellFormat = DateTools.stringToDate(dateRawFormat);
				}
				catch(Exception ee)
				{
					LOG.warn(ee);
				}
				if(dateWellFormat!=null)
				{
					document.getMCustomValues().put(customTag.getName(), dateWellFormat);
				}
			}
			// Number
			else if(customTag.getType()==2)
			{
				Number floatWellFormat = null;
				String floatRawFormat = getLuceneValue(luceneDocument, customTag);
				try
				{
					floatWellFormat = numberHandler.parse(floatRawFormat);
				}
				catch(Exception ee)
				{
					LOG.warn(ee);
				}
				if(floatWellFormat!=null)
				{
					document.getMCustomValues().put(customTag.getName(), floatWellFormat);
				}
			}
			// Boolean
			else if(customTag.getType()==4)
			{
				Boolean booleanWellFormat = null;
				String booleanRawFormat = getLuceneValue(luceneDocument, customTag);
				try
				{
					booleanWellFormat = new Boolean(BooleanHandler.parse(booleanRawFormat ).booleanValue());
				}
				catch(Exception ee)
				{
					LOG.warn(ee);
				}
				if(booleanWellFormat!=null)
				{
					document.getMCustomValues().put(customTag.getName(), booleanWellFormat);
				}
			}
			else
			{
				document.getMCustomValues().put(customTag.getName(), getLuceneValue(luceneDocument, customTag));
			}
		}
		return document;
	}
	
	private String getLuceneValue(Document luceneDocument, CustomTag customTag) {
		String value = luceneDocument.get(customTag.getName());
		// A missing field becomes an empty string, so plain string values are never null; date,
		// number and boolean tags that fail to parse are left out of the map.
		return value == null? "" : value;
	}
	
	/**
	 * Adds to the boolean query the clauses matching a search element on a local custom tag
	 * 
	 * @param booleanQuery
	 * @param customTag
	 * @param searchElement
	 * @throws Exception
	 */
	protected void searchElementToQuery(BooleanQuery booleanQuery, CustomTag customTag, SearchElement searchElement)
			throws Exception
	{
		try
		{
			BooleanClause.Occur occurEqualsNotEquals;
			if(searchElement.getOperator().equals("notequals"))
			{
				occurEqualsNotEquals = BooleanClause.Occur.MUST_NOT;
			}
			else
			{
				occurEqualsNotEquals = BooleanClause.Occur.MUST;
			}
			// String, file or boolean
			if(customTag.getType()==0 || customTag.getType()==3 || customTag.getType()==4)
			{
				// Search on a single value
				if(searchElement.getValue().size()==1)
				{
					Object objectValue = searchElement.getValue().iterator().next();
					// Make sure the default indexed value is always lowercase in true/false
					if(customTag.getType()==4)
					{
						objectValue= BooleanHandler.format(objectValue);
					}
					if(objectValue!=null)
					{
						Query subQuery = getQueryForText(searchElement, customTag, objectValue);
						if(subQuery!=null)
						{
							booleanQuery.add(subQuery, occurEqualsNotEquals);
						}
					}
				}
				// Search on an array of values
				else if(searchElement.getValue().size()>1)
				{
					BooleanQuery subBooleanQuery = new BooleanQuery();
					for(Object subObjectValue : searchElement.getValue())
					{
						Query subQuery = getQueryForText(searchElement, customTag, subObjectValue);
						if(subQuery!=null)
						{
							// We "must" match one of the query
							subBooleanQuery.add(subQuery, BooleanClause.Occur.SHOULD);
						}
					}
					// "All" the sub queries are joined to a global "query"
					booleanQuery.add(subBooleanQuery, occurEqualsNotEquals);
				}
			}
			// Number
			else if(customTag.getType()==2)
			{
				// Get the first element of the collection
				if(!searchElement.getValue().isEmpty())
				{
					Object o = searchElement.getValue().get(0);
						
					// Only the first value is used except for "between", which needs exactly two
					// values; any other operator adds no clause.
					if(searchElement.getOperator().equals("equals"))
					{
						Number f = (Number)o;
						String stringMultipliedValue = numberHandler.format(f);
						TermQuery termQuery = new TermQuery(new Term(customTag.getName(), stringMultipliedValue));
						booleanQuery.add(termQuery, BooleanClause.Occur.MUST);
					}
					else if(searchElement.getOperator().equals("minor"))
					{
						Number f = (Number)o;
						String stringMultipliedValue = numberHandler.format(f);
						// Both bounds are exclusive, so "minor" means strictly less than and
						// "major" strictly greater; the null bound leaves that side open. The
						// comparison is on strings, so it only orders correctly if
						// numberHandler.format yields values that sort lexically like the numbers.
						TermRangeQuery termRangeQuery = new TermRangeQuery(customTag.getName(), null, stringMultipliedValue, false, false);
						booleanQuery.add(termRangeQuery, BooleanClause.Occur.MUST);
					}
					else if(searchElement.getOperator().equals("major"))
					{
						Number f = (Number)o;
						String stringMultipliedValue = numberHandler.format(f);
						TermRangeQuery termRangeQuery = new TermRangeQuery(customTag.getName(), stringMultipliedValue, null, false, false);
						booleanQuery.add(termRangeQuery, BooleanClause.Occur.MUST);
					}
					else if(searchElement.getOperator().equals("between") && searchElement.getValue().size()==2)
					{
						Number f = (Number)o;
						String stringMultipliedValue = null;
						if(f!=null)
						{
							stringMultipliedValue = numberHandler.format(f);
						}
						Number f2 = (Number)searchElement.getValue().get(1);
						String stringMultipliedValue2 = null;
						if(f2!=null)
						{
							stringMultipliedValue2 = numberHandler.format(f2);
						}
						
						if(f!=null || f2!=null)
						{
							// Unlike minor and major, between is inclusive on both ends; one null
							// number leaves that side open, and two nulls add no clause.
							TermRangeQuery termRangeQuery = new TermRangeQuery(customTag.getName(), stringMultipliedValue, stringMultipliedValue2, true, true);
							booleanQuery.add(termRangeQuery, BooleanClause.Occur.MUST);
						}
					}
				}
			}
			// Date
			else if(customTag.getType()==1)
			{
				SimpleDateFormat sdf = null;
				if(searchElement.getOperator().equals("equals"))
				{
					sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					// Get the first element of the collection
					if(!searchElement.getValue().isEmpty())
					{
						Object o = searchElement.getValue().get(0);
						if(o instanceof Date)
						{
							Date d = (Date)o;
							// Date fields are stored in GMT with second resolution (yyyyMMddHHmmss), so
							// the calendar day is matched as a range from its first to its last second.
							Calendar calendar = new GregorianCalendar();
							calendar.setTime(d);
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							String dayStart = sdf.format(calendar.getTime());
							calendar.add(Calendar.DATE, 1);
							calendar.add(Calendar.SECOND, -1);
							TermRangeQuery termRangeQuery = new TermRangeQuery(customTag.getName(), dayStart, sdf.format(calendar.getTime()), true, true);
							booleanQuery.add(termRangeQuery, BooleanClause.Occur.MUST);
						}
					}
				}
				// Handle date between
				else if(searchElement.getOperator().equals("between"))
				{
					sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					// 2 elements expected: date1,date2
					if(searchElement.getValue().size()==2)
					{
						Date d1 = (Date)searchElement.getValue().get(0);
						Date d2 = (Date)searchElement.getValue().get(1);
						// Compute new value for d2 so as to not forget to add all the hours (..)
						// minutes and seconds for the maximum date
						if(d2!=null)
						{
							Calendar calendar = new GregorianCalendar();
							calendar.setTime(d2);
							// Example: an upper bound of 2020-03-10 00:00:00 becomes 2020-03-10
							// 23:59:59, so the whole last day is matched by the inclusive range.
							calendar.add(Calendar.DAY_OF_YEAR, 1);
							// Get one second before day-change
							calendar.add(Calendar.SECOND, -1);
							d2 = calendar.getTime();
						}
						String d1Format = null;
						String d2Format = null;
						if(d1!=null)
						{
							d1Format = sdf.format(d1);
						}
						if(d2!=null)
						{
							d2Format = sdf.format(d2);
						}
						if(d1!=null || d2!=null)
						{
							// Both ends are inclusive and compared as strings, so the
							// yyyyMMddHHmmss bounds order the same way as the stored
							// second-resolution DateTools values; a null bound leaves that side
							// open.
							TermRangeQuery termRangeQuery = new TermRangeQuery(customTag.getName(), d1Format, d2Format, true, true);					
							booleanQuery.add(termRangeQuery, BooleanClause.Occur.MUST);
						}
					}
				}
				// Handle before
				else if(searchElement.getOperator().equals("before"))
				{
					sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					// Get the first element of the collection
					if(!searchElement.getValue().isEmpty())
					{
						Object o = searchElement.getValue().get(0);
						if(o instanceof Date)
						{
							Date d = (Date)o;
							// Compute new value for date so as to consider right frontier
							Calendar calendar = new GregorianCalendar();
							calendar.setTime(d);
							// Moving to the last second of the day makes "before" include the
							// whole given day, e.g. 10 March becomes 10 March 23:59:59.
							calendar.add(Calendar.DATE, 1);
							// Get one second before day-change
							calendar.add(Calendar.SECOND, -1);
							// We need to put the date according to the lucene indexValue format
							TermRangeQuery termRangeQuery = new TermRangeQuery(customTag.getName(), null, sdf.format(calendar.getTime()), true, true);					
							booleanQuery.add(termRangeQuery, BooleanClause.Occur.MUST);
						}
					}
				}
				// Handle after
				else if(searchElement.getOperator().equals("after"))
				{
					sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					// Get the first element of the collection
					if(!searchElement.getValue().isEmpty())
					{
						Object o = searchElement.getValue().get(0);
						if(o instanceof Date)
						{
							Date d = (Date)o;
							TermRangeQuery termRangeQuery = new TermRangeQuery(customTag.getName(), sdf.format(d), null, true, true);					
							booleanQuery.add(termRangeQuery, BooleanClause.Occur.MUST);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
			throw e;
		}
	}
	
	/**
	 * Build content query search
	 * 
	 * @param index
	 * @param analyzer
	 * @param contentFilter
	 * @param booleanQuery
	 */
	protected void searchElementToQueryContent(Index index, Analyzer analyzer, String contentFilter, BooleanQuery booleanQuery)
	{
		try
		{
			BooleanQuery booleanFullTextQuery = new BooleanQuery();
			QueryParser parser = new QueryParser(LuceneHelper.getMatchVersion(), "contents", analyzer);
			parser.setAllowLeadingWildcard(true);
			// Wildcard and prefix terms are not analyzed, so they are lowercased to match
			// lowercased indexed text.
			parser.setLowercaseExpandedTerms(true);
			Query contentquery = parser.parse(contentFilter);
			booleanFullTextQuery.add(contentquery, BooleanClause.Occur.SHOULD);
			
			Collection<CustomTag> cCustomTag = index.getCCustomTag(false);
			for(CustomTag customTag : cCustomTag)
			{
				// Search a text within a file custom tag
				if(customTag.getType()==3)
				{
					// File fields are searched through their "_norm" companion, which is where the
					// extracted text is expected to be matched.
					parser = new QueryParser(LuceneHelper.getMatchVersion(), customTag.getName() + "_norm", analyzer);
					parser.setAllowLeadingWildcard(true);
					parser.setLowercaseExpandedTerms(true);
					contentquery = parser.parse(contentFilter);
					booleanFullTextQuery.add(contentquery, BooleanClause.Occur.SHOULD);
				}
			}
			
			// Add [Local search on content OR Local search on file fields]
			booleanQuery.add(booleanFullTextQuery, BooleanClause.Occur.MUST);
		}
		catch(Exception e)
		{
			LOG.error(e);
		}	
	}
	
	/**
	 * For foreign key management
	 * 
	 * @param locale
	 * @param analyzer
	 * @param search
	 * @param booleanQuery
	 * @param customTag
	 * @param foreign
	 * @param searchElement
	 * @param occur
	 * @throws Exception
	 */
	protected void foreignSearchElementToQuery(Locale locale, Analyzer analyzer, Search search, BooleanQuery booleanQuery, CustomTag customTag, Foreign foreign, 
			SearchElement searchElement, BooleanClause.Occur occur) throws Exception
	{
		BooleanQuery foreignBooleanQuery = null;
        TopDocs topDocs =null;
        IndexReader indexReader = null;
        IndexSearcher indexSearcher = null;
        IIndexController indexController = null;
        
        IPortalModule iPortalModule = Modules.getPortalModule();
        try
        {
        	if(foreign==null)
        	{
        		throw new Exception("Foreign shouldn't be null !");
        	}
        	Index foreignIndex = XMLHelper.loadIndex(foreign.getIndexName());
        	indexController = foreignIndex.getIndexController();
        	Map<String,Object> mControllerInitialize = new HashMap<String,Object>();
        	mControllerInitialize.put("index", foreignIndex);
        	// Initialize the foreign controller in read only access mode (3)
        	indexController.initialize(mControllerInitialize, ACCESS_MODE_ONLYREAD);
	    	String path = getComputedIndexStorePath(foreignIndex) + "/" + locale.getLanguage();
	    	indexReader = (IndexReader)indexController.createIndexRepositoryReader(locale, foreignIndex);
			if(indexReader==null)
			{
				throw new Exception("Foreign index does not exist !");
			}
			indexSearcher = (IndexSearcher)indexController.createIndexRepositorySearcher(locale, foreignIndex);
			
			// Build a foreignQuery
	        foreignBooleanQuery = new BooleanQuery();
	        // Full text search on this foreign key ?
			if(customTag==null)
			{
				if(searchElement!=null && searchElement.getValue()!=null && !searchElement.getValue().isEmpty())
				{
					String contentFilter = (String)searchElement.getValue().iterator().next();
					if(contentFilter!=null && !"".equals(contentFilter.trim()))
					{
						searchElementToQueryContent(foreignIndex, analyzer, contentFilter, foreignBooleanQuery);
					}
				}
			}
			else
			{
				searchElementToQuery(foreignBooleanQuery, customTag, searchElement);
			}
			matchAllWhenOnlyExcluding(foreignBooleanQuery);
			
			Collection<String> cExistingForeignKey = new HashSet<String>();
			
			int foreignResultsCount = MAX_FOREIGN_RESULTS_COUNT_DEFAULT;
			// A non-numeric value throws.
			String foreignResultsCountString = (String)search.getmParameters().get(MAX_FOREIGN_RESULTS_COUNT);
			if(!com.galtefen.vdoc.sdk.utils.StringUtils.isEmpty(foreignResultsCountString))
			{
				foreignResultsCount = Integer.parseInt(foreignResultsCountString);
			}
			
			// Only the first foreignResultsCount foreign hits become join keys; more matches are
			// dropped without notice.
			topDocs = indexSearcher.search(foreignBooleanQuery, foreignResultsCount);
			// Get foreign keys
			BooleanQuery orBooleanQuery = new BooleanQuery();
			for(ScoreDoc scoreDoc : topDocs.scoreDocs)
			{
				Document luceneDocument= indexReader.document(scoreDoc.doc);
				// Get foreign key
				Object foreignKeyValue = luceneDocument.get(foreign.getForeignKey());
				// Duplicate foreign keys are added once, so repeated values do not use up boolean
				// clauses.
				if(foreignKeyValue!=null && !cExistingForeignKey.contains(foreignKeyValue.toString()))
				{
					// A full "or" query is nested into a new one, so no query holds more clauses than allowed
					if(orBooleanQuery.clauses().size()>=BooleanQuery.getMaxClauseCount())
					{
						BooleanQuery fullBooleanQuery = orBooleanQuery;
						orBooleanQuery = new BooleanQuery();
						orBooleanQuery.add(fullBooleanQuery, BooleanClause.Occur.SHOULD);
					}
					// Add this query to the global "or" query
					TermQuery termQuery = new TermQuery(new Term(foreign.getLocalKey(), foreignKeyValue.toString()));
					orBooleanQuery.add(termQuery, BooleanClause.Occur.SHOULD);
					cExistingForeignKey.add(foreignKeyValue.toString());
				}
			}
			// Add join between this reversed local query and global query
			if(topDocs!=null && !foreignBooleanQuery.clauses().isEmpty())
			{
				booleanQuery.add(orBooleanQuery, occur);
			}
        }
        catch(Exception e)
        {
        	LOG.error(e);
        	throw e;
        }
        finally
        {
        	foreignBooleanQuery = null;
        	topDocs = null;
        	
        	Modules.releaseModule(iPortalModule);
        	
        	try
        	{
        		indexReader.close();
        	}
        	catch(Exception e)
        	{}
        	try
        	{
        		indexSearcher.close();
        	}
        	catch(Exception e)
        	{}
        	indexController.uninitialize();
        }
	}
	
	/**
	 * Get a query for a text
	 * 
	 * @param searchElement
	 * @param customTag
	 * @param objectValue
	 * @return
	 * @throws Exception
	 */
	protected Query getQueryForText(SearchElement searchElement, CustomTag customTag, Object objectValue)
		throws Exception
	{
		Query subQuery = null;
		try
		{
			// Non-string values give no query, and callers then add no clause for them.
			if(objectValue instanceof String)
			{
				String stringValue = (String)objectValue;
				// Search for an exact value 
				if(searchElement.getOperator().equals("equals"))
				{
					if(searchElement.isNormalized())
					{
						// We search on a normalized value (get tag corresponding to the normalized value)
						subQuery = new TermQuery(new Term(customTag.getName() + "_norm", stringValue));
					}
					else
					{
						subQuery = new TermQuery(new Term(customTag.getName(), stringValue));
					}
				}
				else
				{
					// Convert a "contents" search to a wildcard "*" on both sides
					if(searchElement.getOperator().equals("contents"))
					{
						// "contents" wraps the value in wildcards on both sides, so terms are
						// matched anywhere; a leading "*" has to scan the whole term list.
						stringValue = "*" + stringValue + "*";
					}
					// Convert search between multiples words to a "startsWith" wildcard "*"
					else if(searchElement.getOperator().equals("startsWith"))
					{
						stringValue = stringValue + "*";
					}
					// Convert search between multiples words to a "endsWith" wildcard "*"
					else if(searchElement.getOperator().equals("endsWith"))
					{
						stringValue = "*" + stringValue;
					}
					// Search on the normalized or the raw value
					if(searchElement.isNormalized())
					{
						subQuery = new WildcardQuery(new Term(customTag.getName()  + "_norm", stringValue));
					}
					else
					{
						subQuery = new WildcardQuery(new Term(customTag.getName(), stringValue));
					}
				}
			}
			return subQuery;
		}
		catch(Exception e)
		{
			LOG.error(e);
			throw e;
		}
	}
	@Override
	public Collection<Facet> getFacetedTagValues(Object indexRepositoryReader, Index index, Search search, Faceting faceting, Locale locale, String customTagName, 
			Map<String, SearchElement> searchParameters, String additionnalFilter, boolean collection, boolean trim)
	{
		BoboIndexReader boboIndexReader = null;
		Browsable browsableBoboBrowser = null;
		List<Facet> cAllTagValues = new ArrayList<Facet>();
		try
		{
			/**
			 * Custom tag handler + bobo spec + lucene spec
			 */
			FacetHandler<?> customTagHandler = new SimpleFacetHandler(customTagName);
			// Bobo only builds facets for the handlers it is given, so the facet spec must use
			// this same tag name.
			Collection<FacetHandler<?>> cHandler = Arrays.asList(customTagHandler);
			
			/**
			 * Get the index reader, analyzer
			 */
			boboIndexReader = BoboIndexReader.getInstance((IndexReader)indexRepositoryReader, cHandler);
			// Initiate defaultAnalyzer in order to index/search data
			Analyzer analyzer = (Analyzer)getAnalyzer(locale, index);
			BrowseRequest browseRequest = new BrowseRequest();
			
			/**
			 * Build Query to filter results...
			 */
			BooleanQuery query = buildGlobalSearchBooleanQuery(index, search, locale, analyzer, searchParameters);
			// a query left with no clause (a search without full text ignores the "**" contents) counts every document
			browseRequest.setQuery(query.clauses().isEmpty() ? new MatchAllDocsQuery() : query);
			
			/**
			 * Facet inisialization (order by...)
			 */
			FacetSpec customTagFacetSpec = new FacetSpec();
			// Facets come back sorted by value, ascending.
			customTagFacetSpec.setOrderBy(FacetSpec.FacetSortSpec.OrderValueAsc);
			browseRequest.setFacetSpec(customTagName, customTagFacetSpec);
			
			/**
			 * Browse action
			 */
			browsableBoboBrowser = new BoboBrowser(boboIndexReader);
			BrowseResult browseResult = browsableBoboBrowser.browse(browseRequest);

			/**
			 * Add relevant facets to returned Collection
			 */
			boolean weHaveAdditionnalFilter = !com.galtefen.vdoc.sdk.utils.StringUtils.isEmpty(additionnalFilter); 
			
			// Get customtag facets
			Map<String, FacetAccessible> facetMap = browseResult.getFacetMap();
			FacetAccessible customTagFacets = facetMap.get(customTagName);
			// Get cloud on customTag
			List<BrowseFacet> facetValues = customTagFacets.getFacets();
			for(BrowseFacet browseFacet : facetValues)
			{
				String facetValue = browseFacet.getValue();
				// Cut collection normalized value ?
				if(!collection)
				{
					analyzeAndAddFacetValue(cAllTagValues, browseFacet, facetValue, weHaveAdditionnalFilter,
							additionnalFilter, trim);
				}
				else
				{
					// Add as many terms as Collection
					String tFacetValue[] = facetValue.split("\\|");
					for(String element : tFacetValue)
					{
						analyzeAndAddFacetValue(cAllTagValues, browseFacet, element, weHaveAdditionnalFilter,
								additionnalFilter, trim);
					}
				}
			}
		}
		catch(Exception e)
		{
			LOG.error(e);
		}
		finally
		{
			try
			{
				boboIndexReader.close();
				browsableBoboBrowser.close();
			}
			catch(IOException ioe)
			{}
		}
		return cAllTagValues;
	}
	
	protected void analyzeAndAddFacetValue(List<Facet> cAllTagValues, BrowseFacet browseFacet, String facetValue, 
			boolean weHaveAdditionnalFilter, String additionnalFilter, boolean trim)
	{
		boolean getFilterFacet = false;
		// The empty-string check never matches here, because weHaveAdditionnalFilter is only true
		// when the filter is not empty.
		if(weHaveAdditionnalFilter && ("".equals(additionnalFilter) || (facetValue.toLowerCase().contains(additionnalFilter.toLowerCase()))))
		{
			getFilterFacet = true;
		}
		// Add to faceted collection if no additionnal filter OR a filter and a valid filter facet value
		if(!weHaveAdditionnalFilter || getFilterFacet)
		{
			if(trim)
			{
				facetValue = facetValue.trim();		
			}
			if(!com.galtefen.vdoc.sdk.utils.StringUtils.isEmpty(facetValue))
			{
				cAllTagValues.add(new Facet(facetValue, browseFacet.getFacetValueHitCount()));
			}
		}
	}
	
	protected String[] getMoreLikeThisFieldNames(String customtags)
	{
		if(com.galtefen.vdoc.sdk.utils.StringUtils.isEmpty(customtags))
		{
			return new String[]{"contents"};
		}
		Collection<String> cFieldName = new HashSet<String>();
		String tFieldName[] = customtags.split("\\|");
		for(String fieldName : tFieldName)
		{
			if(fieldName.equals("contents"))
			{
				cFieldName.add(fieldName);
			}
			else
			{
				// Custom tags are compared through their "_norm" fields; "contents" is used as it
				// is. A HashSet removes duplicates but does not keep the given order.
				cFieldName.add(fieldName + "_norm");
			}
		}
		return cFieldName.toArray(new String[0]);
	}
}
