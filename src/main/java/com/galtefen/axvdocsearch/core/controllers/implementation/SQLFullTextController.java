/*
 * Sets up per-locale full-text storage in a relational database through the sp_fulltext_* system
 * procedures, for use as an abstract index controller. initialize must run first: it fills the
 * language map and opens the shared connection that every other database method uses. The writer
 * path derives one name per index and locale, enables full-text on the database, creates a catalog
 * under that name if missing, then creates a table of the same name and registers its text columns
 * with the catalog. The reader path only checks that both the catalog and the table exist. In both
 * cases the name string itself is the returned repository handle. Document-level and search
 * methods here do not touch the database, and uninitialize closes the connection and releases the
 * module.
 */
package com.galtefen.axvdocsearch.core.controllers.implementation;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchIndexResult;
import com.galtefen.commons.utils.sysname.SystemNameGenerator;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.storage.tool.SQL;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class SQLFullTextController implements IIndexController {

	/**
	 * Logger.
	 */
	protected static final Logger log = Logger.getLogger(SQLFullTextController.class);
	
	/**
	 * Length of every VARCHAR column in the index table, except contents and the _norm column of
	 * type-3 custom tags, which use VARCHAR(MAX).
	 */
	protected static final int MAX_VARCHAR_SIZE = 8000;

	/**
	 * The selected index.
	 */
	protected Index index = null;
	
	/**
	 * The workflow module.
	 */
	protected IWorkflowModule workflowModule = null;
	
	/**
	 * Name of the database datasource
	 */
	protected String indexDataSourceName = "";
	
	/**
	 * Database connection
	 */
	protected Connection connection = null;
	
	/**
	 * Correlation table with windows system locale and hexadecimal string
	 */
	protected Map<String, String> cSQLSystemLocale = null;
	
	/**
	 * When parameters carry no index, the index field keeps whatever it already held; if that is
	 * also null, no connection is opened and the connection field stays null.
	 */
	@Override
	public void initialize(Map<String, Object> parameters, int accessMode) throws Exception {
		// Keys are the two-letter codes returned by Locale.getLanguage(). Only these four
		// languages are mapped, so createIndexTable, addSQLTableToIndex and addSQLColumnToIndex
		// throw for any other locale.
		cSQLSystemLocale = new HashMap<String, String>();
		cSQLSystemLocale.put(Locale.FRENCH.getLanguage(), "0x040c");
		cSQLSystemLocale.put(Locale.ENGLISH.getLanguage(), "0x0409");
		cSQLSystemLocale.put(Locale.GERMAN.getLanguage(), "0x0407");
		// Locale has no SPANISH constant, so the code is written as a literal.
		cSQLSystemLocale.put("es", "0x0c0a");
		
		// Kept until uninitialize hands it back through Modules.releaseModule.
		workflowModule = (IWorkflowModule) Modules.getWorkflowModule();
		
		if (parameters!=null && parameters.get("index")!=null){
			this.index = (Index)parameters.get("index");
		}
		if (this.index!=null){
			// The data source name comes from the index's own parameter map. The connection
			// obtained from it is opened once and reused by every statement in this class.
			this.indexDataSourceName = (String)index.getmParameters().get("indexDataSourceName");
			try {
				this.connection = workflowModule.getDataSourceReference(indexDataSourceName).getConnection();
			} catch (Exception e) {
				// The failure is logged and the same exception rethrown, so initialize never
				// returns with a half-set connection silently.
				log.error(e);
				throw e;
			}
		}
	}
	
	/**
	 * Generates the index name for a locale
	 * @param index The index
	 * @param locale The locale
	 * @return The index name
	 */
	protected String getIndexName(Index index, Locale locale) throws Exception {
		String indexName = "";
		try{
			// For example, index "Docs" with Locale.FRENCH gives the input "AVS_Docs fr" to the
			// generator. The result names the catalog, the table and, with a PK_ prefix, the
			// table's primary key.
			indexName = SystemNameGenerator.generateSysName("AVS_"+index.getName()+" "+locale.getLanguage());
		}
		catch(Exception e){
			log.error(e);
			throw e;
		}
		return indexName;
	}
	
	@Override
	public Object createIndexRepositoryReader(Locale locale, Index index) throws Exception {
		// Nothing is created here. The call fails unless createIndexRepositoryWriter has already
		// produced both the catalog and the table for this locale.
		try{
			String indexName = getIndexName(index, locale);
			if(!isCatalogExists(indexName) || !isIndexTableExists(indexName)){
				throw new Exception("Index repository is not created");
			}
			return indexName;
		}
		catch(Exception e){
			log.error(e);
			throw e;
		}
	}
	
	@Override
	public Object createIndexRepositoryWriter(Locale locale, Index index) throws Exception {
		String indexName = null;
		
		// The order matters: full-text must be enabled before the catalog exists, and the catalog
		// must exist before the table is registered into it. Both creation steps skip work when
		// their object already exists, so calling again only re-runs the enable step.
		try{
			indexName = getIndexName(index, locale);
			
			enableFullTextOnDatabase(indexName);
			
			createCatalog(index, indexName);
			
			createIndexTable(index, locale, indexName);
			
			return indexName;
		}
		catch(Exception e){
			log.error(e);
			throw e;
		}
	}
	
	/**
	 * <b>Enables Full-Text features on database</b>
	 * @param indexTableName
	 * @throws Exception
	 */
	protected void enableFullTextOnDatabase(String indexTableName) throws Exception {
		// The argument is not used. The same database-wide enable statement runs on every call.
		PreparedStatement pstmt = null;
		try{
			pstmt = connection.prepareStatement("EXEC sp_fulltext_database 'enable'");
			pstmt.executeUpdate();
		}
		catch(Exception e){
			log.error(e);
			throw e;
		}finally{
			SQL.closeStatement(pstmt);
		}
	}
	
	/**
	 * <b>Creates index catalog</b>
	 * @param index
	 * @param indexName
	 * @throws Exception
	 */
	protected void createCatalog(Index index, String indexName) throws Exception {
		PreparedStatement pstmt = null;
		try{
			// The catalog is only created when fulltextcatalogproperty reports none under this
			// name.
			if(!isCatalogExists(indexName)){
				// With a non-blank store path, the directory is created if absent and passed as
				// the catalog location. Otherwise the procedure is called without a location
				// argument.
				if(index.getIndexStorePath()!=null && !"".equals(index.getIndexStorePath().trim())){
					File directory = new File(index.getIndexStorePath());
					if(!directory.exists()){
						directory.mkdirs();
					}
					pstmt = connection.prepareStatement("EXEC sp_fulltext_catalog ?, 'create', ?");
					pstmt.setString(1, indexName);
					pstmt.setString(2, index.getIndexStorePath());
				}
				else{
					pstmt = connection.prepareStatement("EXEC sp_fulltext_catalog ?, 'create'");
					pstmt.setString(1, indexName);
				}
				pstmt.executeUpdate();
			}
		}
		catch(Exception e){
			log.error(e);
			throw e;
		}finally{
			SQL.closeStatement(pstmt);
		}
	}
	
	/**
	 * <b>Checks if the index catalog exists</b>
	 * @param indexName
	 * @throws Exception
	 */
	protected boolean isCatalogExists(String indexName) throws Exception {
		boolean exists = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			// A catalog counts as existing only when the IndexSize property comes back non-null.
			// The function returns null for an unknown catalog name.
			pstmt = connection.prepareStatement("SELECT fulltextcatalogproperty(?, 'IndexSize');");
			pstmt.setString(1, indexName);
			rs = pstmt.executeQuery();
			if(rs.next() && rs.getObject(1)!=null){
				exists = true;
			}
		}
		catch(Exception e){
			log.error(e);
			throw e;
		} finally {
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}
		return exists;
	}
	
	/**
	 * <b>Creates the index table</b>
	 * @param index
	 * @param locale
	 * @throws Exception
	 */
	protected void createIndexTable(Index index, Locale locale, String indexName) throws Exception {
		PreparedStatement pstmt = null;
		try{
			// Collects the columns to register for full-text after the table is created.
			// HYPERLINK, URI and CREATIONDATE are stored in the table but never added here.
			List<String> cColumn = new ArrayList<String>();
			if(!isIndexTableExists(indexName)){
				// Checked before any DDL runs, so an unmapped language fails without leaving a
				// table behind.
				if(cSQLSystemLocale.get(locale.getLanguage())==null){
					throw new Exception("Unable to find system hexadecimal string for this locale.");
				}
				// The table name is concatenated into the SQL rather than bound, because
				// identifiers cannot be statement parameters. Every column clause ends in ", " so
				// that the constraint appended last closes the list.
				StringBuilder requestCreate = new StringBuilder(" CREATE TABLE ["+indexName+"] ( ");
				// The identity column becomes the clustered primary key. Its key index is the
				// unique key that addSQLTableToIndex names when it registers the table.
				requestCreate.append(" SYSTEM_ID BIGINT IDENTITY(1,1) NOT NULL, ");
				requestCreate.append(" ID VARCHAR("+MAX_VARCHAR_SIZE+") NOT NULL, ");
				requestCreate.append(" REFERENCE VARCHAR("+MAX_VARCHAR_SIZE+") NOT NULL, ");
				requestCreate.append(" REFERENCE_norm VARCHAR("+MAX_VARCHAR_SIZE+") NOT NULL, ");
				requestCreate.append(" TITLE VARCHAR("+MAX_VARCHAR_SIZE+") NOT NULL, ");
				requestCreate.append(" TITLE_norm VARCHAR("+MAX_VARCHAR_SIZE+") NOT NULL, ");
				requestCreate.append(" HYPERLINK VARCHAR("+MAX_VARCHAR_SIZE+") NULL, ");
				requestCreate.append(" URI VARCHAR("+MAX_VARCHAR_SIZE+") NULL, ");
				requestCreate.append(" DESCRIPTION VARCHAR("+MAX_VARCHAR_SIZE+") NULL, ");
				requestCreate.append(" DESCRIPTION_norm VARCHAR("+MAX_VARCHAR_SIZE+") NULL, ");
				requestCreate.append(" CREATIONDATE DATETIME NULL, ");
				requestCreate.append(" LOCALE VARCHAR("+MAX_VARCHAR_SIZE+") NULL, ");
				requestCreate.append(" contents VARCHAR(MAX) NULL, ");//fulltext
				
				//Add full-text fields
				cColumn.add("ID");
				cColumn.add("REFERENCE");
				cColumn.add("REFERENCE_norm");
				cColumn.add("TITLE");
				cColumn.add("TITLE_norm");
				cColumn.add("DESCRIPTION");
				cColumn.add("DESCRIPTION_norm");
				cColumn.add("LOCALE");
				cColumn.add("contents");
				
				//Add the custom fields
				Collection<CustomTag> cCustomTag = index.getCCustomTag(false);
				// Type 0 adds a text column and a _norm column, both VARCHAR(8000), and registers
				// both. Type 3 does the same but makes _norm VARCHAR(MAX). Type 1 adds a DATETIME
				// column that is not registered, and other types add nothing. For example, tag
				// "author" of type 0 adds "author VARCHAR(8000) NULL, author_norm VARCHAR(8000)
				// NULL," and both names to cColumn.
				for(CustomTag customTag:cCustomTag){
					if(customTag.getType()==0){
						requestCreate.append(" "+customTag.getName()+" VARCHAR("+MAX_VARCHAR_SIZE+") NULL, ");
						requestCreate.append(" "+customTag.getName()+"_norm"+" VARCHAR("+MAX_VARCHAR_SIZE+") NULL, ");
						
						//Add full-text fields
						cColumn.add(customTag.getName());
						cColumn.add(customTag.getName()+"_norm");
					}else if(customTag.getType()==3){
						requestCreate.append(" "+customTag.getName()+" VARCHAR("+MAX_VARCHAR_SIZE+") NULL, ");
						requestCreate.append(" "+customTag.getName()+"_norm VARCHAR(MAX) NULL, ");
						
						//Add full-text fields
						cColumn.add(customTag.getName());
						cColumn.add(customTag.getName()+"_norm");
					}else if(customTag.getType()==1){
						requestCreate.append(" "+customTag.getName()+" DATETIME NULL, ");
					}
				}
				
				// The constraint name PK_ plus indexName must match the key index name passed in
				// addSQLTableToIndex.
				requestCreate.append(" CONSTRAINT [PK_"+indexName+"] PRIMARY KEY CLUSTERED ([SYSTEM_ID] ASC)");
				requestCreate.append(" ) ");
				pstmt = connection.prepareStatement(requestCreate.toString());
				pstmt.executeUpdate();
				
				// The table is registered with the catalog before any of its columns are added to
				// that registration.
				addSQLTableToIndex(locale, indexName);
				
				//Add columns to full-text
				for(String columnName:cColumn){
					addSQLColumnToIndex(locale, indexName, columnName);
				}
			}
		}
		catch(Exception e){
			log.error(e);
			throw e;
		}finally{
			// Only the CREATE TABLE statement is held here. The helper methods close their own
			// statements.
			SQL.closeStatement(pstmt);
		}
	}
	
	/**
	 * <b>Add the index table to the full-text table</b>
	 * @param locale
	 * @param indexName
	 * @throws Exception
	 */
	protected void addSQLTableToIndex(Locale locale, String indexName) throws Exception {
		PreparedStatement pstmt = null;
		try{
			if(cSQLSystemLocale.get(locale.getLanguage())!=null){
				// The arguments are the table name, the catalog name and the unique key index
				// name. The first two are both indexName because the table and catalog share one
				// name.
				pstmt = connection.prepareStatement("EXEC sp_fulltext_table ?, 'create', ?, ?");
				pstmt.setString(1, indexName);
				pstmt.setString(2, indexName);
				pstmt.setString(3, "PK_"+indexName);
				pstmt.executeUpdate();
			}
			else{
				throw new Exception("Unable to find system hexadecimal string for this locale.");
			}
		}
		catch(Exception e){
			log.error(e);
			throw e;
		}finally{
			SQL.closeStatement(pstmt);
		}
	}
	
	/**
	 * <b>Add a column to the full-text index</b>
	 * @param locale
	 * @param indexName
	 * @throws Exception
	 */
	protected void addSQLColumnToIndex(Locale locale, String indexName, String columnName) throws Exception {
		// Unlike the other helpers, a failure here is logged and the method returns normally
		// instead of rethrowing.
		PreparedStatement pstmt = null;
		try{
			if(cSQLSystemLocale.get(locale.getLanguage())!=null){
				// The language identifier is concatenated into the SQL from the fixed map, while
				// the table and column names are bound as parameters.
				pstmt = connection.prepareStatement("EXEC sp_fulltext_column ?, ?, 'add', "+cSQLSystemLocale.get(locale.getLanguage()));
				pstmt.setString(1, indexName);
				pstmt.setString(2, columnName);
				pstmt.executeUpdate();
			}
			else{
				throw new Exception("Unable to find system hexadecimal string for this locale.");
			}
		}
		catch(Exception e){
			log.error(e);
			return;
		}finally{
			SQL.closeStatement(pstmt);
		}
	}
	
	/**
	 * <b>Checks if the index table exists</b>
	 * @param indexName
	 * @return True if the index table exists, false otherwise
	 * @throws Exception
	 */
	protected boolean isIndexTableExists(String indexName) throws Exception {
		// Any SYSOBJECTS row with this name counts, whatever kind of object it is.
		boolean exists = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			pstmt = connection.prepareStatement("SELECT * FROM SYSOBJECTS WHERE [NAME] = ?");
			pstmt.setString(1, indexName);
			rs = pstmt.executeQuery();
			if(rs.next()){
				exists = true;
			}
		}
		catch(Exception e){
			log.error(e);
			throw e;
		} finally {
			SQL.closeResultSet(rs);
			SQL.closeStatement(pstmt);
		}
		return exists;
	}
	
	/**
	 * Returns null without touching the database. The indexing, storing, removal and search
	 * operations that follow likewise return null or false, or do nothing.
	 */
	@Override
	public Object createIndexDocument(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale, Index index,
			String id) throws Exception {
		return null;
	}

	@Override
	public void indexValue(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale,
			Index index, Object indexDocument,
			String tagName, int tagType, Object value, boolean eraseExistingValue, String concatString, boolean analyze)
	throws Exception {
		// do nothing
	}

	@Override
	public void storeDocumentInRepository(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale,
			Index index, Object indexDocument, String id, boolean newIndexDocument) throws Exception {
		// do nothing
	}

	@Override
	public void removeIndexDocument(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale,
			Index index, String id) throws Exception {
		// do nothing
	}

	@Override
	public void closeRepository(Object indexRepositoryWriter, Object indexRepositoryReader, Locale locale, Index index)
	throws Exception {
		// do nothing
	}

	@Override
	public void optimizeIndex(Object indexRepositoryWriter, Locale locale, Index index) throws Exception {
		// do nothing
	}

	@Override
	public Object createIndexRepositorySearcher(Locale locale, Index index) throws Exception {
		return null;
	}
	
	@Override
	public SearchIndexResult search(Object indexRepositoryReader,
			Object indexRepositorySearcher, Locale locale,
			Search complexSearch, Index index,
			Map<String, SearchElement> searchQueryParameters,
			int maximumLinesPerPage,
			int startIndexIncluded,
			int endIndexIncluded,
			String defaultSortingColumn,
			boolean defaultSortingAscending)
	throws Exception {
		return null;
	}

	@Override
	public void endSearch(Object indexRepositorySearcher)
	throws Exception {
	}

	@Override
	public Object getValue(Object searchResult, Locale locale, Index index,
			Object documentSearchResult, String valueName) {
		return null;
	}

	@Override
	public Collection<String> getAllTagValues(Object reader, Index index, String tag, String language,
			boolean keepEmpties, boolean keepSpan) throws Exception {
		return null;
	}
	
	@Override
	public boolean indexDocumentAlreadyExists(Object indexRepositoryWriter, Object indexReader, Locale locale, Index index, String id)
		throws Exception {
		return false;
	}

	@Override
	public void uninitialize() {
		// Releases the module and the connection obtained in initialize.
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception e) {
				log.error(e);
			}
			connection = null;
		}
		// The module is released even when no connection was ever opened.
		Modules.releaseModule(workflowModule);
	}
}
