/*
 * Builds the tag list for a directory user index. It holds a fixed set of organization,
 * localization and user-field tags, followed by the tags compileProperties derives from the
 * sys_User resource definition. The directory module is taken and released inside
 * getExtendedAttributes, under the context of the login in the CONTEXT_LOGIN parameter.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IAutoDefinitionExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.exceptions.DirectoryModuleException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IResourceDefinition;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;

import java.util.HashSet;
import java.util.Set;

public class DirectoryUserAutoDefinitionExtension extends AbstractResourceAutoDefinitionExtension{

	/**
	 * The fixed tags are always present, and the sys_User tags are merged after them. If the
	 * lookup returns nothing, the fixed list is still returned.
	 */
	@Override
	public Set<CustomTag> getAutoDefinedCustomTags() {
		Set<CustomTag> extendedAttributes = new HashSet<CustomTag>();
		extendedAttributes.add(buildCustomTag("PHOTO", 0, false));
		extendedAttributes.add(buildCustomTag("ORGANIZATION.ID", 0, false));
		extendedAttributes.add(buildCustomTag("ORGANIZATION.NAME", 0, false));
		extendedAttributes.add(buildCustomTag("ORGANIZATION.LABEL", 0, false));
		extendedAttributes.add(buildCustomTag("ORGANIZATION.PATH", 0, false));
		extendedAttributes.add(buildCustomTag("LOCALIZATION.ID", 0, false));
		extendedAttributes.add(buildCustomTag("LOCALIZATION.NAME", 0, false));
		extendedAttributes.add(buildCustomTag("LOCALIZATION.LABEL", 0, false));
		extendedAttributes.add(buildCustomTag("LOCALIZATION.PATH", 0, false));		
		// activationDate, birthday, entry, exit, expiration and lastVisite use code 1, and status
		// alone uses code 2. Every other fixed tag uses code 0, and none of the fixed tags is
		// multivalued.
		extendedAttributes.add(buildCustomTag("activationDate", 1, false));
		extendedAttributes.add(buildCustomTag("address1", 0, false));
		extendedAttributes.add(buildCustomTag("address2", 0, false));
		extendedAttributes.add(buildCustomTag("birthday", 1, false));
		extendedAttributes.add(buildCustomTag("city", 0, false));
		extendedAttributes.add(buildCustomTag("contractType", 0, false));
		extendedAttributes.add(buildCustomTag("country", 0, false));
		extendedAttributes.add(buildCustomTag("email", 0, false));
		extendedAttributes.add(buildCustomTag("employeeNumber", 0, false));
		extendedAttributes.add(buildCustomTag("entry", 1, false));
		extendedAttributes.add(buildCustomTag("exit", 1, false));
		extendedAttributes.add(buildCustomTag("expiration", 1, false));
		extendedAttributes.add(buildCustomTag("faxNumber", 0, false));
		extendedAttributes.add(buildCustomTag("firstName", 0, false));
		extendedAttributes.add(buildCustomTag("language", 0, false));
		extendedAttributes.add(buildCustomTag("lastName", 0, false));
		extendedAttributes.add(buildCustomTag("lastVisite", 1, false));
		extendedAttributes.add(buildCustomTag("login", 0, false));
		extendedAttributes.add(buildCustomTag("mobilePhoneNumber", 0, false));
		extendedAttributes.add(buildCustomTag("nickName", 0, false));
		extendedAttributes.add(buildCustomTag("phoneNumber", 0, false));
		extendedAttributes.add(buildCustomTag("sex", 0, false));
		extendedAttributes.add(buildCustomTag("skin", 0, false));
		extendedAttributes.add(buildCustomTag("socialCategory", 0, false));
		extendedAttributes.add(buildCustomTag("title", 0, false));
		extendedAttributes.add(buildCustomTag("userFunction", 0, false));
		extendedAttributes.add(buildCustomTag("zipcode", 0, false));
		extendedAttributes.add(buildCustomTag("status", 2, false));
		extendedAttributes.addAll(getExtendedAttributes());
		return extendedAttributes;
	}
	
	/**
	 * Returns an empty set when no sys_User definition is found or a DirectoryModuleException is
	 * thrown. Other exceptions are not caught here; they pass to the caller after the module is
	 * released.
	 */
	protected Set<CustomTag> getExtendedAttributes() {
		Set<CustomTag> extendedAttributes = new HashSet<CustomTag>();
		IDirectoryModule directoryModule = Modules.getDirectoryModule();
		
		try{
			// The context comes from the CONTEXT_LOGIN index parameter rather than the fixed
			// sysadmin login the localization extension uses.
			IContext context = directoryModule.getContextByLogin((String) (index.getmParameters().get("CONTEXT_LOGIN")));
			IResourceDefinition resourceDefinition = directoryModule.getResourceDefinition(context, "sys_User");
			if(resourceDefinition != null)
				extendedAttributes.addAll(compileProperties(resourceDefinition));
		}catch(DirectoryModuleException e){
			log.error(e);
		}finally{
			// Released in finally, so the module is returned whether or not the lookup throws.
			Modules.releaseModule(directoryModule);
		}
		return extendedAttributes;
	}
}
