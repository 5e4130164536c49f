package com.galtefen.axvdocsearch.helpers.sdk;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.engine.CoreIndexer;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.Collection;

public class IndexingHelper {

    /**
     * Shared logger for all indexing helpers.
     */
    protected final static Logger log = Logger.getLogger(IndexingHelper.class);
    
    /**
     * Start a unit indexing.
     *
     * @param indexName the index name.
     * @param cUnitObjectToIndex all the Block to index.
     * @throws Exception
     */
    @Deprecated
    public static void unitIndexing(String indexName, Collection<Object> cUnitObjectToIndex) throws Exception{

        try {
            CoreIndexer coreIndexer = loadCoreIndexer(indexName);
            coreIndexer.executeIndex(CoreIndexer.INDEXATION_MODE_ONLYLAST, cUnitObjectToIndex);
        } catch (Exception e) {
        	// The error is logged and then rethrown, so callers still see the original exception.
        	log.error("Error while indexing "+ indexName, e);
            throw e;
        }
    }
    
    /**
     * Start a unit indexing with exceptions.
     *
     * @param indexName the index name.
     * @param cUnitObjectToIndex all the Block to index.
     * @throws Exception
     */
    @Deprecated
	public static void unitIndexing(String indexName, Collection<Object> cUnitObjectToIndex, Collection<String> cCustomTagExceptions, boolean includeExceptions) throws Exception{

        try {
            CoreIndexer coreIndexer = loadCoreIndexer(indexName);
            coreIndexer.executeIndex(CoreIndexer.INDEXATION_MODE_ONLYLAST, cUnitObjectToIndex, cCustomTagExceptions, includeExceptions);
        } catch (Exception e) {
        	log.error("Error while indexing "+ indexName, e);
            throw e;
        }
    }
    
    private static CoreIndexer loadCoreIndexer(String indexName) throws Exception {
        // The index is read from configuration on every call; an unknown name ends in the
        // exception below.
        Index index = XMLHelper.loadIndex(indexName);
        if (index == null) {
            throw new Exception("Unable to get index by index name");
        }
        return new CoreIndexer(index);
    }
    
    /**
     * Start a unit indexing, synchronously or asynchronously with exceptions.
     *
     * @param indexName the index name.
     * @param cUnitObjectToIndex all the Block to index.
     * @param bAsyncExecution define if execution must be synchronously or asynchronously.
     * @param cCustomTagExceptions collection of customTag.
     * @param includeExceptions define if the exceptions need to be included in the indexing or not.
     * @throws Exception
     */
	public static void unitIndexing(String indexName, Collection<Object> cUnitObjectToIndex, boolean bAsyncExecution, Collection<String> cCustomTagExceptions, boolean includeExceptions) throws Exception {
        // The synchronous path goes through the deprecated overload, which logs errors before
        // rethrowing.
        if(!bAsyncExecution) {
            unitIndexing(indexName, cUnitObjectToIndex, cCustomTagExceptions, includeExceptions);
        }
        
        else {
            // In the asynchronous path, failures from loading the index are thrown without being
            // logged here.
            CoreIndexer coreIndexer = loadCoreIndexer(indexName);
            coreIndexer.asyncExecuteIndex(CoreIndexer.INDEXATION_MODE_ONLYLAST, cUnitObjectToIndex, cCustomTagExceptions, includeExceptions);
        }
    }

    /**
     * Start a unit removing.
     *
     * @param indexName
     * @param cDocumentID
     * @throws Exception
     */
    public static void unitRemoving(String indexName, Collection<String> cDocumentID) throws Exception{
        CoreIndexer coreIndexer = loadCoreIndexer(indexName);
        coreIndexer.unitRemoving(cDocumentID);
    }
}
