/*
 * Collects the job definitions under /root/jobs of one configuration file into Job objects keyed
 * by agent, each listing the names of its index elements. A job is built between the start and end
 * of its element and stored when that element closes.
 */
package com.galtefen.axvdocsearch.helpers.core.xml.helper.impl.sax.parser;

import com.galtefen.axvdocsearch.core.beans.Job;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class JobHandler extends XtendedSearchHandler {

	private static Logger LOG = Logger.getLogger(JobHandler.class);
	/**
	 * Keyed by the agent attribute, not by job name.
	 */
	protected Map<String,Job> jobMap = new HashMap<String,Job>();
	
	protected Job currentJob = null;
	
	public JobHandler() {
		super();
	}

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
    	if ("/root/jobs/job".equals(getCurrentXMLPath())) {
        	// A second job element with the same agent in one file reuses the stored Job, so its
        	// name is overwritten and its index names are appended.
        	currentJob = jobMap.get(attributes.getValue("agent"));
        	if (currentJob == null) {
        		currentJob = new Job();
        	}
        	parseJob(currentJob, uri, localName, qName, attributes);
    	} else if ("/root/jobs/job/index".equals(getCurrentXMLPath())) {
    		currentJob.getcIndexName().add(attributes.getValue("name"));
    	} 
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	if ("/root/jobs/job".equals(getCurrentXMLPath())) {
    		jobMap.put(currentJob.getAgent(), currentJob);
    		currentJob = null;
    	} 
    	super.endElement(uri, localName, qName);
    }
    
    public void parseJob(Job job, String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	job.setName(attributes.getValue("name"));
    	job.setAgent(attributes.getValue("agent"));
    }
    
	public Map<String, Job> getJobMap() {
		return jobMap;
	}
	
}
