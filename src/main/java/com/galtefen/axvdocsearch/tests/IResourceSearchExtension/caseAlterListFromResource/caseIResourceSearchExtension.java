/*
 * Search extension for a resource form that shows or hides body block "2" as list fields change,
 * then lets the base class compute the lists. initialize keeps the resource and its controller for
 * later callbacks and then delegates to the three-argument initialize.
 */
package com.galtefen.axvdocsearch.tests.IResourceSearchExtension.caseAlterListFromResource;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceController;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class caseIResourceSearchExtension extends BaseSearchExtension implements IResourceSearchExtension {

	private IResource resource = null;

	private IResourceController resourceController = null;

	@Override
	public void initialize(Map<String, Object> map, IUser iUser, Search search, IResource iResource,
			IResourceController iResourceController) {
		resource = iResource;
		resourceController = iResourceController;
		initialize(map, iUser, search);

	}

	/**
	 * equalsIgnoreCase also matches "Login" or "LOGIN"; an empty selection skips the value check
	 * and falls through to showing the block.
	 */
	@Override
	public Map<String, Collection<String>> onChangeListSetLists(String fieldName, List<String> values,
			Map<String, Object> allValues) {
		// Hide body block "2" only when this login is selected
		if (fieldName.equalsIgnoreCase("login") && !values.isEmpty() && "DOEJ".equals(values.get(0))) {
			resourceController.showBodyBlock("2", false);
		} else {
			// Any other field, selection or login shows the block again, so it is hidden only
			// while that exact login is the first selected value.
			resourceController.showBodyBlock("2", true);
		}
		return super.onChangeListSetLists(fieldName, values, allValues);
	}

	@Override
	public void onAfterLoad() {
	}

}
