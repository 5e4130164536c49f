/*
 * Walks an SVN repository recursively through SVNKit and turns each file into an indexable element
 * that holds its directory entry and its merged file and revision properties. initialize must run
 * first: it opens the connection kept in svnRepository, which listing, file download and
 * uninitialize all use. The tag getters cast the source object to SVNElement and read the name,
 * URL, date or svn:log from it. The custom tags FILE and FOLDER are computed (downloaded content,
 * parent path), and any other tag name is read as a property of the element. Failures are logged
 * and give empty, null or partial results instead of propagating.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.axvdocsearch.helpers.core.FilesHelper;
import com.galtefen.vdoc.sdk.utils.DateUtils;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * Implements generic {@link IIndexExtension} for a list of SVN elements
 * <br /><br />
 * <u><b>Documentation:</b></u><br/>
 * The custom tag <i>FILE</i> returns the content of a text file as a {@link com.galtefen.axvdocsearch.core.beans.File}.
 * <br />
 * The custom tag <i>FOLDER</i> returns the folder path of the element.
 * <br><br>
 */
public abstract class SVNIndexExtension
implements IIndexExtension {
	/**
	 * Static, so shared by all instances; being a set, repeated initialize calls add each name
	 * only once.
	 */
	public static final Collection<String> cSystemKey = new HashSet<String>();
	private static final Logger LOG = Logger.getLogger(SVNIndexExtension.class);
	protected Index index = null;
	protected Map<String, Object> parameters = null;
	
	
	/**
	 * Set by initialize; it stays null if the URL cannot be parsed or the factory fails, and later
	 * calls then only log errors.
	 */
	protected SVNRepository svnRepository = null;
	
	public abstract String getSVNRepositoryHyperLink();
	public abstract String getSVNRepositoryLogin();
	public abstract String getSVNRepositoryPassword();
	
	
	public void initialize(Map<String, Object> parameters, Index index) {
		this.index = index;
		this.parameters = parameters;
		
		// Needed for custom tags referencing file
		cSystemKey.add("FILE");
		cSystemKey.add("FOLDER");
		
		try {
			// Registers the http/https protocol support so that SVNRepositoryFactory.create can
			// open an http(s) repository URL.
			DAVRepositoryFactory.setup();
			svnRepository = SVNRepositoryFactory.create(SVNURL.parseURIDecoded(getSVNRepositoryHyperLink()));
			// Authentication is attached only when both login and password are non-empty;
			// otherwise no authentication manager is set here.
			if ( (getSVNRepositoryLogin() == null) || (getSVNRepositoryPassword() == null) || ("".equals(getSVNRepositoryLogin())) ||("".equals(getSVNRepositoryPassword())) ) {
			} else {
				ISVNAuthenticationManager authManager = SVNWCUtil.createDefaultAuthenticationManager(getSVNRepositoryLogin(), getSVNRepositoryPassword());
				svnRepository.setAuthenticationManager(authManager);
			}
		}
		catch (Exception e) {
			LOG.error(e);
		}
	}
	
	
	public Collection<Object> getAllObjectsToIndex(Locale locale) {
		Collection<Object> cObject = new ArrayList<Object>();
		try {
			// The empty path starts the walk at the repository root named by the hyperlink.
			cObject.addAll(listEntries(svnRepository, ""));			
		} catch (Exception e) {
			LOG.error(e);
		}
		
		return cObject;
	}

	public Collection<Object> getLastObjectsToIndex(Locale locale) {
		// There is no incremental selection: the last-objects pass lists the whole repository
		// again.
		return getAllObjectsToIndex(locale);
	}

	public String getIdTagValue(Locale locale, Object sourceObject) {
		// The entry URL serves as the ID, so the ID, the reference and the hyperlink all hold the
		// same string.
		return getHyperLinkTagValue(locale, sourceObject);
	}

	
	public String getReferenceTagValue(Locale locale, Object sourceObject) {
		return getIdTagValue(locale, sourceObject);
	}

	
	public String getTitleTagValue(Locale locale, Object sourceObject) {
		String title = "";
		try {
			SVNElement svnElement = (SVNElement) sourceObject;
			SVNDirEntry entry = svnElement.getEntry();
			title = entry.getName();
		}
		catch (Exception e) {
			LOG.error(e);
		}
		return title;
	}

	
	public String getDescriptionTagValue(Locale locale, Object sourceObject) {
		String description = "";
		try {
			SVNElement svnElement = (SVNElement) sourceObject;
			SVNProperties svnProperties = svnElement.getSvnProperties();
			// listEntries merged the revision properties into this set, so svn:log is the commit
			// message of the entry's revision.
			description = svnProperties.getStringValue("svn:log");
			if ( description == null ) {
				description = "";
			}
		}
		catch (Exception e) {
			LOG.error(e);
		}
		return description;
	}

	
	public Timestamp getCreationDateTagValue(Locale locale, Object sourceObject) {
		Timestamp date = null;
		try {
			SVNElement svnElement = (SVNElement) sourceObject;
			SVNDirEntry entry = svnElement.getEntry();
			// If the entry has no date, getDate() yields null, the call fails, the error is logged
			// and the tag value stays null.
			date = new Timestamp(entry.getDate().getTime());
		}
		catch (Exception e) {
			LOG.error(e);
		}
		return date;
	}

	
	public String getHyperLinkTagValue(Locale locale, Object sourceObject) {
		String hyperLink = "";
		try {
			SVNElement svnElement = (SVNElement) sourceObject;
			SVNDirEntry entry = svnElement.getEntry();
			hyperLink = entry.getURL().toString();
		}
		catch (Exception e) {
			LOG.error(e);
		}
		return hyperLink;
	}

	public String getURITagValue(Locale locale, Object sourceObject) {
		return null;
	}
	
	@Deprecated
	public Collection<Object> getContentTagValue(Locale locale, Object sourceObject) {
		return null;
	}

	public Collection<Object> getCustomTagValue(Locale locale, Object sourceObject, CustomTag customTag) {
		Collection<Object> cObject = new ArrayList<Object>();
		try {
			SVNElement svnElement = (SVNElement) sourceObject;
			SVNDirEntry entry = svnElement.getEntry();
			SVNProperties svnProperties = svnElement.getSvnProperties();
			if ( "FILE".equals(customTag.getName()) ) {
				FileOutputStream fos = null;
				File tmpFile = null;
				try {
					// The temporary file name is the current time written as day, month, year,
					// hours, minutes, seconds and milliseconds run together.
					SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmssS");
					String idTempFile = sdf.format(new Date());
					String hyperLink = getHyperLinkTagValue(locale, sourceObject); 
					
					
			        String tmpFileAbsolutePath = FilesHelper.getFilesTempFolderPath()+idTempFile;
					tmpFile = new File(tmpFileAbsolutePath);
					
					fos = new FileOutputStream(tmpFile);
					
					// Revision -1 means HEAD; the content is streamed into the temporary file and
					// the properties are filled into svnProperties.
					svnRepository.getFile(getSVNRelativePath(entry), -1, svnProperties, fos);
					
					String mimeType = svnProperties.getStringValue(SVNProperty.MIME_TYPE);
					boolean isTextType = SVNProperty.isTextMimeType(mimeType);
					// Only text MIME types whose name has an extension are returned; otherwise the
					// temporary file is deleted once the output stream is closed.
					if( isTextType ) {
						
						
						com.galtefen.axvdocsearch.core.beans.File axFile = new com.galtefen.axvdocsearch.core.beans.File();
						axFile.setFileName(entry.getName());
						// Names without an extension give null, so the file is not returned, e.g.
						// "README" or ".project"; "notes.txt" gives "txt".
						String fileExtension = getFileExtension(entry.getName());
						if(fileExtension != null) {
							axFile.setExtension(fileExtension);
							axFile.setTmpFileAbsolutePath(tmpFileAbsolutePath);
							// The returned File keeps an open input stream on the temporary file;
							// consumers read the content through it or through the stored path.
							axFile.setInputStream(new FileInputStream(tmpFile));
							axFile.setHyperLink(hyperLink);
							cObject.add(axFile);
						}
					}
					
					fos.close();
				} catch (Exception ee) {
					LOG.error(ee);			
				} finally {
					try {
						fos.close();
						// The temporary file is removed only when nothing was returned, so a
						// returned file stays on disk at tmpFileAbsolutePath.
						if ( cObject.isEmpty() ) {
							tmpFile.delete();
						}
					} catch( Exception e_ ) {
						
					}
				}
			}
			else if ( "FOLDER".equals(customTag.getName()) ) {
				// Example: relative path "docs/specs/a.txt" gives "/docs/specs/", and "a.txt" at
				// the root gives "/". An empty relative path adds nothing.
				String fileRelativePath = getSVNRelativePath(entry);
				if ( (fileRelativePath != null) && (!"".equals(fileRelativePath)) ) {
					if ( fileRelativePath.contains("/") ) {
						cObject.add("/"+fileRelativePath.substring(0,fileRelativePath.lastIndexOf("/"))+"/");
					} else {
						cObject.add("/");
					}
				}
			}
			else {
				// svnkit keeps properties outside svn: as bytes, which getStringValue does not return: read them as text
				// type 1: date custom tag
				if ( customTag.getType() == 1 ) {
					Date parsedDate = null;
					Object tempPropertyValue = SVNPropertyValue.getPropertyAsString(svnProperties.getSVNPropertyValue(customTag.getName()));
					try {
						// A missing or unparsable property makes parsing fail or return null;
						// either way the tag gets no value.
						parsedDate = DateUtils.parseDate((String)tempPropertyValue);
					} catch (Exception ee) {
						LOG.error(ee);
					}
					if ( parsedDate != null ) {
						cObject.add(parsedDate);
					}
				} else {
					Object tempPropertyValue = SVNPropertyValue.getPropertyAsString(svnProperties.getSVNPropertyValue(customTag.getName()));
					// Absent or empty property values add nothing, so the tag yields an empty
					// collection.
					if ( ! (tempPropertyValue == null || "".equals(tempPropertyValue)) ) {
						cObject.add(tempPropertyValue);
					}
				}
			}
		} catch (Exception e) {
			LOG.error(e);
		}
		return cObject;
	}

	/**
	 * Closes the session opened in initialize, after indexing no longer needs the repository.
	 */
	public void uninitialize() {
		try {
			svnRepository.closeSession();
		}
		catch (Exception e) {
			LOG.error(e);
		}
	}
	
	protected Collection listEntries(SVNRepository repository, String path) throws SVNException {
		Collection<Object> cObject = new ArrayList<Object>();
		try {
	        // Revision -1 lists HEAD; with null arguments for the properties and the entry
	        // collection, the entries come back in the returned collection.
	        Collection entries = repository.getDir(path, -1, null, (Collection) null);
	        Iterator iterator = entries.iterator();
	        while (iterator.hasNext()) {
	            SVNDirEntry entry = (SVNDirEntry) iterator.next(); 
	            if (entry.getKind() == SVNNodeKind.FILE) {
	            	SVNProperties svnProperties = new SVNProperties();
	    			// A null output stream fetches only the file's properties, without its
	    			// content. The revision properties are then added to the same set, so one set
	    			// serves both the description and the custom tags.
	    			svnRepository.getFile(getSVNRelativePath(entry), -1, svnProperties, null);
	            	svnRepository.getRevisionProperties(entry.getRevision(), svnProperties);
	            	SVNElement svnElement = new SVNElement(entry, svnProperties);
	            	cObject.add(svnElement);
	            }
	            else if (entry.getKind() == SVNNodeKind.DIR) {
	            	// Child paths are built relative to the root: "" plus "docs" gives "docs", and
	            	// "docs" plus "specs" gives "docs/specs". An error inside a subdirectory is
	            	// logged there and ends the listing of that subtree only.
	            	cObject.addAll(listEntries(repository, ("".equals(path)) ? (entry.getName()) : (path + "/" + entry.getName())));
	            }
	        }
		} catch (Exception e) {
			LOG.error(e);	
		}
		return cObject;
	}
	
	protected String getSVNRelativePath(SVNDirEntry entry) {
		String relativePath = "";
		try {
			String fullURL = entry.getURL().toDecodedString();
			// The configured hyperlink text is removed from the decoded URL, e.g.
			// "<hyperlink>/docs/a.txt" becomes "/docs/a.txt" and then "docs/a.txt" once the
			// leading slash is dropped.
			relativePath = fullURL.replace(getSVNRepositoryHyperLink(),"");
			if ( relativePath.startsWith("/") ) {
				relativePath = relativePath.substring(1, relativePath.length());
			}
		} catch (Exception e) {
			LOG.error(e);
		}
		return relativePath;
	}
	
	protected String getFileExtension(String fileName) 
	throws Exception{
		String extension = null;
		
		try {
			// An index of 0 or below rejects names with no dot or with a dot only in front; the
			// exception is caught below, so the method returns null.
			if (fileName.indexOf(".") <= 0) {
				throw new Exception("No extension in file name");
			}
			
			// Only the text after the last dot is kept, e.g. "archive.tar.gz" gives "gz".
			extension = fileName.substring ( fileName.lastIndexOf ( "." ) + 1, fileName.length ());

		} 
		catch (Exception e) {
			LOG.error(e);
		}	
		
		return extension;
	}
	
	
	/**
	 * Pairs a directory entry with the properties gathered for it; every tag getter casts its
	 * source object to this type.
	 */
	public class SVNElement {
		protected SVNDirEntry entry = null;
		protected SVNProperties svnProperties = null;
		public SVNElement(SVNDirEntry entry, SVNProperties svnProperties) {
			super();
			this.entry = entry;
			this.svnProperties = svnProperties;
		}
		public SVNDirEntry getEntry() {
			return entry;
		}
		public SVNProperties getSvnProperties() {
			return svnProperties;
		}
	}
}
