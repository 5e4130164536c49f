/*
 * Collects forum discussions as the objects to index, and maps each discussion to the index's tag
 * values: id, title, description, creation date, links and custom tags. initialize must run first.
 * It fills the shared static tag-name set, obtains the forum module and a context for the subclass
 * login, and keeps the index; the other methods read these fields. getAllObjectsToIndex walks one
 * named forum space or all spaces, and handleForums recurses through sub-forums.
 * getLastObjectsToIndex filters that list by last-post dates when the index controller supports
 * incremental runs. Attachments become File beans under the FILES tag, and addInputStreamToFile
 * later writes each one to a temp file and attaches a stream to read it.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.File;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IFileHashSupport;
import com.galtefen.axvdocsearch.helpers.core.FilesHelper;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IDiscussion;
import com.galtefen.vdoc.sdk.interfaces.IForum;
import com.galtefen.vdoc.sdk.interfaces.IForumSpace;
import com.galtefen.vdoc.sdk.interfaces.IPost;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IBaseForumModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdocportal.forum.jdo.beans.JDOPostNode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.lucene.demo.html.HTMLParser;

/**
 * Subclasses supply the login used for the forum context and, optionally, the name of the single
 * forum space to index.
 */
public abstract class ForumIndexExtension implements IIndexExtension, IFileHashSupport
{
	/** Names of the custom tags handled by this extension */
	public static final Collection<String> cSystemKey = new HashSet<String>();

	protected static final Logger log = Logger.getLogger (ForumIndexExtension.class);

	/* **************
	 * *** Properties
	 * *** Properties
	 * *** Properties
	 * **************/
	
	/* Protected */
	protected IBaseForumModule forumModule = null;
	protected Index index = null;
	/**
	 * Set in initialize from getContextLogin and passed to every forum module call below.
	 */
	protected IContext context = null;	

	/* **************
	 * ****** Init
	 * ****** Init
	 * ****** Init
	 * **************/
	
	@Override
	public void initialize(Map<String, Object> parameters, Index index)
	{
		// The set is static, so every instance shares it; being a HashSet, repeated initialize
		// calls keep each of the seven names once.
		cSystemKey.add("TYPNAME");
		cSystemKey.add("FORUMS");
		cSystemKey.add("FILES");
		cSystemKey.add("POSTS");
		cSystemKey.add("FIRSTPOST");
		cSystemKey.add("FIRSTPOSTDIGEST");
		cSystemKey.add("FIRSTPOSTCREATEDBY");
				
		// The module obtained here is released in uninitialize.
		forumModule = Modules.getForumModule ();
		context = forumModule.getContextByLogin(getContextLogin());
		this.index = index;
	}

	/**
	 * Gets the context login.
	 * @return the context login
	 */
	abstract public String getContextLogin ();

	/**
	 * Gets the forum space name.
	 * @return - the forum space name (e.g., Content1)
	 */
	abstract public String getForumSpaceName ();

	// IIndexExtension - Source data
	
	/**
	 * 
	 * All objects to index management.
	 * 
	 */
	@Override
	public Collection<Object> getAllObjectsToIndex(Locale locale)
	{
		// Filled in place by handleForums; it holds only IDiscussion objects.
		List<Object> cObject = new ArrayList<Object>();
		try
		{
			Collection<IForumSpace> cForumSpace = new HashSet<IForumSpace>();

			/* Get a specific forum space */
			if (getForumSpaceName() != null && !"".equals(getForumSpaceName()))
			{
				// A null or empty name selects every space. A name that matches no space raises an
				// exception, which the catch below wraps.
				IForumSpace forumSpace = getForumSpaceByName(forumModule, context, getForumSpaceName());
				if (forumSpace == null)
					throw new Exception("Unable to get forum space !");
				cForumSpace.add(forumSpace); 
			}
			/* Get all forum spaces */
			else
			{
				// The module's own collection replaces the empty set created above.
				cForumSpace = forumModule.getForumSpaces(context);
			}
				
			for (IForumSpace forumSpace : cForumSpace)
			{
				Collection<IForum> cForum = forumModule.getForums(context, forumSpace);
				handleForums(cForum, cObject);
			}
		}
		catch (Exception e)
		{
			// Any failure, an unknown space name included, reaches the caller as
			// CollectSourceDataException, so no partial list is returned.
			log.error(e);
			throw new CollectSourceDataException(e);
		}
		
		return cObject;
	}

	/**
	 * Put all discussions in cObject
	 * @param pCollForum
	 * @param cObject
	 * @throws Exception
	 */
	protected void handleForums(Collection<IForum> pCollForum, List<Object> cObject) throws Exception
	{
		// Depth first: for forum A with sub-forum B, A's discussions are added before B's. A null
		// sub-forum collection ends that branch.
		try
		{
			for (IForum forum : pCollForum)
			{
				Collection<IDiscussion> cDiscussion = forumModule.getDiscussions(context, forum);
				for (IDiscussion discussion : cDiscussion)
				{
					cObject.add(discussion);
				}
				
				Collection<IForum> cSubForum = forumModule.getForums(context, forum);
				if (cSubForum != null)
					handleForums(cSubForum, cObject);
			}
		}
		catch (Exception e)
		{
			log.error(e);
			// Each enclosing recursive call logs the same exception again before it reaches
			// getAllObjectsToIndex.
			throw e; 	// Pass the exception to the level up
		}
	}
	
	/**
	 * Get Forum Space By Name
	 * @param forumModule
	 * @param context
	 * @param forumSpaceName
	 * 
	 * @return the forum space, or null if none has this name
	 */ 
	protected IForumSpace getForumSpaceByName(IBaseForumModule forumModule, IContext context, String forumSpaceName)
	{
		// Returns the first space whose name equals forumSpaceName exactly (case-sensitive).
		// Returns null when none matches or the lookup fails; failures are logged, not thrown.
		IForumSpace forumSpace = null;
		try
		{
			boolean found = false;
			Collection<IForumSpace> cForumSpace = forumModule.getForumSpaces(context);
			Iterator<IForumSpace> itForumSpace = cForumSpace.iterator();
			while (itForumSpace.hasNext() && !found)
			{
				IForumSpace tempForumSpace = itForumSpace.next();
				// Null entries in the module's collection are skipped.
				if (tempForumSpace != null && tempForumSpace.getName().equals(forumSpaceName))
				{
					forumSpace = tempForumSpace;
					found = true;
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		
		return forumSpace;
	}

	/**
	 * 
	 * Last objects to index management.
	 * 
	 */
	@Override
	public Collection<Object> getLastObjectsToIndex(Locale locale)
	{
		Collection<Object> cObject = new ArrayList<Object>();
		try
		{
			IIndexController iIndexController = index.getIndexController();
			if (iIndexController instanceof IIncrementalSupport)
			{
				// The date of the previous run decides which discussions are taken; null means no
				// run is recorded yet.
				Date lastIndexationDate = ((IIncrementalSupport) iIndexController).getLastRunIndexation(locale, index);
				if (lastIndexationDate != null)
				{
					// The full list is rebuilt and then filtered. The cast below holds because
					// getAllObjectsToIndex adds only discussions.
					Collection<Object> cAllObject = getAllObjectsToIndex(locale);
					for (Object o : cAllObject)
					{
						IDiscussion iDiscussion = (IDiscussion) o;
						// Discussions without a last post are left out of an incremental run.
						if (iDiscussion.getLastPost() != null)
						{
							// Kept when the last post was created or modified strictly after the
							// last run. For a last run at 10:00, a post modified at 10:05 is kept,
							// while one modified at exactly 10:00 is not.
							if (lastIndexationDate.compareTo(iDiscussion.getLastPost().getCreatedDate()) < 0 || lastIndexationDate.compareTo(iDiscussion.getLastPost().getModifiedDate()) < 0)
								cObject.add(o);
						}
					}
					return cObject;
				}
				else
				{
					// With no recorded run there is nothing to compare against, so every
					// discussion is returned.
					log.error("First indexation : we can't run an incremental indexation; full indexation is run instead.");
					return getAllObjectsToIndex(locale);
				}
			}
			else
			{
				log.error("Your index controller isn't managing incremental indexation; full indexation is run instead.");
				return getAllObjectsToIndex(locale);
			}
		}
		catch (Exception e)
		{
			log.error(e);
			throw new CollectSourceDataException(e);
		}
	} 

	/**
	 * 
	 * Content management.
	 * 
	 */
	@Override
	@Deprecated
	public Collection<Object> getContentTagValue(Locale locale, Object sourceObject)
	{
		// Always empty; content is served through the custom tags instead.
		return new ArrayList<Object>();
	}
	

	/* Content with files management */
	@Override
	public Map<String, String> getCustomTagFilesHash(Locale locale, Object sourceObject, CustomTag customTag)
	{
		// Maps attachment name to size as a decimal string, e.g. "a.pdf" of 1024 bytes gives
		// "a.pdf" -> "1024". A name repeated across posts keeps the last size seen. On failure,
		// the entries gathered so far are returned.
		Map<String, String> mHash = new HashMap<String, String>();
		try
		{
			IDiscussion discussion = (IDiscussion) sourceObject;			
			Collection<IPost> cPost = forumModule.getPosts(context, discussion);
			for (IPost post : cPost)
			{				
				Collection<IAttachment> cAttachment = forumModule.getAttachments(post);
				for (IAttachment iAttachment : cAttachment)
				{
					mHash.put(iAttachment.getName(), Long.toString(iAttachment.getSize()));				
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		return mHash;
	}
	
	/**
	 * Add the input stream to the file and return the file instantiated 
	 * @param sourceObject element under index generation process
	 * @param existingFile the file wrapping InputStream
	 * @return a file object which contains original parameters with enriched InputStream
	 */
	@Override
	public File addInputStreamToFile(Locale locale, Object sourceObject, File existingFile)
	{
		try
		{
			// Reads the "post" and "attachment" entries that getCustomTagValue stores for the
			// FILES tag, so the File must come from there.
			IAttachment attachment = (IAttachment) existingFile.getmHashSupportParameter().get("attachment");
			IPost post = (IPost) existingFile.getmHashSupportParameter().get("post");
			// The path joins the temp folder path and the post id; the attachment name is not part
			// of it.
			String tmpFileAbsolutePath = FilesHelper.getFilesTempFolderPath()+post.getId().toString();
			existingFile.setTmpFileAbsolutePath(tmpFileAbsolutePath);
			java.io.File tmpFile = new java.io.File (tmpFileAbsolutePath);
			// The content is written in full and the output closed before the same file is opened
			// for reading.
			FileOutputStream fos = new FileOutputStream(tmpFile);
			attachment.getContent(fos);			
			fos.close();
			// This method leaves the stream open for the code that reads the File.
			existingFile.setInputStream(new FileInputStream(tmpFile));			
		}
		catch (Exception e)
		{
			// On failure the File is returned without a new stream, though its temp path may
			// already be set.
			log.error (e);
		}
		return existingFile;
	}
	
	/**
	 * A null name throws NullPointerException, which is logged and rethrown to the caller.
	 */
	protected String getFileExtension(String fileName) throws Exception
	{
		String extension = "";
		try {
			// A name starting with a dot, or with no dot, gets an empty extension. For "a.b.pdf"
			// the result is "pdf".
			if(fileName.indexOf(".") > 0)
				extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length ());
		}
		catch(Exception e)
		{
			log.error(e);
			throw e;
		}
		
		return extension;
	}

	/**
	 * Chooses the value by tag name; a name outside the handled set yields an empty list. On any
	 * exception a warning is logged and the values added so far are returned.
	 */
	@Override
	public Collection<Object> getCustomTagValue(Locale locale, Object sourceObject, CustomTag customTag)
	{
		List<Object> cObject = new ArrayList<Object>();

		try
		{
			IDiscussion discussion = (IDiscussion) sourceObject;
			// Custom metadata
			if ("TYPNAME".equals (customTag.getName ()))
			{
				// TYPNAME is the name of the discussion's forum space.
				cObject.add(discussion.getForumSpace().getName());
			}
			else if ("FORUMS".equals (customTag.getName ()))
			{
				// FORUMS keeps the part of the parent forum path after the first occurrence of the
				// space name. For path "/Content1/Support/Tips" and space "Content1", the value is
				// "/Support/Tips"; if the name is absent, nothing is added.
				String typName = discussion.getForumSpace().getName();
				String path = discussion.getParentForum().getPath();
				if (path != null && path.contains(typName))
					cObject.add(path.substring(path.indexOf(typName) + typName.length(), path.length()));
			}
			else if ("FILES".equals (customTag.getName ()))
			{
				// FILES yields one File per attachment of every post. The stored post and
				// attachment let addInputStreamToFile fetch the content later.
				Collection<IPost> cPost = forumModule.getPosts(context, discussion);
				for (IPost post : cPost)
				{					
					Collection<IAttachment> cAttachment = forumModule.getAttachments(post);
					for (IAttachment attachment : cAttachment)
					{
						File axFile = new File();
						axFile.setFileName(attachment.getName());
						axFile.setExtension(getFileExtension(attachment.getName()));
						axFile.setHashSupport(true);						
						axFile.getmHashSupportParameter().put("post", post);
						axFile.getmHashSupportParameter().put("attachment", attachment);
						axFile.setHyperLink("portal" + attachment.getURI());
						cObject.add(axFile);
					}
				}
			}
			else if ("POSTS".equals (customTag.getName ()))
			{				
				// POSTS adds, for each post in the module's order, its label when non-null and
				// then its plain text.
				Collection<IPost> cPost = forumModule.getPosts(context, discussion);
				for (IPost post : cPost)
				{		
					String title = post.getLabel();
					String description = getPostContent(post);
					if (title != null)
						cObject.add(title);					
					if (description != null)
						cObject.add(description);
				}
			}
			else if ("FIRSTPOST".equals (customTag.getName ()))
			{				
				// FIRSTPOST holds the full plain text of the opening post only.
				IPost firstPost = discussion.getFirstPost();			
				if (firstPost != null)
				{		
					String description = getPostContent(firstPost);
					if (description != null)
						cObject.add(description);
				}
			}
			else if ("FIRSTPOSTCREATEDBY".equals (customTag.getName ()))
			{				
				IPost firstPost = discussion.getFirstPost();			
				if (firstPost != null)
				{
					// FIRSTPOSTCREATEDBY is the full name of the opening post's author, when one
					// is set.
					if (firstPost.getCreatedBy() != null)
					{
						IUser createdBy = firstPost.getCreatedBy(); 
						cObject.add(createdBy.getFullName());
					}
				}				
			}
			else if ("FIRSTPOSTDIGEST".equals (customTag.getName ()))
			{
				IPost firstPost = discussion.getFirstPost();
				if (firstPost != null)
				{
					String description = getPostContent(firstPost);
					if (description != null)
					{
						// Texts over 255 characters are cut to 255 plus "...", so a 300-character
						// text becomes 258 characters long.
						if(description.length() > 255)
							description = description.substring(0, 255) + "...";
						
						cObject.add(description);
					}
				}
			}
		}
		catch (Exception e)
		{
			// The warning names both the tag and the index, to locate which value failed.
			log.warn ("[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '" + customTag.getName () + "' for index '" + index.getName () + "' : ", e);
		}
		
		return cObject;
	}

	@Override
	public String getIdTagValue(Locale locale, Object sourceObject)
	{
		// Empty when the cast or the id lookup fails.
		String id = "";
		try
		{
			IDiscussion discussion = (IDiscussion) sourceObject;
			id = discussion.getId ().toString ();
		}
		catch (Exception e)
		{
			log.error (e);
		}
		return id;
	}

	@Override
	public String getReferenceTagValue(Locale locale, Object sourceObject)
	{
		// The reference and the title both come from the first post's label.
		String reference = "";
		
		try
		{
			IDiscussion discussion = (IDiscussion) sourceObject;
			if(discussion.getFirstPost() != null)
				reference = discussion.getFirstPost ().getLabel();
		}
		catch (Exception e)
		{
			log.error (e);
		}
		
		return reference;
	}

	@Override
	public String getTitleTagValue(Locale locale, Object sourceObject)
	{
		String title = "";
		try
		{
			IDiscussion discussion = (IDiscussion) sourceObject;
			if(discussion.getFirstPost() != null)
				title = discussion.getFirstPost().getLabel();
		}
		catch (Exception e)
		{
			log.error (e);
		}
		
		return title;
	}

	@Override
	public String getDescriptionTagValue(Locale locale, Object sourceObject)
	{
		String description = "";
		try
		{
			IDiscussion discussion = (IDiscussion) sourceObject;
			// The full plain text of the first post, with no 255-character cut as in
			// FIRSTPOSTDIGEST.
			if(discussion.getFirstPost() != null)
				description = getPostContent(discussion.getFirstPost ());
		}
		catch (Exception e)
		{
			log.error (e);
		}
		return description;
	}

	@Override
	public Timestamp getCreationDateTagValue(Locale locale, Object sourceObject)
	{
		// Stays null when there is no first post or the lookup fails.
		Timestamp ts = null;
		try
		{
			IDiscussion discussion = (IDiscussion) sourceObject;			
			if(discussion.getFirstPost() != null)
				ts = new Timestamp(discussion.getFirstPost ().getCreatedDate().getTime());
		}
		catch (Exception e)
		{
			log.error (e);
		}
		return ts;
	}

	@Override
	public String getURITagValue(Locale locale, Object sourceObject)
	{
		String uri = "";
		try
		{
			IDiscussion discussion = (IDiscussion) sourceObject;
			// Uses the parent forum's protocol URI, not the discussion's own.
			uri = forumModule.getProtocolURI(discussion.getParentForum());
		}
		catch (Exception e)
		{
			log.error (e);
		}
		return uri;
	}

	@Override
	public String getHyperLinkTagValue(Locale locale, Object sourceObject)
	{
		String hyperLink = "";
		try
		{
			IDiscussion discussion = (IDiscussion) sourceObject;
			// Uses the same "portal" prefix as the attachment hyperlinks built for FILES.
			hyperLink = "portal" + discussion.getURI();
		}
		catch (Exception e)
		{
			log.error (e);
		}
		return hyperLink;
	}
	
	/**
	 * Casts the post's native object to JDOPostNode to get its HTML, then lets the Lucene demo
	 * HTMLParser turn it into plain text, copied one character at a time. Returns an empty string
	 * for a null post, null content or any failure.
	 */
	protected String getPostContent (IPost post)
	{
		String content = "";
		
		try
		{
			if(post != null)
			{
				JDOPostNode postNode = (JDOPostNode) post.getNativeObject();
				String htmlContent = postNode.getContent();				
				if (htmlContent != null)
				{
					// getBytes without a charset encodes with the platform default charset.
					InputStream htmlIs = new ByteArrayInputStream(htmlContent.getBytes());
					HTMLParser parser = new HTMLParser(htmlIs);
					Reader reader = parser.getReader(); // retrieve the plain-text version
					
					BufferedReader htmlBr = new BufferedReader(reader);
					CharArrayWriter charArrayWriter = new CharArrayWriter();
					int c;
					while ((c = htmlBr.read()) != -1)
						charArrayWriter.write(c);
					// Only the byte stream is closed; the reader and writer are left to garbage
					// collection.
					htmlIs.close();
					content = charArrayWriter.toString();
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		
		return content;
	}
	
	// ***********************
	// * Module release
	// ***********************
	@Override
	public void uninitialize()
	{
		// Releases the module obtained in initialize.
		Modules.releaseModule (forumModule);
	}
	
	// ***********************
	// * Getters
	// ***********************
	
	/**
	 * Gets the portal library module
	 * @return - the portal library module
	 */
	public IBaseForumModule getPortalLibraryModule()
	{
		return forumModule;
	}
	
	/**
	 * Gets the index.
	 * @return - the index
	 */
	public Index getIndex()
	{
		return index;
	}
	
	/**
	 * Gets the context
	 * @return - the context
	 */
	public IContext getContext()
	{
		return context;
	}
}
