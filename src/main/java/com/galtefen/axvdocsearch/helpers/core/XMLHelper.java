package com.galtefen.axvdocsearch.helpers.core;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Job;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.exception.XMLHelperException;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.impl.SAXXMLHelper;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.interfaces.IXMLHelper;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;

/**
 * This class helps load XML descriptions of indexes, searches and jobs
 */
public class XMLHelper {

    /**
     * Logger.
     */
    protected static final Logger log = Logger.getLogger(XMLHelper.class);
    
    /**
     * Private constructor.
     */
    private XMLHelper() {
    }

    /**
     * Use to implement a singleton pattern.
     *
     * @return IXMLHelper.
     */
    public static IXMLHelper getInstance() {
        // The instance is created lazily and thread-safely when Holder is first loaded by the JVM.
        return Holder.instance;
    }
    
    /**
     * Holder of the XMLHelper's instance.
     */
    private static class Holder {
        /**
         * All static loaders below delegate to this one SAX-based instance, so it is shared by
         * every caller.
         */
        protected static final IXMLHelper instance = new SAXXMLHelper();
    }
    
    /**
     * Reads an XML index description and returns the read index.
     *
     * @param sourceIndexName the index name.
     * @return the read index.
     * @throws XMLHelperException If unable to read the index description.
     */
    public static Index loadIndex(String sourceIndexName) throws XMLHelperException {
        return getInstance().loadIndex(sourceIndexName);
    }
        
    /**
     * Searches all index description located in the repository and returns the list of indexes.
     *
     * @return the read indexes.
     * @throws XMLHelperException If unable to load the indexes.
     */
    public static List<Index> loadIndexes() throws XMLHelperException {
        return getInstance().loadIndexes();
    }
    
    /**
     * Reads an XML search description and returns the read search.
     *
     * @param searchName the search name.
     * @return the read search.
     * @throws XMLHelperException If unable to read the search description.
     */
    public static Search loadSearch(String searchName) throws XMLHelperException {
    	return getInstance().loadSearch(searchName);
    }
    
    /**
     * Searches all search description located in the repository and returns the list of searches.
     *
     * @return the read searches.
     * @throws XMLHelperException If unable to load the searches.
     */
    public static List<Search> loadSearches() throws XMLHelperException {
    	return getInstance().loadSearches();
    }
    
    
    /**
     * Reads all XML jobs descriptions and returns the jobs.
     *
     * @return the jobs.
     */
    public static List<Job> loadJobs() throws XMLHelperException {
        return getInstance().loadJobs();
    }

    /**
     * Return the job with the specified name.
     *
     * @param jobName the job name.
     * @return the job.
     * @throws XMLHelperException If unable to read the job description.
     */
    public static Job loadJob(String jobName) throws XMLHelperException {
        return getInstance().loadJob(jobName);
    }


    /**
     * Returns the list of indexes associated to the specified job.
     *
     * @param agentLabel the job to use.
     * @return the job associated indexes.
     * @throws XMLHelperException If unable to find associated indexes.
     */
    public static List<Index> loadIndexesFromJob(String agentLabel) throws XMLHelperException {
        return getInstance().loadIndexesFromJob(agentLabel);
    }


	/**
	 * Gets the configuration folder path.
	 * 
	 * @return the configuration folder path
	 */
	public static String getConfigurationFolderPath() {
		// getResource returns null when this folder is not on the classpath, and toURI would
		// then throw a NullPointerException.
		final URL folderUrl = XMLHelper.class.getResource("/vdoc.war/WEB-INF/storage/custom/configuration/axvdocsearch");
		String configFolderFile;
		try {
			// Decodes escaped characters such as spaces in the path.
			configFolderFile = folderUrl.toURI().getPath();
		} catch (URISyntaxException e) {
			configFolderFile = folderUrl.getFile();
		}
		String configFolder;
		if (SystemUtils.IS_OS_WINDOWS) {
			// On Windows the URL path starts with a slash before the drive letter, as in "/C:/x",
			// so the first character is dropped to get "C:/x".
			configFolder = configFolderFile.substring(1);
		} else {
			configFolder = configFolderFile;
		}

		return configFolder;
	}
}
