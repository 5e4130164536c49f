package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.axvdocsearch.core.beans.enums.LifeCycleStatus;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.axvdocsearch.helpers.core.xml.helper.exception.XMLHelperException;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Class representing a job
 */
public class Job {

	/** The LOG */
	private static Logger LOG = Logger.getLogger(Job.class);

	/** The job status */
	protected LifeCycleStatus status = LifeCycleStatus.development;

	/** the job name */
	protected String name = "";

	/** The job agent */
	protected String agent = "";

	/** the job indexes */
	protected List<Index> cIndex = null;

	/** The job index name */
	protected Set<String> cIndexName = new HashSet<String>();

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the agent
	 */
	public String getAgent() {
		return agent;
	}

	/**
	 * @param agent
	 *            the agent to set
	 */
	public void setAgent(String agent) {
		this.agent = agent;
	}

	/**
	 * @return the cIndex
	 */
	@SuppressWarnings("null")
	public List<Index> getcIndex() {
		// The first call loads every named index; names whose load throws are logged and left out,
		// so the list may be shorter than the name set.
		if (this.cIndex == null) {
			this.cIndex = new ArrayList<Index>();
			Index oIndex = null;
			for (String indexName : cIndexName) {

				try {
					oIndex = XMLHelper.loadIndex(indexName);
					this.cIndex.add(oIndex);
				} catch (Exception e) {
					// Skip index and continue;
					LOG.error(e);
				} finally {
					oIndex = null;
				}

			}
		} else {
			// Check if we have to rebuild the index.
			List<Index> rebuildIndex = new ArrayList<Index>();
			// Later calls reload each index still in development status, so edits to its
			// definition are picked up without rebuilding the whole list.
			Iterator<Index> iterator = this.cIndex.iterator();
			while (iterator.hasNext()) {
				Index index = iterator.next();
				if (index.getStatus() == LifeCycleStatus.development) {
					// Removed through the iterator and re-added after the loop to avoid a
					// concurrent modification; reloaded indexes move to the end of the list.
					iterator.remove();
					try {
						rebuildIndex.add(XMLHelper.loadIndex(index.getName()));
					} catch (XMLHelperException e) {
						// If the reload fails, the stale index is kept in the list.
						LOG.error(e);
						rebuildIndex.add(index);
					}
				}
			}
			this.cIndex.addAll(rebuildIndex);
		}
		return cIndex;
	}

	/**
	 * @return the indexName
	 */
	public Set<String> getcIndexName() {
		return cIndexName;
	}

	/**
	 * @param indexName
	 *            the indexName to set
	 */
	public void setcIndexName(Set<String> indexName) {
		// Replacing the name set does not reset the cached list, so it only takes effect before
		// the first getcIndex call.
		this.cIndexName = indexName;
	}

	/**
	 * @return the status
	 */
	public LifeCycleStatus getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(LifeCycleStatus status) {
		this.status = status;
	}

}
