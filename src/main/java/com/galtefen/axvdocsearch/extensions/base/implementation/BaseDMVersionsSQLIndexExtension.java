package com.galtefen.axvdocsearch.extensions.base.implementation;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.DocumentManagementSQLIndexExtension;

import java.util.Map;

/**
 * BaseDMVersionsSQLIndexExtension<br/>
 * <br/>
 * Properties :<br/>
 *<br/>
 * - WEBSERVER_NAME<br/> 
 * The name of the DMWeb i.e. http://&lt;hostname&gt;/&lt;DMWeb instance name&gt;.<br/> 
 * <br/>
 * - DB_GUID<br/>
 * The alias name in document management for the vdoc database (inside DMWeb).<br/>
 * For Oracle this is the service name (aka TNS_NAME)<br/>
 * <br/>
 * - DATABASE_NAME_PORTAL_INDEX<br/>
 * The SQL database name for the vdoc datasource. 
 * This will be added inside the query.<br/>
 *<br/>
 * - TEMPORARY_FOLDER_NAME<br/> 
 * The temporary folder name to use where files will be downloaded. Can be : TEMP for Windows or /tmp for Linux and UNIX.<br/>
 * <br/>
 * - APPLICABLE_FILTER<br/>
 * Set to "true" to make the request use the applicable filter to filter the data.<br/>
 * <br/>
 * - FILE_FILTER<br/>
 * Value can be IndexFile.FILTER_BOTH_FILTERS, IndexFile.FILTER_IMAGE_FILTER or IndexFile.FILTER_TEXT_FILTER <br/>
 * 			<li>FILTER_BOTH_FILTERS : Always try to extract the text content and the image from documents<br/> 
 * 			<li>FILTER_IMAGE_FILTER : Always try to extract image from document but never it's content<br/>
 * 			<li>FILTER_TEXT_FILTER : Always try to extract document text from document but never it's image<br/>
 * <br/>
 * <pre>
 * &lt;extension implementation="com.galtefen.axvdocsearch.extensions.base.implementation.BaseDMVersionsSQLIndexExtension" order="1"&gt;
 * 		&lt;property name="WEBSERVER_NAME" value="DMWeb80FIX"/>
 * 		&lt;property name="DB_GUID" value="dmdb.example"/>
 * 		&lt;property name="DATABASE_NAME_PORTAL_INDEX" value="vdoc"/>
 *      &lt;property name="TEMPORARY_FOLDER_NAME" value="TEMP" />
 * 		&lt;property name="APPLICABLE_FILTER" value="false"/>
 * 		&lt;property name="FILE_FILTER" value="IndexExtension.FILTER_BOTH_FILTERS"/>
 * &lt;/extension&gt;
 * </pre>
 *
 */
public class BaseDMVersionsSQLIndexExtension extends DocumentManagementSQLIndexExtension
{

	/**
	 * Fields are filled from the extension properties in initialize and stay null when a property
	 * is absent.
	 */
	protected String WEBSERVER_NAME     = null;
    protected String DB_GUID            = null;
    protected String DATABASE_NAME_PORTAL_INDEX  = null;
    protected String DOCUMENT_TYPE_NAME = null;
    protected String TEMPORARY_FOLDER_NAME = null;
    
    protected String APPLICABLE_FILTER = null;
    protected String FILE_FILTER = null;
	
    @Override
    public void initialize(Map<String, Object> parameters, Index index)
    {
        this.WEBSERVER_NAME     = (String)parameters.get("WEBSERVER_NAME");
        this.DB_GUID            = (String)parameters.get("DB_GUID");
        this.DATABASE_NAME_PORTAL_INDEX  = (String)parameters.get("DATABASE_NAME_PORTAL_INDEX");
        // DOCUMENT_TYPE_NAME is read too, though the class description does not list it.
        this.DOCUMENT_TYPE_NAME = (String)parameters.get("DOCUMENT_TYPE_NAME");
        this.TEMPORARY_FOLDER_NAME = (String)parameters.get("TEMPORARY_FOLDER_NAME");
        
        this.APPLICABLE_FILTER = (String)parameters.get("APPLICABLE_FILTER");
        this.FILE_FILTER = (String)parameters.get("FILE_FILTER");
        
        // Properties are read before the parent initialize so that they are set if it calls the
        // getters.
        super.initialize(parameters, index);
    }

	@Override
	public String getAdditionalWhereFilters() 
	{
		// Usually the additional Where Filters involve restricting on particular Resource keys, combined with an upstream query to filter either on users, organizations, or groups
		// This example does nothing.
		return null;
	}

	@Override
	public boolean isApplicableFilter() 
	{
		// Only the text "true", in any letter case, turns the filter on; a missing or other value
		// means off.
		if(APPLICABLE_FILTER != null && "true".equalsIgnoreCase(APPLICABLE_FILTER))
			return true;
		
		return false;
	}

	@Override
	public String getFileFilter() 
	{
		// A missing or empty FILE_FILTER falls back to FILE_FILTER_BOTH; any other text is
		// returned unchecked.
		if(FILE_FILTER != null && !"".equalsIgnoreCase(FILE_FILTER))
			return FILE_FILTER;
		
		return FILE_FILTER_BOTH;
	}

	@Override
	public String getDMWebServerName() 
	{
		return this.WEBSERVER_NAME;
	}

	@Override
	public String getDMDBIndex() 
	{
		return this.DB_GUID;
	}

	@Override
	public String getDMDatabaseNameIndex() 
	{
		return this.DATABASE_NAME_PORTAL_INDEX;
	}

	@Override
	public String getDMDocumentTypeName() 
	{
		return this.DOCUMENT_TYPE_NAME;
	}

	@Override
	public String getTemporaryFolderName() 
	{
		return this.TEMPORARY_FOLDER_NAME;
	}

	@Override
	public boolean mustFetchSize() 
	{
		// Always true for this extension.
		return true;
	}
}
