package com.galtefen.axvdocsearch.core.engine.search.collector;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.DocumentLocated;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchIndexKey;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The Class DocumentsCollector.
 */
public class DocumentsCollector
{
    /** The log. */
    protected static final Logger                   log = Logger.getLogger(DocumentsCollector.class);
    
    /** The count per page. */
    protected int                                    countPerPage             = 0;
    
    /** The default sorting column. */
    protected String                                 defaultSortingColumn     = "";
    
    /** The default sorting ascending. */
    protected boolean                                defaultSortingAscending  = false;
    
    /** The existing index bottom key. */
    protected SearchIndexKey                         existingIndexBottomKey   = null;
    
    /** The existing index top key. */
    protected SearchIndexKey                         existingIndexTopKey      = null;
    
    /** The m index document located. */
    protected Map<Index, Collection<DocumentLocated>> mIndexDocumentLocated    = null;
    
    /** The t global sorted document located. */
    protected TreeSet<DocumentLocated>               tGlobalSortedDocumentLocated = null;
    
    /** The c collected document. */
    protected List<Document>                         cCollectedDocument           = null;
    
    /** The search index key top. */
    protected SearchIndexKey                         searchIndexKeyTop            = null;
    
    /** The search index key bottom. */
    protected SearchIndexKey                         searchIndexKeyBottom         = null;
    
    /**
     * @param pCountPerPage
     * @param pDefaultSortingColumn
     * @param pDefaultSortingAscending
     */
    public DocumentsCollector(final int pCountPerPage, final String pDefaultSortingColumn, final boolean pDefaultSortingAscending)
    {
        // A count per page of zero or less never matches the running count, so no page limit
        // applies.
        countPerPage = pCountPerPage;
        defaultSortingColumn = pDefaultSortingColumn;
        defaultSortingAscending = pDefaultSortingAscending;
        mIndexDocumentLocated = new HashMap<Index, Collection<DocumentLocated>>();
        cCollectedDocument = new ArrayList<Document>();
        // Documents are ordered by the sort column through the comparator, and items the
        // comparator calls equal are dropped by the TreeSet.
        tGlobalSortedDocumentLocated = new TreeSet<DocumentLocated>(new DocumentComparator(defaultSortingColumn, defaultSortingAscending));
    }
    
    /**
     * Sets the existing search index keys.
     * 
     * @param pExistingIndexBottomKey
     *            the existing index bottom key
     * @param pExistingIndexTopKey
     *            the existing index top key
     */
    public void setExistingSearchIndexKeys(final SearchIndexKey pExistingIndexBottomKey, final SearchIndexKey pExistingIndexTopKey)
    {
        existingIndexBottomKey = pExistingIndexBottomKey;
        existingIndexTopKey = pExistingIndexTopKey;
    }
    
    /**
     * Adds the documents.
     * 
     * @param pIndex
     *            the index
     * @param pCDocumentLocated
     *            the documents located
     */
    public void addDocuments(final Index pIndex, final Collection<DocumentLocated> pCDocumentLocated)
    {
        mIndexDocumentLocated.put(pIndex, pCDocumentLocated);
    }
    
    /**
     * Compute documents.
     * 
     * @param pComputeNewMIndexKey
     *            compute a new SearchIndexKeyTop and SearchIndexKeyBottom or not by checking found documents
     */
    public void computeDocuments(final boolean pComputeNewMIndexKey)
    {
        try
        {
            // Sort the documents of all indexes together
            Collection<Index> cIndex = mIndexDocumentLocated.keySet();
            // All indexes are merged into one sorted set so paging applies across indexes, not per
            // index.
            for (Index index : cIndex)
            {
                Collection<DocumentLocated> cDocumentLocated = mIndexDocumentLocated.get(index);
                for (DocumentLocated documentLocated : cDocumentLocated)
                {
                    tGlobalSortedDocumentLocated.add(documentLocated);
                }
            }
            
            // Process documents globally and reduce choice by keeping only the number of displayed rows from the page
            if (!tGlobalSortedDocumentLocated.isEmpty())
            {
                List<DocumentLocated> cCollectedDocumentLocated = new ArrayList<DocumentLocated>();
                int countDocuments = 0;
                for (DocumentLocated documentLocated : tGlobalSortedDocumentLocated)
                {
                    countDocuments++;
                    cCollectedDocumentLocated.add(documentLocated);
                    cCollectedDocument.add(documentLocated.getDocument());
                    // Stops once a page is full; with 25 per page and 60 sorted documents only the
                    // first 25 are kept.
                    if (countDocuments == countPerPage)
                    {
                        break;
                    }
                }
                
                // Update the indexKeyTop and indexKeyBottom for each index
                searchIndexKeyBottom = existingIndexBottomKey;
                // The new keys start from the existing ones, so the mIndex added below extends
                // that history instead of replacing it.
                searchIndexKeyTop = existingIndexTopKey;
                // When existing keys were not set these references are null and the addMIndex
                // calls below fail; the exception is caught and logged.
                if (pComputeNewMIndexKey)
                {
                    Map<String, Integer> mIndexBottom = new HashMap<String, Integer>();
                    Map<String, Integer> mIndexTop = new HashMap<String, Integer>();
                    for (Index index : cIndex)
                    {
                        // Keeps the global sort order, so the first and last entries are the
                        // bounds of this index on the page.
                        List<DocumentLocated> cFilteredDocumentLocated = doFilterCollectedDocumentLocated(cCollectedDocumentLocated, index.getName());
                        if (!cFilteredDocumentLocated.isEmpty())
                        {
                            // Each index is read in the page's order, ascending or descending, so its positions grow
                            // along the page: bottom is its first document and top its last.
                            DocumentLocated firstDocumentLocated = cFilteredDocumentLocated.get(0);
                            DocumentLocated lastDocumentLocated = cFilteredDocumentLocated.get(cFilteredDocumentLocated.size() - 1);
                            mIndexBottom.put(index.getName(), firstDocumentLocated.getIndex());
                            mIndexTop.put(index.getName(), lastDocumentLocated.getIndex());
                        }
                        // An index already shown but with no document on this page keeps its positions, so its
                        // next documents are read on the next page.
                        else if (existingIndexTopKey.getLastMIndex().get(index.getName()) != null)
                        {
                            mIndexBottom.put(index.getName(), existingIndexBottomKey.getLastMIndex().get(index.getName()));
                            mIndexTop.put(index.getName(), existingIndexTopKey.getLastMIndex().get(index.getName()));
                        }
                    }
                    searchIndexKeyBottom.addMIndex(mIndexBottom);
                    searchIndexKeyTop.addMIndex(mIndexTop);
                }
            }
        }
        catch (Exception ex)
        {
            // Failures are logged only, so a partial page and unchanged keys may remain.
            log.error(ex);
        }
    }
    
    /**
     * Do filter collected document located.
     * 
     * @param pCCollectedDocumentLocated
     *            the c collected document located
     * @param pIndexName
     *            the index name
     * 
     * @return the list< document located>
     * 
     * @throws Exception
     *             the exception
     */
    protected List<DocumentLocated> doFilterCollectedDocumentLocated(final List<DocumentLocated> pCCollectedDocumentLocated, final String pIndexName)
            throws Exception
    {
        List<DocumentLocated> cFilteredDocumentLocated = new ArrayList<DocumentLocated>();
        try
        {
            for (DocumentLocated collectedDocumentLocated : pCCollectedDocumentLocated)
            {
                // Index name must not be null here, or the call throws.
                if (collectedDocumentLocated.getIndexName().equals(pIndexName))
                {
                    cFilteredDocumentLocated.add(collectedDocumentLocated);
                }
            }
        }
        catch (Exception ex)
        {
            log.error(ex);
            throw ex;
        }
        return cFilteredDocumentLocated;
    }
    
    /**
     * Gets the c collected document.
     * 
     * @return the c collected document
     */
    public List<Document> getcCollectedDocument()
    {
        // The live list is returned, not a copy.
        return cCollectedDocument;
    }
    
    /**
     * Gets the search index key top.
     * 
     * @return the search index key top
     */
    public SearchIndexKey getSearchIndexKeyTop()
    {
        return searchIndexKeyTop;
    }
    
    /**
     * Gets the search index key bottom.
     * 
     * @return the search index key bottom
     */
    public SearchIndexKey getSearchIndexKeyBottom()
    {
        return searchIndexKeyBottom;
    }
    
    /**
     * The Class DocumentComparator.
     */
    public class DocumentComparator implements Comparator
    {
        /** The default sorting column. */
        protected String  defaultSortingColumn    = "";
        
        /** The default sorting ascending. */
        protected boolean defaultSortingAscending = false;
        
        /**
         * The Constructor.
         * 
         * @param pDefaultSortingColumn
         *            the default sorting column
         * @param defaultSortingAscending
         *            the default sorting ascending
         */
        public DocumentComparator(final String pDefaultSortingColumn, final boolean defaultSortingAscending)
        {
            defaultSortingColumn = pDefaultSortingColumn;
            this.defaultSortingAscending = defaultSortingAscending;
        }
        
        /**
         * @see java.util.Comparator#compare(Object, Object)
         */
        @Override
        public int compare(final Object o1, final Object o2)
        {
            DocumentLocated documentLocated1 = (DocumentLocated) o1;
            DocumentLocated documentLocated2 = (DocumentLocated) o2;
            Document document1 = documentLocated1.getDocument();
            Document document2 = documentLocated2.getDocument();
            // Both documents are looked up by the same sort column; a missing value is ordered below.
            Object v1 = document1.getMCustomValues().get(defaultSortingColumn);
            Object v2 = document2.getMCustomValues().get(defaultSortingColumn);
            Comparable<Object> c1 = null;
            Comparable<Object> c2 = null;
            // A document without a comparable value comes before those with one, after them when descending,
            // as in the index's own sort.
            int ret = Boolean.compare(v1 instanceof java.lang.Comparable, v2 instanceof java.lang.Comparable);
            if (!defaultSortingAscending)
            {
                ret = -ret;
            }
            if ((v1 != null) && (v2 != null))
            {
                if (v1 instanceof java.lang.Comparable && v2 instanceof java.lang.Comparable)
                {
                    c1 = (Comparable<Object>) v1;
                    c2 = (Comparable<Object>) v2;
                    if (defaultSortingAscending)
                    {
                        ret = c1.compareTo(c2);
                    }
                    else
                    {
                        ret = c2.compareTo(c1);
                    }
                }
            }
            
            // Ties on the sort value, or documents both without one, are broken by position in the index,
            // then by index name, so two distinct documents are not merged by the TreeSet; an index orders
            // its ties by position in both directions.
            if (ret == 0)
            {
                Integer i1 = new Integer(documentLocated1.getIndex());
                Integer i2 = new Integer(documentLocated2.getIndex());
                ret = i1.compareTo(i2);
                if (ret == 0)
                {
                    ret = String.valueOf(documentLocated1.getIndexName()).compareTo(String.valueOf(documentLocated2.getIndexName()));
                }
            }
            return ret;
        }
        
    }
    
}
