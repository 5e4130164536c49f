/*
 * Runs queued indexing jobs for one Index on a dedicated thread and writes each collected object
 * into a search repository, once per configured locale. addIndexationJob stamps a job and puts it
 * in a priority queue, and run drains that queue by job profile until it is empty. The thread
 * removes itself from QueueManager.mQueueThread under the QueueManager.class lock, and it
 * publishes finished jobs in QueueManager.mFinishedIndexationJob. For each job, runIndexation
 * initializes the index's controller and extension, then for each locale opens a writer and
 * reader, collects objects, builds one document per object from fixed fields and custom tags, and
 * stores it. After that it removes documents that are no longer collected, or applies extension
 * removals, and closes the repository. The job records its document count and any failure status,
 * and the controller and extension are uninitialized whatever the outcome.
 */
package com.galtefen.axvdocsearch.core.engine.queue.index;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.File;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.engine.CoreIndexer;
import com.galtefen.axvdocsearch.core.fileextractors.helpers.FileExtractorsHelper;
import com.galtefen.axvdocsearch.core.sequencer.CollectionSequencer;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension2;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IFileHashSupport;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IIncrementalRemoveSupport;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IParentLinkable;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is the Thread that handles indexation jobs for one index.
 * It stops when there is no more Job to process.
 */
public class QueueThread extends Thread 
{

	protected static final Logger LOG = Logger.getLogger(QueueThread.class);
	/**
	 * Only the starting size of the priority queue; PriorityBlockingQueue grows past it, so this
	 * does not limit how many jobs can wait.
	 */
	protected static final int QUEUE_INITIAL_CAPACITY = 5;
	protected static final int THREAD_FREQUENCE_RUN = 30000;
	
	/**
	 * The Index whose jobs this thread runs; its name is the key under which
	 * QueueManager.mQueueThread holds this thread, and its controller and extension are set up
	 * again for each job.
	 */
	protected Index index = null;
	/**
	 * Thread-safe priority queue filled by addIndexationJob and drained by run through poll, so
	 * the queue is never blocked on.
	 */
	protected Queue<IndexationJob> qIndexationJob = null;
		
	
	/**
	 * Create new QueueThread for an Index
	 */
	public QueueThread(Index index) {
		super();
		this.index = index;
		// Jobs are polled by profile, not arrival: unit jobs (1) first, then incremental (2), then
		// full (3). Jobs with equal profile have no guaranteed order among themselves, because
		// the priority queue is not stable.
		qIndexationJob = new PriorityBlockingQueue<QueueThread.IndexationJob>(QUEUE_INITIAL_CAPACITY, new IndexationJobComparator());		
	}
	
	/**
	 * This class defines the job object to put in the queue.
	 * The IndexationJob are ordered using the {@link IndexationJobComparator} and processed by the queue entity in this order.
	 */
	public class IndexationJob {
		
		
		/**
		 * The indexation Job is over and everything is fine.
		 */
		public static final int EXECUTION_STATUS_OK = -1;
		/**
		 * The indexation Job failed because extension can't collect data to index (when using {@link IIndexExtension#getAllObjectsToIndex(Locale)} or {@link IIndexExtension#getLastObjectsToIndex(Locale)}).
		 */
		public static final int EXECUTION_STATUS_COLLECTSOURCEDATAEXCEPTION = 0;
		/**
		 * The indexation Job failed because the indexation failed
		 */
		public static final int EXECUTION_STATUS_FATALINDEXATIONEXCEPTION = 1;
		
		/**
		 * Compared with CoreIndexer.INDEXATION_MODE_COMPLETE and INDEXATION_MODE_ONLYLAST in
		 * runIndexation; it is ignored whenever cUnitObjectToIndex holds objects.
		 */
		protected int indexationMode = 0;
		/**
		 * When non-null and non-empty, the job indexes exactly these objects instead of asking the
		 * extension, gets profile 1 and skips the last-indexing-date update.
		 */
		protected Collection<Object> cUnitObjectToIndex = null;
		/**
		 * Names of custom tags that filter which tags are written; null means every non-alias,
		 * non-foreign tag is written.
		 */
		protected Collection<String> cCustomTagExceptions = null;
		/**
		 * With exceptions ["author"], true writes only the author tag and false writes every tag
		 * except author.
		 */
		protected boolean includeExceptions = true;
		/**
		 * Set by addIndexationJob from the current time in milliseconds; it is the key under which
		 * run publishes the finished job.
		 */
		protected long identifier = 0l;	
		/**
		 * Holds the running total of stored documents across the locales finished so far, because
		 * runIndexation keeps one counter for all locales.
		 */
		protected int countDocuments = 0;
		/**
		 * Stays EXECUTION_STATUS_OK unless a locale pass fails; a later locale that succeeds does
		 * not reset a failure set earlier.
		 */
		protected int executionStatus = EXECUTION_STATUS_OK;
		protected String executionMessage = "";
		/**
		 * When true, run puts the job into QueueManager.mFinishedIndexationJob after it is
		 * processed, even if it failed, so a caller waiting on the identifier can read the status
		 * and count.
		 */
		protected boolean waitForResult = true;
		
		/**
		 * As a non-static inner class, a job is created through a QueueThread instance; its
		 * identifier stays 0 until addIndexationJob sets it.
		 */
		public IndexationJob(int indexationMode, Collection<Object> cUnitObjectToIndex, Collection<String> cCustomTagExceptions, boolean includeExceptions, boolean waitForResult) {
			super();
			this.indexationMode = indexationMode;
			this.cUnitObjectToIndex = cUnitObjectToIndex;
			this.cCustomTagExceptions = cCustomTagExceptions;
			this.includeExceptions = includeExceptions;
			this.waitForResult = waitForResult;
		}
		
		
		public boolean isWaitForResult() {
			return waitForResult;
		}
		public int getIndexationMode() {
			return indexationMode;
		}
		public void setIndexationMode(int indexationMode) {
			this.indexationMode = indexationMode;
		}
		public Collection<Object> getcUnitObjectToIndex() {
			return cUnitObjectToIndex;
		}
		public void setcUnitObjectToIndex(Collection<Object> cUnitObjectToIndex) {
			this.cUnitObjectToIndex = cUnitObjectToIndex;
		}
		public Collection<String> getcCustomTagExceptions() {
			return cCustomTagExceptions;
		}
		public void setcCustomTagExceptions(Collection<String> cCustomTagExceptions) {
			this.cCustomTagExceptions = cCustomTagExceptions;
		}
		public boolean isIncludeExceptions() {
			return includeExceptions;
		}
		public void setIncludeExceptions(boolean includeExceptions) {
			this.includeExceptions = includeExceptions;
		}
		public long getIdentifier() {
			return identifier;
		}
		public void setIdentifier(long identifier) {
			this.identifier = identifier;
		}
		public int getCountDocuments() {
			return countDocuments;
		}
		public void setCountDocuments(int countDocuments) {
			this.countDocuments = countDocuments;
		}
		public String getExecutionMessage() {
			return executionMessage;
		}
		public void setExecutionMessage(String executionMessage) {
			this.executionMessage = executionMessage;
		}
		public int getExecutionStatus() {
			return executionStatus;
		}
		public void setExecutionStatus(int executionStatus) {
			this.executionStatus = executionStatus;
		}
	}

	/**
	 * Orders jobs by ascending profile, so PriorityBlockingQueue.poll returns the lowest profile
	 * first; a unit job (1) offered after a full job (3) that is still waiting is run before it.
	 */
	public class IndexationJobComparator implements Comparator<IndexationJob> {

		/**
		 * Compare 2 {@link QueueThread.IndexationJob} using {@link #getIndexationJobProfile(QueueThread.IndexationJob)}
		 */
		@Override
		public int compare(IndexationJob indexationJob1, IndexationJob indexationJob2) {
			// Integer.compareTo gives negative, zero or positive; for example profile 1 against 3
			// is negative, so the first job comes out of the queue first.
			return getIndexationJobProfile(indexationJob1).compareTo(getIndexationJobProfile(indexationJob2));
		}
				
		/**
		 * Return the profile number of an IndexationJob (based on its parameters)
		 * 1 : unit indexing job
		 * 2 : last objects indexing job
		 * 3 : all objects indexing job
		 * 0 : when error occures
		 * @param indexationJob
		 * @return profile number
		 */
		protected Integer getIndexationJobProfile(IndexationJob indexationJob)
		{
			// An exception while reading the job is logged and gives profile 0, which sorts ahead
			// of every valid profile.
			try
			{
				// Uses the same test as runIndexation, so a job with unit objects is ranked as a
				// unit job whatever its indexationMode is.
				if (indexationJob.getcUnitObjectToIndex() != null && (!indexationJob.getcUnitObjectToIndex().isEmpty()))
				{
					//unit
					return 1;
				}
				else if (indexationJob.getIndexationMode() == CoreIndexer.INDEXATION_MODE_ONLYLAST)
				{
					//last object incremental
					return 2;
				}
				else
				{
					//all object
					return 3;
				}
				
			}
			catch(Exception e) {
				LOG.error(e);
				return 0;
			}
		}
		
	}
	
	/**
	 * Run the QueueThread.
	 * This method run until there is no more job element to process in the queue (and exit on this case)
	 */
	@Override
	public void run()
	{
						
		// Errors that escape the loop are only logged here; the job being processed is not marked
		// as failed by this method.
		try
		{
			// The loop ends as soon as the queue is empty and does not wait for new jobs;
			// THREAD_FREQUENCE_RUN is not used here. The queue is checked and the thread unregistered
			// under the lock of QueueManager.addIndexationJob, so a job added meanwhile is either run
			// here or finds no thread and starts a new one.
			while(true)
			{
				synchronized (QueueManager.class)
				{
					if (qIndexationJob.isEmpty())
					{
						QueueManager.mQueueThread.remove(index.getName());
						break;
					}
				}
				// The poll happens outside the lock, so it can return null if the queue emptied
				// after the check; that case just loops back to the locked check.
				IndexationJob indexationJob = qIndexationJob.poll();
				if (indexationJob != null)
				{
					try
					{
						// An exception escaping runIndexation, such as a failure in initialize, is
						// only logged; the job keeps whatever status runIndexation had set, which
						// can still be OK.
						runIndexation(indexationJob);
					}
					catch(Exception e) {
						LOG.error(e);
					}					
					finally
					{
						// Publishing in finally means a waiting caller always gets the job back,
						// including after an exception.
						if (indexationJob.isWaitForResult())
						{
							QueueManager.mFinishedIndexationJob.put(indexationJob.getIdentifier(), indexationJob);
						}
					}
				}
				
			}
		}
		catch(Exception e) {
			LOG.error(e);
		}  
		finally
		{
				// The thread unregisters itself when an error escapes too, so a later job for this
				// index needs a new QueueThread; a thread registered since then stays.
				QueueManager.mQueueThread.remove(index.getName(), this);
		}
		
	}
	
	/**
	 * Launch the indexation contained in an IndexationJob object
	 * @param indexationJob
	 * @throws Exception
	 */
	protected void runIndexation(IndexationJob indexationJob) throws Exception
	{
		// Controller and extension are owned by the Index and shared by its jobs, which is why
		// each job initializes them here and uninitializes them in the final block.
		IIndexController indexController = index.getIndexController();
		IIndexExtension indexExtension = index.getIndexExtension();
		
		// Declared outside the locale loop, so with locales "fr|en" the count stored after "en"
		// includes the documents stored for "fr".
		int countIndexedDocuments = 0;
		
		try
		{
			Collection<Object> cUnitObjectToIndex = indexationJob.getcUnitObjectToIndex();
			int indexationMode = indexationJob.getIndexationMode();
			Collection<String> cCustomTagExceptions = indexationJob.getcCustomTagExceptions();
			boolean includeExceptions = indexationJob.isIncludeExceptions();
			
			boolean unitIndexingCase = false;
						
			// Stays -1 when there are no unit objects and the mode is neither complete nor
			// incremental, and is passed to initialize as is.
			int accessMode = -1;
			if ((cUnitObjectToIndex != null) && (!cUnitObjectToIndex.isEmpty()))
			{
				accessMode = IIndexController.ACCESS_MODE_INDEXATION_UNIT;
			}
			else if (indexationMode == CoreIndexer.INDEXATION_MODE_COMPLETE)
			{
				accessMode = IIndexController.ACCESS_MODE_INDEXATION_COMPLETE;
			}
			else if (indexationMode == CoreIndexer.INDEXATION_MODE_ONLYLAST)
			{
				accessMode = IIndexController.ACCESS_MODE_INDEXATION_INCREMENTAL;
			}
			
			Map<String, Object> mControllerInitialize = new HashMap<String, Object>();
			mControllerInitialize.put("index", index);
			// The controller is initialized before the extension and uninitialized after it,
			// mirroring the order at the end of this method.
			indexController.initialize(mControllerInitialize, accessMode);
			
			Map<String, Object> mIndexParameter = index.getmParameters();
			if ((cUnitObjectToIndex != null) && (!cUnitObjectToIndex.isEmpty()))
			{
				// The flag is written into the index's own parameter map and set back to false for
				// jobs without unit objects, so it does not stay set for later jobs that reuse this Index.
				mIndexParameter.put("UNIT_INDEXING", true);				
			}
			else
			{
				mIndexParameter.put("UNIT_INDEXING", false);
			}
			
			// Called after UNIT_INDEXING is set, so the extension sees the flag for this job when
			// it initializes.
			indexExtension.initialize(mIndexParameter, index);
			
			//For each locale
			String[] languageTab = index.getLocales().split("\\|");
			// Locales come from a pipe-separated string; "fr|en" gives two full passes, each with
			// its own repository writer and reader, collection, removals and close.
			for(int i=0; i<languageTab.length; i++)
			{
				Locale locale = null;
				Object indexRepositoryWriter = null;
				Object indexRepositoryReader = null;
				// IDs collected for this locale only; complete mode compares the index against
				// this set to find documents to delete.
				Collection<String> cIDToIndex = new HashSet<String>();
				
				try 
				{
					locale = new Locale(languageTab[i]);
									
					indexRepositoryWriter = indexController.createIndexRepositoryWriter(locale, index);
					indexRepositoryReader = indexController.createIndexRepositoryReader(locale, index);
					// A missing writer or reader fails this locale with the fatal status; the
					// final block still calls closeRepository with whatever was created.
					if ((indexRepositoryWriter == null) || (indexRepositoryReader == null))
					{
						throw new Exception("Repository writer or reader are null");
					}
					
					//Collect objects to index
					Collection<Object> cObjectToIndex = null;
					
					if ((cUnitObjectToIndex != null) && (!cUnitObjectToIndex.isEmpty()))
					{
						// Unit jobs index a copy of the caller's collection, so the sequencing
						// below never works on the caller's own collection.
						unitIndexingCase = true;
						cObjectToIndex = new ArrayList<Object>(cUnitObjectToIndex);
					}
					else if (indexationMode == CoreIndexer.INDEXATION_MODE_COMPLETE)
					{
						// If collecting fails with CollectSourceDataException, only this locale
						// pass ends and the job gets the collect-failure status.
						cObjectToIndex = indexExtension.getAllObjectsToIndex(locale);
					}
					else if (indexationMode == CoreIndexer.INDEXATION_MODE_ONLYLAST)
					{
						cObjectToIndex = indexExtension.getLastObjectsToIndex(locale);
					}
					
					//Check extension sleep delay
					long sleepDelay = 0l;
					// SLEEP_DELAY is read as a String in milliseconds; a non-String value or an
					// unparsable one is logged and leaves the delay at 0.
					if (index.getmParameters().get("SLEEP_DELAY") != null)
					{
						try
						{
							String strSleepDelay = (String)index.getmParameters().get("SLEEP_DELAY");
							sleepDelay = Long.parseLong(strSleepDelay);
						}
						catch(Exception ee) {
							LOG.error(ee);
						}
					}
					
					//Process the objects sequence by sequence
					CollectionSequencer collectionSequencer = new CollectionSequencer(cObjectToIndex);
					boolean sequencesEnded = false;
					
					// Objects are taken in batches from CollectionSequencer until it returns an
					// empty batch, which ends the loop.
					while(!sequencesEnded)
					{
						Collection cSequence = collectionSequencer.nextSequence();
						if (cSequence.isEmpty())
						{
							sequencesEnded = true;
							continue;
						}
	
						for(Object o1 : cSequence)
						{
							Object objectToIndex = o1;		
							// Each object has its own try, so a failing object is logged and
							// skipped while the others in the locale are still indexed; its
							// failure does not change the job status.
							try
							{
								if (indexExtension instanceof IIndexExtension2)
								{
									Object tmpOject = ((IIndexExtension2)indexExtension).prepareObject(locale, objectToIndex);
									// A null result from prepareObject means the original object
									// is indexed as is.
									if (tmpOject != null)
									{
										objectToIndex = tmpOject;
									}
								}
								
								//Get ID
								String id = indexExtension.getIdTagValue(locale, objectToIndex);
								if (id == null)
								{
									throw new Exception("Document id is null");
								}
								// The ID is recorded before the update check and before later
								// steps that can fail, so complete-mode cleanup keeps documents
								// that were skipped or failed for this run.
								cIDToIndex.add(id);
								
								// A document that already exists is rebuilt only when the index
								// has update on indexed documents enabled; otherwise nothing is
								// written or counted for it.
								boolean alreadyIndexed = indexController.indexDocumentAlreadyExists(indexRepositoryWriter, indexRepositoryReader, locale, index, id);
								
								//If already indexed and need to reindex update.
								if ((!alreadyIndexed) || (alreadyIndexed && index.isUpdateOnIndexedDocuments()))
								{
									// Returns the document for this ID, which may already hold
									// values; fields below either replace or add to those values.
									Object indexDocument = indexController.createIndexDocument(indexRepositoryWriter, indexRepositoryReader, locale, index, id);
									
									//Get Reference
									String reference = indexExtension.getReferenceTagValue(locale, objectToIndex);
									
									// Full and incremental jobs rebuild the full-text field from
									// scratch; unit jobs keep existing contents, and every
									// contents write below adds to it.
									if (!unitIndexingCase)
									{
										//Remove indexed contents
										indexController.removeValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "contents");
									}
									
									//Reference is required
									if (reference == null)
									{
										// The check comes after the contents removal, so a
										// document without a reference fails here and
										// storeDocumentInRepository is not called for it.
										throw new Exception("Unable to handle document : no reference");
									}
									
									//Get Title
									String title = indexExtension.getTitleTagValue(locale, objectToIndex);
										
									//Get hyperlink
									String hyperLink = indexExtension.getHyperLinkTagValue(locale, objectToIndex);
									
									//Get uri
									String uri = indexExtension.getURITagValue(locale, objectToIndex);
									
									//Get description
									String description = indexExtension.getDescriptionTagValue(locale, objectToIndex);
									
									//Get creation date
									Timestamp creationDate = indexExtension.getCreationDateTagValue(locale, objectToIndex);
									
									//Get parentId
									if (indexExtension instanceof IParentLinkable)
									{
										String parentID = ((IParentLinkable)indexExtension).getParentIdTagValue(locale, objectToIndex);
										if (parentID != null && !"".equals(parentID))
										{
											// An empty or null parent ID writes no PARENTID field.
											indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "PARENTID", 0, parentID, true, " ", false);
										}
									}
									
									//Index value into the indexDocument
									//index extension tag are concated to the contents
									if (hyperLink == null) hyperLink = "";
									// Because of these defaults, HYPERLINK and URI are always
									// written below, as empty values when the extension returns
									// null.
									if (uri == null) uri = "";
									
									if (reference != null)
									{
										// Each fixed field is stored raw, stored normalized under
										// a "_norm" name, and added to contents, replacing earlier
										// raw and normalized values.
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "REFERENCE", 0, reference, true, " ", false);
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "REFERENCE_norm", 0, CoreIndexer.normalizeTermValue(reference), true, " ", false);
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "contents", 0, CoreIndexer.normalizeTermValue(reference, true), false, " ", true);
									}
									
									if (title != null)
									{
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "TITLE", 0, title, true, " ", false);
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "TITLE_norm", 0, CoreIndexer.normalizeTermValue(title), true, " ", false);
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "contents", 0, CoreIndexer.normalizeTermValue(title, true), false, " ", true);
									}
									
									if (description != null)
									{
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "DESCRIPTION", 0, description, true, " ", false);
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "DESCRIPTION_norm", 0, CoreIndexer.normalizeTermValue(description), true, " ", false);
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "contents", 0, CoreIndexer.normalizeTermValue(description, true), false, " ", true);
									}
									
									if (creationDate != null)
									{
										// The creation date is stored with type 1 rather than 0
										// and does not go into contents.
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "CREATIONDATE", 1, creationDate, true, " ", false);
									}
									
									if (hyperLink != null)
									{
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "HYPERLINK", 0, hyperLink, true, " ", false);
									}
									
									if (uri != null)
									{
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "URI", 0, uri, true, " ", false);
									}
									
									//Store locale
									if (locale != null)
									{
										// Stores the language code of the pass, so the same object
										// indexed for two locales carries the locale it was built
										// for.
										indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "LOCALE", 0, locale.getLanguage(), true, " ", false);
									}
									
									// The first value written for a tag replaces the stored one
									// and later values are appended; it is reset to true for each
									// tag and set to false after each value, null values included.
									boolean eraseExistingValue = true;
									
									if (index.getCCustomTag(false) != null)
									{
										for(CustomTag customTag : index.getCCustomTag(false))
										{
											
											if ( (customTag.isAlias()) || (customTag.getForeign() != null) )
											{
												//On ne traite pas les tags de type alias et foreign
												continue;
											}	
											
											// The empty branch means the tag is kept; with
											// exceptions ["author"], include true skips every tag
											// but author, and include false skips only author.
											if ( (cCustomTagExceptions == null) || ((includeExceptions) && (cCustomTagExceptions.contains(customTag.getName()))) || ((!includeExceptions) && (!cCustomTagExceptions.contains(customTag.getName())))){}
											else
											{
												continue;
											}
											
											eraseExistingValue = true;
											
											Collection<Object> cCustomValue = null;
											Map<String, String> mCustomTagFileHash = null;
											
											//get Hashes if needed
											if (indexExtension instanceof IFileHashSupport && customTag.getType() == 3)
											{
												mCustomTagFileHash = ((IFileHashSupport)indexExtension).getCustomTagFilesHash(locale, objectToIndex, customTag);
											}
											
											cCustomValue = indexExtension.getCustomTagValue(locale, objectToIndex, customTag);
											
											// A tag that has no values at the source loses its
											// raw, normalized and hash fields, so stale values do
											// not stay in the document.
											if ( (cCustomValue == null) || (cCustomValue.isEmpty()))
											{
												indexController.removeValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName());
												indexController.removeValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName() + "_norm");
												indexController.removeValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName() + "_hash");
												
											}
											else //Il y a des valeurs pour le tag
											{
												if (customTag.getType() == 3)
												{
													//Handle files tag
													boolean mustWeHandle = false;
													if (mCustomTagFileHash != null)
													{
														Map<String, String> mIndexFileHash = new HashMap<String, String>();
														
														// The stored hash field holds "|"-separated entries
														// of the form fileName¤hash, as written further
														// down; "a.pdf¤h1|b.doc¤h2" becomes the map a.pdf to
														// h1 and b.doc to h2.
														String existingAllHashes = (String)indexController.getValue(indexRepositoryReader, locale, index, indexDocument, customTag.getName() + "_hash");
														if (!StringUtils.isEmpty(existingAllHashes))
														{
															
															String[] hashTab = existingAllHashes.split("\\|");
															for(String hash : hashTab)
															{
																if (!StringUtils.isEmpty(hash))
																{
																	//Search hash
																	String[] hashPartTab = hash.split("\\¤");
																	// Entries that do not split into exactly two parts
																	// are ignored, so a damaged entry counts as missing
																	// and causes a rewrite.
																	if (hashPartTab != null && hashPartTab.length == 2)
																	{
																		mIndexFileHash.put(hashPartTab[0], hashPartTab[1]);
																	}
																}
															}
														}
														
														for(Object customValue : cCustomValue)
														{
															File customValueFile = (File)customValue;
															String newHash = mCustomTagFileHash.get(customValueFile.getFileName());
															String existingHash = mIndexFileHash.get(customValueFile.getFileName());
															// A file is rewritten when either hash is missing or
															// empty, or the two differ; a single such file makes
															// the whole tag be rewritten.
															if (
																	(existingHash == null || newHash == null) ||
																	("".equals(existingHash) || "".equals(newHash))
																    ||	(!existingHash.equals(newHash))
																)
															{
																mustWeHandle = true;
															}
														}
														
														// Catches removed files: if b.doc was deleted at the
														// source, a.pdf still matches, but 1 value against 2
														// stored hashes forces a rewrite.
														if (!mustWeHandle)
														{
															//number of element diff than number of hash ? reindex
															mustWeHandle = (cCustomValue.size() != mIndexFileHash.size());
														}
													} 
													else
													{
														
														mustWeHandle = true;
													}
													
													// The tag's three fields are cleared first, because
													// the writes below append with erase set to false.
													if (mustWeHandle)
													{
														//remove
														indexController.removeValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName());
														indexController.removeValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName() + "_norm");
														indexController.removeValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName() + "_hash");
														for(Object customValue : cCustomValue)
														{
															File customValueFile = (File)customValue;
															
															// A content stream is attached only when the file,
															// the extension and the file-type extractor (given
															// the index's archive setting) all support it;
															// otherwise the file is indexed without a stream.
															if (customValueFile.isHashSupport() && indexExtension instanceof IFileHashSupport && FileExtractorsHelper.isAbleToParseContentForFileExtension(customValueFile.getExtension(), index.isIndexArchives()))
															{
																//Add an input stream to the file for reading its content
																customValueFile = ((IFileHashSupport)indexExtension).addInputStreamToFile(locale, objectToIndex, customValueFile);
															}
															
															String newHash = (mCustomTagFileHash != null) ? mCustomTagFileHash.get(customValueFile.getFileName()) : null;
															if (!StringUtils.isEmpty(newHash))
															{
																// Writes entries in the same fileName¤hash format
																// parsed above, so the next run can compare hashes;
																// files without a hash get no entry.
																indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName() + "_hash", 0, customValueFile.getFileName() + "¤" + newHash, false, "|", false);
															}
															
															// Stores fileName¤extension¤hyperlink¤id for each
															// file, joined by "|".
															indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName(), 0, customValueFile.getFileName() + "¤" + customValueFile.getExtension() + "¤" + customValueFile.getHyperLink() + "¤" + customValueFile.getId(), false, "|", false);
															
															indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName() + "_norm", customTag.getType(), CoreIndexer.normalizeTermValue(customValue), false, " ", true);
															
															
															if (!customTag.isExcludeFromFullText())
															{
																// Only the file name goes into contents here, and
																// only when the tag is not excluded from full text.
																indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "contents", 0, CoreIndexer.normalizeTermValue(customValueFile.getFileName()), false, " ", true);
															}
															
														}
													}
												}
												else
												{
													//Handle other regular tag
													for(Object customValue : cCustomValue)
													{
														if ((customValue == null) && (customTag.getType() == 4))
														{
															// A null value of a type 4 tag is stored as false
															// instead of being skipped.
															customValue = Boolean.FALSE;
														}
														if (customValue != null)
														{
															/*Standard tags, procced with normalized value */
															if (customTag.getType() == 0)
															{
																String concatString = " ";
																if (customTag.isCollection())
																{
																	concatString = "|";
																}
																indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName(), customTag.getType(), customValue, eraseExistingValue, concatString, false);
																indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName() + "_norm", customTag.getType(), CoreIndexer.normalizeTermValue(customValue), eraseExistingValue, concatString, false);
																if (!customTag.isExcludeFromFullText())
																{
																	indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "contents", 0, CoreIndexer.normalizeTermValue(customValue, true), false, " ", true);
																}
															}
															else if ((customTag.getType() != 1) && (customTag.getType() != 4))
															{
																// Type 2 values are stored raw and added to contents
																// but get no _norm field; any other type that
																// reaches this branch writes nothing here.
																if (customTag.getType() == 2)
																{
	
																	indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName(), customTag.getType(), customValue, eraseExistingValue, " ", false);
																	if (!customTag.isExcludeFromFullText())
																	{
																		indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, "contents", 0, CoreIndexer.normalizeTermValue(customValue, true), false, " ", true);
																	}													
																	
																}
																
															}
															else
															{
																// Types 1 and 4 are stored raw only, with no _norm
																// field and no contents entry.
																indexController.indexValue(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, customTag.getName(), customTag.getType(), customValue, eraseExistingValue, " ", false);
															}
														}
														eraseExistingValue = false;
													}
													
													cCustomValue = null;
												}
											}													
										}
									}
										
									
									//Write document to repository
									indexController.storeDocumentInRepository(indexRepositoryWriter, indexRepositoryReader, locale, index, indexDocument, id, !alreadyIndexed);
									// Counts only documents that were stored; skipped and failed
									// objects are not included.
									countIndexedDocuments++;
									
									//Release
									reference = null;
									title = null;
									hyperLink = null;
									uri = null;
									description = null;
									creationDate = null;
									indexDocument = null;
									
									// The delay follows each stored document, which throttles
									// writes; an interrupt during the sleep is logged as a failure
									// of this object.
									if (sleepDelay > 0)
									{
										Thread.sleep(sleepDelay);
									}
								}																
											
							}
							catch(Exception ee) {
								LOG.error(ee);
							} 
							finally
							{								
								objectToIndex = null;
							}
						}
						cSequence = null;
					}
		
					//Specific actions for next full indexation
					if (indexationMode == CoreIndexer.INDEXATION_MODE_COMPLETE)
					{
						//Remove documents not collected from the extension
						cleanDeletedDocumentsFromIndex(indexController, indexRepositoryWriter, indexRepositoryReader, cIDToIndex, locale);
					}
					else
					{
						//Handle the incremental remove support
						if (indexExtension instanceof IIncrementalRemoveSupport)
						{
							// Reached for incremental and unit jobs; it deletes the IDs the
							// extension reports as removed.
							handleIncrementalRemoveSupport(indexController, indexExtension, locale, indexRepositoryWriter, indexRepositoryReader);
						}
					}
					
					// Optimization runs only for complete jobs, after the deleted documents have
					// been removed.
					if (indexationMode == CoreIndexer.INDEXATION_MODE_COMPLETE)
					{
						//Optimize index
						indexController.optimizeIndex(indexRepositoryWriter, locale, index);
					}
					
					// Set after the last locale only, so an incremental pass of another locale still
					// sees the previous run's date.
					if (!unitIndexingCase && i == languageTab.length - 1)
					{
						//Update last indexation date
						index.getIndexConfiguration().setLastIndexingDate(new Date());
					}
				
					cObjectToIndex = null;
					cIDToIndex = null;
					// Updated after each successful locale, so a failure in a later locale leaves
					// the count from the earlier ones.
					indexationJob.setCountDocuments(countIndexedDocuments);
				}
				catch(CollectSourceDataException csde) {
					LOG.error(csde);
					// A collect failure sets the collect status. Other exceptions are logged
					// and set the fatal indexation status.
					indexationJob.setExecutionStatus(IndexationJob.EXECUTION_STATUS_COLLECTSOURCEDATAEXCEPTION);
					indexationJob.setExecutionMessage("Error in QueueThread runIndexation method (unable to get source data) : " + csde.getClass() + " - " + csde.getMessage());
				}
				catch(Exception e) {
					LOG.error(e);
					indexationJob.setExecutionStatus(IndexationJob.EXECUTION_STATUS_FATALINDEXATIONEXCEPTION);
					indexationJob.setExecutionMessage("Error in QueueThread runIndexation method : " + e.getClass() + " - " + e.getMessage());
				} 
				finally
				{
					try
					{
						// The repository is closed even after a failure; a close error is only
						// logged, so the next locale still runs.
						indexController.closeRepository(indexRepositoryWriter, indexRepositoryReader, locale, index);
						indexRepositoryWriter = null;
						indexRepositoryReader = null;
					}
					catch(Exception e3) {
						LOG.error(e3);
					}
				}
			}
		}
		catch(Exception e) {
			// Reached for failures outside the locale passes, such as initialize; the exception is
			// passed on to run after the uninitialize calls below.
			LOG.error(e);
			throw e;
		} 
		finally
		{	
			// Always runs, so the shared extension and controller are released even when
			// initialization or a locale pass fails.
			indexExtension.uninitialize();
			indexController.uninitialize();
		}
	}
	
	/**
	 * Launch the {@link IIncrementalRemoveSupport} support : remove list of documents
	 * @param indexController
	 * @param indexExtension
	 * @param locale
	 * @param indexRepositoryWriter
	 * @param indexRepositoryReader
	 * @throws Exception
	 */
	protected void handleIncrementalRemoveSupport(IIndexController indexController, IIndexExtension indexExtension, Locale locale, Object indexRepositoryWriter, Object indexRepositoryReader) throws Exception
	{
		try
		{
			// Errors here, including a null list from the extension, are logged and not passed on,
			// so the locale pass still closes normally.
			IIncrementalRemoveSupport iIncrementalRemoveSupport = (IIncrementalRemoveSupport)indexExtension;
			Collection<String> cToRemoveID = iIncrementalRemoveSupport.getCustomDocumentsToRemove();
			for(String removeID : cToRemoveID)
			{
				// Each reported ID is removed from this locale's repository only.
				indexController.removeIndexDocument(indexRepositoryWriter, indexRepositoryReader, locale, index, removeID);
								
			}
		}
		catch(Exception e) {
			LOG.error(e);
		}
	}
	
	/**
	 * Remove all deleted objects from the index (when rebuid index operation is in progress)<br>
	 * After indexing is donne, comparison is performed between objects contains in the index and objects collect from the index extension (<code>cIDToIndex)</code>.
	 * @param indexController
	 * @param indexRepositoryWriter
	 * @param indexRepositoryReader
	 * @param cIDToIndex
	 * @param locale
	 * @throws Exception
	 */
	protected void cleanDeletedDocumentsFromIndex(IIndexController indexController, Object indexRepositoryWriter, Object indexRepositoryReader, Collection<String> cIDToIndex, Locale locale) throws Exception
	{
		try
		{
			// Reads every ID in the index; with stored {1,2,3} and collected {1,3}, document 2 is
			// removed.
			Collection<String> cID = indexController.getAllTagValues(indexRepositoryReader, index, "ID", null, false, false);
			for(String id : cID)
			{
				if (!cIDToIndex.contains(id))
				{
					indexController.removeIndexDocument(indexRepositoryWriter, indexRepositoryReader, locale, index, id);
				}
			}
		}
		catch(Exception e) {
			LOG.error(e);
			// Passed on, so a cleanup failure gives the locale the fatal indexation status and
			// skips optimization.
			throw e;
		}
	}
	
	public long addIndexationJob(IndexationJob indexationJob)
	{
		Date now = new Date();
		// The identifier is the current time in milliseconds and is set before offer, so the
		// thread never sees a job without its identifier.
		long identifier = now.getTime();
		indexationJob.setIdentifier(identifier);
		qIndexationJob.offer(indexationJob);
		// Callers use this value to find the job in QueueManager.mFinishedIndexationJob once it
		// has run, if waitForResult is set.
		return identifier;
	}
}
