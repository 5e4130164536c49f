/*
 * Collects DM versions from a relational database over JDBC and turns each row into values for the
 * index's custom tags. initialize opens the connection from TurbineResources settings and resets
 * the per-run state, the two collect methods may first load an entity XML tree through
 * fillDataPaths, and getResultset builds the version query for full, incremental or single-version
 * runs. For each row, getIdTagValue records incremental removals and caches form property values
 * in mVersionCustomTagValue, which handleDMTag and hasVersionALinkedFile read later.
 * getCustomTagValue dispatches on the tag name to helpers that query the shared connection, and
 * uninitialize deletes the temporary folder, drops the caches and closes the connection.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.core.io.BOMStripperInputStream;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IFileHashSupport;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IIncrementalRemoveSupport;
import com.galtefen.axvdocsearch.helpers.core.FilesHelper;
import com.galtefen.axvdocsearch.helpers.sql.SQLHelper;
import com.galtefen.axvdocsearch.ui.core.document.fields.SearchTreeField;
import com.galtefen.vdoc.core.helpers.PasswordHelper;
import com.galtefen.vdoc.sdk.exceptions.SDKException;
import com.galtefen.vdoc.sdk.utils.DateUtils;
import com.galtefen.vdoc.sdk.utils.StreamUtils;
import com.galtefen.vdoc.sdk.utils.StringUtils;
import com.galtefen.vdoc.sdk.utils.XMLUtils;
import com.galtefen.vdp.storage.tool.SQL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.turbine.services.resources.TurbineResources;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class allows indexing custom tags for DM type.<br/>
 * "DMTagName" is the name of custom tags attributs or field's tableInt<br/>              
 * For handling DM specific fields, available custom tags are :
 * <ul>
 * 	<li><b>IDFILE</b> : It hyperlinks to DM converted file</li>
 * 	<li><b>DATA</b> : All DM linked entities (example : res/entity/region/...)</li>
 * 	<li><b>FOLDER</b> : DM folders and sub-folders</li>
 * 	<li><b>HYPERLINKVERSION</b> : It hyperlinks to DM properties screen</li>
 * 	<li><b>HYPERLINKBUNDLEPDF</b> : It hyperlinks to PDF bundle linked to the document</li>
 * 	<li><b>HYPERLINKBUNDLEXML</b> : It hyperlinks to XML bundle linked to the document</li>
 * 	<li><b>UPLINKS</b> : It contains uplinked files of the document</li>
 * 	<li><b>DOWNLINKS</b> : It contains downlinked files of the document</li>
 * 	<li><b>READACL</b> : It contains ACL of the document</li>
 * 	<li><b>OPERATORS</b> : It contains display names of document operators</li>
 * 	<li><b>OPERATORSLOGINS</b> : It contains logins of document operators</li>
 * 	<li><b>DELAYED</b> : It contains a boolean to know if document step is delayed</li>
 * 	<li><b>TYPSTEP</b> : It contains the type of step for the document</li>
 * </ul>
 * 
 * For handling properties, available custom tags must be defined in the index definition. A tag containing a property value is referenced by property field intance like "Project"...
 * 
 */
public abstract class DocumentManagementSQLIndexExtension extends SQLIndexExtension implements IIncrementalRemoveSupport,
		IFileHashSupport
{
	/**
	 * Tag names handled as built-in columns rather than form properties: getCustomTagValue sends
	 * any name outside this set to handleDMTag or handleDMTagDIC, and a name inside it with no
	 * dedicated branch to the superclass. Because the field is static, one set is shared by every
	 * instance and refilled by each initialize; the HashSet ignores repeated adds such as the
	 * second READACL.
	 */
	public static final Collection<String>	cSystemKey=new HashSet<String>();

	/**
	 * Opened by initialize only when still null, used by every query in this class, then closed
	 * and set back to null by uninitialize.
	 */
	protected Connection					connection							= null;
	/**
	 * Statement behind the result set returned by getResultset; it is kept as a field so
	 * uninitialize can close it, and each getResultset call replaces it. Several methods declare a
	 * local variable of the same name, which hides this field inside them.
	 */
	protected PreparedStatement				pstmt								= null;

	/**
	 * Entity tree loaded by fillDataPaths and walked by handleData; while it is null the DATA tag
	 * yields no paths.
	 */
	protected Document						xDataXMLDocument					= null;

	/**
	 * Default sqlType of a DICKind, used only until the DICKind constructor overwrites it.
	 */
	protected int							SQLTYPE_TEXT						= 0x8;

	/**
	 * Keywords compared with getFileFilter() in getResultset; "both" adds no condition on IDFILE,
	 * and a value matching none of the three adds none either.
	 */
	protected String						FILE_FILTER_BOTH					= "both";
	protected String						FILE_FILTER_FILE					= "file";
	protected String						FILE_FILTER_METADATA				= "metadata";
	
	/**
	 * Set from the UNIT_INDEXING parameter; when true the collect methods skip loading the DATA
	 * XML tree.
	 */
	protected boolean                  		unitIndexing          				= false;
	/**
	 * Non-null only while prepareObject runs, during which getResultset adds an equality filter on
	 * this version id.
	 */
	protected Long								unitIndexingCurrentIDVersion   		= null;

	/**
	 * Name of the per-run subfolder under getTemporaryFolderName(): the initialize time as
	 * two-digit day and month, four-digit year, then hours, minutes and seconds, 14 digits in all.
	 */
	protected String						temporaryDataFolderName				= "";

	/**
	 * Mirrors the onlyLast flag of the latest getResultset call; getIdTagValue collects removals
	 * only while it is true.
	 */
	protected boolean						incremental							= false;

	/**
	 * Ids of versions to drop from the index, filled by getIdTagValue in incremental runs and
	 * returned as is by getCustomDocumentsToRemove.
	 */
	protected Collection<String>			cCustomDocumentsToRemove			= null;
	
	// Map who stores the link between an id form and its properties
	protected Map<String, Map<String, Property>>   	mFormProperty			= null;
	// Cache which stores, for the version treated, the list of custom tag who handles properties in order to minimize SQL request
	protected Map<String, Object>          	mVersionCustomTagValue		= null;

	protected String						httpScheme							= "";
	
	
	/**
	 * Prefix of the TurbineResources keys read for this source, e.g. "<prefix>.database.url",
	 * ".database.uid", ".database.pwd", ".database.driver" and ".webserver.protocol".
	 */
	public abstract String getDMDatabaseNameIndex();

	/**
	 * Host part placed right after httpScheme in the hyperlinks built by this class.
	 */
	public abstract String getDMWebServerName();

	/**
	 * Value passed as the DBIndex query parameter of the generated hyperlinks.
	 */
	public abstract String getDMDBIndex();

	/**
	 * Returns the DM document type name used to filter the versions to index (TYPNAME). An empty value means no filter.
	 * 
	 * @return
	 */
	public abstract String getDMDocumentTypeName();

	/**
	 * It determines if some extra filters are needed to get versions
	 */
	public abstract boolean isApplicableFilter();

	/**
	 * Keyword values are : <br/>
	 * <ul>
	 * 	<li><pre>FILE_FILTER_BOTH (that means "both")</pre></li>
	 * 	<li><pre>FILE_FILTER_FILE (meaning "file")</pre></li>
	 * 	<li><pre>FILE_FILTER_METADATA (meaning "metadata")</pre></li>
	 * </ul>
	 */
	public abstract String getFileFilter();

	/**
	 * Method who can return a additional user made WHERE filter for the document selection
	 * 
	 * @return
	 */
	public abstract String getAdditionalWhereFilters();

	/**
	 * This method returns the path of the temporary folder needed to get DM positions.
	 * 
	 * @return
	 */
	public abstract String getTemporaryFolderName();

	/**
	 * This method indicates whether the resultset fetch size should have a default value.
	 * 
	 * @return
	 */
	public abstract boolean mustFetchSize();

	/**
	 * {@inheritDoc}
	 */
	public void initialize(Map<String, Object> parameters, Index index)
	{
		// Every setup step sits in one try whose catch only logs, so a failure part way (for
		// example while opening the connection) leaves the later steps undone, but
		// super.initialize still runs afterwards.
		try
		{
			// Temporary Data Folder is DM :
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
			// The folder name is computed here, before any collect call, so fillDataPaths and
			// uninitialize both refer to the same subfolder for this run.
			temporaryDataFolderName = sdf.format(new Date());

			cCustomDocumentsToRemove = new HashSet<String>();
			mFormProperty = new HashMap<String, Map<String, Property>>();

			unitIndexingCurrentIDVersion = null;

			// When the parameter is absent, unitIndexing keeps whatever value it already had; the
			// value has to be a Boolean for the cast to succeed.
			if (parameters.get("UNIT_INDEXING") != null)
				unitIndexing = ((Boolean) parameters.get("UNIT_INDEXING")).booleanValue();

			// System fields
			cSystemKey.add("IDVERSION");
			cSystemKey.add("IDFORM");
			cSystemKey.add("TITLE");
			cSystemKey.add("VERSION");
			cSystemKey.add("ISPUBLIC");
			cSystemKey.add("OFFICIAL");
			cSystemKey.add("OFFICIALLOGIN");
			cSystemKey.add("FILENAME");
			cSystemKey.add("CURRENTSTEP");
			cSystemKey.add("TYPNAME");
			cSystemKey.add("IDFILE");
			cSystemKey.add("DATA"); // see getCustomTagValue
			cSystemKey.add("FOLDER"); // see getCustomTagValue
			cSystemKey.add("HYPERLINKVERSION");
			cSystemKey.add("UPLINKS");
			cSystemKey.add("DOWNLINKS");
			cSystemKey.add("READACL");
			cSystemKey.add("OPERATORS");
			cSystemKey.add("OPERATORSLOGINS");
			cSystemKey.add("DELAYED");
			cSystemKey.add("TYPSTEP");
			cSystemKey.add("STARTAPPLI");
			cSystemKey.add("ENDAPPLI");	
			cSystemKey.add("ISBUNDLE");
			cSystemKey.add("HYPERLINKBUNDLEPDF");
			cSystemKey.add("HYPERLINKBUNDLEXML");
			cSystemKey.add("CHECKEDBY");
			cSystemKey.add("READACL");
			
			// Only when the index defines a READACL tag is this parameter put on it; an index
			// without that tag is left unchanged.
			CustomTag readaclCustomTag = index.getCustomTag("READACL");
			if (readaclCustomTag != null)
				readaclCustomTag.getParameters().put("LUCENEQUERY_FORCE_ANALYZE_COLLECTION",Boolean.TRUE);
			
			// An existing connection is reused, which also means httpScheme is only assigned when
			// the connection is opened here.
			if(this.connection == null)
		    {	
				// The configured password is stored encoded and passed through
				// PasswordHelper.decode; a null or empty setting gives an empty password rather
				// than an error.
				String decryptedPassword = TurbineResources.getString(getDMDatabaseNameIndex() + ".database.pwd");
				decryptedPassword = StringUtils.isNotEmpty(decryptedPassword) ? PasswordHelper
							.decode(decryptedPassword) : "";
				
				// The configured driver class is loaded by name before DriverManager is asked for
				// a connection with the configured URL, login and decoded password.
				Class.forName(TurbineResources.getString(getDMDatabaseNameIndex() + ".database.driver"));
			    connection = DriverManager.getConnection(TurbineResources.getString(getDMDatabaseNameIndex() + ".database.url"),
							   TurbineResources.getString(getDMDatabaseNameIndex() + ".database.uid"),
							   decryptedPassword);
				
				httpScheme = TurbineResources.getString(getDMDatabaseNameIndex() + ".webserver.protocol");
				if (StringUtils.isEmpty(httpScheme))
				{
					httpScheme = "http://";
				}
		    }
		}
		catch (Exception e)
		{
			log.error(e);
		}

		// Runs after the local setup, so the superclass already sees the READACL parameter and the
		// opened connection.
		super.initialize(parameters, index);
	}

	/**
	 * Do data collect
	 */
	public Collection<Object> getAllObjectsToIndex(Locale locale)
	{
		// The entity tree is needed only when the index defines a DATA tag, and unit indexing
		// skips it; a failure is logged and collection goes on, leaving xDataXMLDocument as it
		// was, possibly null.
		try
		{
			if (index.getCustomTag("DATA") != null && !unitIndexing)
			{
				fillDataPaths();
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}

		return super.getAllObjectsToIndex(locale);
	}

	/**
	 * Do data collect
	 */
	public Collection<Object> getLastObjectsToIndex(Locale locale)
	{
		// Same DATA preparation as the full collect, done before the superclass collects the
		// incremental set.
		try
		{
			if (index.getCustomTag("DATA") != null && !unitIndexing)
			{
				fillDataPaths();
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}

		return super.getLastObjectsToIndex(locale);
	}
	
	public Object prepareObject(Locale locale, Object object)
    {
		// Turns a bare version id into a result set positioned on that version's row, so the tag
		// methods can read it like a row from a normal run. The id is held in
		// unitIndexingCurrentIDVersion only for the getResultset call; getResultset(locale, false)
		// also sets incremental to false. When no row matches or the query fails, the original
		// Long is returned unchanged.
		unitIndexingCurrentIDVersion = null;
		
		if (object instanceof Long)
		{		
			unitIndexingCurrentIDVersion = (Long) object;
			
			try
			{
				ResultSet unitRs = this.getResultset(locale, false);
				
				// next() positions the cursor on the single matching row, so callers read columns
				// directly without advancing it.
				if (unitRs.next())
					object = unitRs;
			}
			catch (Exception e)
			{
				log.warn(e);
			}
			
			// Cleared again so that later getResultset calls are not limited to this version.
			unitIndexingCurrentIDVersion = null;
		}   		
		
		return object;
    }

	/**
	 * Handle data for the document
	 */
	protected void fillDataPaths() throws Exception
	{
		// Two ways to get the entity XML: with a temporary folder configured, the stored procedure
		// writes a file into the per-run subfolder and the file is parsed; without one, the same
		// procedure is called with a fourth out parameter and its text is parsed directly.
		try
		{
			if (!StringUtils.isEmpty(getTemporaryFolderName()))
			{
				File folderTemp = new File(getTemporaryFolderName());

				// The configured base folder has to exist already; only the per-run subfolder
				// beneath it is created here.
				if (!folderTemp.isDirectory())
					throw new Exception("Needed temporary folder is not available !");

				File folderTempData = new File(getTemporaryFolderName() + "\\" + temporaryDataFolderName);
				// mkdirs returns false both on failure and when the folder already exists, so only
				// a folder still missing afterwards is treated as an error.
				if (!folderTempData.mkdirs())
				{
					if (!folderTempData.exists())
						throw new Exception("Needed temporary folder can not be created !");
				}

				// The three inputs are the output folder, the configured database login and the
				// decoded password, in that order.
				CallableStatement callableStatement = connection.prepareCall("{CALL [ADDON_VDOCSEARCH_GETALLSUBENTITIES] (?, ?, ?)}");

				callableStatement.setString(1, getTemporaryFolderName() + "\\" + temporaryDataFolderName);
				callableStatement.setString(2, TurbineResources.getString(getDMDatabaseNameIndex() + ".database.uid"));

				String decryptedPassword = TurbineResources.getString(getDMDatabaseNameIndex() + ".database.pwd");
				decryptedPassword = StringUtils.isNotEmpty(decryptedPassword) ? PasswordHelper
							.decode(decryptedPassword) : "";

				callableStatement.setString(3, decryptedPassword);

				callableStatement.execute();
				callableStatement.close();

				// The procedure's output has a fixed file name inside the per-run subfolder.
				File fDataResult = new File(getTemporaryFolderName() + "\\" + temporaryDataFolderName
							+ "\\ADDON_VDOCSEARCH_GETALLSUBENTITIES.XML");

				// The procedure writes the file asynchronously from the database server, so the
				// code waits up to 20 seconds for it to appear.
				FileUtils.waitFor(fDataResult, 20);

				// After the wait of up to 20 seconds, a file that is still missing stops the
				// collection with an exception.
				if (!fDataResult.exists())
					throw new Exception("Result Data file wasn't export correctly by Document Management stored procedure "
								+ "ADDON_VDOCSEARCH_GETALLENTITIES !");

				FileInputStream fios = new FileInputStream(fDataResult);

				BOMStripperInputStream bsis = new BOMStripperInputStream(fios);

				// The parsed document replaces any tree loaded by an earlier collect call on this
				// instance.
				xDataXMLDocument = XMLUtils.load(bsis);

				bsis.close();
				fios.close();
			}
			else
			{
				// Passing null for the three inputs selects the variant that returns the XML
				// through parameter 4 instead of writing a file; the text is parsed with the
				// UTF-16 encoding.
				CallableStatement callableStatement = connection.prepareCall("{CALL [ADDON_VDOCSEARCH_GETALLSUBENTITIES] (?, ?, ?, ?)}");

				callableStatement.setString(1, null);
				callableStatement.setString(2, null);
				callableStatement.setString(3, null);
				callableStatement.registerOutParameter(4, Types.LONGVARCHAR);

				callableStatement.execute();

				String xmlResult = callableStatement.getString(4);

				xDataXMLDocument = XMLUtils.load(xmlResult, "UTF-16");

				callableStatement.close();
			}
		}
		catch (Exception e)
		{
			log.error(e);
			// Rethrown after logging so the collect methods see the failure, which they log again
			// and then continue.
			throw e;
		}
	}

	/**
	 * Get the resultset to index
	 */
	public ResultSet getResultset(Locale locale, boolean onlyLast)
	{
		// Builds one SELECT over ADDON_VDOCSEARCH_VIEWVERSIONS, appending conditions in a fixed
		// order, then binds the parameters by position; that order matters because the bind
		// indexes depend on whether the TYPNAME placeholder exists. An SQLException is rethrown as
		// CollectSourceDataException, while any other exception is logged and null is returned.
		ResultSet resultSet = null;

		try
		{			
			boolean weHaveATypeName = false;
			String request = "";

			// Recorded for getIdTagValue, which collects removals only in incremental runs.
			this.incremental = onlyLast;

			// Incremental runs first call the date procedure with a 300-second timeout, so the
			// query below compares against freshly computed values in
			// ADDON_VDOCSEARCH_VERSIONMODIFIEDDATE.
			if (onlyLast)
			{
				// Call to stored procedure to recalculate dates if needed
				CallableStatement callableStatement = connection.prepareCall("{CALL [ADDON_VDOCSEARCH_GETVERSIONMODIFIEDDATE] () }");
				// Time out set to 300s (5 minutes)
				callableStatement.setQueryTimeout(300);

				callableStatement.executeUpdate();
				callableStatement.close();
			}

			// Fill properties informations for forms of kind T
			this.fillFormPropertiesInformations("T");

			// With a type name the WHERE starts with TYPNAME = ?, making parameter 1 the type
			// name; without one, WHERE 1=1 lets every later condition begin with AND. Both
			// branches select the same columns.
			if (getDMDocumentTypeName() != null && !"".equals(getDMDocumentTypeName()))
			{
				weHaveATypeName = true;
				// MODIFICATIONDATE is the latest OPERATIONDATE of the version, and ISPUBLIC and
				// CHECKEDBY come from VERSIONS through correlated subqueries.
				request = " SELECT IDVERSION, IDFORM, IDFOLDER, REFERENCE, TITLE, VERSION, OFFICIAL, OFFICIALLOGIN, CREATEDATE_DATEFORMAT AS CREATIONDATE, [FILENAME], CURRENTSTEP, TYPSTEP, TYPNAME, IDFILE, SUPPRESS, STARTAPPLI, ENDAPPLI, ISBUNDLE, "
							+ " (SELECT TOP 1 OPERATIONDATE FROM OPERATIONS WHERE OPERATIONS.IDVERSION = "
							+ "ADDON_VDOCSEARCH_VIEWVERSIONS.IDVERSION ORDER BY OPERATIONDATE DESC) AS MODIFICATIONDATE, "
							+ " (SELECT ISPUBLIC FROM VERSIONS WHERE IDVERSION = ADDON_VDOCSEARCH_VIEWVERSIONS.IDVERSION) AS ISPUBLIC, "
							+ " (SELECT CHECKEDBY FROM VERSIONS WHERE IDVERSION = ADDON_VDOCSEARCH_VIEWVERSIONS.IDVERSION) AS CHECKEDBY "
							+ " FROM ADDON_VDOCSEARCH_VIEWVERSIONS "
							+ " WHERE TYPNAME = ? ";
			}
			else
			{
				request = " SELECT IDVERSION, IDFORM, IDFOLDER, REFERENCE, TITLE, VERSION, OFFICIAL, OFFICIALLOGIN, CREATEDATE_DATEFORMAT AS CREATIONDATE, [FILENAME], CURRENTSTEP, TYPSTEP, TYPNAME, IDFILE, SUPPRESS, STARTAPPLI, ENDAPPLI, ISBUNDLE, "
							+ " (SELECT TOP 1 OPERATIONDATE FROM OPERATIONS WHERE OPERATIONS.IDVERSION = "
							+ "ADDON_VDOCSEARCH_VIEWVERSIONS.IDVERSION ORDER BY OPERATIONDATE DESC) AS MODIFICATIONDATE, "
							+ " (SELECT ISPUBLIC FROM VERSIONS WHERE IDVERSION = ADDON_VDOCSEARCH_VIEWVERSIONS.IDVERSION) AS ISPUBLIC, "
							+ " (SELECT CHECKEDBY FROM VERSIONS WHERE IDVERSION = ADDON_VDOCSEARCH_VIEWVERSIONS.IDVERSION) AS CHECKEDBY "
							+ " FROM ADDON_VDOCSEARCH_VIEWVERSIONS WHERE 1=1 ";
			}

			// Full runs skip suppressed versions; incremental runs keep them so getIdTagValue can
			// see SUPPRESS and schedule their removal.
			if (!onlyLast)
			{
				// If it's a "All" indexing, then we take only not suppressed versions
				request += " AND ( ADDON_VDOCSEARCH_VIEWVERSIONS.SUPPRESS IS NULL ) ";
			}
			
			// With the extra filter, full runs take only TYPSTEP 'A', while incremental runs also
			// take 'S' and 'R', rows that getIdTagValue then adds to the removal list.
			if (isApplicableFilter())
			{
				if (!onlyLast)
				{
					request += " AND ( TYPSTEP = 'A' ) ";
				}
				else
				{
					request += " AND ( TYPSTEP = 'A' OR TYPSTEP = 'S' OR TYPSTEP = 'R' ) ";
				}
			}

			// "file" keeps versions with a linked file, "metadata" keeps those without one, and
			// "both" keeps both kinds.
			if (!getFileFilter().equals(FILE_FILTER_BOTH))
			{
				if (getFileFilter().equals(FILE_FILTER_FILE))
				{
					request += " AND ( IDFILE IS NOT NULL ) ";
				}
				else if (getFileFilter().equals(FILE_FILTER_METADATA))
				{
					request += " AND ( IDFILE IS NULL ) ";
				}
			}

			// The extra text is placed after the existing conditions with only spaces around it,
			// so it has to bring its own leading connective such as AND; null adds nothing.
			String additionalWhereFilters = getAdditionalWhereFilters();

			if (additionalWhereFilters != null)
			{
				request += " " + additionalWhereFilters + " ";
			}

			boolean setLastIndexationDateFilter = false;

			Date lastIndexationDate = null;

			// The date filter needs a controller implementing IIncrementalSupport that returns a
			// previous run date, plus non-empty creation and modification column names; otherwise
			// an incremental run returns every row the other filters allow.
			if (onlyLast)
			{
				IIndexController iIndexController = index.getIndexController();
				if (iIndexController instanceof IIncrementalSupport)
					lastIndexationDate = ((IIncrementalSupport) iIndexController).getLastRunIndexation(locale, index);

				// Si on a les deux champs permettant de gérer l'incrémental
				if (lastIndexationDate != null && getModificationDateSQLColumnName() != null && !"".equals(getModificationDateSQLColumnName())
							&& getCreationDateSQLColumnName() != null && !"".equals(getCreationDateSQLColumnName()))
				{
					// One previous run date is compared against five sources: latest operation,
					// creation date, latest recorded modified date, suppression date and file
					// update date. For example, a version created before the last run but whose
					// file was updated after it is still selected, through FILEUPDATEDATE.
					request += " AND ( "
								+ "((SELECT TOP 1 OPERATIONDATE FROM OPERATIONS WHERE OPERATIONS.IDVERSION = "
								+ "ADDON_VDOCSEARCH_VIEWVERSIONS.IDVERSION ORDER BY OPERATIONDATE DESC) > ?) "
								+ "OR (CREATEDATE_DATEFORMAT > ?)"
								+ "OR ((SELECT TOP 1 MODIFIEDDATE FROM ADDON_VDOCSEARCH_VERSIONMODIFIEDDATE WHERE "
								+ "ADDON_VDOCSEARCH_VERSIONMODIFIEDDATE.IDVERSION = "
								+ "ADDON_VDOCSEARCH_VIEWVERSIONS.IDVERSION ORDER BY MODIFIEDDATE DESC) > ?) "
								+ "OR (ADDON_VDOCSEARCH_VIEWVERSIONS.SUPPRESS > ?) "
								+ "OR (ADDON_VDOCSEARCH_VIEWVERSIONS.FILEUPDATEDATE > ?) "
								+ ") ";

					setLastIndexationDateFilter = true;
				}
			}
			
			// The single version id is written into the SQL text as a number instead of being
			// bound, so it adds no parameter index.
			if (unitIndexingCurrentIDVersion != null)
			{
				request += " AND ADDON_VDOCSEARCH_VIEWVERSIONS.IDVERSION = "+unitIndexingCurrentIDVersion.toString()+" ";
			}

			pstmt = SQLHelper.getOptimizedPreparedStatement(connection, request);

			// With a type name the five timestamps go to parameters 2 to 6; without one they go to
			// 1 to 5. A full run with a type name binds only parameter 1.
			if (weHaveATypeName)
			{
				pstmt.setString(1, getDMDocumentTypeName());

				if (setLastIndexationDateFilter)
				{
					pstmt.setTimestamp(2, new Timestamp(lastIndexationDate.getTime()));
					pstmt.setTimestamp(3, new Timestamp(lastIndexationDate.getTime()));
					pstmt.setTimestamp(4, new Timestamp(lastIndexationDate.getTime()));
					pstmt.setTimestamp(5, new Timestamp(lastIndexationDate.getTime()));
					pstmt.setTimestamp(6, new Timestamp(lastIndexationDate.getTime()));
				}
			}
			else
			{
				if (setLastIndexationDateFilter)
				{
					pstmt.setTimestamp(1, new Timestamp(lastIndexationDate.getTime()));
					pstmt.setTimestamp(2, new Timestamp(lastIndexationDate.getTime()));
					pstmt.setTimestamp(3, new Timestamp(lastIndexationDate.getTime()));
					pstmt.setTimestamp(4, new Timestamp(lastIndexationDate.getTime()));
					pstmt.setTimestamp(5, new Timestamp(lastIndexationDate.getTime()));
				}
			}

			// The statement stays in the pstmt field and the caller owns the returned result set;
			// uninitialize closes the statement.
			resultSet = SQLHelper.getOptimizedResultSet(pstmt, mustFetchSize());
		}
		catch (SQLException sqle)
		{
			throw new CollectSourceDataException(sqle);
		}
		catch (Exception e)
		{
			log.error(e);
		}

		return resultSet;
	}

	/**
	 * Fill the map who stores all properties informations for intercepted custom tag for the given form kind
	 * 
	 * @param kindForm
	 */
	protected void fillFormPropertiesInformations(String kindForm) throws Exception
	{
		// Fills mFormProperty, mapping each form id to its properties keyed by field name, for the
		// index's custom tags that match non-dictionary properties, optionally limited to the DM
		// type name and the given form kind. getResultset calls it on every run, so entries for a
		// form are replaced, not merged.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			List<String> cBind = new ArrayList<String>();

			// It gets properties informations like Id Property, Id list, form table name, etc.
			String sqlRequest = "SELECT FORMS.IDFORM, PROPERTIES.IDPROP, PROPERTIES.FIELDINT, PROPERTIES.SQLTYPE, PROPERTIES.IDLISTE, "
					+ "(SELECT MULTIVALUE FROM LISTE WHERE IDLISTE = PROPERTIES.IDLISTE) AS MULTIVALUE, FORMS.TABLEINT, FDATA.TABLEINT AS DATAFORMLINKED, PDATA.FIELDINT AS DATAPROPERTYLINKED, LDATA.MANAGEIDENTITIES AS DATAFORMLINKEDBYID "
					+ "FROM PROPERTIES "
					+ "INNER JOIN FORMS ON FORMS.IDFORM = PROPERTIES.IDFORM "
					+ "LEFT JOIN LISTE LDATA ON LDATA.IDLISTE = PROPERTIES.IDLISTE "
					+ "LEFT JOIN PROPERTIES PDATA ON PDATA.IDPROP = LDATA.IDPROP "
					+ "LEFT JOIN FORMS FDATA ON FDATA.IDFORM = LDATA.IDFORM "
					+ "WHERE ";

			// One placeholder is added per custom tag and the trailing comma is then removed, e.g.
			// three tags give "IN ( ?,?,? )"; tag names are bound as strings in cBind order.
			sqlRequest += " PROPERTIES.IDDIC IS NULL AND PROPERTIES.FIELDINT IN ( ";

			Collection<CustomTag> cCustomTag = index.getCCustomTag(false);

			for (CustomTag customTag : cCustomTag)
			{
				sqlRequest += "?,";
				cBind.add(customTag.getName());
			}

			if (sqlRequest.endsWith(","))
				sqlRequest = sqlRequest.substring(0, sqlRequest.length() - 1);

			sqlRequest += " ) ";

			// Every optional condition appends its value to cBind in the same order as its
			// placeholder, so the loop below can bind by position.
			if (getDMDocumentTypeName() != null && !"".equals(getDMDocumentTypeName()))
			{
				sqlRequest += " AND FORMS.[NAME] = ? ";
				cBind.add(getDMDocumentTypeName());
			}

			if (kindForm != null && !"".equals(kindForm))
			{
				sqlRequest += " AND FORMS.[KIND] = ? ";
				cBind.add(kindForm);
			}

			// Sorting by IDFORM groups the rows per form, letting the loop create a new property
			// map only when the form id changes.
			sqlRequest += " ORDER BY FORMS.IDFORM ";

			pstmt = SQLHelper.getOptimizedPreparedStatement(connection, sqlRequest);

			int indexBind = 0;

			for (String bind : cBind)
			{
				indexBind++;
				pstmt.setString(indexBind, bind);
			}

			rs = SQLHelper.getOptimizedResultSet(pstmt, mustFetchSize());

			if (rs.next())
			{
				String lastIDFORM = "";

				do
				{
					String currentIDFORM = Long.toString(rs.getLong("IDFORM"));

					// Pour chaque nouveau forms
					if (!lastIDFORM.equals(currentIDFORM))
					{
						// put replaces any map stored for this form by an earlier call.
						mFormProperty.put(currentIDFORM, new HashMap<String, Property>());
						lastIDFORM = currentIDFORM;
					}

					// Pour chaque ligne on alimente la collection property du form en cours
					String customTagName = rs.getString("FIELDINT");

					// A row without FIELDINT adds no property, although its form still receives an
					// empty map.
					if (customTagName != null)
					{
						// For SQL NULL, JDBC getLong and getInt return 0, so a property without a
						// list gets idListe 0 and multiValue 0 and is then treated as a plain
						// single value.
						Property property = new Property(rs.getLong("IDPROP"), rs.getInt("SQLTYPE"), rs.getLong("IDLISTE"),
									rs.getInt("MULTIVALUE"), rs.getString("TABLEINT"));

						Map<String, Property> mProperty = mFormProperty.get(currentIDFORM);

						String dataFormLinked = rs.getString("DATAFORMLINKED");
						String dataPropertyLinked = rs.getString("DATAPROPERTYLINKED");

						// A linked data form is recorded only when the list points to both a form
						// table and a property column.
						if (StringUtils.isNotEmpty(dataFormLinked) && StringUtils.isNotEmpty(dataPropertyLinked))
						{
							property.setPropLinked(new PropertyLinkedDataForm(dataFormLinked, dataPropertyLinked, rs
										.getBoolean("DATAFORMLINKEDBYID")));
						}

						mProperty.put(customTagName, property);
					}
				} while (rs.next());
			}
		}
		catch (Exception e)
		{
			log.error(e);
			throw e;
		}
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getIDSQLColumnName()
	{
		return "IDVERSION";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getIdTagValue(Locale locale, Object sourceObject)
	{
		// Besides returning the superclass id, this is the per-row hook: in incremental runs it
		// decides removal, and in every run it refreshes mVersionCustomTagValue for the row's form
		// and version, which the tag methods read afterwards.
		String id = super.getIdTagValue(locale, sourceObject);

		if (this.incremental)
		{
			try
			{
				ResultSet rs = (ResultSet) sourceObject;
				String typStepValue = rs.getString("TYPSTEP");
				Date suppressDate = rs.getDate("SUPPRESS");

				// For example, a row with TYPSTEP 'S' is scheduled for removal whatever SUPPRESS
				// holds, while a row with TYPSTEP 'A' is scheduled only when SUPPRESS is not null.
				if (typStepValue != null && ("S".equals(typStepValue) || "R".equals(typStepValue)))
				{
					cCustomDocumentsToRemove.add(id);
				}
				else
				{
					//Versions suppressed by user
					if (suppressDate != null)
					{
						cCustomDocumentsToRemove.add(id);
					}
				}
			}
			catch (Exception e)
			{
				log.error(e);
			}
		}
		
		try
		{
			ResultSet rs = (ResultSet) sourceObject;
			// IDFORM is read as a BigDecimal and its text is used as the key under which
			// fillFormPropertiesInformations stored the form's properties.
			BigDecimal idForm = (BigDecimal) rs.getObject("IDFORM");
			this.storeVersionCustomTagValuesCache(idForm.toString(),id);
		}
		catch (Exception e)
		{
			log.error(e);
		}
		
		return id;
	}
	
	protected void storeVersionCustomTagValuesCache(String idForm, String idVersion) throws Exception
	{
		// Loads, in one query, the current version's values of every cached property of its form
		// plus the id of its linked file. For a form with fields A and B in table T the text is
		// "SELECT [A], [B], (SELECT IDFILE ...) AS IDFILE FROM [T] WHERE IDVERSION = ?" with both
		// parameters set to the version id. Without cached properties the query is "SELECT 1,
		// (...) AS IDFILE" with one parameter, so only IDFILE can be cached.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try
		{
			// It gets the version values of the form properties and the id of the linked file
			String sqlRequest = "SELECT ";

			Collection<String> cCustomTagName = new HashSet<String>();

			//Adding column with custom tag name
			Map<String, Property> mProperty = mFormProperty.get(idForm);
			
			if (mProperty != null)
			{
				cCustomTagName = mProperty.keySet();
	
				if (!cCustomTagName.isEmpty())
				{
					for (String customTagName : cCustomTagName)
					{
						sqlRequest += " ["+customTagName+"], ";
					}
				}
			}
			else
				sqlRequest += " 1 , ";

			sqlRequest += " (SELECT IDFILE FROM THEFILES WHERE THEFILES.IDVERSION = ?) AS IDFILE ";

			if (mProperty != null)
			{
				// The table name can come from any property, because all of them were read with
				// the same form's FORMS.TABLEINT.
				Property firstProperty = mProperty.values().iterator().next();

				sqlRequest += " FROM ["+firstProperty.getFormTableInt()+"] WHERE IDVERSION = ?";
			}
			
			pstmt = SQLHelper.getOptimizedPreparedStatement(connection, sqlRequest);

			pstmt.setLong(1, Long.parseLong(idVersion));

			if (mProperty != null)
				pstmt.setLong(2, Long.parseLong(idVersion));

			rs = SQLHelper.getOptimizedResultSet(pstmt, mustFetchSize());

			// The map is replaced for every version, so a version with no row keeps no values
			// from the previous one.
			this.mVersionCustomTagValue = new HashMap<String, Object>();

			// Values are keyed by field name; with several rows the last one wins, and IDFILE is
			// cached only when it is greater than zero.
			if (rs.next())
			{
				do
				{
					for (String customTagName : cCustomTagName)
					{
						// Si on a des properies de ce Form qui sont censés être indexés
						this.mVersionCustomTagValue.put(customTagName, rs.getObject(customTagName));
					}
					
					// On met l'id du fichier parmi les propriétés si cet id existe
					BigDecimal idFile = (BigDecimal) rs.getObject("IDFILE");
					if (idFile != null && idFile.longValue() > 0)
					{
						this.mVersionCustomTagValue.put("IDFILE", idFile);
					}
				} while (rs.next());
			}
		}
		catch (Exception e)
		{
			log.error(e);
			throw e;
		}
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}
		
	}

	/**
	 * {@inheritDoc}
	 */
	public String getReferenceSQLColumnName()
	{
		return "REFERENCE";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTitleSQLColumnName()
	{
		return "TITLE";
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<String> getCustomDocumentsToRemove()
	{
		return this.cCustomDocumentsToRemove;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getHyperLinkTagValue(Locale locale, Object sourceObject)
	{
		// A link is built only when the cache filled by getIdTagValue shows a linked file;
		// otherwise null is returned.
		String hyperLink = null;

		try
		{
			ResultSet rs = (ResultSet) sourceObject;
			BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
			
			if (this.hasVersionALinkedFile(idVersion.toString()))
				hyperLink = httpScheme+getDMWebServerName()+"/vdocopenweb/asp/center.asp?DBIndex="+getDMDBIndex()+"&VDOCPORTALID=&RedirectTo=../view/cmdconvert%2Easp%3FOpenDoc%3DCurrentPage%26idversion%3D"+idVersion.toString();
		}
		catch (Exception e)
		{
			log.error(e);
		}

		return hyperLink;
	}
	
	/**
	 * Returns true if the Document Management version links a file
	 * @param idVersion
	 * @return
	 */
	protected boolean hasVersionALinkedFile(String idVersion)
	{
		// The answer comes from the cached IDFILE of the row last passed through getIdTagValue,
		// not from a query on idVersion; a cache that is still null raises an exception that is
		// caught here and gives false.
		boolean weHave = false;
		
		try
		{
			// Faire au moins un check, gagner du temps
			if (this.mVersionCustomTagValue.get("IDFILE") != null)
				weHave = true;
		}
		catch (Exception e)
		{
			log.error(e);
		}
		
		return weHave;
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<Object> getCustomTagValue(Locale locale, Object sourceObject, CustomTag customTag)
	{
		// Named DM tags get dedicated handlers; other names in cSystemKey, such as TITLE or
		// VERSION, go to the superclass, and any remaining name is treated as a form property or a
		// DIC attribute. If a handler throws, a warning is logged and the superclass value is
		// returned instead.
		try
		{
			ResultSet rs = (ResultSet) sourceObject;
			Collection<Object> cObject = new ArrayList<Object>();

			if ("IDFILE".equals(customTag.getName()))
			{
				BigDecimal idFile = (BigDecimal) rs.getObject(customTag.getName());
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				cObject = handleDMFile(cObject, idFile, idVersion);
			}
			else if ("DATA".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				cObject = handleData(cObject, idVersion);
			}
			else if ("FOLDER".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				cObject = handleFolder(cObject, idVersion);
			}
			else if ("HYPERLINKVERSION".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				String hyperLink = httpScheme+getDMWebServerName()+"/vdocopenweb/asp/center.asp?DBIndex="+getDMDBIndex()+"&VDOCPORTALID=&RedirectTo=versionpropertyview%2Easp%3Fidversion%3D"+idVersion.toString();
				cObject.add(hyperLink);
			}
			else if ("HYPERLINKBUNDLEPDF".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				// HYPERLINKBUNDLEPDF reads the bundle row with KIND 0 and HYPERLINKBUNDLEXML the
				// one with KIND 1.
				cObject.add(handleBundleHyperlink(idVersion,0));
			}
			else if ("HYPERLINKBUNDLEXML".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				cObject.add(handleBundleHyperlink(idVersion,1));
			}
			else if ("UPLINKS".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				// UPLINKS lists versions on the up side of links whose down side is this version;
				// DOWNLINKS reverses the join. Both keep only linked versions with TYPSTEP 'A'.
				String request = "SELECT DOCUMENTS.NAME, VERSIONS.IDVERSION FROM DOCLINKS INNER JOIN VERSIONS ON DOCLINKS.IDVERSIONUP = VERSIONS.IDVERSION INNER JOIN DOCUMENTS ON VERSIONS.IDDOCUMENT = DOCUMENTS.IDDOCUMENT WHERE DOCLINKS.IDVERSIONDOWN = ? AND VERSIONS.TYPSTEP = 'A'";
				cObject = handleDMLinks(cObject, request, idVersion);
			}
			else if ("DOWNLINKS".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				String request = "SELECT DOCUMENTS.NAME, VERSIONS.IDVERSION FROM DOCLINKS INNER JOIN VERSIONS ON DOCLINKS.IDVERSIONDOWN = VERSIONS.IDVERSION INNER JOIN DOCUMENTS ON VERSIONS.IDDOCUMENT = DOCUMENTS.IDDOCUMENT WHERE DOCLINKS.IDVERSIONUP = ? AND VERSIONS.TYPSTEP = 'A'";
				cObject = handleDMLinks(cObject, request, idVersion);
			}
			else if ("READACL".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				cObject = this.handleReadACL(cObject, idVersion);
			}
			else if ("OPERATORS".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				cObject = this.handleOperators(cObject, idVersion, "DISPLAYNAME");
			}
			else if ("OPERATORSLOGINS".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				cObject = this.handleOperators(cObject, idVersion, "UIDCODE");
			}
			else if ("DELAYED".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				boolean isDelayed = isDelayed(idVersion);
				cObject.add(isDelayed);
			}
			else if ("TYPSTEP".equals(customTag.getName()))
			{
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				String typeStep = getTypeStep(idVersion);
				// A version with no step value adds nothing to the collection.
				if (typeStep != null)
				{
					cObject.add(typeStep);
				}
			}
			else if (!cSystemKey.contains(customTag.getName()))
			{
				BigDecimal idForm = (BigDecimal) rs.getObject("IDFORM");
				BigDecimal idVersion = (BigDecimal) rs.getObject(this.getIDSQLColumnName());
				
				// isAttributeDIC runs a query for each tag of each row to choose between the
				// form-property path and the DIC path.
				if (!this.isAttributeDIC(customTag))
					cObject = handleDMTag(cObject, customTag.getName(), idForm, idVersion);
				else
					cObject = handleDMTagDIC(cObject, customTag.getName(), idForm, idVersion);
			}
			else
				return super.getCustomTagValue(locale, sourceObject, customTag);

			return cObject;
		}
		catch (Exception e)
		{
			log.warn("[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '" + customTag.getName()
						+ "' for index '" + index.getName() + "' : ", e);
		}

		return super.getCustomTagValue(locale, sourceObject, customTag);
	}

	protected Object handleBundleHyperlink(BigDecimal idVersion,int kind)
	{
		// The version id is matched against IDBUNDLE; when no row exists the empty string is
		// returned, and the caller still adds it to the values.
		String hyperLink = "";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try
        {
			pstmt = connection.prepareStatement("SELECT URL FROM DOCSBUNDLEFILE WHERE IDBUNDLE = ? AND KIND = ?");
			pstmt.setLong(1, idVersion.longValue());
			pstmt.setInt(2,kind);
			
			rs = pstmt.executeQuery();
			
			if (rs.next())
			{
				hyperLink = rs.getString(1);
			}
        }
		catch (Exception e)
        {
	        log.error(e);
        }
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}
		
		return hyperLink;
	}
	
	/**
	 * Determines if a custom tag link to a DIC attribute
	 * 
	 * @param customTag
	 * @return
	 */
	public boolean isAttributeDIC(CustomTag customTag)
	{
		// True when VDOCDIC holds a row whose SYSNAME equals the tag name; a failed query is
		// logged and counts as false.
		boolean isDIC = false;
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try
		{
			pstmt = connection.prepareStatement("SELECT IDDIC FROM VDOCDIC WHERE SYSNAME = ?");
			pstmt.setString(1, customTag.getName());
			
			rs = pstmt.executeQuery();
			
			if (rs.next())
			{
				isDIC = true;
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}
		
		return isDIC;
	}

	/**
	 * Handle acl for the document
	 * 
	 * @param cObject
	 * @param idVersion
	 * @return
	 */
	protected Collection<Object> handleReadACL(Collection<Object> cObject, BigDecimal idVersion)
	{
		CallableStatement callableStatement = null;

		try
		{
			// The procedure takes the version id as an int and returns the ACL text in parameter
			// 2.
			callableStatement = connection.prepareCall("{CALL [ADDON_VDOCSEARCH_GETVERSIONACL] (?, ?)}");
			callableStatement.setInt(1, idVersion.intValue());

			callableStatement.registerOutParameter(2, Types.LONGVARCHAR);

			callableStatement.execute();

			String acl = callableStatement.getString(2);

			// A trailing "|" is ensured, e.g. "a|b" becomes "a|b|" while "a|b|" stays as it is; a
			// null or empty result adds no value.
			if (!StringUtils.isEmpty(acl))
			{
				if (!acl.endsWith("|"))
					acl += "|";

				cObject.add(acl);
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeStatement(callableStatement);
		}

		return cObject;
	}

	/**
	 * Handle operators
	 */
	protected Collection<Object> handleOperators(Collection<Object> cObject, BigDecimal idVersion, String personAttribute)
	{
		// personAttribute becomes a column name of PERSONS in the SQL text; the callers pass
		// DISPLAYNAME or UIDCODE. One value is added per row of the to-do view for the version.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			pstmt = connection.prepareStatement("SELECT PERSONS." + personAttribute + " "
						+ " FROM ADDON_VDOCSEARCH_VIEWVERSIONSTODO "
						+ " INNER JOIN PERSONS ON PERSONS.IDPERSON = ADDON_VDOCSEARCH_VIEWVERSIONSTODO.IDPERSON "
						+ " WHERE ADDON_VDOCSEARCH_VIEWVERSIONSTODO.IDVERSION = ? ");

			pstmt.setLong(1, idVersion.longValue());

			rs = pstmt.executeQuery();

			while (rs.next())
			{
				cObject.add(rs.getString(1));
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}

		return cObject;
	}

	/**
	 * Handle step delayed
	 * 
	 * @param idVersion
	 * @return
	 */
	protected boolean isDelayed(BigDecimal idVersion)
	{
		// Reads the scalar function's result for the version; no row, a failed query or SQL NULL,
		// which getBoolean returns as false, all give false.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			pstmt = connection.prepareStatement("SELECT dbo.[ADDON_VDOCSEARCH_VERSIONDELAY](?)");

			pstmt.setLong(1, idVersion.longValue());

			rs = pstmt.executeQuery();
			if (rs.next())
			{
				return rs.getBoolean(1);
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}

		return false;
	}

	/**
	 * Handle type of step for the document
	 * 
	 * @param idVersion
	 * @return
	 */
	protected String getTypeStep(BigDecimal idVersion)
	{
		// Reads the step type from a scalar function; no row or a failed query gives null, which
		// getCustomTagValue skips.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			pstmt = connection.prepareStatement("SELECT dbo.[ADDON_VDOCSEARCH_VERSIONTYPSTEP](?)");

			pstmt.setLong(1, idVersion.longValue());

			rs = pstmt.executeQuery();
			if (rs.next())
			{
				return rs.getString(1);
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}

		return null;
	}

	/**
	 * Handle folder for the document
	 * 
	 * @param cObject
	 * @param idVersion
	 * @return
	 */
	protected Collection<Object> handleFolder(Collection<Object> cObject, BigDecimal idVersion)
	{
		// Adds the folder path returned by the scalar function, or nothing when that path is null
		// or the query fails.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			String folderPath = "";

			pstmt = connection.prepareStatement("SELECT dbo.[ADDON_VDOCSEARCH_GETFOLDERPATH](?)");

			pstmt.setLong(1, idVersion.longValue());

			rs = pstmt.executeQuery();
			if (rs.next())
			{
				folderPath = rs.getString(1);
				if (folderPath != null)
				{
					cObject.add(folderPath);
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}

		return cObject;
	}

	/**
	 * Handle Data for the document
	 * 
	 * @param cObject
	 * @param idVersion
	 * @return
	 */
	protected Collection<Object> handleData(Collection<Object> cObject, BigDecimal idVersion)
	{
		// For each entity linked to the version, finds its element in the XML tree and walks up to
		// the root, prefixing escaped labels. With labels "Paris", "France" and "Europe" from
		// child to top, the path grows "Paris/", "France/Paris/", "Europe/France/Paris/", and at
		// the root the form name, e.g. "Region", gives "Region/Europe/France/Paris/". An entity
		// missing from the tree throws, so entities after it add no path.
		try
		{
			if (this.xDataXMLDocument != null)
			{
				// Get all entities for the version
				Collection<BigDecimal> cIDEntities = getIDEntitiesLinkedToVersion(idVersion);

				for (BigDecimal idEntities : cIDEntities)
				{
					String path = "";

					// Search in XML export for path
					Element entitiesElement = (Element) XMLUtils.selectSingleNode(this.xDataXMLDocument, "//*/entity[@identities='"
								+ idEntities.toString() + "']");

					if (entitiesElement == null)
						throw new Exception("Unable to find information in DM XML about id entities '" + idEntities.toString() + "'");

					String idFormFather = null;
					boolean browsingEnd = false;

					// Walk up to the root node, prefixing the path with each entity label
					while (!browsingEnd)
					{
						// Elements without an identities attribute add no label and leave
						// idFormFather unchanged.
						if (entitiesElement.getAttribute("identities") != null
									&& !"".equals(entitiesElement.getAttribute("identities")))
						{
							path = escapeForTree(entitiesElement.getAttribute("label")) + "/" + path;

							if (entitiesElement.getAttribute("idformfather") != null
										&& !"".equals(entitiesElement.getAttribute("idformfather")))
							{
								// idFormFather is overwritten at every labelled level, so at the
								// root it holds the value of the topmost labelled element: its
								// idformfather, or its own idform when that is empty.
								idFormFather = entitiesElement.getAttribute("idformfather");
							}
							else
							{
								idFormFather = entitiesElement.getAttribute("idform");
							}
						}

						// The walk ends at the element whose local name is "root", where the form
						// name found through getFormAttribute becomes the first level.
						if ("root".equals(entitiesElement.getLocalName()))
						{
							browsingEnd = true;
							
							if (idFormFather != null)
							{
								path = escapeForTree(getFormAttribute("NAME", idFormFather)) + "/" + path;
							}
						}
						else
						{
							entitiesElement = (Element) entitiesElement.getParentNode();
						}
					}

					if (path != null && !"".equals(path))
					{
						cObject.add(path);
					}
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}

		return cObject;
	}
	
	/**
	 * Method to escape the slash character meanwhile all body text will be stored directly into Lucene index in order to do well
	 * Tree Node handling with Freemarker processeur
	 * 
	 * @param treeNodeName
	 * @return
	 */
	protected String escapeForTree(String treeNodeName)
	{
		// Each slash in a label is replaced by the escape token from SearchTreeField, so a label
		// such as "A/B" stays one tree level instead of two; null or empty gives "".
		if (StringUtils.isEmpty(treeNodeName))
			return "";
		
		return treeNodeName.replaceAll("\\/", SearchTreeField.TreeNodeEscapedCharacter.slash.toString());
	}

	/**
	 * Get attribute in form table
	 * 
	 * @param attribute
	 * @param idFormFather
	 * @return
	 */
	protected String getFormAttribute(String attribute, String idFormFather)
	{
		// attribute is placed in the SQL text as a bracketed column name, and idFormFather has to
		// parse as a long; no row or a failure gives "".
		String formName = "";

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			pstmt = connection.prepareStatement("SELECT [" + attribute + "] FROM FORMS WHERE IDFORM = ?");

			pstmt.setLong(1, Long.parseLong(idFormFather));

			rs = pstmt.executeQuery();
			if (rs.next())
			{
				formName = rs.getString(1);
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}

		return formName;
	}

	/**
	 * Get entities linked to a version
	 * 
	 * @param idVersion
	 * @return
	 */
	protected Collection<BigDecimal> getIDEntitiesLinkedToVersion(BigDecimal idVersion)
	{
		// Entity ids go into a HashSet, so an entity linked twice is handled once by handleData,
		// in no particular order; null ids are skipped.
		Collection<BigDecimal> cIDEntities = new HashSet<BigDecimal>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			pstmt = connection.prepareStatement("SELECT IDENTITIES FROM LINKING WHERE IDVERSION = ?");

			pstmt.setLong(1, idVersion.longValue());

			rs = pstmt.executeQuery();
			if (rs.next())
			{
				do
				{
					BigDecimal idEntities = (BigDecimal) rs.getObject(1);
					if (idEntities != null)
						cIDEntities.add(idEntities);

				} while (rs.next());
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}

		return cIDEntities;
	}

	/**
	 * Handle file link for a DM version
	 * 
	 * @param cObject
	 * @param docLinksRequest
	 * @param idVersion
	 * @return
	 */
	protected Collection<Object> handleDMLinks(Collection<Object> cObject, String docLinksRequest, BigDecimal idVersion)
	{
		// Builds one File bean per linked version, carrying its document name and a hyperlink to
		// that version's converted view but no content stream. The caller's query takes one
		// parameter, bound here as the version id's text.
		ResultSet localRs = null;
		PreparedStatement localPstmt = null;

		try
		{
			localPstmt = connection.prepareStatement(docLinksRequest);
			localPstmt.setString(1, idVersion.toString());
			localRs = localPstmt.executeQuery();

			while (localRs.next())
			{
				String fileName = localRs.getString("NAME");
				String idLink = localRs.getString("IDVERSION");

				com.galtefen.axvdocsearch.core.beans.File file = new com.galtefen.axvdocsearch.core.beans.File();
				file.setId(idLink);
				file.setFileName(fileName);
				file.setInputStream(null);

				file = getDMLinkHyperlink(idLink, file);
				cObject.add(file);
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeStatement(localPstmt);
			SQL.closeResultSet(localRs);
		}

		return cObject;
	}

	/**
	 * Get a hyperlink to a DM file
	 * 
	 * @param file
	 * @return
	 */
	protected com.galtefen.axvdocsearch.core.beans.File getDMLinkHyperlink(String idVersionLink,
				com.galtefen.axvdocsearch.core.beans.File file)
	{
		// The link has the same form as the IDFILE link, but with the linked version's id at the
		// end.
		String fileHyperLink = "";

		try
		{
			fileHyperLink = httpScheme+getDMWebServerName()
						+ "/vdocopenweb/asp/center.asp?DBIndex="
						+ getDMDBIndex()
						+ "&VDOCPORTALID=&RedirectTo=../view/cmdconvert%2Easp%3FOpenDoc%3DCurrentPage%26idversion%3D" + idVersionLink;

			file.setHyperLink(fileHyperLink);
		}
		catch (Exception e)
		{
			log.error(e);
		}

		return file;
	}

	/**
	 * {@inheritDoc}
	 */
	@Deprecated
	public Collection<Object> getContentTagValue(Locale locale, Object sourceObject)
	{
		// Returns an empty list; file content reaches the index through the IDFILE tag's File
		// beans instead.
		return new ArrayList<Object>();
	}

	/**
	 * {@inheritDoc}
	 */
	public Map<String, String> getCustomTagFilesHash(Locale locale, Object sourceObject, CustomTag customTag)
	{
		// Only the IDFILE tag produces entries: the file name maps to the text of its UPDATEDATE,
		// or "" when that is null, so a newer update date gives a different map for the same file.
		// Other tags and rows without a file give an empty map.
		ResultSet localRs = null;
		PreparedStatement localPstmt = null;

		Map<String, String> mHash = new HashMap<String, String>();

		try
		{
			ResultSet rs = (ResultSet) sourceObject;
			BigDecimal idFile = null;

			if ("IDFILE".equals(customTag.getName()))
			{
				idFile = (BigDecimal) rs.getObject(customTag.getName());
			}

			if (idFile != null)
			{
				localPstmt = connection.prepareStatement("SELECT FILENAME, UPDATEDATE FROM THEFILES WHERE IDFILE = ?");
				localPstmt.setLong(1, idFile.longValue());
				localRs = localPstmt.executeQuery();

				if (localRs.next())
				{
					String tsAsString = "";

					Timestamp ts = localRs.getTimestamp(2);

					if (ts != null)
						tsAsString = DateUtils.dateToString(ts);

					mHash.put(localRs.getString(1), tsAsString);
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(localRs);
			SQL.closeStatement(localPstmt);
		}

		return mHash;
	}

	/**
	 * Fill a DM File with its inputstream
	 * 
	 * @param locale
	 * @param sourceObject
	 * @param existingFile
	 * @return
	 */
	public com.galtefen.axvdocsearch.core.beans.File addInputStreamToFile(Locale locale, Object sourceObject,
				com.galtefen.axvdocsearch.core.beans.File existingFile)
	{
		// Depends on the idVersion and idFile parameters that handleDMFile stored in the bean. The
		// blob is copied into a temporary file named "<idVersion>_<idFile>", e.g. version 42 with
		// file 7 gives "42_7" in the temporary folder, and a new FileInputStream on that file is
		// left open on the bean.
		ResultSet localRs = null;
		PreparedStatement localPstmt = null;

		try
		{
			BigDecimal idVersion = (BigDecimal) existingFile.getmHashSupportParameter().get("idVersion");
			BigDecimal idFile = (BigDecimal) existingFile.getmHashSupportParameter().get("idFile");

			localPstmt = connection.prepareStatement("SELECT FILEBLOB FROM THEFILES WHERE IDFILE = ?");
			localPstmt.setLong(1, idFile.longValue());
			localRs = localPstmt.executeQuery();

			if (localRs.next())
			{
				InputStream tmpInputStream = localRs.getBinaryStream("FILEBLOB");

				String tmpFileAbsolutePath = FilesHelper.getFilesTempFolderPath() + idVersion.toString() + "_"
							+ idFile.toString();
				existingFile.setTmpFileAbsolutePath(tmpFileAbsolutePath);
				File tmpFile = new File(tmpFileAbsolutePath);
				FileOutputStream fos = new FileOutputStream(tmpFile);

				StreamUtils.Copy(tmpInputStream, fos);

				StreamUtils.CloseSafe(tmpInputStream);
				StreamUtils.CloseSafe(fos);

				existingFile.setInputStream(new FileInputStream(tmpFile));
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(localRs);
			SQL.closeStatement(localPstmt);
		}

		return existingFile;
	}

	/**
	 * Handle the file of a DM version
	 * 
	 * @param cObject
	 * @return
	 */
	protected Collection<Object> handleDMFile(Collection<Object> cObject, BigDecimal idFile, BigDecimal idVersion)
	{
		// No file is added when the id is null, zero or negative.
		if (idFile == null || idFile.longValue() <= 0)
		{
			return cObject;
		}

		ResultSet localRs = null;
		PreparedStatement localPstmt = null;
		
		try
		{
			localPstmt = connection.prepareStatement("SELECT FILENAME FROM THEFILES WHERE IDFILE = ?");
			localPstmt.setLong(1, idFile.longValue());
			localRs = localPstmt.executeQuery();

			// The bean's id is the version id, not the file id, and hash support is switched on
			// with the two parameters that addInputStreamToFile and the hash logic need later.
			if (localRs.next())
			{
				String fileName = localRs.getString("FILENAME");

				com.galtefen.axvdocsearch.core.beans.File axFile = new com.galtefen.axvdocsearch.core.beans.File();
				axFile.setId(idVersion.toString());
				axFile.setFileName(fileName);
				// getFileExtension takes the text after the last dot, e.g. "report.final.pdf"
				// gives "pdf"; a name without a dot past its first character, such as ".profile",
				// throws, which the catch below logs, and then no file is added.
				axFile.setExtension(this.getFileExtension(fileName));
				axFile.setHashSupport(true);
				axFile.getmHashSupportParameter().put("idVersion", idVersion);
				axFile.getmHashSupportParameter().put("idFile", idFile);

				String fileHyperLink = httpScheme+getDMWebServerName()
							+ "/vdocopenweb/asp/center.asp?DBIndex="
							+ getDMDBIndex()
							+ "&VDOCPORTALID=&RedirectTo=../view/cmdconvert%2Easp%3FOpenDoc%3DCurrentPage%26idversion%3D" + idVersion.toString();

				axFile.setHyperLink(fileHyperLink);
				cObject.add(axFile);
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(localRs);
			SQL.closeStatement(localPstmt);
		}

		return cObject;
	}

	/**
	 * Handle custom tag for DM (LIKE THE ATTRIBUT NAME)
	 * 
	 * @param idForm
	 * @param idVersion
	 * @param cObject
	 * @param customTagName
	 */
	protected Collection<Object> handleDMTag(Collection<Object> cObject, String customTagName, BigDecimal idForm, BigDecimal idVersion)
	{
		// Reads the property's value for the current version from mVersionCustomTagValue. For
		// lists that link a data form by entity id, the cached value is a ";"-separated id list
		// translated to labels; other values are stored as cached. Failures are rethrown as
		// SDKException, so getCustomTagValue logs them and falls back to the superclass.
		try
		{
			Map<String, Property> mProperty = mFormProperty.get(idForm.toString());

			// A form with no cached properties adds nothing.
			if (mProperty != null)
			{
				Property property = mProperty.get(customTagName);

				if (property.getIdListe() > 0 &&
							property.getPropLinked() != null &&
							property.getPropLinked().isHandleIDEntities() == true)
				{
					Object value = this.mVersionCustomTagValue.get(customTagName);
					
					if (value != null)
					{
						if (value instanceof String)
						{
							// Getting all entities ids for current property attribute
							Collection<Object> translatedIds = new ArrayList<Object>();

							// For example "12;;15" splits into "12", "" and "15"; the empty id is
							// skipped, the two others are looked up, and labels "A" and "B" are
							// joined as "A;B", which storeAttributeValue splits again when the
							// property is multi-valued.
							String[] ids = ((String) value).split(";");

							for (String id : ids)
							{
								if (StringUtils.isNotEmpty(id))
								{
									// Getting the data linked value
									Object o = getDataFormValue(property.getPropLinked(), id);
									if (o != null)
										translatedIds.add(o);
								}
							}

							// Store in object and considering multi value flag
							cObject = storeAttributeValue(cObject, property.getMultiValue() == 1, org.apache.commons.lang.StringUtils.join(translatedIds, ";"));
						}
						else
						{
							throw new SDKException("Value should be of type string for " + customTagName, new String[0]);
						}
					}

				}
				else
				{
					Object value = this.mVersionCustomTagValue.get(customTagName);
					
					if (value != null)
						cObject = storeAttributeValue(cObject, property.getMultiValue() == 1, value);
				}
			}

			return cObject;
		}
		catch (Exception e)
		{
			log.warn(e);
			throw new SDKException(e);
		}
	}

	/**
	 * Looks up the linked column for the entity id in the linked table; the id has to parse as a
	 * long. Semicolons are removed from the result, e.g. "a;b" becomes "ab", so the label cannot
	 * split when joined with ";" in handleDMTag. No row or SQL NULL gives null.
	 */
	protected String getDataFormValue(PropertyLinkedDataForm propLinked, String idEntities) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			// Getting the linked value
			pstmt = SQLHelper.getOptimizedPreparedStatement(connection, "SELECT [" + propLinked.getPropertyFieldInt() + "] FROM ["
						+ propLinked.getFormTableInt() + "] WHERE IDENTITIES = ?");
			pstmt.setLong(1, Long.parseLong(idEntities));
			rs = SQLHelper.getOptimizedResultSet(pstmt, mustFetchSize());

			if (rs.next())
			{
				Object o = rs.getObject(1);

				if (o == null)
					return null;

				return o.toString().replaceAll("\\;", "");
			}

			return null;
		}
		catch (Exception e)
		{
			log.error(e);
			throw new SDKException(e);
		}
		finally
		{
			// Closing result set and statement
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}
	}

	/**
	 * Handle DIC custom tag for DM (LIKE THE ATTRIBUT NAME)
	 * 
	 * @param idForm
	 * @param idVersion
	 * @param cObject
	 * @param customTagName
	 */
	protected Collection<Object> handleDMTagDIC(Collection<Object> cObject, String customTagName, BigDecimal idForm,
				BigDecimal idVersion)
	{
		// Finds the dictionary definition of kind "DV", falling back to "V", then reads the value
		// for the version, either straight from VERSIONS or from the defined table joined on its
		// stored condition. A multi-valued String value is then resolved through the "L"
		// definition into labels.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			DICKind dicKind = this.findDICKind(customTagName, "DV");
			if (dicKind == null)
			{
				dicKind = this.findDICKind(customTagName, "V");
			}

			if (dicKind != null)
			{
				String getValueRequest = "";

				// VERSIONS table cases !
				if (dicKind.getTableName() != null && "VERSIONS".equalsIgnoreCase(dicKind.getTableName()))
				{
					// No JOIN !
					getValueRequest = " SELECT [" + dicKind.getFieldName() + "] FROM VERSIONS WHERE IDVERSION = ? ";
				}
				else if (dicKind.getTableName() != null)
				{
					// We got a JOIN here !
					getValueRequest = " SELECT [" + dicKind.getTableName() + "].[" + dicKind.getFieldName() + "] FROM VERSIONS " +
								"INNER JOIN [" + dicKind.getTableName() + "] ON " + dicKind.getCondition() + " " +
								"WHERE VERSIONS.IDVERSION = ? ";
				}

				pstmt = connection.prepareStatement(getValueRequest);
				pstmt.setLong(1, new Long(idVersion.longValue()));

				rs = pstmt.executeQuery();

				if (rs.next())
				{
					Object value = rs.getObject(1);

					if (value != null)
					{
						// If no multivalues
						if (!dicKind.isMultiValue())
						{
							cObject = storeAttributeValue(cObject, dicKind.isMultiValue(), value);
						}
						else if (value instanceof String)
						{
							PreparedStatement pstmtLabels = null;
							ResultSet rsLabels = null;

							try
							{
								// Prepare to create
								String stringValue = (String) value;
								// dicKind now holds the "L" definition, so the multi-value flag
								// used for storing comes from that row.
								dicKind = this.findDICKind(customTagName, "L");

								if (dicKind != null)
								{
									// A label row matches when ";" followed by the stored value
									// contains ";<id>;" for that row's id column cast to text.
									pstmtLabels = connection.prepareStatement("SELECT [" + dicKind.getTableName() + "].["
												+ dicKind.getFieldName() + "] " +
												"FROM [" + dicKind.getTableName() + "] " +
												"WHERE ';' + ? LIKE '%;' + CAST([" + dicKind.getFieldId() + "] AS VARCHAR) + ';%'");
									pstmtLabels.setString(1, stringValue);
									rsLabels = pstmtLabels.executeQuery();

									if (rsLabels.next())
									{
										List cValue = new ArrayList();

										do
										{
											cValue.add(rsLabels.getObject(1));
										} while (rsLabels.next());

										cObject = storeAttributeValue(cObject, dicKind.isMultiValue(), cValue);
									}
									// TODO : Log when not found !
								}
							}
							catch (Exception e)
							{
								log.error(e);
							}
							finally
							{
								SQL.closeResultSet(rsLabels);
								SQL.closeStatement(pstmtLabels);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}

		return cObject;
	}

	/**
	 * Returns the first matching definition for the tag name and kind, or null when there is none
	 * or the query fails.
	 */
	protected DICKind findDICKind(String customTagName, String kind)
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DICKind dicKind = null;

		try
		{
			pstmt = connection.prepareStatement("   SELECT DK.TABLENAME, DK.FIELDID, DK.FIELDNAME, DK.CONDITION, DK.SQLTYPE, D.MULTIVALUE "
						+ "   FROM VDOCDIC_KINDS DK "
						+ "   INNER JOIN VDOCDIC D ON D.IDDIC = DK.IDDIC "
						+ "   WHERE D.SYSNAME = ? AND DK.KIND = ? ");

			pstmt.setString(1, customTagName);
			pstmt.setString(2, kind);

			rs = pstmt.executeQuery();

			if (rs.next())
			{
				dicKind = new DICKind(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5), rs
							.getBoolean(6));
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}

		return dicKind;
	}

	/**
	 * Store the property attribute value for a version in the object collection
	 * 
	 * @param cObject
	 * @param multipleValue
	 * @param value
	 * @throws Exception
	 */
	protected Collection<Object> storeAttributeValue(Collection<Object> cObject, boolean multipleValue, Object value)
				throws Exception
	{
		// Converts values to the types the index expects. A single value goes through conversion
		// as is; a multi-valued String is split on ";" and its non-empty parts are added directly
		// as strings, e.g. "a;b;" gives "a" and "b"; a multi-valued Collection has each element
		// converted; a multi-valued value of any other type adds nothing.
		try
		{
			// Storage in VDocSearch indexing object in corresponding java object : String, Integer, etc. (in order to match)
			// If it's multi value (or a DIC records)
			List<Object> cTempValue = new ArrayList<Object>();

			if (!multipleValue)
			{
				cTempValue.add(value);
			}
			else if (value instanceof String)
			{
				// If a String and multi value (example : value1;value2)
				String[] attributs = value.toString().split(";");

				for (String attribut : attributs)
				{
					if (attribut != null && !"".equals(attribut))
						cObject.add(attribut);
				}
			}
			else if (value instanceof Collection)
			{
				cTempValue.addAll((Collection) value);
			}

			// Storage of this value(s)
			for (Object tempValue : cTempValue)
			{
				// java.sql.Timestamp and java.sql.Date extend java.util.Date, so date columns are
				// added unchanged.
				if (tempValue instanceof String
							|| tempValue instanceof Date)
				{
					cObject.add(tempValue);
				}
				else if (tempValue instanceof Integer
							|| tempValue instanceof BigDecimal
							|| tempValue instanceof Long
							|| tempValue instanceof Double
							|| tempValue instanceof Float)
				{
					if (tempValue instanceof Float)
					{
						cObject.add(tempValue);
					}
					else
					{
						// Here we try to cast in float object to get match with a numeric field in quick search definition
						Float f = new Float(tempValue.toString());
						cObject.add(f);
					}
				}
				else
				{
					// If anything other than string, number or date
					cObject.add(tempValue.toString());
				}
			}

			return cObject;
		}
		catch (Exception e)
		{
			log.error(e);
			throw e;
		}
	}

	/**
	 * Get the file extension in the file name
	 * 
	 * @param fileName
	 * @return
	 */
	protected String getFileExtension(String fileName) throws Exception
	{
		try
		{
			// indexOf(".") > 0 demands a dot after the first character, while the extension starts
			// after the last dot.
			if (fileName.indexOf(".") > 0)
			{
				return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
			}
			else
				throw new Exception("No extension in file name");
		}
		catch (Exception e)
		{
			log.error(e);
			throw e;
		}
	}

	/**
	 * Not implemented
	 */
	public String getURITagValue(Locale locale, Object sourceObject)
	{
		// URI, hyperlink and description columns are not provided by this source; the empty string
		// stands for no column.
		return "";
	}

	/**
	 * Not implemented
	 */
	public String getURISQLColumnName()
	{
		return "";
	}

	/**
	 * Not implemented
	 */
	public String getHyperlinkSQLColumnName()
	{
		return "";
	}

	/**
	 * Not implemented
	 */
	public String getDescriptionSQLColumnName()
	{
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getCreationDateSQLColumnName()
	{
		// These names match the aliases in getResultset's SELECT; their being non-empty is also
		// one condition for the incremental date filter.
		return "CREATIONDATE";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getModificationDateSQLColumnName()
	{
		return "MODIFICATIONDATE";
	}

	/**
	 * {@inheritDoc}
	 */
	public void uninitialize()
	{
		// Superclass cleanup runs first; then the per-run folder's direct files and the folder
		// itself are deleted, caches are cleared and set to null, and the statement and connection
		// are closed, so initialize has to run again before further use.
		super.uninitialize();

		// Clear work folder
		try
		{
			File fDataResultFolder = new File(getTemporaryFolderName() + "\\" + temporaryDataFolderName);
			if (fDataResultFolder.exists())
			{
				File[] files = fDataResultFolder.listFiles();
				for (File file : files)
				{
					file.delete();
				}
				fDataResultFolder.delete();
			}

			// Reset so that the next initialize sets a new folder name.
			temporaryDataFolderName = "";

			if (cCustomDocumentsToRemove != null)
			{
				cCustomDocumentsToRemove.clear();
				cCustomDocumentsToRemove = null;
			}

			if (mFormProperty != null)
			{
				mFormProperty.clear();
				mFormProperty = null;
			}	
			
			if (this.mVersionCustomTagValue != null)
			{
				this.mVersionCustomTagValue.clear();
				this.mVersionCustomTagValue = null;
			}

			SQL.closeStatement(pstmt);

			if (!connection.isClosed())
				connection.close();
			connection = null;
		}
		catch (Exception e)
		{
			log.error(e);
		}
	}

	/**
	 * One row of VDOCDIC_KINDS joined with its dictionary entry: the table, id column, value
	 * column, join condition, SQL type and multi-value flag used by handleDMTagDIC to build its
	 * queries.
	 */
	public class DICKind
	{
		protected String	tableName	= "";
		protected String	fieldId		= "";
		protected String	fieldName	= "";
		protected String	condition	= "";
		protected int		sqlType		= SQLTYPE_TEXT;
		protected boolean	multiValue	= false;

		public DICKind(String tableName, String fieldId, String fieldName, String condition, int sqlType, boolean multiValue)
		{
			this.tableName = tableName;
			this.fieldId = fieldId;
			this.fieldName = fieldName;
			this.condition = condition;
			this.sqlType = sqlType;
			this.multiValue = multiValue;
		}

		public String getTableName()
		{
			return tableName;
		}

		public void setTableName(String tableName)
		{
			this.tableName = tableName;
		}

		public String getFieldName()
		{
			return fieldName;
		}

		public void setFieldName(String fieldName)
		{
			this.fieldName = fieldName;
		}

		public String getFieldId()
		{
			return fieldId;
		}

		public void setFieldId(String fieldId)
		{
			this.fieldId = fieldId;
		}

		public String getCondition()
		{
			return condition;
		}

		public void setCondition(String condition)
		{
			this.condition = condition;
		}

		public int getSqlType()
		{
			return sqlType;
		}

		public void setSqlType(int sqlType)
		{
			this.sqlType = sqlType;
		}

		public boolean isMultiValue()
		{
			return multiValue;
		}

		public void setMultiValue(boolean multiValue)
		{
			this.multiValue = multiValue;
		}
	}

	/**
	 * Object who handles properties linked data with the table data fields type or data list
	 * 
	 *
	 */
	public class PropertyLinkedDataForm
	{
		/**
		 * Table and column of the data form that a list property points to; handleIDEntities comes
		 * from the list's MANAGEIDENTITIES and decides whether handleDMTag translates entity ids
		 * into labels.
		 */
		protected String formTableInt;
		protected String propertyFieldInt;
		protected boolean handleIDEntities = false;

		public PropertyLinkedDataForm(String formTableInt, String propertyFieldInt, boolean handleIDEntities)
		{
			this.formTableInt = formTableInt;
			this.propertyFieldInt = propertyFieldInt;
			this.handleIDEntities = handleIDEntities;
		}

		/**
		 * This constructor leaves handleIDEntities false, so values are stored without
		 * translation.
		 */
		public PropertyLinkedDataForm(String formTableInt, String propertyFieldInt)
		{
			this.formTableInt = formTableInt;
			this.propertyFieldInt = propertyFieldInt;
		}

		public String getFormTableInt()
		{
			return formTableInt;
		}

		public void setFormTableInt(String formTableInt)
		{
			this.formTableInt = formTableInt;
		}

		public String getPropertyFieldInt()
		{
			return propertyFieldInt;
		}

		public void setPropertyFieldInt(String propertyFieldInt)
		{
			this.propertyFieldInt = propertyFieldInt;
		}

		public boolean isHandleIDEntities()
		{
			return handleIDEntities;
		}

		public void setHandleIDEntities(boolean handleIDEntities)
		{
			this.handleIDEntities = handleIDEntities;
		}
	}
	
	/**
	 * Object who handles a custom tag massive informations
	 * 
	 *
	 */
	public class Property
	{
		/**
		 * Metadata of one form property as read by fillFormPropertiesInformations; handleDMTag
		 * treats multiValue 1 as multi-valued and requires idListe above 0 before translating
		 * linked entity ids.
		 */
		protected long idProperty = 0;
		protected int sqlType = 0;
		protected long idListe = 0;
		protected int multiValue = 0;
		/**
		 * TABLEINT of the property's form; storeVersionCustomTagValuesCache reads the form's
		 * values from this table.
		 */
		protected String formTableInt = "";
		
		protected PropertyLinkedDataForm propLinked;
		

		public Property(long idProperty, int sqlType, long idListe, int multiValue, String formTableInt)
		{
			this.idProperty = idProperty;
			this.sqlType = sqlType;
			this.idListe = idListe;
			this.multiValue = multiValue;
			this.formTableInt = formTableInt;
		}
		
		public long getIdProperty()
		{
			return idProperty;
		}

		public void setIdProperty(long idProperty)
		{
			this.idProperty = idProperty;
		}

		public int getSqlType()
		{
			return sqlType;
		}

		public void setSqlType(int sqlType)
		{
			this.sqlType = sqlType;
		}

		public long getIdListe()
		{
			return idListe;
		}

		public void setIdListe(long idListe)
		{
			this.idListe = idListe;
		}

		public int getMultiValue()
		{
			return multiValue;
		}

		public void setMultiValue(int multiValue)
		{
			this.multiValue = multiValue;
		}

		public String getFormTableInt()
		{
			return formTableInt;
		}

		public void setFormTableInt(String formTableInt)
		{
			this.formTableInt = formTableInt;
		}

		public PropertyLinkedDataForm getPropLinked()
		{
			return propLinked;
		}

		public void setPropLinked(PropertyLinkedDataForm propLinked)
		{
			this.propLinked = propLinked;
		}
	}
}
