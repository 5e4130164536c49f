/*
 * Holds the SQL text for storing search favorites in three tables: the favorites, their custom tag
 * values, and the users each favorite is shared with. Values go in through JDBC placeholders, so
 * callers bind them in the column order written in each string. Creation scripts are kept per
 * database in maps keyed by product name, each value a list of statements. Oracle rows take their
 * id from a sequence rather than a generated column, hence its own insert and sequence query.
 */
package com.galtefen.axvdocsearch.helpers.sql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLQuery {
	
	public static final String NAME_FAVORITE_TABLE = "ADDON_XSEARCH_Favorite";
	public static final String NAME_FAVORITE_CUSTOMTAG_TABLE = "ADDON_XSEARCH_Favorite_CTag";
	public static final String NAME_FAVORITE_USER_TABLE = "ADDON_XSEARCH_Favorite_User";

	/*
	 * INSERT STATEMENTS
	 */
	public static final String INSERT_FAVORITE_QUERY =
			"INSERT INTO " +NAME_FAVORITE_TABLE+
			" (name,creationDate,searchName,defaultFilterGroup,creator,path) VALUES (?,?,?,?,?,?)";
	
	/**
	 * The Oracle id column is not generated, so the caller first reads a value with
	 * SELECT_SEQ_USER_FAVORITES_QUERY and binds it as the seventh parameter.
	 */
	public static final String INSERT_FAVORITE_QUERY_ORACLE =
			"INSERT INTO " +NAME_FAVORITE_TABLE+
			" (name,creationDate,searchName,defaultFilterGroup,creator,path,id) VALUES (?,?,?,?,?,?,?)";

	/**
	 * Favorite_ID links a tag row to its favorite; the key on (name, Favorite_ID) rejects a second
	 * tag of the same name for one favorite.
	 */
	public static final String INSERT_CUSTOMTAG_QUERY =
			"INSERT INTO " +NAME_FAVORITE_CUSTOMTAG_TABLE+
			" (name,operator,value,Favorite_ID) VALUES (?,?,?,?)";

	/**
	 * The key on (User_ID, Favorite_ID) lets a favorite be shared with a given user only once; a
	 * repeated insert fails.
	 */
	public static final String INSERT_USER_QUERY =
		"INSERT INTO " +NAME_FAVORITE_USER_TABLE+
			" (User_ID,Favorite_ID) VALUES (?,?)";	
	
	/*
	 * SELECT STATEMENTS
	 */
	public static final String SELECT_USER_FAVORITES_QUERY =
			"SELECT * FROM "+NAME_FAVORITE_TABLE+" WHERE searchName = ? AND ( creator = ? OR  0 < (SELECT COUNT(*) FROM "+NAME_FAVORITE_USER_TABLE+" WHERE User_ID = ? AND Favorite_ID = id ) )";
	
	/**
	 * A row qualifies if the user created it or if the user table holds a pair of this user and
	 * this favorite; the bare id in the subquery refers to the outer favorite row, since the user
	 * table has no id column. Parameters bind as searchName, name, creator, User_ID.
	 */
	public static final String SELECT_USER_FAVORITE_QUERY =
			"SELECT * FROM "+NAME_FAVORITE_TABLE+" WHERE searchName = ? AND name = ? AND ( creator = ? OR  0 < (SELECT COUNT(*) FROM "+NAME_FAVORITE_USER_TABLE+" WHERE User_ID = ? AND Favorite_ID = id ) )";

	public static final String SELECT_FAVORITES_QUERY =
			"SELECT * FROM "+NAME_FAVORITE_TABLE;
	
	public static final String SELECT_FAVORITE_CUSTOMTAG_QUERY =
			"SELECT * FROM "+NAME_FAVORITE_CUSTOMTAG_TABLE+" WHERE Favorite_ID = ? ";	
	
	public static final String SELECT_FAVORITE_USERS_QUERY =
			"SELECT * FROM "+NAME_FAVORITE_USER_TABLE+" WHERE Favorite_ID = ? ";	
		
	/**
	 * Reads the next id from the sequence that the Oracle creation list adds, which starts at 1.
	 */
	public static final String SELECT_SEQ_USER_FAVORITES_QUERY =
			"SELECT SEQ_ADDON_XSEARCH_Favorite.NEXTVAL FROM dual";
	
	/*
	 * DELETE STATEMENTS
	 */
	public static final String DELETE_CUSTOMTAG_BY_FAVORITESID =
			"DELETE FROM "+NAME_FAVORITE_CUSTOMTAG_TABLE+" WHERE Favorite_ID = ? ";

	/**
	 * Removes one named tag of a favorite, whereas the statement above clears all of its tags.
	 */
	public static final String DELETE_CUSTOMTAG_BY_NAME =
			"DELETE FROM "+NAME_FAVORITE_CUSTOMTAG_TABLE+" WHERE Favorite_ID = ? and name = ? ";
	
	public static final String DELETE_FAVORITES_USERS_BY_FAVORITESID =
			"DELETE FROM "+NAME_FAVORITE_USER_TABLE+" WHERE Favorite_ID = ?";
	
	/**
	 * Removes every share held by one user across all favorites, keyed by User_ID rather than by
	 * favorite.
	 */
	public static final String DELETE_FAVORITES_USERS_BY_ID =
			"DELETE FROM "+NAME_FAVORITE_USER_TABLE+" WHERE User_ID = ?";
	
	/**
	 * Deletes only the favorite row; its tag and user rows live in other tables and need their own
	 * deletes by Favorite_ID.
	 */
	public static final String DELETE_FAVORITES_BY_ID =
			"DELETE FROM "+NAME_FAVORITE_TABLE+" WHERE id = ?";
	
	/*
	 *  MODEL STATEMENT
	 */
	public static final String CHECK_MODEL = "SELECT COUNT(id) FROM " + NAME_FAVORITE_TABLE;
	
	/*
	 * creation MAP
	 */
	public static final Map<String,List<String>> CREATE_FAVORITE_TABLE = new HashMap<String, List<String>>();
	/**
	 * Keyed by the same three product names as the favorite map; HashMap keys are case-sensitive,
	 * so lookups must match the text exactly.
	 */
	public static final Map<String,List<String>> CREATE_FAVORITE_USER_TABLE = new HashMap<String, List<String>>();
	public static final Map<String,List<String>> CREATE_FAVORITE_CUSTOMTAG_TABLE = new HashMap<String, List<String>>();
	
	
	static{
		List<String> fav_request = new ArrayList<String>();
		fav_request.add(
				"CREATE TABLE " +NAME_FAVORITE_TABLE+" ("+
				"  name varchar(255) NOT NULL,"+
				"  creationDate datetime NOT NULL,"+
				"  searchName varchar(255) NOT NULL,"+
				"  defaultFilterGroup varchar(255) NULL,"+
				"  creator varchar(255) NOT NULL,"+
				"  path varchar(255) NULL,"+
				"  id bigint identity(1,1) NOT NULL,"+
				"  PRIMARY KEY(id) " + 
				" ) "
			);
		// On SQL Server identity(1,1) numbers ids from 1 upward, so the plain insert leaves id
		// out.
		CREATE_FAVORITE_TABLE.put("MICROSOFT SQL SERVER", fav_request);
		
		// A new list per database keeps each map value separate; adding to the old list would also
		// change the SQL Server entry.
		fav_request = new ArrayList<String>();
		fav_request.add(
			"CREATE TABLE " +NAME_FAVORITE_TABLE+" ("+
				"  name varchar(255) NOT NULL,"+
				"  creationDate datetime NOT NULL,"+
				"  searchName varchar(255) NOT NULL," +
				"  defaultFilterGroup varchar(255) NULL,"+
				"  creator varchar(255) NOT NULL,"+
				"  path varchar(255) NULL,"+
				"  id bigint auto_increment NOT NULL,"+
				"  PRIMARY KEY(id) " + 
				" ) "
			);
		CREATE_FAVORITE_TABLE.put("MYSQL", fav_request);
		
		fav_request = new ArrayList<String>();
		fav_request.add(
			"CREATE TABLE " +NAME_FAVORITE_TABLE+" ("+
					"  name varchar2(255) NOT NULL,"+
					"  creationDate date NOT NULL,"+
					"  searchName varchar2(255) NOT NULL," +
					"  defaultFilterGroup varchar2(255) NULL,"+
					"  creator varchar2(255) NOT NULL,"+
					"  path varchar2(255) NULL,"+
					"  id number NOT NULL,"+
					"  PRIMARY KEY(id) " + 
					" ) "
			);
		// Oracle gets a second statement after the table, the sequence that supplies ids for the
		// non-generated number column.
		fav_request.add("CREATE SEQUENCE SEQ_ADDON_XSEARCH_Favorite START WITH 1 MINVALUE 1 NOCYCLE NOCACHE ORDER");
		CREATE_FAVORITE_TABLE.put("ORACLE", fav_request);
		
		
		/*
		 *     USER TABLE 
		 */
		List<String> fav_user_request = new ArrayList<String>();
		// The user table has no id of its own; its composite key is also the uniqueness rule for
		// shares.
		fav_user_request.add(
				"CREATE TABLE " +NAME_FAVORITE_USER_TABLE+" ("+
				"  User_ID varchar(50) NOT NULL,"+
				"  Favorite_ID bigint NOT NULL,"+
				"  PRIMARY KEY(User_ID, Favorite_ID) " +
			" ) "
		);
		CREATE_FAVORITE_USER_TABLE.put("MICROSOFT SQL SERVER", fav_user_request);
		
		fav_user_request = new ArrayList<String>();
		fav_user_request.add(
				"CREATE TABLE " +NAME_FAVORITE_USER_TABLE+" ("+
				"  User_ID varchar(50) NOT NULL,"+
				"  Favorite_ID bigint NOT NULL,"+
				"  PRIMARY KEY(User_ID, Favorite_ID) " +
			" ) "
		);
		CREATE_FAVORITE_USER_TABLE.put("MYSQL", fav_user_request);
		
		fav_user_request = new ArrayList<String>();
		fav_user_request.add(
				"CREATE TABLE " +NAME_FAVORITE_USER_TABLE+" ("+
				"  User_ID varchar2(50) NOT NULL,"+
				"  Favorite_ID number NOT NULL,"+
				"  PRIMARY KEY(User_ID, Favorite_ID) " +
			" ) "
		);
		CREATE_FAVORITE_USER_TABLE.put("ORACLE", fav_user_request);
		
		
		
		/*
		 * CUSTOM TAGS TABLE
		 */
		List<String> fav_customtag_request = new ArrayList<String>();
		// Tag values are stored as bytes, varbinary up to 8000 here and in MySQL and BLOB in
		// Oracle, so the value column is written and read as binary.
		fav_customtag_request.add(
				"CREATE TABLE " +NAME_FAVORITE_CUSTOMTAG_TABLE+" ("+
				"  name varchar(50) NOT NULL,"+
				"  operator varchar(20) NULL,"+
				"  value varbinary(8000) NOT NULL,"+
				"  Favorite_ID bigint NOT NULL,"+
				"  PRIMARY KEY(name, Favorite_ID) " +
			" ) "
		);
		CREATE_FAVORITE_CUSTOMTAG_TABLE.put("MICROSOFT SQL SERVER", fav_customtag_request);

		fav_customtag_request = new ArrayList<String>();
		fav_customtag_request.add(
				"CREATE TABLE " +NAME_FAVORITE_CUSTOMTAG_TABLE+" ("+
				"  name varchar(50) NOT NULL,"+
				"  operator varchar(20) NULL,"+
				"  value varbinary(8000) NOT NULL,"+
				"  Favorite_ID bigint NOT NULL,"+
				"  PRIMARY KEY(name, Favorite_ID) " +
			" ) "
		);
		CREATE_FAVORITE_CUSTOMTAG_TABLE.put("MYSQL", fav_customtag_request);
		
		fav_customtag_request = new ArrayList<String>();
		fav_customtag_request.add(
				"CREATE TABLE " +NAME_FAVORITE_CUSTOMTAG_TABLE+" ("+
				"  name varchar2(50) NOT NULL,"+
				"  operator varchar2(20) NULL,"+
				"  value BLOB NOT NULL,"+
				"  Favorite_ID number NOT NULL,"+
				"  PRIMARY KEY(name, Favorite_ID) " +
			" ) "
		);
		CREATE_FAVORITE_CUSTOMTAG_TABLE.put("ORACLE", fav_customtag_request);
	}
	

}
