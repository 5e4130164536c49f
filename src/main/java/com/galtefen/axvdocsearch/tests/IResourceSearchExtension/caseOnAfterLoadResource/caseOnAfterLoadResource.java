/*
 * Stores the resource and controller given to initialize, then, in onAfterLoad, writes a fixed
 * address into the resource's Email field and passes false for body block "1".
 */
package com.galtefen.axvdocsearch.tests.IResourceSearchExtension.caseOnAfterLoadResource;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceController;
import com.galtefen.vdoc.sdk.interfaces.IUser;

import java.util.Map;

public class caseOnAfterLoadResource extends BaseSearchExtension implements IResourceSearchExtension{
	
	/**
	 * Set only by the five-argument initialize; null until then, so onAfterLoad called first would
	 * fail on it.
	 */
	private IResource resource = null;
	private IResourceController resourceController = null;
	
	@Override
	public void initialize(Map<String, Object> parameters, IUser user, Search search, IResource resource, IResourceController resourceController) {
		this.resource = resource;
		this.resourceController = resourceController;
		// Passes the rest on to the inherited three-argument initialize.
		initialize(parameters, user, search);
	}
	
	@Override
	public void onAfterLoad() {
		resource.setValue("Email", "user@mail.example");
		resourceController.showBodyBlock("1", false);
	}

}
