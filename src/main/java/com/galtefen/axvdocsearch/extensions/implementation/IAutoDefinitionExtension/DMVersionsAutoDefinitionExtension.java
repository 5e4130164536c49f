/*
 * Builds the tag list for a document-management version index. It holds a fixed set of version,
 * workflow and link tags, plus one tag per field of the form named by DOCUMENT_TYPE_NAME, read
 * from a database over JDBC. Connection settings come from the workflow configuration under a key
 * prefix taken from the DATABASE_NAME_PORTAL_INDEX parameter. The fixed tags are added before any
 * database work, so they are returned even when the query fails, and errors are only logged.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IAutoDefinitionExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.extensions.base.implementation.IAutoDefinitionExtension.BaseAutoDefinitionExtension;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IConfiguration;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

public class DMVersionsAutoDefinitionExtension extends BaseAutoDefinitionExtension {

	/**
	 * Returns one row per form property that has a FIELDINT, and its single parameter is the form
	 * name. Column 1 is the multivalue flag of the property's list, column 2 is the FIELDINT value
	 * used as the tag name, and column 3 is the SQL type identifier.
	 */
	private static final String SQL_QUERY = " SELECT (select multivalue from liste where liste.idliste = p.IDLISTE) AS MULTIVALUE," +
			" p.FIELDINT," +
			" s.SQLTYPIDENTIFIER" +
			" FROM [PROPERTIES] p," +								
			" [FORMS] f,"  +
			" [SQLTYPE] s" +
		" where s.IDSQLTYPE = p.SQLTYPE AND p.IDFORM = f.IDFORM AND f.NAME = ?" +
			" AND p.FIELDINT IS NOT NULL ";

	@Override
	public Set<CustomTag> getAutoDefinedCustomTags() {
		Set<CustomTag> extendedAttributes = new HashSet<CustomTag>();
		
		IWorkflowModule workflowModule = Modules.getWorkflowModule();
		
		IConfiguration config = workflowModule.getConfiguration();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// For a prefix of idx, the driver, URL, user and password are read from
		// idx.database.driver, idx.database.url, idx.database.uid and idx.database.pwd.
		String databseNamePortalIndex = (String) (index.getmParameters().get("DATABASE_NAME_PORTAL_INDEX"));
		extendedAttributes.add(buildCustomTag("IDVERSION", 0, false));
		extendedAttributes.add(buildCustomTag("IDFORM", 0, false));
		extendedAttributes.add(buildCustomTag("TITLE", 0, false)); 
		extendedAttributes.add(buildCustomTag("VERSION", 0, false)); 
		extendedAttributes.add(buildCustomTag("ISPUBLIC", 0, false)); 
		extendedAttributes.add(buildCustomTag("OFFICIAL", 0, false)); 
		extendedAttributes.add(buildCustomTag("OFFICIALLOGIN", 0, false));
		extendedAttributes.add(buildCustomTag("FILENAME", 0, false)); 
		extendedAttributes.add(buildCustomTag("CURRENTSTEP", 0, false));
		extendedAttributes.add(buildCustomTag("TYPNAME", 0, false)); 
		extendedAttributes.add(buildCustomTag("HYPERLINKVERSION", 0, false)); 
		extendedAttributes.add(buildCustomTag("IDFILE", 0, false)); 
		// DATA, DOWNLINKS and UPLINKS are the only fixed tags marked multivalued.
		extendedAttributes.add(buildCustomTag("DATA", 0, true)); 
		extendedAttributes.add(buildCustomTag("FOLDER", 0, false)); 
		extendedAttributes.add(buildCustomTag("DOWNLINKS", 0, true)); 
		extendedAttributes.add(buildCustomTag("UPLINKS", 0, true)); 
		extendedAttributes.add(buildCustomTag("READACL", 0, false)); 
		extendedAttributes.add(buildCustomTag("OPERATORS", 0, false)); 
		extendedAttributes.add(buildCustomTag("OPERATORSLOGINS", 0, false)); 
		extendedAttributes.add(buildCustomTag("DELAYED", 4, false));
		extendedAttributes.add(buildCustomTag("TYPSTEP", 0, false)); 
		extendedAttributes.add(buildCustomTag("STARTAPPLI", 1, false)); 
		extendedAttributes.add(buildCustomTag("ENDAPPLI", 1, false));
			
		try {
			String documentType = (String) (index.getmParameters().get("DOCUMENT_TYPE_NAME"));
			// Only an empty name skips the query. A null name is not equal to the empty string, so
			// it still reaches the database.
			if (!"".equals(documentType)) {
				// Loading the driver class lets DriverManager find it before the connection is
				// opened.
				Class.forName(config.getProperty(databseNamePortalIndex + ".database.driver"));
				con	= DriverManager.getConnection(
							config.getProperty(databseNamePortalIndex + ".database.url"),
							config.getProperty(databseNamePortalIndex + ".database.uid"),
							config.getProperty(databseNamePortalIndex + ".database.pwd"));
				ps	= con.prepareStatement(SQL_QUERY);
				ps.setString(1, documentType);
				rs = ps.executeQuery();
				while (rs.next()) {
					// 1 char
					// -1 text
					// 12 varchar
					// 91 date
					// 92 time
					// 93 datetime
					// 4 int
					// 6 float
					// 7 real
					// 8 double
					// 2 numeric
					// 3 decimal
					// -5 long
					switch (rs.getInt(3)) {
						// Text codes map to tag code 0, numeric codes to 2 and date or time codes
						// to 1, and each keeps the row's multivalue flag. Rows with any other code
						// add no tag.
						case 1: 
						case -1:
						case 12: 
							extendedAttributes.add(buildCustomTag(rs.getString(2), 0, rs.getBoolean(1))); 
							break;
						case 6: 
						case 7: 
						case 8: 
						case 2: 
						case 3: 
						case 4: 
						case -5: extendedAttributes.add(buildCustomTag(rs.getString(2), 2, rs.getBoolean(1)));
							break;
						case 91: 
						case 92:
						case 93: 
							extendedAttributes.add(buildCustomTag(rs.getString(2), 1, rs.getBoolean(1))); 
							break;
										
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
		} finally {
			// The workflow module is released first. Closing ps or con when they were never opened
			// throws inside the empty catch, and that is ignored.
			Modules.releaseModule(workflowModule);
			try { ps.close(); } catch (Exception e) { };
			try { con.close(); } catch (Exception e) { };			
		}
		
		return extendedAttributes;
	}
}
