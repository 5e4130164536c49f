/*
 * Reads index, search and job definitions from every .xml file in the configuration folder,
 * parsing each file once per kind with its own SAX handler. At construction a full load caches
 * production definitions in memory and records, for each development index or search, only the
 * file that declared it. Lookups try the production cache first; otherwise they reparse the
 * recorded file or the whole folder, so later edits to development definitions are seen on the
 * next lookup. Reparses pass storeProd false, which leaves the production caches unwritten and,
 * for indexes and jobs, merges the cached production entries into the returned result. All parsing
 * goes through one shared parser, serialized by locking on it.
 */
package com.galtefen.axvdocsearch.helpers.core.xml.helper.impl;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Job;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.enums.LifeCycleStatus;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.exception.XMLHelperException;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.impl.sax.parser.IndexHandler;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.impl.sax.parser.JobHandler;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.impl.sax.parser.SearchHandler;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.interfaces.IXMLHelper;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class SAXXMLHelper implements IXMLHelper {

	private static Logger LOG = Logger.getLogger(SAXXMLHelper.class);
	
	/**
	 * Filled only during the storeProd load and keyed by index name; nothing here clears it, so a
	 * production definition stays cached for the life of this object.
	 */
	protected Map<String, Index> productionIndexMap = new HashMap<String, Index>();
	/**
	 * Maps a development index name to the file it was found in, so a lookup can reparse just that
	 * file; updated on every parse, and a later file overwrites an earlier one for the same name.
	 */
	protected Map<String, File> developementIndexMap = new HashMap<String, File>();
	
	/**
	 * Same scheme as the index maps: production searches are cached whole, development ones are
	 * recorded by file.
	 */
	protected Map<String, Search> productionSearchMap = new HashMap<String, Search>();
	protected Map<String, File> developementSearchMap = new HashMap<String, File>();
	
	/**
	 * Production jobs are cached twice, by job name here and by agent label in
	 * productionAgentJobMap, and both are filled only by the storeProd load.
	 */
	protected Map<String, Job> productionJobMap= new HashMap<String, Job>();
	protected Map<String, Job> productionAgentJobMap= new HashMap<String, Job>();
	
	
	/**
	 * One parser shared by every load; a SAXParser is not safe for concurrent use, so every parse
	 * call locks on it.
	 */
	private SAXParser parser = null;
	public SAXXMLHelper() {
		SAXParserFactory fabrique = SAXParserFactory.newInstance();
		try {
			// configuration files must not pull in external entities
			fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
			fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = fabrique.newSAXParser();
            // Loading sits inside the same try, so a parse failure is logged and leaves the maps
            // holding whatever was read before it.
            loadConfiguration();
        } catch (Exception e) {
            LOG.error(e);
        }		
	}

	public void loadConfiguration() throws XMLHelperException {
		loadConfiguration(true);
	}
	
	/**
	 * Loads indexes, then searches, then jobs; each pass parses every file again with a fresh
	 * handler, so each file is read three times.
	 */
	private void loadConfiguration(boolean storeProd) throws XMLHelperException {
		File[] xtendedSearchConfigurationFiles = getConfigurationFiles();
		loadIndexes(xtendedSearchConfigurationFiles,storeProd);
		loadSearchs(xtendedSearchConfigurationFiles,storeProd);
		loadJobs(xtendedSearchConfigurationFiles,storeProd);		
	}

	/**
	 * Names are matched case-insensitively, so Config.XML is included; a missing folder or a
	 * non-directory path gives an empty array, and every load then yields empty maps.
	 */
	private File[] getConfigurationFiles() {
		File folder = new File(XMLHelper.getConfigurationFolderPath());
		if (folder.exists() && folder.isDirectory()) {
			File[] xtendedSearchConfigurationFiles = folder.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					if (name.toLowerCase().endsWith(".xml")) {
						return true;
					}
					return false;
				}
			});
			return xtendedSearchConfigurationFiles;
		}
		return new File[]{};
	}
	
	/**
	 * Merges the per-file maps; when two files define the same index name the file listed later
	 * wins, and the order listFiles returns is not guaranteed.
	 */
	private Map<String, Index> loadIndexes(File[] xtendedSearchConfigurationFiles, boolean storeProd) throws XMLHelperException {
		Map<String, Index> allIndexMap = new HashMap<String, Index>();
		for (File xtendedSearchConfigurationFile : xtendedSearchConfigurationFiles) {
			allIndexMap.putAll(loadIndexes(xtendedSearchConfigurationFile,storeProd));
		}
		return allIndexMap;
	}

	/**
	 * Parses one file and sorts each index by status: development ones record their file,
	 * production ones are cached only when storeProd is true, and any other status is returned but
	 * not recorded.
	 */
	private Map<String, Index> loadIndexes(File xtendedSearchConfigurationFile, boolean storeProd) throws XMLHelperException {
		try {
			IndexHandler indexHandler = new IndexHandler();
            synchronized (parser) {
                parser.parse(xtendedSearchConfigurationFile, indexHandler);
            }
            for (Index index : indexHandler.getIndexMap().values()) {
				if (index.getStatus()==LifeCycleStatus.development) {
					developementIndexMap.put(index.getName(), xtendedSearchConfigurationFile);
				} else if (index.getStatus()==LifeCycleStatus.production && storeProd) {
					productionIndexMap.put(index.getName(), index);
				}
			}
            
            // On reparses the cached production indexes are added to the result and replace any
            // same-named entry from the file. Example: with A cached from one file, reparsing a
            // file that defines development index B returns both B and A.
            if (!storeProd) {
            	for (Map.Entry<String, Index> entry : productionIndexMap.entrySet()) {
            		indexHandler.getIndexMap().put(entry.getKey(), entry.getValue());
            	}
            }
            
            return indexHandler.getIndexMap();
		} catch(SAXException |IOException e) {
			LOG.error(e);
			throw new XMLHelperException(e);
		} 
	}
	
	/**
	 * Jobs sharing a key in the handler's map are merged across files: the first file's Job is
	 * kept and later files only append their index names. Example: agent X listing index a in one
	 * file and index b in another gives one job listing a then b.
	 */
	private Map<String, Job> loadJobs(File[] xtendedSearchConfigurationFiles, boolean storeProd) throws XMLHelperException {
		Map<String, Job> allJob = new HashMap<String, Job>();
		for (File xtendedSearchConfigurationFile : xtendedSearchConfigurationFiles) {
			try {
				JobHandler jobHandler = new JobHandler();
				synchronized (parser) {
					parser.parse(xtendedSearchConfigurationFile, jobHandler);
				}
				for (Map.Entry<String,Job> entry : jobHandler.getJobMap().entrySet()) {
					Job mainJob = allJob.get(entry.getKey());
					if (mainJob == null) {
						mainJob = entry.getValue();
						allJob.put(entry.getKey(), mainJob);
					} else {
						mainJob.getcIndexName().addAll(entry.getValue().getcIndexName());
					}		
				}
			} catch(SAXException |IOException e) {
				LOG.error(e);
				throw new XMLHelperException(e);
			} 
		}
		// Status is read from the merged job, so it comes from the first file that declared that
		// key.
		if (storeProd) {
			for (Job job : allJob.values()) {
				if (job.getStatus()==LifeCycleStatus.production) {
					productionJobMap.put(job.getName(),job);
					productionAgentJobMap.put(job.getAgent(),job);
				}
			}
		} else {
			for (Map.Entry<String,Job> entry : productionJobMap.entrySet()) {
				allJob.put(entry.getKey(), entry.getValue());
			}
		}
		return allJob;
	}
	
	private Map<String, Search> loadSearchs(File[] xtendedSearchConfigurationFiles,boolean storeProd) throws XMLHelperException {
		Map<String, Search> allSeachMap = new HashMap<String, Search>();
		for (File xtendedSearchConfigurationFile : xtendedSearchConfigurationFiles) {
			allSeachMap.putAll(loadSearchs(xtendedSearchConfigurationFile,storeProd));
		}
		return allSeachMap;
	}

	/**
	 * Unlike the index loader, this one does not merge cached production searches into the result
	 * on a reparse.
	 */
	private Map<String, Search> loadSearchs(File xtendedSearchConfigurationFile,boolean storeProd) throws XMLHelperException {
		try {
			SearchHandler searchHandler = new SearchHandler();
            synchronized (parser) {
                parser.parse(xtendedSearchConfigurationFile, searchHandler);
            }
			for (Search search : searchHandler.getSearchMap().values()) {
				if (search.getStatus()==LifeCycleStatus.development) {
					developementSearchMap.put(search.getName(), xtendedSearchConfigurationFile);
				}else if (search.getStatus()==LifeCycleStatus.production && storeProd) {
					productionSearchMap.put(search.getName(), search);
				}
				// A full-text search with faceting is only logged; it is still cached and returned
				// like any other.
				if (search.isFullTextInput() && search.getFaceting()!=null) {
					LOG.error("Search "+search.getName()+" is fulltext and has faceting, this is not authorized");
				}
			}
			return searchHandler.getSearchMap();
		} catch(SAXException |IOException e) {
			LOG.error(e);
			throw new XMLHelperException(e);
		} 
	}
	
    /**
     * Checks the production cache, then reparses the file recorded for a development index, then
     * as a last resort every file; throws if the name is still not found.
     */
    @Override
    public Index loadIndex(String sourceIndexName) throws XMLHelperException {
    	Index index = productionIndexMap.get(sourceIndexName);
    	if (index == null) {
    		File xtendedSearchConfigurationFile = developementIndexMap.get(sourceIndexName);
    		if (xtendedSearchConfigurationFile != null) {
    			Map<String, Index> fileIndexes = loadIndexes(xtendedSearchConfigurationFile,false);
    			index = fileIndexes.get(sourceIndexName);
    		}
    		if (index == null) {
        		Map<String, Index> fileIndexes = loadIndexes(getConfigurationFiles(),false);
        		index = fileIndexes.get(sourceIndexName);
        	}
    	}
		if (index == null) {
			throw new XMLHelperException("Missing Index with name = " +sourceIndexName);
		}
		return index;
    }
    
    /**
     * Always reparses the whole folder; the list holds every index found there plus the cached
     * production ones.
     */
    @Override
    public List<Index> loadIndexes() throws XMLHelperException {
    	Map<String, Index> fileIndexes = loadIndexes(getConfigurationFiles(),false);
    	List<Index> indexs = new ArrayList<Index>(fileIndexes.values().size());
    	indexs.addAll(fileIndexes.values());
    	return indexs;
    }

	/**
	 * Same lookup order as loadIndex, but returns null instead of throwing when no file defines
	 * the name.
	 */
	@Override
	public Search loadSearch(String searchName) throws XMLHelperException {
		Search search = productionSearchMap.get(searchName);
    	if (search == null) {
    		File xtendedSearchConfigurationFile = developementSearchMap.get(searchName);
    		if (xtendedSearchConfigurationFile != null) {
    			Map<String, Search> fileSerches = loadSearchs(xtendedSearchConfigurationFile,false);
    			search = fileSerches.get(searchName);
    		}
    		if (search == null) {
        		Map<String, Search> fileSerches = loadSearchs(getConfigurationFiles(),false);
        		search = fileSerches.get(searchName);
        	}
    	}
		return search;
	}

	/**
	 * Reparses the folder on each call; production searches held only in the cache are not added.
	 */
	@Override
	public List<Search> loadSearches() throws XMLHelperException {
		Map<String, Search> allSearch = loadSearchs(getConfigurationFiles(),false);
		List<Search> searchs = new ArrayList<Search>();
		searchs.addAll(allSearch.values());
		return searchs;
	}
	
	@Override
	public List<Job> loadJobs() throws XMLHelperException {
		File[] xtendedSearchConfigurationFiles = getConfigurationFiles();
		Map<String, Job> allJobs = loadJobs(xtendedSearchConfigurationFiles,false);	
		List<Job> jobs = new ArrayList<Job>();
		jobs.addAll(allJobs.values());
		return jobs;
	}

	/**
	 * Jobs have no per-file development map, so a cache miss reparses every file.
	 */
	@Override
	public Job loadJob(String jobName) throws XMLHelperException {
		Job job = productionJobMap.get(jobName);
		if (job==null) {
			Map<String, Job> fileJobs = loadJobs(getConfigurationFiles(),false);
			job = fileJobs.get(jobName);
		}
		return job;
	}

	/**
	 * Looks up the job by agent label, first in the cache, then by scanning the reparsed jobs for
	 * the first whose agent matches; an unmatched label gives an empty list rather than an
	 * exception.
	 */
	@Override
	public List<Index> loadIndexesFromJob(String agentLabel)
			throws XMLHelperException {
		Job job = productionAgentJobMap.get(agentLabel);
		if (job==null) {
			Map<String, Job> allJob = loadJobs(getConfigurationFiles(),false);
			for (Job inJob : allJob.values()) {
				if (agentLabel.equals(inJob.getAgent())) {
					job=inJob;
					break;
				}
			}
		}
		if (job==null) {
			return new ArrayList<Index>();
		}
		return job.getcIndex();
	}
}
