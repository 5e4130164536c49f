package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.sequencer.interfaces.ISequencerIteratorSupport;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension2;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Implements generic {@link IIndexExtension2} for a SQL table (requires IIndexExtension2 as it is based on Iterator)
 * <br /><br />
 * The class implements specific abstract methods for each column in the select.
 * <br />Each abstract column has to be implemented by subclasses.
 * <br />This is mandatory to identify the database tags according to the current SQL request.
 * <br /><br />
 * If an optional column is not used, subclasses has to return an empty string.
 * <br /><br />
 * It is up to the subclasses to return, in <i>getResultset</i>, only the last objects when <i>onlyLast</i> is true.
 * <br />A good solution is to have a dedicated column name containing information about the compared element.
 * <br />Example, a column lastModificationDate can be filtered on the current day at 0:00 to be sure you are not missing any objects.
 * <br /><br />
 * <u><b>Custom tags:</b></u><br/>
 * The value of a custom tag is read from the column of the current resultset named after the custom tag.
 * <br><br>
 */
public abstract class SQLIndexExtension
implements IIndexExtension2 {
	
	protected static final Logger log = Logger.getLogger(SQLIndexExtension.class);
	
	protected Index index = null;
	private ResultSet resultSet = null;
	
	public abstract ResultSet getResultset(Locale locale, boolean onlyLast);
	
	public abstract String getIDSQLColumnName();
	public abstract String getReferenceSQLColumnName();
	public abstract String getTitleSQLColumnName();
	public abstract String getDescriptionSQLColumnName();
	public abstract String getModificationDateSQLColumnName();
	public abstract String getCreationDateSQLColumnName();
	public abstract String getHyperlinkSQLColumnName();
	public abstract String getURISQLColumnName();
	
	public abstract boolean mustFetchSize();
	
	
	public void initialize(Map<String, Object> parameters, Index index) {
		this.index = index;
	}
	
	/**
	 * The generic implementation has to be used by inherited class in order to run a query and get {@link ResultSet} values
	 */
	public Collection<Object> getAllObjectsToIndex(Locale locale) {
		return getGenericObjectsToIndex(locale,false);
	}
	
	/**
	 * The generic implementation has to be used by inherited class in order to run a query and get {@link ResultSet} values
	 */
	public Collection<Object> getLastObjectsToIndex(Locale locale) {
		return getGenericObjectsToIndex(locale,true);
	}
	
	
	
	/**
	 * The whole result set is wrapped in a single iterator, so the returned collection holds
	 * exactly one element; if getResultset returns null or throws anything other than
	 * CollectSourceDataException, the error is logged and an empty collection is returned.
	 */
	protected Collection<Object> getGenericObjectsToIndex(Locale locale, boolean onlyLast) {
		List<Object> cObject = new ArrayList<Object>();
		try {
			ResultSet r = getResultset(locale,onlyLast);
			if ( r == null ) {
				throw new Exception("Unable to get SQL Resultset for SQLIndexExtension");
			} else {
				// Kept in a field so uninitialize can close it; a later call replaces the
				// reference without closing the previous result set.
				resultSet = r;
			}
			
			cObject.add(new SQLSequencerIterator(resultSet));
			
		} 
		catch (CollectSourceDataException csde) {
			throw csde;
		}
		catch (Exception e) {
			log.error(e);
		}
		
		return cObject;
	}
	
	
	
	
	@Deprecated
	public Collection<Object> getContentTagValue(Locale locale, Object sourceObject) {
		return new ArrayList<Object>();
	}
	
	
	
	/**
	 * The source object must be the result set positioned on the current row, and the custom tag
	 * name must match a column label in it.
	 */
	public Collection<Object> getCustomTagValue(Locale locale,Object sourceObject, CustomTag customTag) {
		Collection<Object> cObject = new ArrayList<Object>();
		try {
			ResultSet rs = (ResultSet) sourceObject;
			Object o = rs.getObject(customTag.getName());
			if(o != null) {
				if ( o instanceof String || o instanceof Date ) {
					cObject.add(o);
				} else if (o instanceof Clob ) {
					Clob clob = (Clob) o;
					StringWriter stringWriter = new StringWriter();
					IOUtils.copy(clob.getCharacterStream(),stringWriter);
					cObject.add(stringWriter.toString());
				}
				else if (o instanceof Integer || o instanceof BigDecimal || o instanceof Long || o instanceof Double || o instanceof Float) {
					if (o instanceof Float) {
						cObject.add(o);
					} else {
						Float f = new Float(o.toString());
						cObject.add(f);
					}
				}
				else {
					cObject.add(o.toString());
				}
			}
		}
		catch (Exception e) {
			log.warn("[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '"+customTag.getName()+"' for index '"+this.index.getName()+"' : ",e);
		}
		return cObject;
	}
	
	
	
	/**
	 * The ID column is mandatory; a null value or a missing column yields an empty string rather
	 * than null.
	 */
	public String getIdTagValue(Locale locale,Object sourceObject) {
		String id = "";
		try {
			ResultSet rs = (ResultSet) sourceObject;
			Object o = rs.getObject(getIDSQLColumnName());
			if(o != null) {
				id = o.toString();
			}
		}
		catch (Exception e) {
			log.error("[VDoc Search Exception][Indexing] : Error in getting ID to index for index '"+this.index.getName(),e);
		}
		return id;
	}
	
	
	
	
	public String getReferenceTagValue(Locale locale,Object sourceObject) {
		String reference = "";
		try {
			ResultSet rs = (ResultSet) sourceObject;
			Object o = rs.getObject(getReferenceSQLColumnName());
			if(o != null) {
				reference = o.toString();
			}
		}
		catch (Exception e) {
			log.error("[VDoc Search Exception][Indexing] : Error in getting reference to index for index '"+this.index.getName(),e);
		}
		return reference;
	}
	
	
	
	
	public String getTitleTagValue(Locale locale,Object sourceObject) {
		String title = "";
		try {
			// A null or empty column name means the subclass does not map a title column, so an
			// empty title is returned without touching the result set.
			if ( (getTitleSQLColumnName() == null) || "".equals(getTitleSQLColumnName()) ) {
				
			} else {
				ResultSet rs = (ResultSet) sourceObject;
				Object o = rs.getObject(getTitleSQLColumnName());
				if(o != null) {
					title = o.toString();
				}
			}
		}
		catch (Exception e) {
			log.error("[VDoc Search Exception][Indexing] : Error in getting title to index for index '"+this.index.getName(),e);
		}
		return title;
	}
	
	
	
	
	public String getDescriptionTagValue(Locale locale,Object sourceObject) {
		String description = "";
		try {
			if ( (getDescriptionSQLColumnName() == null) || "".equals(getDescriptionSQLColumnName()) ) {
				
			} else {
				ResultSet rs = (ResultSet) sourceObject;
				Object o = rs.getObject(getDescriptionSQLColumnName());
				if(o != null) {
					description = o.toString();
				}
			}
		}
		catch (Exception e) {
			log.error("[VDoc Search Exception][Indexing] : Error in getting description to index for index '"+this.index.getName(),e);
		}
		return description;
	}
	
	
	
	
	
	
	/**
	 * Unlike the string tags, a missing creation date yields null; the column value must be a
	 * java.util.Date, which includes java.sql.Date and Timestamp, otherwise the cast fails and
	 * null is logged and returned.
	 */
	public Timestamp getCreationDateTagValue(Locale locale,Object sourceObject) {
		Timestamp creationDate = null;
		try {
			if ( (getCreationDateSQLColumnName() == null) || "".equals(getCreationDateSQLColumnName()) ) {
				
			} else {
				ResultSet rs = (ResultSet) sourceObject;
				Object o = rs.getObject(getCreationDateSQLColumnName());
				if(o != null) {
					Date d = (Date) o;
					creationDate = new Timestamp(d.getTime());
				}
			}
		}
		catch (Exception e) {
			log.error("[VDoc Search Exception][Indexing] : Error in getting creationDate to index for index '"+this.index.getName(),e);
		}
		return creationDate;
	}
	
	
	
	
	public String getHyperLinkTagValue(Locale locale,Object sourceObject) {
		String hyperLink = "";
		try {
			if ( (getHyperlinkSQLColumnName() == null) || "".equals(getHyperlinkSQLColumnName()) ) {
				
			} else {
				ResultSet rs = (ResultSet) sourceObject;
				Object o = rs.getObject(getHyperlinkSQLColumnName());
				if(o != null) {
					hyperLink = o.toString();
				}
			}
		}
		catch (Exception e) {
			log.error("[VDoc Search Exception][Indexing] : Error in getting hyperlink to index for index '"+this.index.getName(),e);
		}
		return hyperLink;
	}
	
	
	
	public String getURITagValue(Locale locale, Object sourceObject) {
		String uri = "";
		try {
			if ( (getURISQLColumnName() == null) || "".equals(getURISQLColumnName()) ) {
				
			} else {
				ResultSet rs = (ResultSet) sourceObject;
				Object o = rs.getObject(getURISQLColumnName());
				if(o != null) {
					uri = o.toString();
				}
			}
		}
		catch (Exception e) {
			log.error("[VDoc Search Exception][Indexing] : Error in getting URI to index for index '"+this.index.getName(),e);
		}
		return uri;
	}
	
	/**
	 * Closes only the result set kept by the last getGenericObjectsToIndex call; the statement and
	 * connection behind it are not closed here.
	 */
	public void uninitialize() {
		try {
			if( resultSet != null ) {
				resultSet.close();
			}
		}
		catch (Exception e) {
			log.error(e);
		}		
	}
	
	

	
	
	
	/**
	 * Advances the shared result set row by row; getIteratorObject returns that same result set,
	 * so each tag getter reads whichever row is current.
	 */
	public class SQLSequencerIterator implements ISequencerIteratorSupport {

		protected ResultSet rs = null;
		
		public SQLSequencerIterator(ResultSet rs) {
			this.rs = rs;
		}
		
		
		public boolean next()
		throws Exception {
			return rs.next();
		}

		public Object getIteratorObject() {
			return rs;
		}		
	}
}
