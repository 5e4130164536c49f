/*
 * Prepares forward-only, read-only JDBC statements and runs them with an optional fetch size of
 * fifty rows, logging each failure before rethrowing it to the caller.
 */
package com.galtefen.axvdocsearch.helpers.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class SQLHelper {
	
	public static final int RESULTSET_FETCHSIZE = 50;
	
	protected static final Logger log = Logger.getLogger(SQLHelper.class);
	
	public static PreparedStatement getOptimizedPreparedStatement(Connection con, String query) throws Exception{
		PreparedStatement pst = null;
		try {
			pst = con.prepareStatement(query,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
		return pst;
	}
	
	public static ResultSet getOptimizedResultSet(PreparedStatement pst,boolean mustFetchSize) throws Exception{
		ResultSet rs = null;
		try {
			// Fetch size is only a hint to the driver about rows per round trip; without it the
			// driver's default applies.
			if (mustFetchSize)
				pst.setFetchSize(RESULTSET_FETCHSIZE);
			rs = pst.executeQuery();
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
		
		
		return rs;
	}

}
