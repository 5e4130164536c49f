/*
 * Returns seven custom tags named after process resource history fields, each built by the
 * inherited buildCustomTag helper with type code 0 and flag false, the code the SQL extension uses
 * for character columns.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IAutoDefinitionExtension;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.extensions.base.implementation.IAutoDefinitionExtension.BaseAutoDefinitionExtension;

import java.util.HashSet;
import java.util.Set;

/**
 * Declares the fixed text custom tags of a process resource history entry.
 * 
 */
public class VDPJProcessResourceHistoryAutoDefinitionExtension extends BaseAutoDefinitionExtension {

	@Override
	public Set<CustomTag> getAutoDefinedCustomTags() {
			// A new set is created on each call, so callers never share or alter a cached result.
			Set<CustomTag> autoDefinedCustomTags = new HashSet<CustomTag>();
			autoDefinedCustomTags.add(buildCustomTag("PARENTID", 0, false));
			autoDefinedCustomTags.add(buildCustomTag("NAME", 0, false));
			autoDefinedCustomTags.add(buildCustomTag("LABEL", 0, false));
			autoDefinedCustomTags.add(buildCustomTag("SOURCE", 0, false));
			autoDefinedCustomTags.add(buildCustomTag("FULFILLER", 0, false));
			autoDefinedCustomTags.add(buildCustomTag("DESCRIPTION", 0, false));
			autoDefinedCustomTags.add(buildCustomTag("DONEBY", 0, false));
		return autoDefinedCustomTags;
	}

}
