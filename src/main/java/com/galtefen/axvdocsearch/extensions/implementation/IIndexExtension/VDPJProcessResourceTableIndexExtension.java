/*
 * Indexes the rows of one table field of project process resources rather than the resources
 * themselves. The parent instances come from the superclass's full or incremental run, filter
 * included. Each parent's linked resources for the table field are then flattened into one list.
 * For the tag values, a row is mapped back to its parent by querying the catalog for instances
 * whose table field contains that row. The parent's sys_Reference and id then serve as the row's
 * reference and parent id.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.axvdocsearch.extensions.interfaces.more.IIndexExtension.IParentLinkable;
import com.galtefen.vdoc.sdk.interfaces.ICatalog;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.ILinkedResource;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IProject;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IViewController;
import com.galtefen.vdoc.sdk.interfaces.IWorkflowInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 *<p><b> VDoc Project Process Resource Table Index Extension for Resources Managed by an index extension </b></p>
 * <ul>
 *  <li> To implement :
 *      <ul>
 *          <li>getCResourceDefinitionName
 *          <li>getResourceTableFieldName
 *      </ul>
 *
 *</ul>
 */

public abstract class VDPJProcessResourceTableIndexExtension extends VDPJProcessResourceIndexExtension implements IParentLinkable {

    /**
     * Returns name of the linked resources's values.
     */
    public abstract String getResourceTableFieldName();

    public Collection<Object> getAllObjectsToIndex(Locale locale) {
        // Parents are collected first, with the superclass's fallback and filter rules, and are
        // then replaced by their table rows; incremental runs go through the same flattening.
        return buildCSubResourceToIndex(super.getAllObjectsToIndex(locale));
    }

    public Collection<Object> getLastObjectsToIndex(Locale locale) {
        return buildCSubResourceToIndex(super.getLastObjectsToIndex(locale));

    }

    /**
     * Returns the collection of ILinkedResource to index.
     * @param cParentResource parent resources whose linked resources are collected
     * @return the linked resources of the parent resources
     */
    protected Collection<Object> buildCSubResourceToIndex(Collection<Object> cParentResource) {
        // The result is a plain list, so rows are not de-duplicated. Null parents are skipped, and
        // a null or empty table adds nothing.
        List<Object> cObject = new ArrayList<Object>();
        try {
            
            Collection cSubResource = null;
            IResource resource = null;
            for (Object parentResource : cParentResource) {
                resource = (IResource) parentResource;
                if (resource != null) {
                    // A parent that is not an IResource throws a ClassCastException here, which is
                    // logged and rethrown wrapped, stopping the collection.
                    cSubResource = resource.getLinkedResources(getResourceTableFieldName());
                    if(cSubResource != null && !cSubResource.isEmpty()) {
                        cObject.addAll(cSubResource);
                    }
                }
            }
            return cObject;
        } catch(Exception e) {
            log.error(e);
            throw new CollectSourceDataException(e);
        }
    }

    public String getHyperLinkTagValue(Locale locale, Object sourceObject) {
        return "";
    }

    // Methodes particulières :

    /** Returns the value of the reference of the parent resource */
    public String getReferenceTagValue(Locale locale, Object sourceObject) {
        String parentReference = "";
        try {
            ILinkedResource subSubResource;
            IWorkflowInstance workflowInstance;
            IResource linkedResource = (IResource) sourceObject;
            // Any source that is not an ILinkedResource gets an empty reference. When no parent is
            // found, getValue is called on null, and that exception is caught, leaving the empty
            // string.
            if (linkedResource instanceof ILinkedResource) {
                subSubResource = (ILinkedResource) linkedResource;
                workflowInstance = getParentInstance(subSubResource);
                parentReference = (String) workflowInstance.getValue("sys_Reference");
            }
        } catch(Exception e) {
            log.error(e);
        }
        return parentReference;
    }

    public String getTitleTagValue(Locale locale, Object sourceObject) {
        return "";
    }

    /** Returns the value of the id of the parent resource */
    public String getParentIdTagValue(Locale locale, Object sourceObject) {
        String parentId = "";
        try {
            IResource linkedResource = (IResource) sourceObject;
            if (linkedResource instanceof ILinkedResource) {
                IWorkflowInstance workflowInstance = getParentInstance((ILinkedResource)linkedResource);
                // Like the reference, this falls back to an empty string when the source is not a
                // linked resource or no parent instance is found.
                parentId = workflowInstance.getId().toString();
            }
        } catch(Exception e) {
            log.error(e);
        }
        return parentId;
    }

    /**
     * Resolves the context, organization, project and catalog and runs a new query on every call.
     * getReferenceTagValue and getParentIdTagValue each call it separately for the same row.
     * Returns the first match when several instances hold the row, and null when none does or a
     * step fails.
     */
    private IWorkflowInstance getParentInstance(final ILinkedResource iLinkedResource) {

        IWorkflowInstance iWorkflowInstance = null;
        try {
            IContext context = iWorkflowModule.getContextByLogin(getContextLogin());
            IOrganization iOrganization = iDirectoryModule.getOrganization(context, getOrganizationName());
            IProject iProject = iProjectModule.getProject(context, getProjectName(), iOrganization);
            ICatalog catalog = iWorkflowModule.getCatalog(context, getCatalogName(), getCatalogType(), iProject);
            
            IViewController iViewController = iWorkflowModule.getViewController();
            Collection<IWorkflowInstance> cWorkflowInstance = null;

            // The IN constraint on the table field selects instances whose table contains this
            // linked resource.
            iViewController.addInConstraint(getResourceTableFieldName(), iLinkedResource);
            
            // The query is evaluated on the whole catalog rather than one workflow, so a parent of
            // any definition in that catalog can match.
            cWorkflowInstance = (Collection<IWorkflowInstance>) iViewController.evaluate(catalog);

            if (cWorkflowInstance != null && !cWorkflowInstance.isEmpty()) {
                iWorkflowInstance = cWorkflowInstance.iterator().next();
            }
        } catch(Exception e) {
            log.error(e);
        }
        return iWorkflowInstance;
    }

}
