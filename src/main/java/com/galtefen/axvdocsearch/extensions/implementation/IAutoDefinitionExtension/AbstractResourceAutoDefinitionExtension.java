/*
 * Turns a resource definition's properties into search tags. compileProperties walks each property
 * once and picks a tag code from its type. For some types the code also depends on which directory
 * or attachment objects the property can hold. The tags are collected in a set that subclasses
 * merge with their own fixed tags, and property types not listed are skipped.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IAutoDefinitionExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.extensions.base.implementation.IAutoDefinitionExtension.BaseAutoDefinitionExtension;
import com.galtefen.axvdocsearch.extensions.helpers.ResourcePropertyTypeHelper;
import com.galtefen.vdoc.sdk.interfaces.IAttachment;
import com.galtefen.vdoc.sdk.interfaces.IGroup;
import com.galtefen.vdoc.sdk.interfaces.ILocalization;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IProperty;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractResourceAutoDefinitionExtension extends BaseAutoDefinitionExtension{

	/**
	 * Type 1 and type 100 depend on ResourcePropertyTypeHelper.canWeStore. A type 1 property that
	 * can hold users, organizations, localizations or groups gets code 0, and any other type 1
	 * property falls back to code 2. Only type 100 marks its tag as multivalued, with true as the
	 * third argument.
	 */
	protected Set<CustomTag> compileProperties(IResourceDefinition resourceDefinition) {
		Set<CustomTag> extendedAttributes = new HashSet<CustomTag>();
		Collection<? extends IProperty> lProperties = resourceDefinition.getProperties();
		for(IProperty property : lProperties){
			switch(property.getType()){
				case 1:
					if(ResourcePropertyTypeHelper.canWeStore(property, IUser.class) ||
							ResourcePropertyTypeHelper.canWeStore(property, IOrganization.class) ||
							ResourcePropertyTypeHelper.canWeStore(property, ILocalization.class) ||
							ResourcePropertyTypeHelper.canWeStore(property, IGroup.class))
						extendedAttributes.add(buildCustomTag(property.getName(), 0, false));
					else
						extendedAttributes.add(buildCustomTag(property.getName(), 2, false));
					break;
				case 2:
				case 13:
				case 16:
					extendedAttributes.add(buildCustomTag(property.getName(), 2, false));
					break;
				case 3:
				case 5:
				case 7:
					extendedAttributes.add(buildCustomTag(property.getName(), 0, false));
					break;
				case 4:
					extendedAttributes.add(buildCustomTag(property.getName(), 1, false));
					break;
				case 12:
					extendedAttributes.add(buildCustomTag(property.getName(), 4, false));
					break;
				case 100:
					try {
						// A type 100 property that has a list or holds directory objects gets code
						// 0, and one that holds attachments gets code 3. Any other type 100
						// property adds nothing.
						if(property.getList() != null || ResourcePropertyTypeHelper.canWeStore(property, IUser.class) ||
								ResourcePropertyTypeHelper.canWeStore(property, IOrganization.class) ||
								ResourcePropertyTypeHelper.canWeStore(property, ILocalization.class) ||
								ResourcePropertyTypeHelper.canWeStore(property, IGroup.class))
							extendedAttributes.add(buildCustomTag(property.getName(), 0, true));					
						else if(ResourcePropertyTypeHelper.canWeStore(property, IAttachment.class))
							extendedAttributes.add(buildCustomTag(property.getName(), 3, true));
					} catch (NullPointerException e) {
						// If any of these checks throws NullPointerException, the property is
						// skipped and the loop moves on to the next one.
						continue;
					}
					break;
			}
		}
		
		return extendedAttributes;
	}
	
}
