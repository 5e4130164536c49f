/*
 * Agent that runs the only-last indexing mode on each configured index, printing timing and the
 * indexed-document count per index. Indexes come from the job named after this agent, or from the
 * global XML list when that yields null or nothing. Each index is indexed inside its own try
 * block, so one failure is logged and the rest still run; the collected error flag is turned into
 * an SDKException in the finally block once the loop is done.
 */
package com.galtefen.axvdocsearch.core.jobs;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.engine.CoreIndexer;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.sdk.agent.base.BaseAgent;
import com.galtefen.vdoc.sdk.exceptions.SDKException;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IndexLastJob extends BaseAgent {
	private static final Logger LOG = Logger.getLogger(IndexLastJob.class);

	@Override
	protected void execute() {
		boolean weHaveAnError = false;
		try {
			List<Index> cIndex = null;
			//Loading index from Job and then from Xml if no index is found
			String agentName = this.getAgent().getName();
			cIndex = XMLHelper.loadIndexesFromJob(agentName);
			if (cIndex == null || cIndex.isEmpty()) {
				cIndex = XMLHelper.loadIndexes();
			}

			// A fresh formatter per run, as SimpleDateFormat is not thread-safe.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			printInfo("-------------------------------------------------------------");
			printInfo("Main start");
			printInfo("At : " + sdf.format(new Date()));
			
			for (Index index : cIndex) {
				try {
					CoreIndexer coreIndexer = new CoreIndexer(index);
					
					printInfo("-------------------------------------------------------------");
					printInfo("Start indexing : '" + index.getName() + "'");
					printInfo("At : " + sdf.format(new Date()));

					// Only-last mode is the one difference from IndexJob's complete run; the count
					// is only used for the log line.
					int countIndexedDocuments = coreIndexer.executeIndex(CoreIndexer.INDEXATION_MODE_ONLYLAST, null);
					
					printInfo("Count of indexed documents : " + countIndexedDocuments);
					printInfo("End indexing : '" + index.getName() + "'");
					printInfo("At : " + sdf.format(new Date()));
					printInfo("-------------------------------------------------------------");
					coreIndexer = null;
				} catch (Exception ee) {
					LOG.error("Error when indexing : '" + index.getName() + "'", ee);
					printError("Error in indexing : '" + index.getName() + "'");
					weHaveAnError = true;
				}
			}
			printInfo("Main end");
			printInfo("At : " + sdf.format(new Date()));
			printInfo("-------------------------------------------------------------");
		} catch (Exception e) {
			LOG.error(e);
			// Covers errors before or after the loop, for example when the index lists cannot be
			// loaded.
			throw new SDKException(e);
		} finally {
			if (weHaveAnError) {
				// Throwing from finally discards any exception already in flight from the outer
				// catch.
				throw new SDKException("At least one index in error");
			}
		}
	}
}
