package com.galtefen.axvdocsearch.core.engine.queue.index;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.exceptions.IndexException;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Class QueueManager.
 */
public class QueueManager
{
    /** The log. */
    public static final Logger          log                     = Logger.getLogger(QueueManager.class);
    
    /** The m queue thread. */
    public static Map<String, QueueThread> mQueueThread        = new ConcurrentHashMap<String, QueueThread>();
    
    /** The m finished indexation job. */
    public static Map<Long, QueueThread.IndexationJob> mFinishedIndexationJob = new ConcurrentHashMap<Long, QueueThread.IndexationJob>();
    
    /**
     * Initialize.
     * 
     * @param pIndex
     *            the index to initialize
     */
    public static synchronized void initialize(Index pIndex)
    {
        // Any exception from building the thread is logged and swallowed, so callers must check
        // the map afterwards rather than assume an entry now exists.
        try
        {
            // At most one queue thread exists per index name; a null index or a name already
            // registered leaves the map unchanged.
            if (pIndex != null && mQueueThread.get(pIndex.getName()) == null)
            {
                QueueThread queueThread = new QueueThread(pIndex);
                mQueueThread.put(pIndex.getName(), queueThread);
            }
        }
        catch (Exception ex)
        {
            log.error(ex);
        }
    }
    
    /**
     * Checks if is initialized.
     * 
     * @return true, if is initialized
     */
    public static synchronized boolean isInitialized()
    {
        // True once any index has a queue thread, not necessarily the one a caller is about to
        // use.
        return !mQueueThread.isEmpty();
    }
    
    /**
     * Adds the indexation job.
     * 
     * @param pIndex
     *            the index
     * @param pIndexationMode
     *            the index mode
     * @param pCUnitObjectToIndex
     *            the objects to index
     * @param pCustomTagExceptions
     *            the custom tag exceptions
     * @param pExceptionThrown
     *            the include exceptions flag
     * 
     * @return the global job idendifier
     * 
     * @throws Exception
     *             the exception
     */
    public static synchronized long addIndexationJob(final Index pIndex, final int pIndexationMode, final Collection<Object> pCUnitObjectToIndex, final Collection<String> pCustomTagExceptions, final boolean pExceptionThrown)
            throws Exception
    {
        // Defaults to waiting for the job execution result.
        return addIndexationJob(pIndex, pIndexationMode, pCUnitObjectToIndex, pCustomTagExceptions, pExceptionThrown, true);
    }
    
    /**
     * Adds the indexation job.
     * 
     * @param pIndex
     *            the index
     * @param pIndexationMode
     *            the index mode
     * @param pCUnitObjectToIndex
     *            the objects to index
     * @param pCustomTagExceptions
     *            the custom tag exceptions
     * @param pExceptionThrown
     *            the include exceptions flag
     * @param pWaitForResult
     *            wait for the job execution result or not
     * 
     * @return the global job idendifier
     * 
     * @throws Exception
     *             the exception
     */
    public static synchronized long addIndexationJob(final Index pIndex, final int pIndexationMode, final Collection<Object> pCUnitObjectToIndex, final Collection<String> pCustomTagExceptions, final boolean pExceptionThrown, final boolean pWaitForResult)
            throws Exception
    {
        try
        {
            boolean init = false;
            // Whole method is synchronized on the class, so the lookup, creation and start below
            // cannot interleave with another caller for the same index.
            QueueThread queueThread = mQueueThread.get(pIndex.getName());
            if (queueThread == null)
            {
                initialize(pIndex);
                queueThread = mQueueThread.get(pIndex.getName());
                init = true;
            }
            // The job is an inner class instance bound to this queue thread, so it must be created
            // from the thread that will run it.
            QueueThread.IndexationJob indexationJob = queueThread.new IndexationJob(pIndexationMode, pCUnitObjectToIndex, pCustomTagExceptions, pExceptionThrown, pWaitForResult);
            // The job is queued before the thread is started, so a freshly created thread already
            // has work when it begins.
            long rt = queueThread.addIndexationJob(indexationJob);
            
            // Only a thread created in this call is started; an existing thread is assumed to be
            // running already, and starting it again would throw.
            if (init)
            {
                queueThread.start();
            }
            
            return rt;
        }
        catch (Exception ex)
        {
            log.error(ex);
            // Rethrown after logging so the caller still sees the failure.
            throw ex;
        }
    }
    
    /**
     * Indexation job ended.
     * 
     * @param pIndex
     *            the index
     * @param pGUID
     *            the guid
     * 
     * @return Indexation job document count, -1 if the job is not finished
     * 
     * @throws IndexException
     *             the index exception
     */
    public static synchronized int isIndexationJobEnded(final Index pIndex, final long pGUID)
    {
        int ret = -1;
        
        // A job appears here only once finished; absence means still running or unknown
        // identifier, both reported as -1.
        QueueThread.IndexationJob indexationJob = mFinishedIndexationJob.get(pGUID);
        if (indexationJob != null)
        {
            // The entry is removed on first read, so a second call with the same identifier
            // returns -1.
            mFinishedIndexationJob.remove(pGUID);
            ret = indexationJob.getCountDocuments();
            // Execution status 0 or 1 is reported by throwing, with the status and message joined
            // as "1 - message"; the document count is then not returned.
            if (indexationJob.getExecutionStatus() == 1 || indexationJob.getExecutionStatus() == 0)
            {
                throw new IndexException(indexationJob.getExecutionStatus() + " - " + indexationJob.getExecutionMessage());
            }
        }
        
        return ret;
    }
    
}
