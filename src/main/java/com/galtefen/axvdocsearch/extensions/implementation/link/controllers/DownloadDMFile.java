package com.galtefen.axvdocsearch.extensions.implementation.link.controllers;

import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.MimeTypeUtils;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.core.helpers.PasswordHelper;
import com.galtefen.vdoc.sdk.controllers.BaseController;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;
import com.galtefen.vdp.storage.tool.SQL;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import org.apache.turbine.services.resources.TurbineResources;

/**
 * Download DM files with specifics parameters.
 */
@SuppressWarnings("unused")
public class DownloadDMFile extends BaseController
{
	/** Nothing conversion asked **/
	final public static int CONVERSIONASKED_NO=0;
	/** Conversion asked : waiting to run **/
	final public static int CONVERSIONASKED_YES=1;
	/** Conversion is currently running **/
	final public static int CONVERSIONASKED_CURRENTLY_RUNNING=2;
	
	/** Class logger **/
	protected static final Logger log = Logger.getLogger(DownloadDMFile.class);
	/** Error message **/
	protected String errorReport="";
	/** Associated index **/
	protected Index index=null;
	/** Associated search **/
	protected Search search=null;
	
	/** {@inheritDoc} */
	public void parseRequest(IExecutionContext.IRequest iRequest) throws IOException
	{
		
	}
	/**
	 * Initialises connection to the appropriate database and writes the requested file
	 * @param ec IExecutionContext
	 * @return The build IExecutionContext
	 */
	public IExecutionContext doProcess(IExecutionContext ec) throws IOException
	{ 
		Connection connection=null;
		try
		{
			String indexName = ec.getRequest().getParameter("indexName");
			String searchName = ec.getRequest().getParameter("searchName");
			String id = ec.getRequest().getParameter("ID");
			this.search = XMLHelper.loadSearch(searchName);
			List<Index> cIndex = search.getCIndex();
			for(Index index : cIndex)
			{
				if( index.getName().equals(indexName) )
				{
					this.index = index;
					break;
				}
			}
            // If no index matched indexName, this.index stays null and initializeConnection
            // throws, so nothing is written.
            connection = this.initializeConnection();
            buildResponse(connection, ec, id);
		}
		catch(Exception e)
		{
			log.error(e);
		}
		finally
		{
			SQL.closeConnection(connection);
		}
		return ec;
	}
	/**
	 * Build connection regards of configuration parameters
	 * @return Initialised connection
	 */
	protected Connection initializeConnection() throws Exception
	{
		try
		{
			// DATABASE_NAME_PORTAL_INDEX is a prefix for TurbineResources keys, e.g. "X" reads
			// X.database.url, X.database.uid, X.database.pwd and X.database.driver.
			String databaseNameIndex = (String)this.index.getmParameters().get("DATABASE_NAME_PORTAL_INDEX");
            String decryptedPassword = TurbineResources.getString(databaseNameIndex + ".database.pwd");
            // A stored password is encoded and decoded here; an empty one is passed as an empty
            // string.
            decryptedPassword = (StringUtils.isNotEmpty(decryptedPassword)) ? PasswordHelper.decode(decryptedPassword) : ""; 
            // Loads the JDBC driver class before DriverManager looks for it.
            Class.forName(TurbineResources.getString(databaseNameIndex + ".database.driver"));
            return DriverManager.getConnection(TurbineResources.getString(databaseNameIndex + ".database.url"), TurbineResources.getString(databaseNameIndex + ".database.uid"), decryptedPassword);
		}
		catch(Exception e)
		{
			log.error(e);
			throw e;
		}
	}
	/**
	 * Building IResponse
	 * @throws Exception 
	 */
	protected void buildResponse(Connection connection, IExecutionContext ec, String id) throws Exception
	{
		try
		{
			/* Login of the connected user */
			String connectedUserLogin="";
			if(this.getWorkflowModule().getLoggedOnUser() != null)
			{
				IUser user = getWorkflowModule().getLoggedOnUser();
				connectedUserLogin = user.getLogin();
			}
			else
			{
				// Users not logged on are checked by the stored procedure under the login
				// anonymous.
				connectedUserLogin = "anonymous";
			}	
			/* Build the response */
			if( ! this.canViewFile(connection, id, connectedUserLogin))
			{
				printError(true, "LG_AXVDOCSEARCH_DownloadDMFile_NoVersionFound");
			}
			else
			{
				// true asks for the converted file first; getDMAttachment falls back to the
				// original file if none exists.
				DMAttachment dmAttachment = getDMAttachment(connection, Integer.parseInt(id), true );
				if(dmAttachment != null)
				{
					IExecutionContext.IResponse iResponse = ec.getResponse();
		            iResponse.setContentType(MimeTypeUtils.getContentTypeByExt( dmAttachment.getFileExtension() ));
		            iResponse.setHeader("Content-Length", Long.toString( dmAttachment.getLength() ));
		            
		            StringBuilder contentDisposition = new StringBuilder("inline; ");
		            contentDisposition.append("filename=\"").append( dmAttachment.getFileName() ).append("\"; ");
		            // The file name is placed raw in both filename and filename* parameters,
		            // without escaping or percent-encoding.
		            contentDisposition.append("filename*=\"UTF-8''").append( dmAttachment.getFileName() ).append('"');
		            iResponse.setHeader("Content-disposition", contentDisposition.toString());
		            // Prevents the permission-checked file from being kept in browser or proxy
		            // caches.
		            iResponse.setHeader("Cache-Control", "no-store, no-cache");

	                OutputStream os = iResponse.getOutputStream();
	                ByteArrayInputStream bais = new ByteArrayInputStream( dmAttachment.gettByte());

					BufferedOutputStream out = new BufferedOutputStream(os);
					byte[] buff = new byte[2048];

					int bytesRead;
					while (-1 != (bytesRead = bais.read(buff, 0, buff.length)))
					{
						out.write(buff, 0, bytesRead);
				        // Flushing after each 2048-byte block streams the content out
				        // progressively.
				        out.flush();
				    }
					out.close();
					bais.close();
					// release the file content
					dmAttachment.settByte(null);
		        }
			}
			// Errors collected by printError are written after any file content, on the same
			// response.
			if( ! StringUtils.isEmpty(errorReport) )
			{
				ec.getResponse().getWriter().write(errorReport);
			}
		}
		catch(Exception e)
		{
			log.error(e);
			throw e;
		}
        
	}
	
	
	
	/**
	 * Returns the DM attachment associated to this version identifier
	 * @param connection Connection to the database
	 * @param idVersion Version identifier
	 * @param firstTry True to look for the converted file, false for the original file
	 * @return The DM attachement associatied to version identifier
	 */
	protected DMAttachment getDMAttachment(Connection connection, int idVersion, boolean firstTry)
	{
		PreparedStatement ps = null;
        ResultSet rs = null;
        DMAttachment dmAttachment = null;
        try
        {
        	if(firstTry)
            	ps = connection.prepareStatement("SELECT CONVERTFILE.FILEBLOB, CONVERTFILE.FILENAME, CONVERTFILE.EXT" +
                		" FROM CONVERTFILE INNER JOIN THEFILES ON THEFILES.IDFILE = CONVERTFILE.IDFILE" +
                		" INNER JOIN VERSIONS ON VERSIONS.IDVERSION = THEFILES.IDVERSION" +
                		" WHERE VERSIONS.IDVERSION = ?");
        	else
        		ps = connection.prepareStatement("SELECT FILEBLOB, FILENAME, EXTFILE FROM THEFILES" +
        			" INNER JOIN VERSIONS ON VERSIONS.IDVERSION = THEFILES.IDVERSION" +
        			" WHERE VERSIONS.IDVERSION = ?");
        	boolean weBuildDMDocument = false;
        	ps.setInt(1, idVersion);
        	rs = ps.executeQuery();
            // Get first result.
            if (rs.next())
            {
            	// A converted file is served directly; an original file is served only when the
            	// procedure reports no conversion pending or running.
            	if(firstTry)
            	{
            		weBuildDMDocument = true;
            	}
            	else
            	{
            		int conversionAsked = this.askConversion(connection, idVersion);
            		if(conversionAsked == CONVERSIONASKED_YES)
            			printError(true, "LG_AXVDOCSEARCH_DownloadDMFile_WaitingForConversion");
            		else if (conversionAsked == CONVERSIONASKED_CURRENTLY_RUNNING)
            			printError(true, "LG_AXVDOCSEARCH_DownloadDMFile_ConversionCurrentlyRunning");
            		else if (conversionAsked == CONVERSIONASKED_NO)
            			weBuildDMDocument = true;
            	}
            	if(weBuildDMDocument)
            	{
            		Blob blob = rs.getBlob("FILEBLOB");
                    String fileName = rs.getString("FILENAME");

                    // The whole blob is read into memory; a blob over Integer.MAX_VALUE bytes
                    // would not fit the int cast.
                    byte[] bytes = new byte[(int) blob.length()];
                    InputStream in = null;
                    long totalRead = 0;

                    in = blob.getBinaryStream();
                    // Reads until the buffer is full or the stream ends; totalRead records
                    // what was actually read and becomes Content-Length.
                    int n;
                    while (totalRead < bytes.length && (n = in.read(bytes, (int) totalRead, bytes.length - (int) totalRead)) != -1)
                        totalRead += n;
                    in.close();
                    if (totalRead < bytes.length)
                        bytes = Arrays.copyOf(bytes, (int) totalRead);
                    
                    dmAttachment = new DMAttachment(bytes, fileName, totalRead, firstTry);
            	}
            }
            else
            {
            	if(firstTry)
            	{
            		// No converted file for this version: retry once against the original files
            		// table.
            		dmAttachment = getDMAttachment(connection, idVersion, false);
            	}
            	else
            	{
            		printError(true, "LG_AXVDOCSEARCH_DownloadDMFile_NoFile");
            	}
            }
        }
        catch(Exception e)
        {
        	log.error(e);
        	dmAttachment = null;
        	printError(false, "Error : Unable to get attachment from version identifier");
        }
        finally
        {
        	SQL.closeResultSet(rs);
            SQL.closeStatement(ps);
        }
        return dmAttachment;
	}
	/**
	 * Ask conversion
	 * @param connection SQL database connection
	 * @param applicableVersionID  Version identifier to be converted
	 * @return 1 if conversion is waiting for processing, 2 if it is currently running else 0
	 */
	protected int askConversion(Connection connection, int applicableVersionID)
	{
		// 0 (CONVERSIONASKED_NO) is also returned when the procedure call fails.
		int conversionAsked = CONVERSIONASKED_NO;
		CallableStatement cStmt = null;
		try
		{
			cStmt = connection.prepareCall("{CALL [ADDON_VDOCSEARCH_ASKCONVERSION] (?, ?)}");
			cStmt.setInt(1, applicableVersionID);
			cStmt.registerOutParameter(2, java.sql.Types.INTEGER);
			// Output parameter 2 holds one of the CONVERSIONASKED_* codes.
			cStmt.executeUpdate();
			conversionAsked = cStmt.getInt(2);
		}
		catch(Exception e)
		{
			log.error(e);
		}
		return conversionAsked;
	}
	/**
	 * Appends a message to the error report
	 * @param translate True if the message is a key to be translated
	 * @param message Message to be formatted
	 */
	protected void printError(boolean translate, String message)
	{
		if(translate)
		{
			message = getWorkflowModule().getStaticString(message);
		}
		// Messages accumulate with a trailing newline; errorReport is an instance field, so it
		// grows across calls on the same controller.
		this.errorReport += message+"\n";
	}
	/**
	 * Returns true if the user (by his login) can view the given file (by its version identifier)
	 * @param connection Connection to database
	 * @return True if the user can view de file, else false
	 */
	protected boolean canViewFile(Connection connection, String id, String login)
	{
		boolean canViewFile=false;
		CallableStatement cStmt = null;
		try
		{
			int idVersion = 0;
			// An empty id checks version 0 against the procedure instead of failing.
			if(! StringUtils.isEmpty(id))
				idVersion = Integer.parseInt(id);
			cStmt = connection.prepareCall("{CALL [ADDON_VDOCSEARCH_CANVIEWFILE] (?, ?, ?)}");
			cStmt.setInt(1, idVersion);
			cStmt.setString(2, login);
			cStmt.registerOutParameter(3, java.sql.Types.BOOLEAN);
			cStmt.executeUpdate();
			canViewFile = cStmt.getBoolean(3);
		}
		catch(Exception e)
		{
			// Any failure denies access.
			log.error(e);
		}
		finally
		{
			SQL.closeStatement(cStmt);
		}
		return canViewFile;
	}
	
	/**
	 * Download File util
	 */
	public class DMAttachment
	{
		/** Downloaded file **/
		protected byte[] tByte=null;
		/** Filename **/
		protected String fileName=null;
		/** File length **/
		protected long length=0;
		/** Is this the converted file ? **/
		protected boolean converted=false;
		/**
		 * Build the file center attachment
		 * @param tByte Downloaded file
		 * @param fileName Associated filename
		 * @param length Size of the file
		 * @param converted Converted file
		 */
		public DMAttachment(byte[] tByte, String fileName, long length, boolean converted)
		{
			this.tByte = tByte;
			this.fileName = fileName;
			this.length = length;
			this.converted = converted;
		}
		public byte[] gettByte() {
			return tByte;
		}
		public void settByte(byte[] tByte) {
			this.tByte = tByte;
		}
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public String getFileExtension() {
			// Returns the extension with its leading dot, e.g. "report.pdf" gives ".pdf"; no dot
			// gives an empty string.
			if(fileName.lastIndexOf(".") >= 0)
			{
				return fileName.substring(fileName.lastIndexOf("."), fileName.length());
			}
			else
			{
				return "";
			}
		}
		public long getLength() {
			return length;
		}
		public void setLength(long length) {
			this.length = length;
		}
		public boolean isConverted() {
			return converted;
		}
		public void setConverted(boolean converted) {
			this.converted = converted;
		}
	}
}
