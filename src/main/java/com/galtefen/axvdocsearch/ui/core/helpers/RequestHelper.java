/*
 * Builds one parameter map for a search request by laying sources over each other in order. The
 * SearchGroupProvider goes under SEARCH_GROUP_PROVIDER_KEY, then the static parameters, then the
 * navigate context's parameter map, then, inside EasySite, the site module's HTTP request
 * parameters. A later source overwrites earlier keys. getRequestParameter reads one key from this
 * merged map.
 */
package com.galtefen.axvdocsearch.ui.core.helpers;

import com.galtefen.axvdocsearch.ui.core.providers.groups.SearchGroupProvider;
import com.galtefen.easysite.ui.servlets.EzsToken;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.modules.ISiteModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * RequestHelper
 * 
 */
public class RequestHelper {

	/**
	 * Key used to store the search group provider
	 */
	public static final String SEARCH_GROUP_PROVIDER_KEY = "searchGroupProviderKey";

	/** Logger **/
	protected static final Logger log = Logger.getLogger(RequestHelper.class);

	/**
	 * Gets request parameters
	 * 
	 * @param context
	 * @return
	 */
	public static Map<String, Object> getRequestParameters(SearchGroupProvider searchGroupProvider, INavigateContext context,
			Map<String, Object> staticParams) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Put first, so a static or request parameter with the same key replaces it.
		params.put(SEARCH_GROUP_PROVIDER_KEY, searchGroupProvider);
		try {
			if (staticParams != null) {
				params.putAll(staticParams);
			}
			if (context.getParameterMap() != null) {
				params.putAll(context.getParameterMap());
			}

			// Inside EasySite, the site module's request parameters win over context parameters
			// for any shared key.
			if (Navigator.getNavigator() != null && ContainerHelper.isIncludedInEasySite(Navigator.getNavigator().getRootNavigator())) {
				ISiteModule siteModule = (ISiteModule) (EzsToken.getSiteModule());
				if (siteModule != null) {
					Map<String, Object> mapParams = siteModule.getExecutionContext().getRequest().getParameterMap();
					if (mapParams != null && !mapParams.isEmpty()) {
						Collection<String> coll = mapParams.keySet();
						for (String key : coll) {
							Object value = mapParams.get(key);

							if (value instanceof String) {
								String sValue = (String) value;
								// The string's bytes in the platform default charset are decoded
								// again as UTF-8; plain ASCII text comes out unchanged.
								String newString = new String(sValue.getBytes(), "UTF-8");
								params.put(key, newString);
							} else if (value instanceof String[]) {
								String[] tValue = (String[]) value;
								String[] newString = new String[tValue.length];
								for (int i = 0; i < tValue.length; i++) {
									newString[i] = new String(tValue[i].getBytes(), "UTF-8");
								}
								params.put(key, newString);
							} else {
								// Values of any other type are stored as they are.
								params.put(key, value);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including the UnsupportedEncodingException declared by the String
			// constructor, is logged, and the map built so far is returned, so callers can get a
			// partial map.
			log.error(e);
		}
		return params;
	}

	/**
	 * Gets one request parameter
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static Object getRequestParameter(INavigateContext context, String key) {
		// With a null provider, null is stored under SEARCH_GROUP_PROVIDER_KEY and no static
		// parameters are added.
		Map<String, Object> mParameter = getRequestParameters(null, context, null);
		Object o = mParameter.get(key);
		// A one-element String array, as servlet parameter maps hold, is returned as its single
		// string; empty or longer arrays come back unchanged.
		if (o instanceof String[]) {
			Object[] tO = (Object[]) o;
			// single value arrays are unwrapped
			if (tO.length == 1) {
				return tO[0];
			}
		}
		return o;
	}
}
