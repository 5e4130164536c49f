package com.galtefen.axvdocsearch.helpers.core.xml.helper.interfaces;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Job;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.exception.XMLHelperException;

import java.util.List;

/**
 * <p> 
 * 	Offers methods to parse the axvdocsearch configuration xml. 
 * </p>
 * <p> 
 * 	An implementation need to get all the index and search configured in the axvdocsearch configuration xml. 
 * </p>
 */
public interface IXMLHelper {

	/**
	 * Returns a configured index.
	 * @param indexName
	 * @return Index
	 * @throws XMLHelperException
	 */
	public Index loadIndex(String indexName) throws XMLHelperException;;
		
	/**
	 * Returns all the configured indexes
	 * @return List<Index>
	 * @throws XMLHelperException
	 */ 
	public List<Index> loadIndexes() throws XMLHelperException;;
	
	/**
	 * Return a configured search.
	 * @param searchName
	 * @return Search
	 * @throws XMLHelperException 
	 */
	public Search loadSearch(String searchName) throws XMLHelperException;
	
	/**
	 * Returns all the configured searches
	 * @return List<Search>
	 * @throws XMLHelperException
	 */
	public List<Search> loadSearches() throws XMLHelperException;
	
	/**
	 * Returns all the configured jobs
	 * @return List<Job>
	 * @throws XMLHelperException
	 */
	public List<Job> loadJobs() throws XMLHelperException;
	
	/**
	 * Returns a configured job
	 * @param job
	 * @return Job
	 * @throws XMLHelperException
	 */
	public Job loadJob(String job) throws XMLHelperException;
	
	/**
	 * Returns all indexes configured in the given job
	 * @param job
	 * @return List<Index>
	 * @throws XMLHelperException
	 */
	public List<Index> loadIndexesFromJob(String job) throws XMLHelperException;;
}
