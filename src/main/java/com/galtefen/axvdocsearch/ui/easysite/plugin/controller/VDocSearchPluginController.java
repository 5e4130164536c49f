/*
 * Turns a quick-search pattern into result rows for a plugin whose scope names one configured
 * search. search loads that search and runs CoreIndexer with the pattern as its only "contents"
 * parameter and the search's default filter group. It then walks the result groups in the order
 * their keys are listed. For each document it copies the columns named in the plugin configuration
 * into a SearchResultModelItem and sets its link. The other overrides do no work and return null.
 */
package com.galtefen.axvdocsearch.ui.easysite.plugin.controller;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.axvdocsearch.core.beans.ResultGroups;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.engine.CoreIndexer;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.sdk.impl.base.BasePluginController;
import com.galtefen.vdoc.sdk.interfaces.IPluginRequest;
import com.galtefen.vdoc.sdk.interfaces.IRenderModel;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.interfaces.IVirtualPage;
import com.galtefen.vdoc.sdk.utils.XMLUtils;
import com.galtefen.vdp.ui.framework.composites.base.models.views.SearchResultModelItem;
import com.galtefen.vdp.ui.framework.foundation.Navigator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VDocSearchPluginController extends BasePluginController {
	@Override
	protected void buildModel(Object object, IRenderModel renderModel) throws Exception {
	}

	@Override
	protected void completePage(IVirtualPage virtualPage) throws Exception {
	}

	/**
	 * Returns null, as do the other request and page hooks here; only search produces output.
	 */
	@Override
	protected Object getObject(IPluginRequest pluginRequest) throws Exception {
		return null;
	}

	@Override
	protected String getObjectUniqueIdentifier(IPluginRequest pluginRequest)
			throws Exception {
		return null;
	}

	@Override
	protected IPluginRequest getPluginRequest(Object object) throws Exception {
		return null;
	}

	@Override
	protected IPluginRequest getPluginRequest(String string) throws Exception {
		return null;
	}

	@Override
	protected String preparePage(IPluginRequest pluginRequest, IRenderModel renderModel)
			throws Exception {
		return null;
	}

	@Override
	protected Collection search(String pattern, int limit) throws Exception {
		// The scope field holds a search name, the same value the section provider offers as the
		// option values of fldSearchScope.
		String searchName = (String) getPlugin().getScope().getValue(
				"fldSearchScope");
		Search scopeSearch = XMLHelper.loadSearch(searchName);
		IUser loggedOnUser = getSiteModule().getLoggedOnUser();
		Map<String, SearchElement> searchParameters = new HashMap<String, SearchElement>();
		SearchElement searchElement = new SearchElement();
		List<Object> value = new ArrayList<Object>();
		// The raw pattern goes through CoreIndexer.normalizeTermValue and is wrapped in a
		// one-element list as the value of the single contents parameter.
		value.add(CoreIndexer.normalizeTermValue(pattern));
		searchElement.setValue(value);
		searchParameters.put("contents", searchElement);
		CoreIndexer coreIndexer = new CoreIndexer(scopeSearch);
		FilterGroup defaultFilterGroup = scopeSearch
				.getDefaultFilterGroup(scopeSearch.getSearchExtension());
		// The result map is keyed by result-group key; the loop below reads it only through the
		// keys listed by the result groups extension, so groups not listed there are left out of
		// the output.
		Map<String, List<Document>> allDocuments = coreIndexer.executeSearch(
				loggedOnUser, scopeSearch.getSearchExtension(),
				null, scopeSearch, defaultFilterGroup, searchParameters);
		ResultGroups resultGroups = scopeSearch.getResultGroups();
		List<String> cResultGroupsKey = resultGroups
				.getResultGroupsExtension()
				.getCResultGroupsKeys();

		List<SearchResultModelItem> output = new ArrayList<SearchResultModelItem>();

		for (String resultGroupKey : cResultGroupsKey) {
			List<Document> result = allDocuments.get(resultGroupKey);

			// The column list comes from the plugin configuration and is the same for every group;
			// each column's name attribute selects what a row carries.
			Element definition = getPlugin().getConfiguration()
					.getSearchElement();
			List<Node> columnsName = XMLUtils.selectNodes(definition,
					"./columns/column/@name");

			for (Document document : result) {

				SearchResultModelItem modelItem = new SearchResultModelItem();
				for (Node nodeName : columnsName) {

					// The key is the document id, set again on each column pass with the same
					// value.
					modelItem.setKey(document.getId());

					String name = nodeName.getNodeValue();
					// Built-in names map to document properties; any other name is looked up in
					// the custom values and copied only when it is a String, Date or Number, so
					// other types or a missing entry leave that column unset.
					if ("ID".equals(name)) {
						modelItem.setValue("ID", document.getId());
					} else if ("REFERENCE".equals(name)) {
						modelItem.setValue("REFERENCE", document
								.getReference());
					} else if ("TITLE".equals(name)) {
						modelItem.setValue("TITLE", document.getTitle());
					} else if ("DESCRIPTION".equals(name)) {
						modelItem.setValue("DESCRIPTION", document
								.getDescription());
					} else if ("CREATIONDATE".equals(name)) {
						modelItem.setValue("CREATIONDATE", document
								.getCreationDate());
					} else if ("URI".equals(name)) {
						modelItem.setValue("URI", document.getUri());
					} else if ("LOCALE".equals(name)) {
						modelItem.setValue("LOCALE", document.getLocale());
					} else {
						Object obj = document.getMCustomValues()
								.get(name);
						if (obj instanceof String) {
							modelItem.setValue(name, obj);
						} else if (obj instanceof Date) {
							modelItem.setValue(name, obj);
						} else if (obj instanceof Number) {
							modelItem.setValue(name, obj);
						}
					}

				}

				// The prefix check below ignores case, so a link starting with HTTPS or Mailto is
				// used as is; any other link gets the current request's base URL and a slash in
				// front.
				String hyperLink = document
						.getHyperLink(scopeSearch);

				// relative links are resolved against the application base URL
				if (hyperLink.toLowerCase().startsWith("http")
						|| hyperLink.toLowerCase().startsWith("mailto")
						|| hyperLink.toLowerCase().startsWith("file")) {
					modelItem.setLinkUrl(hyperLink);
				} else {
					String baseurl = Navigator.getNavigator()
							.getExecutionContext().getRequest().getBaseUrl();
					modelItem.setLinkUrl(baseurl + "/" + hyperLink);
				}

				output.add(modelItem);
			}
		}
		// Rows of all groups are returned in one flat list, group after group.
		return output;
	}

}
