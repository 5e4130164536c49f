/*
 * Collects the resources to index from a storage catalog. Both collectors resolve the login
 * context, the optional organization, the project and the catalog from the subclass settings, then
 * walk each configured resource definition. getAllObjectsToIndex returns every resource of those
 * definitions. getLastObjectsToIndex returns only those created or modified after the controller's
 * last run. It falls back to the full collection when the controller has no incremental support or
 * no previous run date.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension;

import com.galtefen.axvdocsearch.core.comparators.IElementComparator;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IIncrementalSupport;
import com.galtefen.axvdocsearch.exceptions.CollectSourceDataException;
import com.galtefen.vdoc.VDocManagers;
import com.galtefen.vdoc.directory.domain.Organization;
import com.galtefen.vdoc.sdk.interfaces.ICatalog;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IProject;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.interfaces.IViewController;
import com.galtefen.vdoc.sdk.interfaces.IWorkflowInstance;
import com.galtefen.vdoc.sdk.utils.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public abstract class VDPJStorageResourceIndexExtension extends
		VDPJResourceIndexExtension {

	// 4: storage catalog type
	@Override
	public int getCatalogType() {
		return 4;
	}

	/**
	 * Resources of each definition are appended in turn; a definition yielding null adds nothing.
	 * Any failure is logged and rethrown as CollectSourceDataException, so no partial list is
	 * returned.
	 */
	public Collection<Object> getAllObjectsToIndex(Locale locale) {
		List<Object> cObject = new ArrayList<Object>();
		try {
			IContext context = iWorkflowModule
					.getContextByLogin(getContextLogin());
			Organization organization = null;
			// With no organization name, the project is looked up with a null organization.
			if (!StringUtils.isEmpty(getOrganizationName())) {
				organization = VDocManagers.getDirectoryManager()
						.getOrganizationByName(getOrganizationName());
			}
			IProject iProject = VDocManagers.getProjectManager()
					.getProjectByName(getProjectName(), organization);
			ICatalog catalog = iWorkflowModule.getCatalog(
					context, getCatalogName(), getCatalogType(), iProject);

			for (String resourceDefinitionName : getCResourceDefinitionName()) {

				IResourceDefinition resourceDefinition = iWorkflowModule
						.getResourceDefinition(
								context, catalog, resourceDefinitionName);

				Collection<IResource> cResource = iWorkflowModule.getResources(
						context, resourceDefinition);
				if (cResource != null) {
					cObject.addAll(cResource);
				}
			}
		} catch (Exception e) {
			log.error(e);
			throw new CollectSourceDataException(e);
		}
		return cObject;
	}

	public Collection<Object> getLastObjectsToIndex(
			Locale locale) {
		// Elements the IElementComparator ranks equal are stored once, which matters because the
		// creation and modification queries below can return the same resource.
		Collection<Object> cObject = new TreeSet<Object>(new IElementComparator());
		try {
			IIndexController iIndexController = index.getIndexController();
			if (iIndexController instanceof IIncrementalSupport) {
				Date lastIndexationDate = ((IIncrementalSupport) iIndexController)
						.getLastRunIndexation(locale,index);
				// Without a previous run there is nothing to compare against, so the else branch
				// collects everything.
				if (lastIndexationDate != null) {
					IContext context = iWorkflowModule
							.getContextByLogin(getContextLogin());
					Organization organization = null;
					if (!StringUtils.isEmpty(getOrganizationName())) {
						organization = VDocManagers.getDirectoryManager()
								.getOrganizationByName(getOrganizationName());
					}
					IProject iProject = VDocManagers.getProjectManager()
							.getProjectByName(getProjectName(), organization);
					ICatalog catalog = iWorkflowModule.getCatalog(
							context, getCatalogName(), getCatalogType(), iProject);

					for (String resourceDefinitionName : getCResourceDefinitionName()) {

						IResourceDefinition resourceDefinition = iWorkflowModule
								.getResourceDefinition(
										context, catalog, resourceDefinitionName);

						// We first do a search on all objects creation dates
						IViewController viewController = iWorkflowModule
								.getViewController(IResource.class);
						// Security is switched off on the creation-date query; the
						// modification-date query below uses a fresh controller and switches it
						// off as well.
						viewController.setSecurityApplied(false);
						// Strict greater-than: a resource created exactly at the last run instant
						// is not returned by this query.
						viewController.addGreaterConstraint(
								"sys_CreationDate",
								new Timestamp(lastIndexationDate.getTime()));

						Collection<IResource> cResource = viewController
								.evaluate(resourceDefinition);
						if (cResource != null) {
							cObject.addAll(cResource);
						}

						// We want to make a search on all objects modification
						// dates also
						viewController = iWorkflowModule
								.getViewController(IResource.class);
						viewController.setSecurityApplied(false);
						// A fresh controller keeps the creation constraint from combining with
						// this one, so this query selects resources modified after the last run,
						// whatever their creation date.
						viewController.addGreaterConstraint(
								"sys_ModificationDate",
								new Timestamp(lastIndexationDate.getTime()));
						Collection<IWorkflowInstance> cWorkflowInstance = viewController
								.evaluate(resourceDefinition);
						if (cWorkflowInstance != null) {
							cObject.addAll(cWorkflowInstance);
						}
					}
				} else {
					log
							.error("First indexation : we can't run an incremental indexation; full indexation is run instead.");
					// Falls back to the full collection; its own failure is caught below and
					// wrapped again.
					return getAllObjectsToIndex(locale);
				}
			} else {
				log
						.error("Your index controller isn't managing incremental indexation; full indexation is run instead.");
				return getAllObjectsToIndex(locale);
			}
		} catch (Exception e) {
			log.error(e);
			throw new CollectSourceDataException(e);
		}
		return cObject;
	}
}
