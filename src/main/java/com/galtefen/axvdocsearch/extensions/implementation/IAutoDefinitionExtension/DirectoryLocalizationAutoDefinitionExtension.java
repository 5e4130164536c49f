/*
 * Collects tags from every localization resource definition in the directory. It starts from the
 * children the localization manager returns for null and gathers all descendant type names
 * recursively. Each name is looked up as a resource definition under the sysadmin context, and the
 * tags compileProperties builds for it are merged in. Names with no definition are skipped, and
 * any exception is logged, leaving the tags gathered so far.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IAutoDefinitionExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.vdoc.directory.classes.StructureHelper;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DirectoryLocalizationAutoDefinitionExtension extends AbstractResourceAutoDefinitionExtension{

	@Override
	public Set<CustomTag> getAutoDefinedCustomTags() {
		return getExtendedAttributes();
	}

	protected Set<CustomTag> getExtendedAttributes() {
		Set<CustomTag> extendedAttributes = new HashSet<CustomTag>();
		
		IDirectoryModule directoryModule = Modules.getDirectoryModule();
		
		try{
			IContext context = directoryModule.getContextByLogin("sysadmin");
			
			List<String> localizationTypesName = new ArrayList<String>(StructureHelper.getLocalizationManager().getChilds(null));
			localizationTypesName = getAllLocalizationTypeName(localizationTypesName);
			for(String resourceDefinitionName : localizationTypesName){
				IResourceDefinition resourceDefinition = directoryModule.getResourceDefinition(context, resourceDefinitionName);
				if(resourceDefinition != null)
					extendedAttributes.addAll(compileProperties(resourceDefinition));
			}
		}catch(Exception e){
			log.error(e);
		}finally{
			Modules.releaseModule(directoryModule);
		}
		return extendedAttributes;
	}

	/**
	 * Works depth-first: the given names come first, then, parent by parent, the names of each
	 * one's whole subtree. An empty list returns an empty list and ends the recursion.
	 */
	private List<String> getAllLocalizationTypeName(List<String> parentsName) {
		List<String> out = new ArrayList<String>();
		
		out.addAll(parentsName);
		for(String parent : parentsName)
			out.addAll(getAllLocalizationTypeName(new ArrayList<String>(StructureHelper.getLocalizationManager().getChilds(parent))));
		
		return out;
	}
	
	
}
