/*
 * Builds the tag list for a workflow resource index: four fixed naming tags plus the tags
 * compileProperties derives from resource definitions in one catalog. The catalog is found by
 * resolving, in order, a context from CONTEXT_LOGIN, the organization, the project within it, and
 * then the catalog. The catalog lookup uses its name and the catalog type the index extension
 * reports. Any exception along the way is logged, and the tags gathered so far are returned.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IAutoDefinitionExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.VDPJProcessResourceTableIndexExtension;
import com.galtefen.axvdocsearch.extensions.implementation.IIndexExtension.VDPJResourceIndexExtension;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.ICatalog;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IProject;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.modules.IProjectModule;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResourceAutoDefinitionExtension extends AbstractResourceAutoDefinitionExtension{

	@Override
	public Set<CustomTag> getAutoDefinedCustomTags() {
		Set<CustomTag> extendedAttributes = new HashSet<CustomTag>();
		extendedAttributes.add(buildCustomTag("PROJECTNAME", 0, false));
		extendedAttributes.add(buildCustomTag("ORGANIZATIONNAME", 0, false));
		extendedAttributes.add(buildCustomTag("CATALOGNAME", 0, false));
		extendedAttributes.add(buildCustomTag("RESOURCEDEFINITIONNAME", 0, false));
		
		IWorkflowModule workflowModule = Modules.getWorkflowModule();
		IDirectoryModule directoryModule = Modules.getDirectoryModule();
		IProjectModule projectModule = Modules.getProjectModule();
		
		try{
			// The index extension must be a VDPJResourceIndexExtension. Any other type throws
			// ClassCastException, which the catch below logs.
			VDPJResourceIndexExtension resourceIndexExt = (VDPJResourceIndexExtension) index.getIndexExtension();
			Integer catalogType = null;
			catalogType = resourceIndexExt.getCatalogType();
			IContext context = workflowModule.getContextByLogin((String) (index.getmParameters().get("CONTEXT_LOGIN")));
			IOrganization organization = directoryModule.getOrganization(context, (String) (index.getmParameters().get("ORGANIZATION_NAME")));
			IProject project = projectModule.getProject(context, (String) (index.getmParameters().get("PROJECT_NAME")), organization);
			// A null catalog type makes intValue throw before the catalog is looked up.
			ICatalog catalog = workflowModule.getCatalog(context, (String) (index.getmParameters().get("CATALOG_NAME")), catalogType.intValue(), project);
			// A process resource table index reads a single definition named by
			// RESOURCE_TABLE_FIELD_NAME. Any other index reads each name listed in
			// RESOURCE_DEFINITION_NAME.
			if (resourceIndexExt instanceof VDPJProcessResourceTableIndexExtension) {
				IResourceDefinition resourceDefinition =  workflowModule.getResourceDefinition(context, catalog, (String) (index.getmParameters().get("RESOURCE_TABLE_FIELD_NAME")));
				extendedAttributes.addAll(compileProperties(resourceDefinition));
			} else {
				// The names are split on a literal pipe, so A|B yields definitions A and B.
				List<String> lResourceDefinitionName = Arrays.asList(((String) (index.getmParameters().get("RESOURCE_DEFINITION_NAME"))).split("\\|"));
				for (String name : lResourceDefinitionName) {
					IResourceDefinition resourceDefinition = workflowModule.getResourceDefinition(context, catalog, name);				
					extendedAttributes.addAll(compileProperties(resourceDefinition));
				}
			}
		} catch (Exception e) {
			log.error(e);
		} finally {			
			// Modules are released in the reverse of the order they were taken.
			Modules.releaseModule(projectModule);
			Modules.releaseModule(directoryModule);
			Modules.releaseModule(workflowModule);
		}
		return extendedAttributes;
	}
}
