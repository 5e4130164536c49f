/*
 * Runs a Lucene more-like-this search from an agent: it opens the index folder at a fixed path,
 * builds a similarity query from one indexed document, collects up to 100 hits sorted on
 * REFERENCE, and loads the stored document of each hit. Any exception is logged rather than
 * rethrown, and the finally block closes whatever was opened.
 */
package com.galtefen.axvdocsearch.debug.morelikethis;

import com.galtefen.vdoc.sdk.agent.base.BaseAgent;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.similar.MoreLikeThis;
import org.apache.lucene.store.FSDirectory;

public class MoreLikeThisAgent extends BaseAgent
{    
    // #Statics
    private static final Logger LOG             = Logger.getLogger( MoreLikeThisAgent.class );


	@Override
	protected void execute()
	{
        // Both start as null so the finally block can tell which of them were opened before a
        // failure.
        IndexReader indexReader = null;
		IndexSearcher indexSearcher = null;

		try 
		{
			String path = "D:/Instances/contentstores/contentstore/index/XtendedSearch/IndexMySite/fr";

			FSDirectory luceneDirectory = FSDirectory.open(new File (path));
			
			// The reader is opened only when an index exists in the folder, while the searcher
			// opens its own view of the same directory.
			if(IndexReader.indexExists(luceneDirectory))
				indexReader = IndexReader.open(luceneDirectory);
			indexSearcher = new IndexSearcher(luceneDirectory);
			
			MoreLikeThis mlt = new MoreLikeThis(indexReader);
			// The argument is a Lucene internal document number, and the query is built from the
			// terms of that document.
			Query mltQuery  = mlt.like(12);//Get inspiration from the doc with id 12
			
			// The true flag reverses the string order, so hits come out with REFERENCE values
			// descending.
			Sort sort        = new Sort(new SortField("REFERENCE", SortField.STRING, true));
			// The arguments ask for at most 100 hits, no filled sort values, tracked document
			// scores and max score, and no assumption that documents arrive in order.
			TopFieldCollector coll         = TopFieldCollector.create(sort,100, false, true, true, false);
			indexSearcher.search(mltQuery,coll);
	        TopDocs topDocs = coll.topDocs();//Recupere les top docs
	        for(int i = 0; i < topDocs.scoreDocs.length; i++) 
	        {
	            ScoreDoc scoreDoc = topDocs.scoreDocs[i];
	            indexReader.document(scoreDoc.doc);
	        }
			

		} 
		catch (Exception e) 
		{
			LOG.error( e );
		} 
		finally 
		{
			// The searcher is closed before the reader, and an IOException from either close is
			// logged and not propagated.
			try {
				if (indexSearcher != null)
					indexSearcher.close();
				if (indexReader != null)
					indexReader.close();
				
			} catch (IOException e) {
				LOG.error(e);
			}
		}
	}
	    
}
