package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.authenticators.AxVDocSearchAuthenticator;
import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.net.Authenticator;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.htmlparser.Parser;
import org.htmlparser.beans.LinkBean;
import org.htmlparser.beans.StringBean;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.tags.TitleTag;
import org.htmlparser.util.NodeList;

// use HTMLParser

public abstract class HTMLLinkIndexExtension implements IIndexExtension
{

	/**
	 * Crawls web pages from a start URL and indexes each page as a map of title, hyperlink and
	 * text content.
	 */
	protected static final Logger log = Logger.getLogger(HTMLLinkIndexExtension.class);

	/* **************
	 * *** Properties
	 * *** Properties
	 * *** Properties
	 * **************/

	/* Protected */
	protected Index index = null;
	/**
	 * Holds the pages already indexed in this crawl; it is cleared when a new crawl starts.
	 */
	protected HashSet<String> urlSet = new HashSet<String>();
	/**
	 * The shallowest level each page of this crawl was read at.
	 */
	protected HashMap<String, Integer> urlLevels = new HashMap<String, Integer>();

	/* **************
	 * ****** Init
	 * ****** Init
	 * ****** Init
	 * **************/

	@Override
	public void initialize(Map<String, Object> parameters, Index index)
	{
		this.index = index;
	}

	/**
	 * Get the link of the page where the indexing starts
	 * @return the start URL
	 */
	abstract public String getHTTPLink();

	/**
	 * Get the root path that followed links must start with
	 * @return the root path
	 */
	abstract public String getHTTPLinkRootPath();

	/**
	 * meta-charset in html
	 * @return String
	 */
	abstract public String getEncoding();

	/**
	 * Get the Level of descendants that we want to index
	 * @return the level number; 1 for only level 1, -1 for no limit
	 */
	abstract public int getLevelsCount();

	/* **************************
	 *   IIndexExtension - Source data
	 * ***************************/

	/**
	 * 
	 * All objects to index management.
	 * 
	 */
	@Override
	public Collection<Object> getAllObjectsToIndex(Locale locale)
	{
		Collection<Object> cObject = new ArrayList<Object>();
		urlSet.clear();
		urlLevels.clear();

		try
		{
			extractLinks(cObject, getHTTPLink(), 1);
		}
		catch (Exception e)
		{
			log.error(e);
		}

		return cObject;
	}

	protected void extractLinks(Collection<Object> cObject, String url, int level) throws Exception
	{
		try
		{
			// Level 1 is the start page; -1 removes the depth limit, which then rests only on
			// urlSet to end recursion.
			if ((getLevelsCount() == -1 || level <= getLevelsCount()) && !(urlLevels.containsKey(url) && urlLevels.get(url) <= level))
			{
				// A page is indexed once, the start page included. Met again on a shallower level, its
				// links are read again from there, so a page first met too deep is still taken.
				urlLevels.put(url, level);
				// handle link itself
				if (urlSet.add(url))
					handleURL(cObject, url);
				// extract links
				LinkBean lb = new LinkBean();
				// Each page is fetched twice, once here for links and once in handleURL for text
				// and title.
				lb.setConnection(getURLConnection(url));
				URL[] urls = lb.getLinks();
				for (URL u : urls)
				{
					String newURL = u.toString();
					newURL = analyzeURL(newURL);

					if (!StringUtils.isEmpty(newURL))
					{
						extractLinks(cObject, newURL, level + 1);
					}
				}

			}
		}
		catch (Exception e)
		{
			// A failed page is logged and skipped; the crawl continues with its siblings.
			log.error(e);
		}
	}

	protected String analyzeURL(String newURL) throws URIException
	{
		// Only absolute http or https links under the root path are followed; relative and other
		// schemes return null.
		if (newURL.startsWith("http"))
		{
			if (!newURL.startsWith(getHTTPLinkRootPath()))
				return null;
			// Fragments are dropped so "page#a" and "page#b" count as one URL.
			if (newURL.contains("#"))
				newURL = org.apache.commons.lang.StringUtils.substringBeforeLast(newURL, "#");

			String lastPart = org.apache.commons.lang.StringUtils.replace(newURL, getHTTPLinkRootPath(), "");

			// Decode part
			lastPart = URIUtil.decode(lastPart);

			// Encode query part
			lastPart = URIUtil.encodeQuery(lastPart);

			newURL = getHTTPLinkRootPath() + lastPart;

			return newURL;
		}
		return null;
	}

	protected void handleURL(Collection<Object> cObject, String url) throws Exception
	{
		StringBean sb = new StringBean();
		sb.setLinks(false);
		sb.setReplaceNonBreakingSpaces(true);
		sb.setCollapse(true);
		// The text and the title are read in the ENCODING setting when it is given.
		Parser textParser = new Parser(getURLConnection(url));
		if (!StringUtils.isEmpty(getEncoding()))
			textParser.setEncoding(getEncoding());
		textParser.visitAllNodesWith(sb);

		Map<String, Object> map = new HashMap<String, Object>();
		// The StringBean holds the text read above; it is returned when the CONTENT tag is
		// requested.
		map.put(SystemCustomTags.CONTENT.toString(), sb);
		String title = "";
		// get the title
		Parser parser = new Parser(getURLConnection(url));
		if (!StringUtils.isEmpty(getEncoding()))
			parser.setEncoding(getEncoding());
		NodeList titleList = parser.parse(new NodeClassFilter(TitleTag.class));
		// Without a title tag the title stays empty.
		if (titleList.size() > 0)
		{
			title = ((TitleTag) (titleList.elementAt(0))).getTitle();
		}
		map.put("TITLE", title);
		// get the description
		map.put("DESCRIPTION", "");
		
		map.put("HYPERLINK", url);

		cObject.add(map);
	}

	protected URLConnection getURLConnection(String url)
	{
		/* Get proxy properties in the module properties file */
		IPortalModule portalModule = Modules.getPortalModule ();
		String proxyProtocol = "http";
		String proxyName = portalModule.getConfiguration().getStringProperty( "services.SsoService.proxy.host");
		// Port 80 is used when no proxy port is configured.
		int proxyPort = portalModule.getConfiguration().getIntegerProperty( "services.SsoService.proxy.port", 80);
		String userName = portalModule.getConfiguration().getStringProperty( "services.SsoService.proxy.username");
		String passWord = portalModule.getConfiguration().getStringProperty( "services.SsoService.proxy.password");
		
		URLConnection urlConnection = null;
		try
		{
			if (url != null)
			{
				// Sets the JVM-wide default authenticator, so it affects every URL connection in
				// the process.
				Authenticator.setDefault(new AxVDocSearchAuthenticator(userName, passWord));

				URL u = null;

				if(proxyName == null)
					u = new URL(url);
				else
				{
					Properties systemProperties = System.getProperties();
					// Proxy settings go into JVM-wide system properties and stay set after this
					// call.
					systemProperties.setProperty("http.proxyHost", proxyName);
					systemProperties.setProperty("http.proxyPort", Integer.toString(proxyPort));
					systemProperties.setProperty("https.proxyHost", proxyName);
					systemProperties.setProperty("https.proxyPort", Integer.toString(proxyPort));
					u = new URL(url);			
				}
				
				// May stay null on error; callers then pass a null connection to the parser beans.
				urlConnection = u.openConnection();
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		
		finally
		{
			/* Release module */
			Modules.releaseModule(portalModule);
		}
		return urlConnection;
	}

	/**
	 * 
	 * Last objects to index management.
	 * 
	 */
	@Override
	public Collection<Object> getLastObjectsToIndex(Locale locale)
	{
		return getAllObjectsToIndex(locale);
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
		return new ArrayList<Object>();
	}

	@Override
	public String getIdTagValue(Locale locale, Object sourceObject)
	{
		String id = "";
		try
		{
			// Source objects are the maps built in handleURL, so the page URL also serves as id.
			Map<String, Object> mObject = (Map) sourceObject;
			if (mObject != null)
			{
				if (mObject.get("HYPERLINK") != null)
				{
					id = (String) mObject.get("HYPERLINK");
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		return id;
	}

	@Override
	public Timestamp getCreationDateTagValue(Locale locale, Object sourceObject)
	{
		return null;
	}

	@Override
	public Collection<Object> getCustomTagValue(Locale locale, Object sourceObject, CustomTag customTag)
	{
		List<Object> cObject = new ArrayList<Object>();

		if (customTag.getName().equals(HTMLLinkIndexExtension.SystemCustomTags.CONTENT.toString()))
		{
			Map<String, Object> mObject = (Map) sourceObject;
			StringBean sb = (StringBean) mObject.get(HTMLLinkIndexExtension.SystemCustomTags.CONTENT.toString());
			if (sb != null)
			{
				// getStrings returns the text that handleURL read.
				cObject.add(sb.getStrings());
			}
		}
		return cObject;
	}

	@Override
	public String getDescriptionTagValue(Locale locale, Object sourceObject)
	{
		String description = "";
		try
		{
			Map<String, Object> mObject = (Map) sourceObject;
			if (mObject != null)
			{
				if (mObject.get("DESCRIPTION") != null)
				{
					description = (String) mObject.get("DESCRIPTION");
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		return description;
	}

	@Override
	public String getReferenceTagValue(Locale locale, Object sourceObject)
	{
		String reference = "";

		try
		{
			Map<String, Object> mObject = (Map) sourceObject;
			if (mObject != null)
			{
				if (mObject.get("HYPERLINK") != null)
				{
					reference = (String) mObject.get("HYPERLINK");
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}

		return reference;
	}

	@Override
	public String getTitleTagValue(Locale locale, Object sourceObject)
	{
		String title = "";
		try
		{
			Map<String, Object> mObject = (Map) sourceObject;
			if (mObject != null)
			{
				if (mObject.get("TITLE") != null)
				{
					title = (String) mObject.get("TITLE");
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}

		return title;
	}

	@Override
	public String getURITagValue(Locale locale, Object sourceObject)
	{
		return null;
	}

	@Override
	public String getHyperLinkTagValue(Locale locale, Object sourceObject)
	{
		String hyperLink = "";
		try
		{
			Map<String, Object> mObject = (Map) sourceObject;
			if (mObject != null)
			{
				if (mObject.get("HYPERLINK") != null)
				{
					hyperLink = (String) mObject.get("HYPERLINK");
				}
			}
		}
		catch (Exception e)
		{
			log.error(e);
		}
		return hyperLink;
	}

	public enum SystemCustomTags
	{
		CONTENT;
	}

	// ***********************
	// * Module release
	// ***********************	
	@Override
	public void uninitialize()
	{
		// Nothing to free!
	}

	// ***********************
	// * Getters
	// ***********************	

	/**
	 * Gets the index.
	 * @return - the index
	 */
	public Index getIndex()
	{
		return index;
	}

}
