/*
 * Indexes the pages of one XWiki space for the search engine through the wiki's REST API.
 * getAllObjectsToIndex lists the space's pages as Resource objects that hold only id, name, title
 * and a rendered-content URL. The tag getters fill each Resource lazily through loadResource,
 * which fetches page metadata and HTML once and caches them on the object. Comments and
 * attachments are fetched again each time their tag is asked for, and handleAttachments records a
 * string per file that the hash-support methods report back. Subclasses supply the wiki URL,
 * login, password and space name, and every request goes through getClient with those credentials.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.File;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IFileHashSupport;
import com.galtefen.vdoc.sdk.exceptions.SDKException;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.XMLUtils;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.lang.StringUtils;
import org.apache.lucene.demo.html.HTMLParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Connection settings come from the four abstract getters, which are called again for each URL
 * built rather than cached.
 */
public abstract class XWikiIndexExtension implements IIndexExtension, IFileHashSupport {

	public enum SystemCustomTags{CONTENT, FILES, COMMENTS}; // The content, files and comments of the wiki page
	/**
	 * Static, so all instances share it; initialize fills it, and because it is a HashSet,
	 * repeated initializations add no duplicates.
	 */
	public static final Collection<String> cSystemKey = new HashSet<String>(); // Names of the system custom tags

	protected static final Logger log = Logger.getLogger(XWikiIndexExtension.class);
	
	/**
	 * Stays null until initialize runs; read by the warning in getCustomTagValue and returned by
	 * getIndex.
	 */
	protected Index index = null;
	
	/**
	 * Must run before getCustomTagValue can report a failure, since that warning reads the index's
	 * name.
	 */
	public void initialize(Map<String, Object> input, Index targetIndex) {
		cSystemKey.add(SystemCustomTags.CONTENT.toString());
		cSystemKey.add(SystemCustomTags.FILES.toString());
		cSystemKey.add(SystemCustomTags.COMMENTS.toString());
		this.index = targetIndex;
	}
	
	public Collection<Object> getAllObjectsToIndex(Locale locale) {
		List<Object> cObject = new ArrayList<Object>();
		
		try {
			// A blank space name would build URLs such as .../spaces//pages, so it is rejected;
			// the exception is caught below, and the caller gets an empty collection instead of an
			// error.
			if (this.getSpaceName() == null || "".equals(this.getSpaceName())) {
				throw new SDKException("You must specified an XWiki space name as input parameter.");
			} 
			
			cObject.addAll(this.getAllResources());
			
		} catch (Exception e) {
			log.error(e);
		}
		
		return cObject;
	}
	
	protected Collection<Resource> getAllResources() {
		Collection<Resource> cResource = new ArrayList<Resource>();
		
		// On any exception the pages already collected are still returned, so a failure partway
		// through the list yields a partial list.
		try {
			String url = this.getWikiStartURL() + "/rest/wikis/xwiki/spaces/" + this.getSpaceName() + "/pages";
			Document document = this.getXWikiXMLDocument(url);
			Collection<Element> cNode = XMLUtils.selectChildNodes(document, "pages", "pageSummary");
			String id;
			String name;
			String getURL;
			String title;
			for (Element node: cNode) {
				// Get Id
				id = XMLUtils.selectChildElement(node, "id").getTextContent();
				// Get Name
				name = XMLUtils.selectChildElement(node, "name").getTextContent();
				// Get Title
				title = XMLUtils.selectChildElement(node, "title").getTextContent();
				// Get URL
				getURL = XMLUtils.selectChildElement(node, "xwikiAbsoluteUrl").getTextContent();
				// The "get" action returns the rendered page content
				cResource.add(new Resource(id, name, title, getURL.replaceFirst("/view/", "/get/")));
			}
			
		} catch (Exception e) {
			log.error(e);
		}
		
		return cResource;
	}
	
	/**
	 * Callers check isLoaded first; loaded is set only after every step succeeds, so a failed load
	 * is retried on the next call. The exception is logged and rethrown for the caller's own
	 * catch.
	 */
	protected void loadResource(Resource resource) throws Exception {
		try {
			String url = this.getWikiStartURL() + "/rest/wikis/xwiki/spaces/" + this.getSpaceName() + "/pages/" + resource.getSystemName();
			Document document = this.getXWikiXMLDocument(url);
			
			// The hyperlink is the page's view URL from this XML, while the content below comes
			// from the get URL stored when the Resource was built.
			resource.setHyperLink(XMLUtils.selectChildElement(document, "page", "xwikiAbsoluteUrl").getTextContent());
			// A date that does not parse leaves creationDate null without throwing here.
			resource.setCreationDate(XMLUtils.selectChildElement(document, "page", "created").getTextContent());
			resource.setSyntax(XMLUtils.selectChildElement(document, "page", "syntax").getTextContent());
			resource.setContent(this.getXWikiHTML(resource.getGetURL()));
			resource.setLoaded(true);
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}
	
	public abstract String getWikiStartURL();
	public abstract String getContextLogin();
	public abstract String getContextPassword();
	public abstract String getSpaceName();


	public HttpClient getClient(String user, String pass) {
		 // A new client is built per request, so no connection or authentication state carries
		 // over between calls.
		 HttpClient httpClient = new HttpClient();
		  // Preemptive authentication sends the credentials with the first request instead of
		  // waiting for a challenge. The credentials are bound only to the host and port of the
		  // wiki start URL, so other hosts or ports get no credentials.
		  httpClient.getParams().setAuthenticationPreemptive(true);
		  Credentials defaultcreds = new UsernamePasswordCredentials(user, pass);
		  java.net.URI wiki = java.net.URI.create(this.getWikiStartURL());
		  httpClient.getState().setCredentials(new AuthScope(wiki.getHost(), wiki.getPort(), AuthScope.ANY_REALM), defaultcreds);
		  return httpClient;
	}
	
	/**
	 * The body is parsed whatever status code executeMethod returns; any failure is logged and
	 * rethrown as SDKException.
	 */
	public Document getXWikiXMLDocument(String url) {
		Document document = null;
		HttpClient httpClient = this.getClient(this.getContextLogin(), this.getContextPassword());
		
		try {
			GetMethod getMethod = new GetMethod(url);
			getMethod.addRequestHeader("Accept", "application/xml");
		      
			// execute the method
			httpClient.executeMethod(getMethod);
			document = XMLUtils.load(getMethod.getResponseBodyAsStream());
		} catch (Exception e) {
			log.error(e);
			throw new SDKException(e);
		}
		
		return document;
	}
	
	/**
	 * Same request flow as getXWikiXMLDocument, but the raw body is returned as a string;
	 * loadResource uses it to fetch the rendered page.
	 */
	public String getXWikiHTML(String url) {
		String htmlContent = null;
		HttpClient httpClient = this.getClient(this.getContextLogin(), this.getContextPassword());
		
		try {
			GetMethod getMethod = new GetMethod(url);
			getMethod.addRequestHeader("Accept", "application/html");
		    
			// execute the method
			httpClient.executeMethod(getMethod);
			htmlContent = getMethod.getResponseBodyAsString();
		} catch (Exception e) {
			log.error(e);
			throw new SDKException(e);
		}
		
		return htmlContent;
	}
	
	/**
	 * No change tracking: each incremental run re-reads every page of the space.
	 */
	public Collection<Object> getLastObjectsToIndex(Locale locale) {
		return this.getAllObjectsToIndex(locale);
	}

	/**
	 * Always empty; page text is indexed through the CONTENT custom tag instead.
	 */
	@Deprecated
	public Collection<Object> getContentTagValue(Locale locale, Object sourceObject) {
		return new ArrayList<Object>();
	}

	/**
	 * Dispatches on the tag name against the three SystemCustomTags, and any other name yields an
	 * empty list. The resource is loaded first for every tag. Failures are logged as warnings, and
	 * the values gathered so far are returned.
	 */
	public Collection<Object> getCustomTagValue(Locale locale, Object sourceObject, CustomTag customTag) {
		List<Object> cObject = new ArrayList<Object>();

		try {
			Resource resource = (Resource) sourceObject;
			if (!resource.isLoaded()) {
				this.loadResource(resource);
			}
			if (customTag.getName().equals(SystemCustomTags.CONTENT.toString())) {
				// The rendered HTML is handed to the parser, and the page text is read back
				// through its reader.
				HTMLParser parser = new HTMLParser(new StringReader(resource.getContent()));
				Reader reader = parser.getReader();
				
				StringBuilder builder = new StringBuilder();
				
				int charsRead = -1;
				char[] chars = new char[100];
				
				// Reads in chunks of up to 100 chars until read returns -1; for example, 250 chars
				// might arrive as 100, 100 and 50 before -1 ends the loop.
				do {
				  charsRead = reader.read(chars,0,chars.length);
				  //if we have valid chars, append them to end of string.
				  if(charsRead>0)
				    builder.append(chars,0,charsRead);
				} while(charsRead>0);
				
				cObject.add(builder.toString());
			} else if (customTag.getName().equals(SystemCustomTags.COMMENTS.toString())) {
				cObject.addAll(this.handleComments(resource));
			} else if (customTag.getName().equals(SystemCustomTags.FILES.toString())) { // Handle Files
				cObject.addAll(this.handleAttachments(resource));
			}
		} catch (Exception e) {
			log.warn("[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '" + customTag.getName() + "' for index '" + this.index.getName() + "' : ", e);
		}
		
		return cObject;
	}
	
	/**
	 * Builds one File per attachment with hash support on and the attachment's URL as its link. It
	 * also maps the name to name+version+size in the resource, so report.pdf at version 1.2 and
	 * size 2048 maps to report.pdf1.22048. The map is only ever added to.
	 */
	protected Collection<File> handleAttachments(Resource resource) {
		Collection<File> attachments = new HashSet<File>();
		String url = this.getWikiStartURL() + "/rest/wikis/xwiki/spaces/" + this.getSpaceName() + "/pages/" + resource.getSystemName() + "/attachments";
		
		Document document = this.getXWikiXMLDocument(url);
		Collection<Element> cNode = XMLUtils.selectChildNodes(document, "attachments", "attachment");
		String attachmentURL;
		String version;
		String size;
		File axFile;
		String name;
		for (Element node: cNode) {
			// Get Name
			name = XMLUtils.selectChildElement(node, "name").getTextContent();
			// Get Attachment URL
			attachmentURL = XMLUtils.selectChildElement(node, "xwikiAbsoluteUrl").getTextContent();
			// Get version
			version = XMLUtils.selectChildElement(node, "version").getTextContent();
			// Get size
			size = XMLUtils.selectChildElement(node, "size").getTextContent();
			
			axFile = new File();
			axFile.setFileName(name);
			// An extension is set only when a dot appears after the first character:
			// archive.tar.gz gives gz, while .htaccess and README give none.
			if (name.lastIndexOf(".") > 0) {
				axFile.setExtension(name.substring(name.lastIndexOf(".") + 1));
			}
			axFile.setHashSupport(true);
			
			// Get the value of the hyperlink
			axFile.setHyperLink(attachmentURL);
			resource.getAttachmentsHashMap().put(name, name + version + size);
			attachments.add(axFile);
		}
		
		return attachments;
	}
	
	/*
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IFileHashSupport#getCustomTagFilesHash(java.util.Locale, java.lang.Object, com.galtefen.axvdocsearch.core.beans.CustomTag)
	 */
	public Map<String, String> getCustomTagFilesHash(Locale locale, Object sourceObject, CustomTag customTag) {
		// Returns the resource's own map, which has entries only after handleAttachments has run
		// for this resource, that is, after its FILES tag was read.
		Resource resource = (Resource) sourceObject;
		return resource.getAttachmentsHashMap();
	}

	/*
	 * @see com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IFileHashSupport#addInputStreamToFile(java.util.Locale, java.lang.Object, com.galtefen.axvdocsearch.core.beans.File)
	 */
	public File addInputStreamToFile(Locale locale, Object sourceObject, File existingFile) {
		Resource resource = (Resource) sourceObject;
		// The file name is appended percent-encoded, so my file.pdf is requested as
		// .../attachments/my%20file.pdf.
		String url = this.getWikiStartURL() + "/rest/wikis/xwiki/spaces/" + this.getSpaceName() + "/pages/" + resource.getSystemName() + "/attachments/";

		HttpClient httpClient = this.getClient(this.getContextLogin(), this.getContextPassword());
		
		try {
			GetMethod getMethod = new GetMethod(url + URIUtil.encodeWithinPath(existingFile.getFileName(), "UTF-8"));
		    
			// execute the method
			httpClient.executeMethod(getMethod);
			// The stream is handed to the caller while the connection is still open; the caller
			// must read and close it. The file name is percent-encoded as a path segment.
			existingFile.setInputStream(getMethod.getResponseBodyAsStream());
		} catch (Exception e) {
			log.error(e);
			throw new SDKException(e);
		}
		
		return existingFile;
	}
	
	/**
	 * Comment texts go into a HashSet, so identical comments are indexed once and their order is
	 * not kept; empty texts are skipped.
	 */
	protected Collection<String> handleComments(Resource resource) {
		Collection<String> comments = new HashSet<String>();
		String url = this.getWikiStartURL() + "/rest/wikis/xwiki/spaces/" + this.getSpaceName() + "/pages/" + resource.getSystemName() + "/comments";
		
		Document document = this.getXWikiXMLDocument(url);
		Collection<Element> cNode = XMLUtils.selectChildNodes(document, "comments", "comment");
		String text;
		for (Element node: cNode) {
			text = XMLUtils.selectChildElement(node, "text").getTextContent();
			if (!StringUtils.isEmpty(text)) {
				comments.add(text);
			}
		}
		
		return comments;
	}
	

	@Override
	public String getIdTagValue(Locale locale, Object sourceObject) {
		// A source that is not a Resource raises ClassCastException, which is logged, and the
		// empty string is returned; the reference and title getters behave the same way.
		String id = "";
		try {
			Resource resource = (Resource) sourceObject;
			id = resource.getId();
		} catch (Exception e) {
			log.error(e);
		}
		
		return id;
	}

	@Override
	public String getReferenceTagValue(Locale locale, Object sourceObject) {
		String reference = "";
		try {
			Resource resource = (Resource) sourceObject;
			reference = resource.getName();
		} catch (Exception e) {
			log.error(e);
		}
		
		return reference;
	}

	@Override
	public String getTitleTagValue(Locale locale, Object sourceObject) {
		String title = "";
		try {
			Resource resource = (Resource) sourceObject;
			title = resource.getTitle();
		} catch (Exception e) {
			log.error(e);
		}
		
		return title;
	}
	
	/**
	 * The description is always empty for wiki pages.
	 */
	@Override
	public String getDescriptionTagValue(Locale locale, Object sourceObject) {
		return "";
	}

	/**
	 * Returns null when loading fails or the created date did not parse, because getTime on a null
	 * date throws inside the try.
	 */
	@Override
	public Timestamp getCreationDateTagValue(Locale locale, Object sourceObject) {
		Timestamp ts = null;
		
		try {
			Resource resource = (Resource) sourceObject;
			if (!resource.isLoaded()) { // Mandatory to get the corresponding date
				this.loadResource(resource);
			}
			ts = new Timestamp(resource.getCreationDate().getTime());
		} catch (Exception e) {
			log.error(e);
		}
					
		return ts;
	}
	
	@Override
	public String getURITagValue(Locale locale, Object sourceObject) {
		return "";
	}
	
	/**
	 * Returns the page's view URL, or an empty string if loading fails before it is set.
	 */
	public String getHyperLinkTagValue(Locale locale, Object sourceObject) {
		String hyperLink = "";
		try {
			Resource resource = (Resource) sourceObject;
			if (!resource.isLoaded()) {
				this.loadResource(resource);
			}
			hyperLink = resource.getHyperLink();
		} catch (Exception e) {
			log.error(e);
		}
		
		return hyperLink;
	}

	/**
	 * Clean of the extension isn't mandatory
	 */
	public void uninitialize() {
		
	}
	
	/**
	 * An inner class, so instances are tied to an extension instance; getAllResources creates
	 * them, and loadResource fills the remaining fields.
	 */
	public class Resource {
		protected String id = "";
		protected String name = "";
		protected String systemName = "";
		protected String title = "";
		protected String getURL = "";
		protected boolean loaded = false;
		protected Date creationDate = null;
		protected String hyperLink = "";
		protected String syntax = "";
		protected String content = "";
		protected Map<String, String> attachmentsHashMap = null;
		
		public Resource(String id, String name, String title, String getURL) {
			this.id = id;
			this.name = name;
			this.title = title;
			this.getURL = getURL;
			// The last path segment of the get URL, such as WebHome in .../get/Main/WebHome, is
			// the page key in every REST URL built for this page.
			this.systemName = StringUtils.substringAfterLast(getURL, "/");
			
			// Each resource gets its own map, filled by handleAttachments and read by
			// getCustomTagFilesHash.
			this.attachmentsHashMap = new HashMap<String, String>();
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
		
		public String getTitle() {
			return title;
		}

		public String getGetURL() {
			return getURL;
		}
		public void setGetURL(String getURL) {
			this.getURL = getURL;
		}

		public boolean isLoaded() {
			return loaded;
		}

		public void setLoaded(boolean loaded) {
			this.loaded = loaded;
		}

		public Date getCreationDate() {
			return creationDate;
		}

		public void setCreationDate(String created) {
			try {
				// A new formatter is created per call; the XXX pattern accepts offsets written
				// like +01:00 or Z.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
				this.creationDate = sdf.parse(created);
			} catch (Exception e) {
				log.error(e);
			}
			
		}

		public String getSystemName() {
			return systemName;
		}

		public String getHyperLink() {
			return hyperLink;
		}

		public void setHyperLink(String hyperLink) {
			this.hyperLink = hyperLink;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getSyntax() {
			return syntax;
		}

		public void setSyntax(String syntax) {
			this.syntax = syntax;
		}

		public Map<String, String> getAttachmentsHashMap() {
			return attachmentsHashMap;
		}

		public void setAttachmentsHashMap(Map<String, String> attachmentsHashMap) {
			this.attachmentsHashMap = attachmentsHashMap;
		}
	}
	
	/**
	 * Null until initialize has been called.
	 */
	public Index getIndex() {
		return this.index;
	}
}
