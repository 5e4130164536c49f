/*
 * Stores and reads saved search favorites in three SQL tables: the favorite row, its custom tag
 * values and the users it is shared with. The constructor opens one JDBC connection with
 * autocommit off, records the database product name, and creates the tables when a probe query on
 * the favorite table fails. Every later method works on that connection and commits or rolls back
 * on its own. persist writes a favorite with its Java-serialized tag values and its users;
 * loadFavorites and loadFavorite rebuild favorites through finishLoad; the remove methods and
 * cleanFavorties delete rows that no longer match a known search, creator, tag or user.
 */
package com.galtefen.axvdocsearch.helpers.core;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Favorite;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.sql.SQLQuery;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.exceptions.ModuleException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IDataSourceReference;
import com.galtefen.vdoc.sdk.interfaces.IJdbcReference;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FavoritesHelper implements AutoCloseable
{
	private static final Logger				LOG						= Logger.getLogger(FavoritesHelper.class);

	/**
	 * Name looked up first as a JDBC reference and, if that yields nothing, as a datasource
	 * reference.
	 */
	protected static final String			DATASOURCE_VDOC_DS		= "vdoc-ds";
	protected static final String			INDEXNAME				= "FavoritesIndex";

	/**
	 * Upper-cased database product name set by the constructor. It is the key SQLQuery uses to
	 * pick dialect-specific DDL, and the value "ORACLE" switches persist to sequence-based ids.
	 */
	protected String						productName				= "";

	/**
	 * The one connection shared by all methods. Autocommit is off, so nothing a method writes is
	 * kept until that method calls commit. Set to null by close.
	 */
	private Connection						_con					= null;
	private IWorkflowModule					_wfModule				= null;
	private IDirectoryModule				_dModule				= null;

	/**
	 * Steps run in a fixed order: modules, connection, autocommit off, product name, then the
	 * model check, because the check and its DDL need the connection and the product name. Throws
	 * SQLException when no connection can be had and RuntimeException when table creation fails.
	 */
	public FavoritesHelper() throws SQLException
	{
		super();
		new HashSet<>();
		_wfModule = Modules.getWorkflowModule();
		_dModule = Modules.getDirectoryModule();

		// Tenter d'ouvrir une connexion sur la datasource vDoc en premier
		IJdbcReference ds = null;
		// The JDBC reference is resolved under the context of the login sysadmin, not under the
		// calling user.
		IContext ctx = this._wfModule.getContextByLogin("sysadmin");
		try
		{
			ds = this._wfModule.getJdbcReference(ctx, DATASOURCE_VDOC_DS);
		}
		catch (Exception ee)
		{
			LOG.error(ee);
		}

		// Reached when the JDBC lookup threw or returned null. Errors in the fallback are only
		// logged, so _con stays null and the check below throws.
		if (ds == null)
		{
			// Utiliser la datasource declaré pour le connecteur si il y en a un obtenir la connexion
			try
			{
				this._con = ((IDataSourceReference) this._wfModule.getDataSourceReference(DATASOURCE_VDOC_DS)).getConnection();
			}
			catch (Exception ee)
			{
				LOG.error(ee);
			}
		}
		else
		{
			// Obtenir la connexion de la reference JDBC vDoc
			this._con = ds.getConnection();
		}

		if (this._con == null)
		{
			throw new SQLException("Unable to get a SQL connection from datasource");
		}
		else
		{
			// With autocommit off, the explicit commit calls in persist, the remove methods and
			// the model creation are what make their writes durable.
			this._con.setAutoCommit(false);// false == transactionelle
		}
		
		// For example, a product name of "Oracle" is stored as "ORACLE", which is the exact string
		// persist compares against.
		this.productName = _con.getMetaData().getDatabaseProductName().toUpperCase();
		
		if(!this.checkAndInitializeDBModel())
		{
		    throw new RuntimeException("Unable to initialize database model for Xtended Search favorites");
		}
	}
	
	/**
	 * Returns true at once if the probe finds the table. Otherwise it runs the creation lists for
	 * the favorite, custom tag and user tables in that order, and each list may hold several
	 * statements for the dialect. Returns false if any statement failed.
	 */
	protected boolean checkAndInitializeDBModel() throws SQLException
	{
	    boolean retval = this.isDBModelAlreadyInitialized();
	    if(!retval)
	    {
	        retval = true;
	        List<List<String>> cCreateModelInitialize = new ArrayList<List<String>>();
	        
	        // SQLQuery maps the upper-cased product name to the statement list for that database.
	        cCreateModelInitialize.add(SQLQuery.CREATE_FAVORITE_TABLE.get(this.productName));
	        cCreateModelInitialize.add(SQLQuery.CREATE_FAVORITE_CUSTOMTAG_TABLE.get(this.productName));
	        cCreateModelInitialize.add(SQLQuery.CREATE_FAVORITE_USER_TABLE.get(this.productName));
	        
	        for(List<String> cRequest : cCreateModelInitialize)
	        {
	            for(String request : cRequest)
	            {
	                PreparedStatement pstmt = null;
	                try
	                {
	                    pstmt = this._con.prepareStatement(request);
	                    pstmt.executeUpdate();
	                }
	                catch(Exception e)
	                {
	                    LOG.error(e);
	                    retval = false;
	                    this._con.rollback();
	                    // The break leaves only the current statement list; the remaining lists
	                    // still run, and false is returned after the commit.
	                    break;
	                }
	                finally
	                {
	                    try
	                    {
	                        if (pstmt != null)
	                        {
	                            pstmt.close();
	                        }
	                    }
	                    catch (Exception e)
	                    {
	                    }
	                }
	            }
	        }
	        
	        // Commits whatever the creation statements left pending, whether or not one of them
	        // failed.
	        this._con.commit();

	    }
	    
	    return retval;
	}
	
	/**
	 * COUNT always returns one row when the table exists, even an empty one, so rs.next() is true
	 * exactly when the query runs. A missing table makes the query throw; the error is logged and
	 * false is returned.
	 */
	protected boolean isDBModelAlreadyInitialized()
	{
	    boolean retval = false;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    
	    try
	    {
	        pstmt = this._con.prepareStatement("SELECT COUNT(id) FROM ADDON_XSEARCH_Favorite");
	        rs = pstmt.executeQuery();    
	        
	        if (rs.next() ) {
	            retval = true;
            }

	    }
	    catch(Exception e)
	    {
	        LOG.error(e);
	    }
	    finally
	    {
	        try
	        {
	            rs.close();
	        }
	        catch (Exception e)
	        {
	        }
	        
	        try
	        {
	            pstmt.close();
	        }
	        catch (Exception e)
	        {
	        }
	    } 
	    return retval;
	}
	
	/**
	 * Returns true only after the favorite, its tags and its users are committed together. It
	 * returns false on an SQLException, which rolls them back, and also when no id could be
	 * obtained.
	 */
	public boolean persist(Favorite favorite)
	{
		try
		{
			BigDecimal nextId = null;
			PreparedStatement insertFavorite = null;
			// On Oracle the id is taken from a sequence before the insert and bound as the seventh
			// column. Other databases let the insert generate it and read it back afterwards.
			if("ORACLE".equals(this.productName))
			{
				PreparedStatement pstmt = null;
				ResultSet rsId = null;
				try 
				{
				    pstmt = this._con.prepareStatement("SELECT SEQ_ADDON_XSEARCH_Favorite.NEXTVAL FROM dual");
                    rsId = pstmt.executeQuery();  
			        if (rsId.next())
                    {
                        // The sequence value is kept in nextId so the tag and user rows below can
                        // use it as Favorite_ID.
                        nextId = rsId.getBigDecimal(1);
                    }
			        else
			        {
			            return false;
			        }
                }
				catch(Exception e)
				{
					LOG.error(e);
				}
				finally
				{
				    try
				    {
				        rsId.close();
                    }
				    catch (Exception e)
				    {
                    }
				    
			        try
			        {
			            pstmt.close();
			        }
			        catch (Exception e)
			        {
			        }
				}
				
			    insertFavorite = this._con.prepareStatement("INSERT INTO ADDON_XSEARCH_Favorite (name,creationDate,searchName,defaultFilterGroup,creator,path,id) VALUES (?,?,?,?,?,?,?)");
		        insertFavorite.setBigDecimal(7, nextId);
			}
			else
			{
			    // RETURN_GENERATED_KEYS makes getGeneratedKeys below return the id the database
			    // assigned to the new row.
			    insertFavorite = this._con.prepareStatement("INSERT INTO ADDON_XSEARCH_Favorite (name,creationDate,searchName,defaultFilterGroup,creator,path) VALUES (?,?,?,?,?,?)",Statement.RETURN_GENERATED_KEYS);
			}
			PreparedStatement insertCustomTag = this._con.prepareStatement("INSERT INTO ADDON_XSEARCH_Favorite_CTag (name,operator,value,Favorite_ID) VALUES (?,?,?,?)");
			PreparedStatement insertUsers = this._con.prepareStatement("INSERT INTO ADDON_XSEARCH_Favorite_User (User_ID,Favorite_ID) VALUES (?,?)");
			
			insertFavorite.setString(1, favorite.getName());
			insertFavorite.setDate(2, new Date(favorite.getCreationDate().getTime()));
			insertFavorite.setString(3, favorite.getSearch().getName());
			// A missing default filter group is stored as SQL NULL, and the load methods skip the
			// group lookup for NULL.
			if (favorite.getDefaultFilterGroup() == null)
			{
				insertFavorite.setString(4, null);
			}
			else
			{
				insertFavorite.setString(4, favorite.getDefaultFilterGroup().getName());
			}
			// The creator is stored by protocol URI, the same value the load queries compare with
			// the caller's URI.
			insertFavorite.setString(5, favorite.getCreator().getProtocolURI());
			
			// Normalizes the path on the Favorite object itself so it starts and ends with a
			// slash. For example, "a/b" becomes "/a/b/", and an empty path becomes "/".
			if(!favorite.getPath().endsWith("/"))
				favorite.setPath(favorite.getPath() + "/");
			if(!favorite.getPath().startsWith("/"))
				favorite.setPath("/" + favorite.getPath());
			
			
			insertFavorite.setString(6, favorite.getPath());

			insertFavorite.execute();
			BigDecimal favoritID = null;
			if(!"ORACLE".equals(this.productName))
			{
			
				// Only the first generated key is used, read as a BigDecimal to match the Oracle
				// branch.
				ResultSet rs =insertFavorite.getGeneratedKeys();
				if(rs.next())
				{
					favoritID = rs.getBigDecimal(1);
				}
				else
				{
					return false;
				}
			}
			else
			{
				favoritID = nextId;
			}
			// Each tag's default value is written with Java serialization into a byte array and
			// bound as a binary stream. finishLoad reads it back with ObjectInputStream, so the
			// value must be Serializable and its class must be present when it is loaded.
			for (CustomTag customTag : favorite.getCustomTags())
			{

				insertCustomTag.clearParameters();
				ObjectOutputStream objectOutputStream = null;
				ByteArrayInputStream byteArrayInputStream = null;
				try
				{
					insertCustomTag.setString(1, customTag.getName());
					insertCustomTag.setString(2, customTag.getDefaultOperator());

					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
					objectOutputStream.writeObject(customTag.getDefaultValue());
					objectOutputStream.flush();

					byte[] byteArray = byteArrayOutputStream.toByteArray();
					byteArrayInputStream = new ByteArrayInputStream(byteArray);
					insertCustomTag.setBinaryStream(3, byteArrayInputStream, byteArray.length);

					insertCustomTag.setBigDecimal(4, favoritID);
					insertCustomTag.execute();
				}
				catch (IOException e)
				{
					LOG.error("Error in FavoritesHelper persist method : erreur durant la persistance du customTag : " + customTag.getName(), e);
				}
				finally
				{

					if (objectOutputStream != null)
					{
						try
						{
							objectOutputStream.close();
						}
						catch (IOException e)
						{
						}
					}

					if (byteArrayInputStream != null)
					{
						try
						{
							byteArrayInputStream.close();
						}
						catch (IOException e)
						{
						}
					}
				}
			}

			// One share row is written per user, keyed by the user's protocol URI and the favorite
			// id.
			for (IUser user : favorite.getUsers())
			{

				insertUsers.clearParameters();
				insertUsers.setString(1, user.getProtocolURI());
				insertUsers.setBigDecimal(2, favoritID);
				insertUsers.execute();
			}
			_con.commit();
			return true;
		}
		catch (SQLException e)
		{
			LOG.error(e);
			try
			{
				_con.rollback();
			}
			catch (SQLException e1)
			{
			}
			return false;
		}
	}

	/**
	 * Returns the favorites of this search that the user created or that are shared with the user.
	 * The list is empty when none match, and the method returns null on an SQLException.
	 */
	public List<Favorite> loadFavorites(IUser user, Search search)
	{
		List<Favorite> favorites = new ArrayList<Favorite>();
		try
		{
			Favorite favorite = null;
			PreparedStatement preparedStatementSelectFavorites;
			// The subquery is correlated: Favorite_ID is compared with the outer row's id, so a
			// favorite matches when a share row links it to the user.
			preparedStatementSelectFavorites = _con.prepareStatement("SELECT * FROM ADDON_XSEARCH_Favorite WHERE searchName = ? AND " + "( creator = ? OR  0 < (SELECT COUNT(*) FROM ADDON_XSEARCH_Favorite_User " + "WHERE User_ID = ? AND Favorite_ID = id ) )");

			String userProtocoleURI = user.getProtocolURI();
			preparedStatementSelectFavorites.setString(1, search.getName());
			preparedStatementSelectFavorites.setString(2, userProtocoleURI);
			preparedStatementSelectFavorites.setString(3, userProtocoleURI);
			ResultSet resultSetFavorite = preparedStatementSelectFavorites.executeQuery();
			while (resultSetFavorite.next())
			{
				try
				{
					favorite = new Favorite();
					favorite.setSearch(search);
					favorite.setCreationDate(resultSetFavorite.getDate("creationDate"));
					favorite.setName(resultSetFavorite.getString("name"));
					if (resultSetFavorite.getString("defaultFilterGroup") != null)
					{
						favorite.setDefaultFilterGroup(FiltersHelper.getFilterGroupByName(search, search.getSearchExtension(), resultSetFavorite.getString("defaultFilterGroup")));
					}
					// If the directory cannot resolve the creator, the ModuleException skips only
					// this favorite and the loop goes on.
					favorite.setCreator((IUser) _dModule.getElementByProtocolURI(resultSetFavorite.getString("creator")));
					favorite.setPath(resultSetFavorite.getString("path"));
					favorite.setId(resultSetFavorite.getInt("id"));
					// finishLoad needs the id set just above, because it selects the tag and user
					// rows by Favorite_ID.
					favorite = finishLoad(favorite);
					favorites.add(favorite);
				}
				catch (ModuleException e)
				{
					LOG.error("Error in FavoritesHelper loadFavorite method : le createur ne peux pas etre retrouvé par sa protocole URI", e);
				}
			}

			return favorites;
		}
		catch (SQLException e)
		{
			LOG.error(e);
			return null;
		}
	}
	
	/**
	 * Uses the same visibility rule as loadFavorites, narrowed to one favorite name. Only the
	 * first matching row is read, and the method returns null when nothing matches or on an
	 * SQLException.
	 */
	public Favorite loadFavorite(IUser user, Search search, String favoriteName)
	{
		Favorite favorite = null;
		try
		{
			PreparedStatement preparedStatementSelectFavorites;
			preparedStatementSelectFavorites = _con.prepareStatement("SELECT * FROM ADDON_XSEARCH_Favorite WHERE searchName = ? AND name = ? AND " + "( creator = ? OR  0 < (SELECT COUNT(*) FROM ADDON_XSEARCH_Favorite_User " + "WHERE User_ID = ? AND Favorite_ID = id ) )");

			String userProtocoleURI = user.getProtocolURI();
			preparedStatementSelectFavorites.setString(1, search.getName());
			preparedStatementSelectFavorites.setString(2, favoriteName);
			preparedStatementSelectFavorites.setString(3, userProtocoleURI);
			preparedStatementSelectFavorites.setString(4, userProtocoleURI);
			ResultSet resultSetFavorite = preparedStatementSelectFavorites.executeQuery();
			if (resultSetFavorite.next())
			{
				try
				{
					favorite = new Favorite();
					favorite.setSearch(search);
					favorite.setCreationDate(resultSetFavorite.getDate("creationDate"));
					favorite.setName(resultSetFavorite.getString("name"));
					if (resultSetFavorite.getString("defaultFilterGroup") != null)
					{
						favorite.setDefaultFilterGroup(FiltersHelper.getFilterGroupByName(search, search.getSearchExtension(), resultSetFavorite.getString("defaultFilterGroup")));
					}
					favorite.setCreator((IUser) _dModule.getElementByProtocolURI(resultSetFavorite.getString("creator")));
					favorite.setPath(resultSetFavorite.getString("path"));
					favorite.setId(resultSetFavorite.getInt("id"));
					favorite = finishLoad(favorite);
				}
				catch (ModuleException e)
				{
					LOG.error("Error in FavoritesHelper loadFavorite method : le createur ne peux pas etre retrouvé par sa protocole URI", e);
				}
			}
		}
		catch (SQLException e)
		{
			LOG.error(e);
		}

		return favorite;
	}


	/**
	 * Appends stored tags and shared users to the collections the favorite already holds, and
	 * returns the same object.
	 */
	private Favorite finishLoad(Favorite favorite) throws SQLException
	{
		PreparedStatement preparedStatementSelectFavoritesCustomTag;
		preparedStatementSelectFavoritesCustomTag = _con.prepareStatement("SELECT * FROM ADDON_XSEARCH_Favorite_CTag WHERE Favorite_ID = ? ");
		PreparedStatement preparedStatementSelectFavoritesUsers = _con.prepareStatement("SELECT * FROM ADDON_XSEARCH_Favorite_User WHERE Favorite_ID = ? ");
		preparedStatementSelectFavoritesCustomTag.clearParameters();
		preparedStatementSelectFavoritesCustomTag.setInt(1, favorite.getId());
		
		ResultSet resultSetCustomTag = preparedStatementSelectFavoritesCustomTag.executeQuery();
		while (resultSetCustomTag.next())
		{
			ObjectInputStream objectInputStream = null;
			try
			{
				CustomTag customTag = new CustomTag();
				customTag.setName(resultSetCustomTag.getString("name"));
				customTag.setDefaultOperator(resultSetCustomTag.getString("operator"));
				// Each stored value is deserialized from the binary column written by persist.
				objectInputStream = new ObjectInputStream(resultSetCustomTag.getBinaryStream("value"));
				customTag.setDefaultValue(objectInputStream.readObject());
				favorite.getCustomTags().add(customTag);
			}
			catch (IOException e)
			{
				LOG.error("Error in FavoritesHelper loadFavorite method : erreur durant la lecture du customTag " + resultSetCustomTag.getString("name"), e);
			}
			catch (ClassNotFoundException e)
			{
				LOG.error(e);
			}
			finally
			{

				if (objectInputStream != null)
				{
					try
					{
						objectInputStream.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}

		resultSetCustomTag.close();
		preparedStatementSelectFavoritesCustomTag.close();

		preparedStatementSelectFavoritesUsers.clearParameters();
		preparedStatementSelectFavoritesUsers.setInt(1, favorite.getId());
		ResultSet resultSetUsers = preparedStatementSelectFavoritesUsers.executeQuery();
		while (resultSetUsers.next())
		{
			try
			{
				// Users the directory cannot resolve are logged and left out of the favorite.
				favorite.getUsers().add((IUser) _dModule.getElementByProtocolURI(resultSetUsers.getString("User_ID")));
			}
			catch (ModuleException e)
			{
				LOG.error("Error in FavoritesHelper loadFavorite method : un utilisateur ne peux pas etre retrouvé par sa protocole URI ", e);
			}
		}
		resultSetUsers.close();
		preparedStatementSelectFavoritesUsers.close();
		return favorite;
	}

	/**
	 * Deletes the tag rows and share rows before the favorite row, so no tag or share row is left
	 * with the id of a deleted favorite. The id arrives as a string and is bound with setString.
	 */
	public boolean remove(String favoriteId)
	{
		try
		{
			PreparedStatement removeCustomTag = _con.prepareStatement("DELETE FROM ADDON_XSEARCH_Favorite_CTag WHERE Favorite_ID = ? ");
			PreparedStatement removeFavoritesUsers = _con.prepareStatement("DELETE FROM ADDON_XSEARCH_Favorite_User WHERE Favorite_ID = ?");
			PreparedStatement removeFavorite = _con.prepareStatement("DELETE FROM ADDON_XSEARCH_Favorite WHERE id = ?");

			removeCustomTag.setString(1, favoriteId);
			removeCustomTag.executeUpdate();

			removeFavoritesUsers.setString(1, favoriteId);
			removeFavoritesUsers.executeUpdate();

			removeFavorite.setString(1, favoriteId);
			removeFavorite.execute();

			_con.commit();
			return true;
		}
		catch (SQLException e)
		{
			LOG.error(e);
			return false;
		}

	}
	
	/**
	 * Deletes the share rows of this user ID across all favorites. It commits only when at least
	 * one row was deleted and returns false, without committing, when none matched.
	 */
	public boolean removeUser(String id)
	{
		try
		{
		
			PreparedStatement removeFavoritesUsers = _con.prepareStatement("DELETE FROM ADDON_XSEARCH_Favorite_User WHERE User_ID = ?");

	

			removeFavoritesUsers.setString(1, id);
			
			if (removeFavoritesUsers.executeUpdate() <= 0)
				return false;

			_con.commit();
			return true;
		}
		catch (SQLException e)
		{
			LOG.error(e);
			return false;
		}

	}
	
	/**
	 * Deletes the tag rows with this name under one favorite. Like removeUser, it commits only
	 * when a row was deleted.
	 */
	public boolean removeCustomTag (Integer favoriteId , String name)
	{
		try
		{
			PreparedStatement removeCustomTag = _con.prepareStatement("DELETE FROM ADDON_XSEARCH_Favorite_CTag WHERE Favorite_ID = ? and name = ? ");

		

			removeCustomTag.setInt(1, favoriteId);
			
			removeCustomTag.setString(2, name);
			
			if (removeCustomTag.executeUpdate() <= 0)
				return false;

			_con.commit();
			return true;
		}
		catch (SQLException e)
		{
			LOG.error(e);
			return false;
		}

	}
	
	/**
	 * Checks every stored favorite against the given searches and the directory, deletes what no
	 * longer resolves, and returns a readable report of each deletion and whether it succeeded.
	 */
	public String cleanFavorties(List<Search> searchs) throws SQLException{
		
		StringBuilder report = new StringBuilder();
		
		PreparedStatement selectAll = _con.prepareStatement("SELECT * FROM ADDON_XSEARCH_Favorite");
		
		PreparedStatement preparedStatementSelectFavoritesCustomTag = _con.prepareStatement("SELECT * FROM ADDON_XSEARCH_Favorite_CTag WHERE Favorite_ID = ? ");
		
		PreparedStatement preparedStatementSelectFavoritesUsers = _con.prepareStatement("SELECT * FROM ADDON_XSEARCH_Favorite_User WHERE Favorite_ID = ? ");
		
		ResultSet resultSetAll = selectAll.executeQuery();
		while(resultSetAll.next()){

			String searchName = resultSetAll.getString("searchName");
			Search favoriteSearch = null;
			Integer favoriteID = resultSetAll.getInt("id");
			Iterator<Search> iterator= searchs.iterator() ;
			// A linear scan that stops at the first search whose name equals the stored
			// searchName.
			while(iterator.hasNext() && null==favoriteSearch)
			{
				Search search= iterator.next();
				if(search.getName().equals(searchName))
					favoriteSearch=search;
			}
			// A favorite whose search no longer exists is deleted with its tags and shares, and
			// its remaining checks are skipped.
			if(null==favoriteSearch)
			{
				report.append("No search found for ").append(searchName).append(" remove favorite named : ").append(resultSetAll.getString("name"));
				report.append("\n\t remove : ");
				if(this.remove(favoriteID+""))
					report.append("Success \n");
				else 
					report.append("Fail \n");

				continue;
			}

			
			try {
				// A creator the directory returns as null causes deletion. If the lookup throws
				// ModuleException instead, the error is only logged and the favorite is kept and
				// checked further.
				if(null==  _dModule.getElementByProtocolURI(resultSetAll.getString("creator")))
				{

					report.append("Creator not found creator for ").append(resultSetAll.getString("name"));
					report.append("\n\t remove : ");
					if(this.remove(favoriteID+""))
						report.append("Success \n");
					else 
						report.append("Fail \n");
					continue;
				}


			} catch (ModuleException e) {
				LOG.error(e);
			}

			preparedStatementSelectFavoritesCustomTag.clearParameters();
			preparedStatementSelectFavoritesCustomTag.setInt(1, favoriteID);
			// The set of tags the search still accepts. The check below builds probe tags that
			// carry only a name, so the result depends on how CustomTag defines equals and
			// hashCode.
			Collection<CustomTag> cCustomTag = new HashSet<CustomTag>();
			cCustomTag.addAll(favoriteSearch.getCCustomTag());
			if(favoriteSearch.isFullTextInput()){
				// When the search has a full-text input, a tag named "contents" is added to the
				// accepted set, so stored full-text criteria are not deleted.
				CustomTag customTagContent = new CustomTag();
				customTagContent.setName("contents");
				cCustomTag.add(customTagContent );
			}
			ResultSet resultSetCustomTag = preparedStatementSelectFavoritesCustomTag.executeQuery();
			
			
			while(resultSetCustomTag.next()){
				CustomTag customTag = new CustomTag();
				customTag.setName(resultSetCustomTag.getString("name"));
				if(!cCustomTag.contains(customTag))
				{
					report.append("Search ").append(favoriteSearch.getName()).append(" dosen't contain CustomTag named : ").append(customTag.getName());
					report.append("\n\t remove : ");
					if(this.removeCustomTag(favoriteID, customTag.getName()))
						report.append("Success. \n");
					else 
						report.append("Fail. \n");
				}

			}
			
			preparedStatementSelectFavoritesUsers.clearParameters();
			preparedStatementSelectFavoritesUsers.setInt(1, favoriteID);
			
			ResultSet resultSetUsers = preparedStatementSelectFavoritesUsers.executeQuery();
			while(resultSetUsers.next()){
				try {
					if(null==_dModule.getElementByProtocolURI(resultSetUsers.getString("User_ID")))
					{
						
						report.append("A User cannot be found : ");
						report.append("\n\t remove : ");
						// removeUser deletes this user from every favorite, not only the one being
						// checked.
						if(this.removeUser(resultSetUsers.getString("User_ID")))
							report.append("Success. \n");
						else 
							report.append("Fail. \n");
					}
						
				}catch (ModuleException e) {
					LOG.error(e);
				}
			}

			
		}
		return report.toString();
	}

	/**
	 * Closes the connection and releases both modules; each caller closes its instance when done,
	 * and garbage collection closes one left open.
	 */
	@Override
	public void close() throws SQLException
	{
		if (this._con != null)
		{
			this._con.close();
			this._con = null;
		}

		if (this._wfModule != null)
		{
			Modules.releaseModule(this._wfModule);
			this._wfModule = null;
		}

		if (this._dModule != null)
		{
			Modules.releaseModule(this._dModule);
			this._dModule = null;
		}
	}

	/**
	 * Delegates to close. Because close sets each field to null, a second call finds nothing left
	 * to release.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		close();
		super.finalize();
	}
	
}
