/*
 * Builds the tag list for a file-center library index: seven fixed file tags, plus tags for the
 * properties of every resource definition in the chosen libraries. When LIBRARY_NAME is set, only
 * that library is used; otherwise every library returned for the sysadmin context is walked. A
 * LibraryModuleException stops the walk and is logged. The tags gathered up to then, including the
 * fixed ones, are returned.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IAutoDefinitionExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.extensions.base.implementation.IAutoDefinitionExtension.BaseAutoDefinitionExtension;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.exceptions.LibraryModuleException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.ILibrary;
import com.galtefen.vdoc.sdk.interfaces.IProperty;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.modules.ILibraryModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class FileCenterAutoDefinitionExtension extends BaseAutoDefinitionExtension {

	@Override
	public Set<CustomTag> getAutoDefinedCustomTags() {
		Set<CustomTag> extendedAttributes = new HashSet<CustomTag>();
		
		extendedAttributes.add(buildCustomTag("TYPNAME", 0, false)); 
		extendedAttributes.add(buildCustomTag("CREATEDBY", 0, false));
		extendedAttributes.add(buildCustomTag("ICON", 0, false));
		extendedAttributes.add(buildCustomTag("CATEGORIES", 0, true));
		extendedAttributes.add(buildCustomTag("FOLDER", 0, false));
		// FILES uses code 3, and CATEGORIES is the only fixed multivalued tag.
		extendedAttributes.add(buildCustomTag("FILES", 3, false));
		extendedAttributes.add(buildCustomTag("EXTENSION", 0, false));
		
		String libraryName = (String) (index.getmParameters().get("LIBRARY_NAME"));
		List<ILibrary> lLibraries = new ArrayList<ILibrary>();
		ILibraryModule libraryModule = Modules.getLibraryModule();
		IContext context =  libraryModule.getContextByLogin("sysadmin");
	
		try {
			// StringUtils.isNotEmpty treats both null and the empty string as not set, so either
			// one selects every library.
			if (StringUtils.isNotEmpty(libraryName))
				lLibraries.add(libraryModule.getLibrary(context, libraryName));
			else
				lLibraries.addAll(libraryModule.getLibraries(context));
			
			for (ILibrary library : lLibraries) {
				this.setCustomTagForLibrary(extendedAttributes, libraryModule,	context, library);
			}
		} catch (LibraryModuleException e) {
			log.error(e);
		} finally {
			Modules.releaseModule(libraryModule);			
		}
		
		return extendedAttributes;
	}

	/**
	 * Adds a tag for each property of each resource definition of the library into the caller's
	 * set. Unlike compileProperties, every case here takes its multivalue flag from
	 * property.isCollection() and type 1 always maps to code 2. Type 14 is handled here, while
	 * types 5, 7, 16 and 100 are skipped.
	 */
	private void setCustomTagForLibrary(Set<CustomTag> extendedAttributes,
			ILibraryModule libraryModule, IContext context, ILibrary library)
			throws LibraryModuleException {
		@SuppressWarnings("unchecked")
		List<IResourceDefinition> lResourceDefinition = (List<IResourceDefinition>) libraryModule.getResourceDefinitions(context, library);
		
		for (IResourceDefinition resourceDefinition : lResourceDefinition) {
			@SuppressWarnings("unchecked")
			List<IProperty> lProperty = (List<IProperty>) resourceDefinition.getProperties();
			for (IProperty property : lProperty) {
				switch (property.getType()) {
					case 1:
					case 2:
					case 13:
					case 14:
						extendedAttributes.add(this.buildCustomTag(property.getName(), 2, property.isCollection()));
						break;
					case 3:
						extendedAttributes.add(this.buildCustomTag(property.getName(), 0, property.isCollection()));
						break;
					case 4:
						extendedAttributes.add(this.buildCustomTag(property.getName(), 1, property.isCollection()));
						break;
					case 12:
						extendedAttributes.add(this.buildCustomTag(property.getName(), 4, property.isCollection()));
						break;
				}
			}
		}
	}
}
