package com.galtefen.axvdocsearch.core.controllers.interfaces.more;

import com.galtefen.axvdocsearch.core.beans.Index;

import java.util.Date;
import java.util.Locale;

/**
 * Incremental support interface.<br/>
 * This interface has to be implemented for indexation process using an
 * incremental support
 */
public interface IIncrementalSupport {

	/**
	 * Returns the last run of indexation
	 * 
	 * @param locale
	 *            the Locale to retrieve last run indexation for - null should
	 *            be used to make sure default locale is used
	 * @param index
	 *            the Index to fetch last run indexation for. Or null to make
	 *            sure that default index is used
	 * 
	 * @return the date of the last indexation run
	 */
	public Date getLastRunIndexation(Locale locale, Index index);

	/**
	 * Returns the last run of indexation
	 * 
	 * @param repositoryObject
	 *            a repository that can used to query the engine in order to do
	 *            an incremental indexation
	 * 
	 * @return the date of the last indexation run
	 */
	public Date getLastRunIndexation(Object repositoryObject);
}
