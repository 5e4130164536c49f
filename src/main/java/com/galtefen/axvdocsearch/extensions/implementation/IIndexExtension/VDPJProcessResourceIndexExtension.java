/*
 * Indexes the workflow instances of a project process's configured resource definitions, with an
 * optional LIKE filter on one field. A full run queries each definition's workflow through a view
 * controller. An incremental run issues one query for instances created and one for instances
 * modified since the last run date, then merges both into a comparator-ordered set. When the
 * controller offers no incremental support or no earlier run exists, the full run's result is
 * returned. addConstraints applies the subclass's filter field and value to every query either run
 * makes.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.comparators.IElementComparator;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.vdoc.sdk.interfaces.ICatalog;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IProject;
import com.galtefen.vdoc.sdk.interfaces.IViewController;
import com.galtefen.vdoc.sdk.interfaces.IWorkflow;
import com.galtefen.vdoc.sdk.interfaces.IWorkflowInstance;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * 
 *<p><b> VDoc Project Process Resource Index Extension of an index extension </b></p>
 * <p> Should be extended to define what are the resources that should be indexed for project processes.</p>
 */

public abstract class VDPJProcessResourceIndexExtension extends VDPJResourceIndexExtension {

    /**
     * The catalog type is fixed at 0 for every subclass of this class.
     */
    public int getCatalogType() {
        return 0;
    }
    
    /**
     * Overrides the inherited full run: one query per resource definition name, each result
     * appended to a single list in definition order.
     */
    @Override
    public Collection<Object> getAllObjectsToIndex(Locale locale) {
        List<Object> cObject = new ArrayList<Object>();
        try {
            IContext context = iWorkflowModule.getContextByLogin(getContextLogin());
            IOrganization iOrganization = iDirectoryModule.getOrganization(context, getOrganizationName());
            IProject iProject = iProjectModule.getProject(context, getProjectName(), iOrganization);
            ICatalog catalog = iWorkflowModule.getCatalog(context, getCatalogName(), getCatalogType(), iProject);
            IWorkflow workflow = null;
            Collection<IWorkflowInstance> cWorkflowInstance = null;
            IViewController viewController = null;
            for (String resourceDefinitionName : getCResourceDefinitionName()) {
                workflow = iWorkflowModule.getWorkflow(context, catalog, resourceDefinitionName);
                // Here the view controller is created from the context and the instance class, and
                // security is left as the controller sets it, unlike the incremental queries
                // below.
                viewController = iWorkflowModule.getViewController(context, IWorkflowInstance.class);
                addConstraints(viewController);
                cWorkflowInstance = viewController.evaluate(workflow);
                if (cWorkflowInstance != null) {
                    cObject.addAll(cWorkflowInstance);
                }
            }
            return cObject;


        } catch(Exception e) {
            log.error(e);
            throw new CollectSourceDataException(e);
        }
    }

    @Override
    public Collection<Object> getLastObjectsToIndex(Locale locale) {
        
        // The TreeSet lets an instance returned by both the creation and the modification query be
        // kept once, when IElementComparator reports the two as equal.
        Collection<Object> cObject = new TreeSet<Object>(new IElementComparator());
        try {
            IIndexController iIndexController = this.index.getIndexController();
            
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
                    
                    for (String resourceDefinitionName : getCResourceDefinitionName()) {
                        workflow = iWorkflowModule.getWorkflow(context, catalog, resourceDefinitionName);
                        
                        // On récupère les nouvelles ressources
                        viewController = iWorkflowModule.getViewController();
                        // Security is disabled for the creation query and for the modification query
                        // below.
                        viewController.setSecurityApplied(false);
                        viewController.addGreaterConstraint("sys_CreationDate", new Timestamp(lastIndexationDate.getTime()));
                        // The subclass filter is added to both incremental queries, so incremental
                        // runs select from the same subset as full runs.
                        addConstraints(viewController);
                        cWorkflowInstance = (Collection<IWorkflowInstance>) viewController.evaluate(workflow);
                        if (cWorkflowInstance != null) {
                            cObject.addAll(cWorkflowInstance);
                        }
                        
                        // On récupère les ressources modifiées
                        viewController = iWorkflowModule.getViewController();
                        viewController.setSecurityApplied(false);
                        viewController.addGreaterConstraint("sys_ModificationDate", new Timestamp(lastIndexationDate.getTime()));
                        addConstraints(viewController);
                        cWorkflowInstance = (Collection<IWorkflowInstance>) viewController.evaluate(workflow);
                        if (cWorkflowInstance != null) {
                            cObject.addAll(cWorkflowInstance);
                        }
                    }
                } else {
                    log.error("First indexation : we can't run an incremental indexation; full indexation is run instead.");
                    // This fallback returns the full run's list, which is unsorted and keeps any
                    // duplicates.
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
     * The filter is a substring match: field "Category" with value "Draft" adds a LIKE constraint
     * on "%Draft%", with the value turned into text by string concatenation. An empty field name
     * or a null value adds no constraint.
     */
    private void addConstraints(IViewController viewController) {
        String filterField = getFilterField();
        Object filterValue = getFilterValue();
        if (StringUtils.isNotEmpty(filterField) && filterValue != null) {
            viewController.addLikeConstraint(filterField, "%" + filterValue + "%");
        }
    }
    
    /** Field to filter during list indexation. Force to a not empty string to activate the filter */
    protected abstract String getFilterField();

    /** Value the filter field must contain; a null value disables the filter. */
    protected abstract Object getFilterValue();
    
}
