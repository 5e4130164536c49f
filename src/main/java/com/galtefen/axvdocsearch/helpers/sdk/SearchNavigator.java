/*
 * Builds a UI framework navigation request that targets class "axvdocsearch" and method "search",
 * carrying the search name, the resource and any extra parameters. It then hands the request to
 * the current navigation of the framework's Navigator. Every constructor starts from the
 * two-argument one, which sets an empty parameter map and turns the lightbox off.
 */
package com.galtefen.axvdocsearch.helpers.sdk;

import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.Constants;
import com.galtefen.vdp.ui.framework.foundation.NavigateContext;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

import java.util.HashMap;
import java.util.Map;

public class SearchNavigator {

	private static Logger LOG = Logger.getLogger(SearchNavigator.class);


	protected Map<String, Object> additionalParameters;
	protected String searchName;
	protected IResource resource;
	protected boolean useLightbox;

	public SearchNavigator(String searchName, IResource resource) {
		super();
		this.searchName = searchName;
		this.resource = resource;
		this.additionalParameters = new HashMap<String, Object>();
		this.useLightbox = false;
	}
	
	public SearchNavigator(String searchName, IResource resource, boolean useLightbox) {
		this(searchName, resource);
		this.useLightbox = useLightbox;
	}
	
	/**
	 * The caller's map replaces the empty one without being copied, and useLightbox stays false.
	 */
	public SearchNavigator(String searchName, IResource resource, Map<String, Object> additionalParameters) {
		this(searchName, resource);
		this.additionalParameters = additionalParameters;
	}

	public void navigate()
	{
		NavigateContext ctx = new NavigateContext();
		ctx.setClassName("axvdocsearch");
		ctx.setMethodName("search");
		ctx.setParameter("searchName", searchName);
		ctx.setParameter("iResource", resource);
		// The "lightbox" part is used only when it is requested and the root container family is
		// EASYSITE. Otherwise no part name is set.
		if (useLightbox && Navigator.getNavigator().getRootNavigator().getContainerFamily() == Constants.ContainerFamily.EASYSITE)
			ctx.setPartName("lightbox");
		Map<String, Object> existingCtx = ctx.getParameterMap();
		// The extra parameters are merged last, so a key here that matches "searchName" or
		// "iResource" replaces the value set above.
		existingCtx.putAll(additionalParameters);
		Navigator.getNavigator().getCurrentNavigation().navigate(ctx);
	}

}
