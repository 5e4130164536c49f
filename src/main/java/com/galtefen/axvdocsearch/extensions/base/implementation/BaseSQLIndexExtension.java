/*
 * Reads the SQL index settings from the parameter map in initialize and exposes the column names
 * through getters. getResultset opens a connection to the configured data source, which defaults
 * to "vdoc-ds", and runs the configured query. In incremental mode the query is narrowed to rows
 * modified or created after the last run. The connection is kept in a field and closed on the next
 * getResultset call and in uninitialize. initialize must run first, because it sets
 * workflowModule, which getResultset dereferences.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.SQLIndexExtension;
import com.galtefen.axvdocsearch.helpers.sql.SQLHelper;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IDataSourceReference;
import com.galtefen.vdoc.sdk.interfaces.IJdbcReference;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class BaseSQLIndexExtension extends SQLIndexExtension {

	/**
	 * Data source name used when the DATASOURCE_NAME parameter is absent.
	 */
	protected static final String DATASOURCE_VDOC_DS = "vdoc-ds";

	
	/**
	 * Each setting is read in initialize from the parameter key of the same name and stays null
	 * when that key is missing.
	 */
	protected String DATASOURCE_NAME = null;
	protected String SQLQUERY = null;
	protected String ID_SQL_COLUMN_NAME = null;
	protected String REFERENCE_SQL_COLUMN_NAME = null;
	protected String TITLE_SQL_COLUMN_NAME = null;
	protected String DESCRIPTION_SQL_COLUMN_NAME = null;
	protected String CREATIONDATE_SQL_COLUMN_NAME = null; 
	protected String MODIFICATIONDATE_SQL_COLUMN_NAME = null; 
	protected String URI_SQL_COLUMN_NAME = null;
	protected String HYPERLINK_SQL_COLUMN_NAME = null;
	/**
	 * Kept as text; mustFetchSize turns it into a flag.
	 */
	protected String MUST_FETCH_SIZE = null;

	
	
	
	
	/**
	 * Obtained in initialize and released in uninitialize.
	 */
	protected IWorkflowModule workflowModule = null;
	/**
	 * Shared across calls, and the ResultSet returned by getResultset comes from it. Closing it on
	 * the next call or in uninitialize also ends any ResultSet still being read.
	 */
	protected Connection connection = null;
	/**
	 * The fields are filled before super.initialize runs, so they are already set while the parent
	 * initializes.
	 */
	public void initialize(Map<String, Object> parameters, Index index) {
		workflowModule = Modules.getWorkflowModule();
		DATASOURCE_NAME = (String) parameters.get("DATASOURCE_NAME");
		SQLQUERY = (String) parameters.get("SQLQUERY");
		ID_SQL_COLUMN_NAME = (String) parameters.get("ID_SQL_COLUMN_NAME");
		REFERENCE_SQL_COLUMN_NAME = (String) parameters.get("REFERENCE_SQL_COLUMN_NAME");
		TITLE_SQL_COLUMN_NAME = (String) parameters.get("TITLE_SQL_COLUMN_NAME");
		DESCRIPTION_SQL_COLUMN_NAME = (String) parameters.get("DESCRIPTION_SQL_COLUMN_NAME");
		CREATIONDATE_SQL_COLUMN_NAME = (String) parameters.get("CREATIONDATE_SQL_COLUMN_NAME");
		MODIFICATIONDATE_SQL_COLUMN_NAME = (String) parameters.get("MODIFICATIONDATE_SQL_COLUMN_NAME");
		URI_SQL_COLUMN_NAME = (String) parameters.get("URI_SQL_COLUMN_NAME");
		HYPERLINK_SQL_COLUMN_NAME = (String) parameters.get("HYPERLINK_SQL_COLUMN_NAME");
		MUST_FETCH_SIZE = (String) parameters.get("MUST_FETCH_SIZE");

		super.initialize(parameters, index);
	}
	
	/**
	 * Looks up a JDBC reference first and falls back to a data source reference. It then builds
	 * the query and returns the result set. A SQLException is rethrown wrapped in
	 * CollectSourceDataException. Any other exception, including the missing-connection case, is
	 * only logged, and the method then returns null.
	 */
	public ResultSet getResultset(Locale locale, boolean onlyLast) {
		ResultSet rs = null;
		
		PreparedStatement pstmt = null;
		try {
			// The default is written back into the field, so later calls and other readers see
			// "vdoc-ds".
			if(DATASOURCE_NAME==null) DATASOURCE_NAME = DATASOURCE_VDOC_DS;
			//Get the reference
			IJdbcReference reference = null;
			
			//First we need a context
			IContext iContext = workflowModule.getContextByLogin("sysadmin");
			// A failed JDBC lookup is ignored and leaves reference null, which sends control to
			// the data source branch below.
			try {
				//Try to get a Jdbc datasource
				reference = workflowModule.getJdbcReference(iContext, DATASOURCE_NAME);
			} catch (Exception e) {};

			
			// A connection left open by an earlier call is closed before a new one is taken.
			try {
				if(connection!=null && ! connection.isClosed()) connection.close();
			} catch (Exception e) {};

			//Try to use a data source
			if(reference==null) {
				// A failed lookup or a failed cast to IDataSourceReference is ignored here.
				try {
					connection = ((IDataSourceReference) workflowModule.getDataSourceReference(DATASOURCE_NAME)).getConnection();
				} catch (Exception e) {};
			} else {
					connection = reference.getConnection();
			}

			// This exception is caught by the generic handler below, logged, and the method
			// returns null.
			if(connection==null) throw new Exception("Unable to get a SQL connection from datasource");
			
			String sqlQuery = SQLQUERY;
			boolean setLastIndexationDateFilter = false;
			Date lastIndexationDate = null;
			if(onlyLast){
				
				IIndexController iIndexController = index.getIndexController();
				// A controller without incremental support, or a null date, means a full
				// reindex with no date filter.
				if(iIndexController instanceof IIncrementalSupport) lastIndexationDate = ((IIncrementalSupport)iIndexController).getLastRunIndexation(locale, index);
				// The date filter needs both the modification and the creation column names to be
				// non-empty. If either is missing, the full query runs even when onlyLast is true.
				if(lastIndexationDate!=null && iIndexController instanceof IIncrementalSupport){
					if(getModificationDateSQLColumnName() != null && ! "".equals(getModificationDateSQLColumnName())
							&& getCreationDateSQLColumnName() != null && !"".equals(getCreationDateSQLColumnName())){
						// Matches on the lower-cased text. "SELECT * FROM docs" gets " WHERE " and
						// "SELECT * FROM docs where state=1" gets " AND ".
						if(sqlQuery.toLowerCase().indexOf("where")==-1){
							sqlQuery += " WHERE ";
						}else{
							sqlQuery += " AND ";
						}
						// Rows changed or created after the last run pass, e.g. a run at 10:00
						// keeps rows stamped 10:01. The clause goes on a copy of SQLQUERY, so the
						// pass of each locale adds it once.
						sqlQuery += " ( "+getModificationDateSQLColumnName()+" > ? OR "+getCreationDateSQLColumnName()+" > ? ) ";
						setLastIndexationDateFilter = true;
					}
				}
			}
			// The statement is prepared from the local query, which may carry the two appended
			// placeholders.
			pstmt = SQLHelper.getOptimizedPreparedStatement(connection, sqlQuery );
			if(setLastIndexationDateFilter && lastIndexationDate != null){
				// Both placeholders get the same instant, converted to a SQL Timestamp from its
				// milliseconds.
				pstmt.setTimestamp(1, new Timestamp( lastIndexationDate.getTime() ));
				pstmt.setTimestamp(2, new Timestamp( lastIndexationDate.getTime() ));
				
			}
			// The flag from mustFetchSize is handed to the helper along with the statement.
			rs = SQLHelper.getOptimizedResultSet(pstmt, mustFetchSize());
		} catch (SQLException sqle) {
			throw new CollectSourceDataException(sqle);
		} catch (Exception e) {
			log.error(e);
		}
		
		return rs;
	}
	

	/**
	 * Returns the row object unchanged, with no per-locale preparation.
	 */
	public Object prepareObject(Locale locale, Object object) {
		return object;
	}
	

	/**
	 * Configured column names; each getter returns null when its parameter was not given.
	 */
	public String getIDSQLColumnName() {
		return ID_SQL_COLUMN_NAME;
	}
	
	public String getReferenceSQLColumnName() {
		return REFERENCE_SQL_COLUMN_NAME;
	}
	
	public String getTitleSQLColumnName() { 
		return TITLE_SQL_COLUMN_NAME;
	}

	public String getURISQLColumnName() { 
		return URI_SQL_COLUMN_NAME;
	}
	
	public String getCreationDateSQLColumnName() {
		return CREATIONDATE_SQL_COLUMN_NAME;
	}
	
	public String getModificationDateSQLColumnName() {
		return MODIFICATIONDATE_SQL_COLUMN_NAME;
	}

	public String getDescriptionSQLColumnName() {
		return DESCRIPTION_SQL_COLUMN_NAME;
	}
	
	public String getHyperlinkSQLColumnName() {
		return HYPERLINK_SQL_COLUMN_NAME;
	}

	/**
	 * Null or empty gives true, and "false" in any case gives false. Any other text, such as "no"
	 * or "0", also gives true.
	 */
	public boolean mustFetchSize() {
		if(StringUtils.isEmpty(MUST_FETCH_SIZE)) return true;
		if("false".equalsIgnoreCase(MUST_FETCH_SIZE)) return false;
		return true;
	}

	
	

	/**
	 * Parent cleanup runs first, then the connection is closed and the workflow module released.
	 * Exceptions from those two steps are swallowed.
	 */
	public void uninitialize() {
		super.uninitialize();
		try {
			if(connection!=null && ! connection.isClosed()) connection.close();
			Modules.releaseModule(workflowModule);
		} catch(Exception e) {
			//There's no impact on above uninitialization
		}
	}
	
}
