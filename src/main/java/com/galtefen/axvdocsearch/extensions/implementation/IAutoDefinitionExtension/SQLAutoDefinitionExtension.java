package com.galtefen.axvdocsearch.extensions.implementation.IAutoDefinitionExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.extensions.base.implementation.IAutoDefinitionExtension.BaseAutoDefinitionExtension;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IDataSourceReference;
import com.galtefen.vdoc.sdk.interfaces.IJdbcReference;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is used to prepare a sql query and get metadatas from it.<br/>
 * <hr>
 * This can be configured throught the interface. Here are the parameter that
 * can be set : <br/>
 * <ul>
 * <li><code>SQLQUERY (*)</code> : the sql query you wants to prepare.</li>
 * <li><code>DATASOURCE_NAME</code> : the name of the datasource which must be used.</li>
 * </ul>
 * (*) are required attributes. If they are not set, nothing wiil be added
 * 
 */
public class SQLAutoDefinitionExtension extends BaseAutoDefinitionExtension {
	/***************************************************** STATIC **************************************************/
	/** The id of the default VDP datasource */
	protected static final String DATASOURCE_VDP_DS = "vdoc-ds";

	/**************************************************** IMPLEMENTATION ********************************************/


	@Override
	public Set<CustomTag> getAutoDefinedCustomTags() {
		// An empty set is returned whenever the datasource, the connection or the query fails, so
		// callers never get null.
		Set<CustomTag> autoDefinedCustomTags = new HashSet<CustomTag>();
		IWorkflowModule im = Modules.getWorkflowModule();
		String dataSourceName = (String) this.index.getmParameters().get("DATASOURCE_NAME");
		Connection connection = null;
		PreparedStatement pstmt = null;
		try {
			// With no DATASOURCE_NAME parameter the default VDP datasource is used.
			if (dataSourceName == null) dataSourceName = DATASOURCE_VDP_DS;
			/** Get the datasource reference */
			IJdbcReference jdbcReference = null;
			IContext context = im.getContextByLogin("sysadmin");
			try {
				// A failed JDBC lookup is swallowed so the datasource reference below can still be
				// tried.
				jdbcReference = im.getJdbcReference(context, dataSourceName);				
			} catch (Exception e) {
			}
			if (jdbcReference == null){
				/** Fall back to the datasource reference */
				try {
					// Any failure here leaves the connection null, which is turned into the
					// exception below.
					connection = ((IDataSourceReference) im.getDataSourceReference(dataSourceName)).getConnection();	
				} catch (Exception e) {
				}				
			}else{
				connection = ((IJdbcReference) jdbcReference).getConnection();
			}
			/** Check if the connection is set */
			if (connection == null)	throw new Exception("Unable to get a SQL connection from datasource");
			String sqlQuery= (String) this.index.getmParameters().get("SQLQUERY");
			// The query is only prepared, never executed; the column types come from the statement
			// metadata alone.
			pstmt = connection.prepareStatement(sqlQuery);
			ResultSetMetaData metaData = pstmt.getMetaData();
			// JDBC column indexes start at 1, so the loop runs from 1 to the column count
			// inclusive.
			for (int i = 1; i <= metaData.getColumnCount();i++){
				switch (metaData.getColumnType(i)) { // JDBC type ID
				case Types.BIT:
				case Types.BOOLEAN:
					// Each column becomes a non-multiple tag named after the column; boolean
					// columns use type code 4.
					autoDefinedCustomTags.add(buildCustomTag(metaData.getColumnName(i), 4, false));
					break;
				case Types.BIGINT:
				case Types.NUMERIC:
				case Types.DECIMAL:
				case Types.INTEGER:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
					// Every numeric JDBC type, integer or decimal, maps to type code 2.
					autoDefinedCustomTags.add(buildCustomTag(metaData.getColumnName(i), 2, false));
					break;
				case Types.LONGVARCHAR:
				case Types.CHAR:
				case Types.VARCHAR:
					// Character columns map to type code 0, the same code used for the fixed text
					// tags.
					autoDefinedCustomTags.add(buildCustomTag(metaData.getColumnName(i), 0, false));
					break;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					// Date, time and timestamp columns all map to type code 1.
					autoDefinedCustomTags.add(buildCustomTag(metaData.getColumnName(i), 1, false));
					break;
				default:
					// Other column types are skipped.
					break;
				}
			}
		} catch (Exception e) {
			log.error(e);		
			return autoDefinedCustomTags;
		} finally{
			// The workflow module is released on every path, including the early return in the
			// catch.
			try { if (pstmt != null) pstmt.close(); } catch (Exception e) { }
			try { if (connection != null) connection.close(); } catch (Exception e) { }
			Modules.releaseModule(im);
		}
		return autoDefinedCustomTags;
	}
}
