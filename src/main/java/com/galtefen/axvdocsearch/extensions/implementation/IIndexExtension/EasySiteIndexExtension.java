/*
 * Collects the pages of one named web site for indexing and turns each page container into index
 * tag values. initialize must run first: it stores the site module and the context for the
 * configured login, which every browse and tag call uses. A full run walks the site's own page
 * containers and then each topic and its sub-topics depth-first, keeping containers that are
 * active and marked for indexing. An incremental run takes that full list and keeps only pages
 * created or modified after the last recorded run. The PAGE custom tag fetches the page's
 * indexable content over its URL, choosing the anonymous or connected mode from the context user.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.easysite.dao.domain.impl.PageImpl;
import com.galtefen.easysite.index.EasySiteIndexManager;
import com.galtefen.easysite.ui.runtime.ContextHandler;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.exceptions.SiteModuleException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IElement;
import com.galtefen.vdoc.sdk.interfaces.IPageContainer;
import com.galtefen.vdoc.sdk.interfaces.ISite;
import com.galtefen.vdoc.sdk.interfaces.ITopic;
import com.galtefen.vdoc.sdk.modules.IBaseSiteModule;
import com.galtefen.vdoc.sdk.modules.ISiteModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.turbine.Turbine;
import org.apache.turbine.services.resources.TurbineResources;

/**
 * Index extension to manage an index of pages, for EasySite Module
 *
 * This class accepts 2 parameters :
 * <ul>
 * <li>contextLogin : user login who will be the current context for the indexation</li>
 * <li>webSiteName : name of web site for which pages will be indexed.
 * A web site name is required.</li>
 * </ul>
 *
 */
public abstract class EasySiteIndexExtension implements IIndexExtension {

    /**
     * Static set shared by every instance, holding the two custom tag names that getCustomTagValue
     * handles; as a HashSet it ignores the repeated adds made by each initialize.
     */
    public static final Collection<String> cSystemKey = new HashSet<String>();
    protected static final Logger log = Logger.getLogger(EasySiteIndexExtension.class);

    protected ISiteModule siteModule = null;
    protected Index index = null;
    /**
     * Context of the configured login, fixed at initialize and used for all page and topic lookups
     * while browsing.
     */
    protected IContext context = null;
    
    /**
     * Initializes this index extension
     */
    @Override
    public void initialize(Map<String, Object> parameters, Index index) {
    	cSystemKey.add("TOPIC");
    	cSystemKey.add("PAGE");
    	
        this.siteModule = Modules.getSiteModule();
        this.context = siteModule.getContextByLogin(getContextLogin());
        this.index = index;
    }
    
    @Override
    public Collection<Object> getAllObjectsToIndex(Locale locale) {
        List<Object> cObject = new ArrayList<Object>();
        try {
        	List<ISite> sites = new ArrayList<ISite>();

        	// Only an empty name counts as missing here; a name made of spaces goes on to the
        	// lookup.
        	if(getWebSiteName() != null && !"".equals(getWebSiteName())){
        		// The site itself is looked up with the sysadmin context, while its pages and
        		// topics are browsed with the configured context.
        		ISite site = siteModule.getSiteByName(siteModule.getContextByLogin("sysadmin"), getWebSiteName());
                // An unknown site name stops the run; this exception, like the
                // NotImplementedException below, ends up wrapped in CollectSourceDataException.
                if (site == null) throw new IllegalArgumentException("Unable to get site !");
                sites.add(site);
        	}else{
        		// Indexing all sites is not supported
        		throw new NotImplementedException("");
        	}
			// Only one site is ever put in the list, so the loop browses that site.
			for (ISite site : sites) {
				browseSite(cObject, site);
			}
            return cObject;
        } catch (Exception e) {
            log.error(e);
            throw new CollectSourceDataException(e);
        }
    }
	
    /**
     * Containers at site level are added before those of any topic, so the list runs site pages
     * first and then topics in depth-first order.
     */
    protected void browseSite(List<Object> cObject, ISite site) throws Exception{
    	Collection<IPageContainer> cPageContainer = siteModule.getPageContainers(context, site);
    	browsePages(cPageContainer, cObject);
        Collection<ITopic> cTopic = siteModule.getTopics(context, site);
		for (ITopic topic : cTopic) {
			browseTopic(topic, cObject);
		}
    }
    
	/**
	 * Each topic adds its own containers before descending into its sub-topics.
	 */
	protected void browseTopic(ITopic topic, List<Object> cObject) throws Exception{
		Collection<IPageContainer> cPageContainer = siteModule.getPageContainers(context, topic);
		browsePages(cPageContainer, cObject);
		
		//Récursif : browse de tous les topics
		Collection<ITopic> cSubTopic = siteModule.getTopics(context, topic);
		for(ITopic subTopic : cSubTopic){
			browseTopic(subTopic, cObject);
		}
	}

	protected void browsePages(Collection<IPageContainer> cPageContainer, List<Object> cObject) throws SiteModuleException {
		for(IPageContainer pageContainer : cPageContainer){
			// A container is kept only if it is both active and included in indexing; all others
			// are skipped silently.
			if(pageContainer.isActive()){
				if(pageContainer.isIncludedToIndex()){
					cObject.add(pageContainer);
				}
			}
		}
	}

    @Override
    public Collection<Object> getLastObjectsToIndex(Locale locale) {

    	Collection<Object> cObject = new ArrayList<Object>();
        try {
            IIndexController iIndexController = index.getIndexController();
            if (iIndexController instanceof IIncrementalSupport) {
                Date lastIndexationDate = ((IIncrementalSupport) iIndexController).getLastRunIndexation(locale, index);
                if (lastIndexationDate != null) {
                	// The incremental set is filtered from a full browse, so it costs as much as a
                	// full collection.
                	Collection<Object> cAllObject = getAllObjectsToIndex(locale);
                    for (Object o : cAllObject) {
                        IPageContainer iPageContainer = (IPageContainer) o;
                        // A page is skipped when the last run is at or after both its creation and
                        // modification dates; with a last run at 10:00, a page created at 09:00
                        // and modified at 11:00 is kept.
                        if((lastIndexationDate.compareTo(iPageContainer.getCreatedDate()) >= 0) && lastIndexationDate.compareTo(iPageContainer.getModifiedDate()) >= 0){

                        }else{
                        	cObject.add(o);
                        }
                    }
                    return cObject;
                } else {
                    log.error("First indexation : we can't run an incremental indexation; full indexation is run instead.");
                    // Without a recorded last run, every page is returned.
                    return getAllObjectsToIndex(locale);
                }
            } else {
                log.error("Your index controller isn't managing incremental indexation; full indexation is run instead.");
                return getAllObjectsToIndex(locale);
            }
        } catch (Exception e) {
            log.error(e);
            throw new CollectSourceDataException(e);
        }

    }

    /**
     * Abstract method to get contextLogin.
     * @return the contextLogin.
     */
    public abstract String getContextLogin();

    /**
     * Abstract method to get web site name.
     * @return the web site name.
     */
    public abstract String getWebSiteName();


    @SuppressWarnings("unchecked")
	@Override
	public Collection<Object> getCustomTagValue(Locale locale,
			Object sourceObject, CustomTag customTag) {
		List<Object> cObject = new ArrayList<Object>();
        
        try {
        	IPageContainer pageContainer = (IPageContainer) sourceObject;
	    	// The two tag checks are independent ifs; only one can match a given tag name.
	    	if("TOPIC".equals(customTag.getName())){
	    		// The parent node URI is read from the native page implementation, with a leading
	    		// slash removed, so "/news/sports" is stored as "news/sports"; an empty URI adds
	    		// nothing.
	    		PageImpl pageImpl = (PageImpl) pageContainer.getNativeObject();
	    		String parentNodeUri = pageImpl.getParentNodeUri();
	    		if(!StringUtils.isEmpty(parentNodeUri)){
					if(parentNodeUri.startsWith("/")){
						parentNodeUri = parentNodeUri.substring(1, parentNodeUri.length());
					}
	    			cObject.add(parentNodeUri);
	    		}
	    	}
	    	if("PAGE".equals(customTag.getName())){
	    		// The context is fetched again on each call to decide the content mode: an
	    		// anonymous context user selects ANONYMOUS_INDEX, any other CONNECTED_INDEX.
	    		if(siteModule.getContextByLogin(getContextLogin()).getUser().isAnonymous()){
	    			// The content is fetched from the full URL formed by the indexation base URL
	    			// followed by the page URI.
	    			String indexableContent = EasySiteIndexManager.getContentToIndexForUrl(getIndexationBaseURL() + pageContainer.getURI() , "ANONYMOUS_INDEX");
	    			cObject.add(indexableContent);
	    		} else {
	    			String indexableContent = EasySiteIndexManager.getContentToIndexForUrl(getIndexationBaseURL() + pageContainer.getURI() , "CONNECTED_INDEX");
	    			cObject.add(indexableContent);
	    		}
	    	}
        } catch (Exception e) {
            // Failures are logged as a warning and the tag gets whatever list was built, usually
            // empty.
            log.warn("[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '"
            + customTag.getName() + "' for index '" + index.getName() + "' : ", e);
        }
        
        return cObject;
	}

    @Override
    public String getIdTagValue(Locale locale, Object sourceObject) {
    	String id = "";
    	try {
			// Any element gives an id, while the following getters require a page container and
			// return an empty string, or null for the date, for other objects.
			if (sourceObject instanceof IElement) {
				IElement element = (IElement) sourceObject;
				id = element.getId().toString();
			}
        } catch (Exception e) {
        	log.error(e);
        }
        return id;
    }

    @Override
    public String getReferenceTagValue(Locale locale, Object sourceObject) {
    	String reference = "";
    	try {
			if (sourceObject instanceof IPageContainer) {
				IPageContainer pageContainer = (IPageContainer) sourceObject;
				reference = pageContainer.getName();
			}
        } catch (Exception e) {
        	log.error(e);
        }
        return reference;
    }

    @Override
    public String getTitleTagValue(Locale locale, Object sourceObject) {
    	String title = "";
    	try {
			if (sourceObject instanceof IPageContainer) {
				IPageContainer pageContainer = (IPageContainer) sourceObject;
				title = pageContainer.getLabel();
			}
        } catch (Exception e) {
        	log.error(e);
        }
        return title;
    }

    @Override
    public String getDescriptionTagValue(Locale locale, Object sourceObject) {
    	String description = "";
    	try {
			if (sourceObject instanceof IPageContainer) {
				IPageContainer pageContainer = (IPageContainer) sourceObject;
				description = pageContainer.getDescription();
			}
        } catch (Exception e) {
        	log.error(e);
        }
        return description;
    }

    @Override
    public Timestamp getCreationDateTagValue(Locale locale, Object sourceObject) {
    	Timestamp creationDate = null;
    	try {
			if (sourceObject instanceof IPageContainer) {
				IPageContainer pageContainer = (IPageContainer) sourceObject;
				creationDate = new Timestamp(pageContainer.getCreatedDate().getTime());
			}
        } catch (Exception e) {
        	log.error(e);
        }
        return creationDate;
    }

    @Override
    public String getURITagValue(Locale locale, Object sourceObject) {
    	String uri = "";
    	try {
    		if (sourceObject instanceof IPageContainer) {
				IPageContainer pageContainer = (IPageContainer) sourceObject;
				uri = siteModule.getProtocolURI(pageContainer);
			}
        } catch (Exception e) {
            log.error(e);
        }
        return uri;
    }

    @Override
    public String getHyperLinkTagValue(Locale locale, Object sourceObject) {
		String hyperLink = "";
        try {
            if (sourceObject instanceof IPageContainer) {
                IPageContainer pageContainer = (IPageContainer) sourceObject;
                // The link is relative: a page URI of "/home" gives "easysite/home".
                hyperLink = "easysite" + pageContainer.getURI();
            }
        } catch (Exception e) {
            log.error(e);
        }
        return hyperLink;
    }

    @Deprecated
    @Override
    public Collection<Object> getContentTagValue(Locale locale, Object sourceObject) {
        // Not used by this implementation
        return new ArrayList<Object>();
    }
    
	@Override
    public void uninitialize() {
		// Returns the module taken in initialize; the extension should not be used afterwards.
		Modules.releaseModule(siteModule);
	}

	/**
	 * Method to get portalLibraryModule.
	 * @return the portalLibraryModule.
	 */
	public IBaseSiteModule getPortalLibraryModule() {
		// Returns the site module, typed as its base interface.
		return siteModule;
	}

	/**
	 * Method to get index.
	 * @return the index.
	 */
	public Index getIndex() {
		return index;
	}

	/**
	 * Method to get context.
	 * @return the context.
	 */
	public IContext getContext() {
		return context;
	}

	protected String getIndexationBaseURL() {
		// The base URL is the configured server URL followed by the servlet context path and the
		// EasySite context path, with no separators added between them.
		String serverUrl = TurbineResources.getString("globalProperties.local.server.url");
		serverUrl += Turbine.getContextPath();
		serverUrl += ContextHandler.CONTEXT_PATH;
		return serverUrl;
	}
    
}
