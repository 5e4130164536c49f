/*
 * Collects the history events of a project process's workflow instances and hands each one to the
 * indexer as a SearchEvent that pairs the event with a generated id and its owning resource.
 * initialize must run first: it fills the shared static tag-name set, acquires the workflow,
 * directory and project modules and a context, and keeps the index. uninitialize releases those
 * modules. A full run walks every instance of each configured resource definition. An incremental
 * run asks the index controller for the last run date and gathers instances created or modified
 * since then, falling back to the full run when it cannot. The tag methods read the id, parent id,
 * date and custom tag values back from each SearchEvent.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.comparators.SearchEventComparator;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.interfaces.IIndexExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IParentLinkable;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.ICatalog;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IProject;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceHistory;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.IViewController;
import com.galtefen.vdoc.sdk.interfaces.IWorkflow;
import com.galtefen.vdoc.sdk.interfaces.IWorkflowInstance;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.modules.IProjectModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 *<p><b> VDoc Project Process Resource History Extension of an index extension </b></p>
 * <p> Should be extended to define the project process whose resources' history events are indexed.</p>
 * <ul>
 *  <li>The extension index the history of the process's resources
 *  <li>The Index ID is built from the workflow instance ID and the event.
 *  <li>Used methods : getIdTagValue, getParentIdTagValue, getCreationDateTagValue, getCustomTagValue
 *  <li>Indexed events are SearchEvent instances.
 *</ul>
 */

public abstract class VDPJProcessResourceHistoryExtension implements IIndexExtension, IParentLinkable{

    /**
     * Static and shared by every subclass instance; initialize adds the seven custom tag names
     * that getCustomTagValue answers. Because it is a HashSet, repeated initialize calls leave it
     * at seven entries.
     */
    public static final Collection<String> cSystemKey = new HashSet<String>();

    /**
     * One logger for the class hierarchy; collection failures are logged as errors and tag lookup
     * failures in getCustomTagValue as warnings.
     */
    protected static final Logger log = Logger.getLogger(VDPJProcessResourceHistoryExtension.class);

    protected IWorkflowModule iWorkflowModule = null;
    protected IDirectoryModule iDirectoryModule = null;
    protected IProjectModule iProjectModule = null;
    protected Index index = null;
    protected IContext context = null;

    public void initialize(Map<String, Object> parameters, Index index) {
        cSystemKey.add("NAME");
        cSystemKey.add("LABEL");
        cSystemKey.add("SOURCE");
        cSystemKey.add("FULFILLER");
        cSystemKey.add("ADDRESSE");
        cSystemKey.add("DESCRIPTION");
        cSystemKey.add("DONEBY");

        iWorkflowModule = Modules.getWorkflowModule();
        iDirectoryModule = Modules.getDirectoryModule();
        iProjectModule = Modules.getProjectModule();
        // This context is kept for getContext, while each collection method resolves its own
        // context again from the same login.
        context = iWorkflowModule.getContextByLogin(getContextLogin());

        // getLastObjectsToIndex needs this index to reach its controller and last run date, and
        // getCustomTagValue uses its name in warnings, so initialize has to be called before
        // either.
        this.index = index;
    }

    /** Login of the context to use to run the indexation */
    public abstract String getContextLogin();

    /** Name of the organization associated to the project process */
    public abstract String getOrganizationName();

    /** Name of the project process */
    public abstract String getProjectName();

    /** Name of the catalog so the resource definition of the resources should be defined */
    public abstract String getCatalogName();

    /** Catalog type */
    public abstract int getCatalogType();

    /**
     * Return the name of the PROCESS's Resources that had to be indexed.
     */
    public abstract Collection<String> getCResourceDefinitionName();

    /**
     * Always returns a new empty list, so no content text is indexed for events through this
     * method.
     */
    @Deprecated
    public Collection<Object> getContentTagValue(Locale locale, Object sourceObject) {
        return new ArrayList<Object>();

    }
    /**
     * Resolves organization, then project, then catalog, then one workflow per configured resource
     * definition name. It lists that workflow's instances and wraps every history event of every
     * instance. Instances of different definitions are appended to the same list in definition
     * order.
     */
    public Collection<Object> getAllObjectsToIndex(Locale locale) {
        List<Object> cObject = new ArrayList<Object>();
        try {
            IContext context = iWorkflowModule.getContextByLogin(getContextLogin());
            IOrganization iOrganization = iDirectoryModule.getOrganization(context, getOrganizationName());
            IProject iProject = iProjectModule.getProject(context, getProjectName(), iOrganization);
            ICatalog catalog = iWorkflowModule.getCatalog(context, getCatalogName(), getCatalogType(), iProject);
            IWorkflow workflow = null;
            Collection<IWorkflowInstance> cWorkflowInstance = null;
            for (String resourceDefinitionName : getCResourceDefinitionName()) {
                workflow = iWorkflowModule.getWorkflow(context, catalog, resourceDefinitionName);
                cWorkflowInstance = iWorkflowModule.getWorkflowInstances(context, workflow);
                if (cWorkflowInstance != null) {
                    for (IWorkflowInstance workflowInstance : cWorkflowInstance) {
                        if (workflowInstance.getHistory().getEvents() != null) {
                            // The counter restarts for each instance, so ids are 1-based positions
                            // in that instance's history: an instance with id 42 and three events
                            // yields 42_EVENT_1, 42_EVENT_2 and 42_EVENT_3. An event's id
                            // therefore depends on where it sits in the list returned by
                            // getEvents.
                            int idCount = 0;
                            for (Object event : (Collection<Object>) workflowInstance.getHistory().getEvents()) {
                                idCount = idCount + 1;
                                cObject.add(new SearchEvent(workflowInstance.getId().toString() + "_EVENT_" + Integer.toString(idCount),
                                                            (com.galtefen.vdoc.sdk.interfaces.IResourceHistory.IEvent)event, workflowInstance));
                            }
                        }
                    }
                }

            }
            return cObject;


        } catch(Exception e) {
            // Any failure, such as an organization, project or catalog that cannot be resolved, is
            // logged and rethrown wrapped. The run then stops instead of indexing a partial list.
            log.error(e);
            throw new CollectSourceDataException(e);
        }
    }

    public Collection<Object> getLastObjectsToIndex(Locale locale) {
        
        // A TreeSet keeps the events ordered by SearchEventComparator and adds an event only once
        // when the comparator reports it equal to one already present.
        Collection<Object> cObject = new TreeSet<Object>(new SearchEventComparator());
        try {
            IIndexController iIndexController = this.index.getIndexController();

            // Incremental collection happens only when the controller implements
            // IIncrementalSupport and a previous run date exists; otherwise the full run's result
            // is returned instead.
            if (iIndexController instanceof IIncrementalSupport) {
                Date lastIndexationDate = ((IIncrementalSupport) iIndexController).getLastRunIndexation(locale, this.index);

                // On vérifie si une première indexation a déjà été effectuée
                if (lastIndexationDate != null) {
                    IContext context = iWorkflowModule.getContextByLogin(getContextLogin());
                    IOrganization iOrganization = iDirectoryModule.getOrganization(context, getOrganizationName());
                    IProject iProject = iProjectModule.getProject(context, getProjectName(), iOrganization);
                    ICatalog catalog = iWorkflowModule.getCatalog(context, getCatalogName(), getCatalogType(), iProject);
                    IWorkflow workflow = null;

                    IViewController viewController = null;
                    Collection<IWorkflowInstance> cWorkflowInstance = null;
                    Collection<IWorkflowInstance> globalCWorkflowInstance;

                    for (String resourceDefinitionName : getCResourceDefinitionName()) {
                        workflow = iWorkflowModule.getWorkflow(context, catalog, resourceDefinitionName);

                        // On récupère les nouvelles ressources
                        globalCWorkflowInstance = new ArrayList<IWorkflowInstance>();
                        // Each query gets its own view controller, with security checks switched
                        // off and a single greater-than constraint on the last run date.
                        viewController = iWorkflowModule.getViewController();

                        viewController.setSecurityApplied(false);
                        viewController.addGreaterConstraint("sys_CreationDate", new Timestamp(lastIndexationDate.getTime()));
                        cWorkflowInstance = viewController.evaluate(workflow);
                        if (cWorkflowInstance != null) {
                            // globalCWorkflowInstance is a plain list. An instance both created
                            // and modified since the last run therefore appears twice, and its
                            // events are built twice before reaching the set above.
                            globalCWorkflowInstance.addAll(cWorkflowInstance);
                        }

                        // On récupère les ressources modifiées
                        viewController = iWorkflowModule.getViewController();
                        viewController.setSecurityApplied(false);
                        viewController.addGreaterConstraint("sys_ModificationDate", new Timestamp(lastIndexationDate.getTime()));
                        cWorkflowInstance = viewController.evaluate(workflow);
                        if (cWorkflowInstance != null) {
                            globalCWorkflowInstance.addAll(cWorkflowInstance);
                        }

                        for (IWorkflowInstance workflowInstance : globalCWorkflowInstance) {
                            if (workflowInstance.getHistory().getEvents() != null) {
                                int idCount = 0;
                                for (Object event : (Collection<Object>) workflowInstance.getHistory().getEvents()) {
                                    // Here the id suffix is the positional counter, as in the full
                                    // run, so the same event gets the same id in both modes.
                                    idCount = idCount + 1;
                                    cObject.add(new SearchEvent(workflowInstance.getId().toString() + "_EVENT_" + Integer.toString(idCount),
                                                    (com.galtefen.vdoc.sdk.interfaces.IResourceHistory.IEvent) event, workflowInstance));
                                }
                            }
                        }
                    }
                } else {
                    log.error("First indexation : we can't run an incremental indexation; full indexation is run instead.");
                    // cObject is replaced by the full run's ArrayList, so in this branch the
                    // result is neither sorted nor de-duplicated by the comparator.
                    cObject = getAllObjectsToIndex(locale);
                }
            } else {
                log.error("Your index controller isn't managing incremental indexation; full indexation is run instead.");
                cObject = getAllObjectsToIndex(locale);
            }
            return cObject;

        } catch(Exception e) {
            log.error(e);
            throw new CollectSourceDataException(e);
        }
    }

    /**
     * Only the seven names in cSystemKey and PARENTID produce a value; any other tag yields an empty
     * list. PARENTID is an auto-defined tag, and an empty value would erase the parent id already
     * stored. Null fulfiller, addressee, description or done-by values add nothing.
     */
    public Collection<Object> getCustomTagValue(Locale locale, Object sourceObject, CustomTag customTag) {
        List<Object> cObject = new ArrayList<Object>();
        try {
            // A source that is not a SearchEvent, or an event that throws, is caught below and
            // logged as a warning. The list collected so far is returned, normally empty.
            SearchEvent searchEvent = (SearchEvent) sourceObject;
            if("NAME".equals(customTag.getName())) {
                // NAME, LABEL and SOURCE add the value exactly as returned, without the null check
                // the later branches apply.
                cObject.add(searchEvent.getEvent().getName());
            } else if("LABEL".equals(customTag.getName())) {
                cObject.add(searchEvent.getEvent().getLabel());
            } else if("SOURCE".equals(customTag.getName())) {
                cObject.add(searchEvent.getEvent().getSource());
            } else if("FULFILLER".equals(customTag.getName())) {
                if(searchEvent.getEvent().getFulfiller() != null) {
                    IUser user = searchEvent.getEvent().getFulfiller();
                    // The user's full name is indexed, not the user object.
                    cObject.add(user.getFullName());
                }
            } else if("ADDRESSE".equals(customTag.getName())) {
                if(searchEvent.getEvent().getAddressee() != null) {
                    IUser user = searchEvent.getEvent().getAddressee();
                    cObject.add(user.getFullName());
                }
            } else if("DESCRIPTION".equals(customTag.getName())) {
                if(searchEvent.getEvent().getDescription() != null) {
                    cObject.add(searchEvent.getEvent().getDescription());
                }
            } else if("DONEBY".equals(customTag.getName())) {
                if(searchEvent.getEvent().getDoneBy() != null) {
                    cObject.add(searchEvent.getEvent().getDoneBy());
                }
            } else if("PARENTID".equals(customTag.getName())) {
                // The value comes from getParentIdTagValue, which yields an empty string when the
                // resource id cannot be read.
                cObject.add(getParentIdTagValue(locale, sourceObject));
            }


        } catch(Exception e) {
            log.warn("[VDoc Search Exception][Indexing] : Error in getting value to index for custom tag '" + customTag.getName()
                    + "' for index '" + index.getName() + "' : ", e);

        }
        return cObject;
    }

    /**
     * Returns the id generated during collection, such as 42_EVENT_2, or an empty string when the
     * source is not a SearchEvent. getReferenceTagValue returns the same value.
     */
    public String getIdTagValue(Locale locale, Object sourceObject) {
        String id = "";
        try {
            SearchEvent searchEvent = (SearchEvent) sourceObject;
            id =  searchEvent.getId();

        } catch(Exception e) {
            log.error(e);
        }
        return id;
    }

    /**
     * The parent is the workflow instance the event was read from, so every event of one instance
     * shares that instance's id as parent id.
     */
    public String getParentIdTagValue(Locale locale, Object sourceObject) {
        String parentID = "";
        try {
            SearchEvent searchEvent = (SearchEvent) sourceObject;
            parentID =  searchEvent.getResource().getId().toString();

        } catch(Exception e) {
            log.error(e);
        }
        return parentID;
    }

    /**
     * The reference tag repeats the generated event id.
     */
    public String getReferenceTagValue(Locale locale, Object sourceObject) {
        return getIdTagValue(locale, sourceObject);
    }

    /**
     * Title, description, URI and hyperlink tags are always empty strings for history events.
     */
    public String getTitleTagValue(Locale locale, Object sourceObject) {
        return "";
    }

    public String getDescriptionTagValue(Locale locale, Object sourceObject) {
        return "";
    }

    /**
     * Returns null when the source is not a SearchEvent or the event has no date, because the
     * failing call is caught and only logged.
     */
    public Timestamp getCreationDateTagValue(Locale locale, Object sourceObject) {
        Timestamp creationDate = null;
        try {
            Date d;
            SearchEvent searchEvent = (SearchEvent) sourceObject;
            d =  searchEvent.getEvent().getDate();

            creationDate = new Timestamp(d.getTime());
        } catch(Exception e) {
            log.error(e);
        }
        return creationDate;
    }

    public String getURITagValue(Locale locale, Object sourceObject) {
        return "";
    }

    public String getHyperLinkTagValue(Locale locale, Object sourceObject) {
        return "";
    }

    /**
     * Releases the three modules acquired in initialize; the fields keep their references
     * afterwards and are not set to null.
     */
    public void uninitialize() {
        Modules.releaseModule(iWorkflowModule);
        Modules.releaseModule(iDirectoryModule);
        Modules.releaseModule(iProjectModule);
    }

    public IWorkflowModule getWorkflowModule() {
        return iWorkflowModule;
    }

    public Index getIndex() {
        return index;
    }

    public IContext getContext() {
        return context;
    }

    /**
     * Non-static inner class, so each SearchEvent also holds a reference to the extension that
     * created it.
     */
    public class SearchEvent {
        protected String id = null;
        protected IResourceHistory.IEvent event = null;
        protected IResource resource = null;

        public SearchEvent(String id, IResourceHistory.IEvent event, IResource resource) {
            this.id = id;
            this.event = event;
            this.resource = resource;
        }

        public IResourceHistory.IEvent getEvent() {
            return event;
        }

        public IResource getResource() {
            return resource;
        }

        public String getId() {
            return id;
        }
    }

}
