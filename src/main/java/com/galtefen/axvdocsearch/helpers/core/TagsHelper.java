package com.galtefen.axvdocsearch.helpers.core;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Facet;
import com.galtefen.axvdocsearch.core.beans.Faceting;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.controllers.interfaces.IIndexController;
import com.galtefen.axvdocsearch.core.controllers.interfaces.more.IFacetedSearchSupport;
import com.galtefen.axvdocsearch.ui.core.framework.widgets.list.CountedOption;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IOptionList;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdocportal.translation.services.TranslationServiceAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TagsHelper {	
    /** The log. */
    private static final Logger LOG = Logger.getLogger(TagsHelper.class);
    
    
    /**
     * Private constructor.
     */
    private TagsHelper() {
    }
    
    
    /**
     * This method returns a system specific custom tag from the IndexController systemCustomTag
     * @param systemCustomTagName
     * @return
     */
    public static CustomTag getSystemCustomTag(String systemCustomTagName) {
    	
    	CustomTag customTag;
    	
    	try {
    		// valueOf is case sensitive and throws for unknown names; that case is logged and null
    		// is returned.
    		IIndexController.IndexCustomTag indexCustomTag = IIndexController.IndexCustomTag.valueOf(systemCustomTagName);
			customTag = indexCustomTag.getCustomTag();
    	} catch (IllegalArgumentException e) {
    		LOG.error("Invalid IndexCustomTag '" + systemCustomTagName + "' !", e);
    		customTag = null;
    	}
    	
    	return customTag;
    }

        
    /**
     * This method returns a list of system specific custom tags from the IndexController specCustomTag
     * @return
     */
    public static List<CustomTag> getCAllSystemCustomTag() {
    	
    	List<CustomTag> cCustomTag = new ArrayList<CustomTag>();
    	
    	for (IIndexController.IndexCustomTag indexCustomTag : IIndexController.IndexCustomTag.values()) {
			cCustomTag.add(indexCustomTag.getCustomTag());
		}
    	
    	return cCustomTag;
    }

    /**
     * This method returns all distinct values of specific tag inside an index
     * @deprecated
     * @param index
     * @param customTagName
     * @param language
     * @return
     * @throws Exception
     */
    @Deprecated
    public static Collection<IOptionList.IOption> getAllTagValues(Index index, String customTagName, String language) throws Exception {
    	return getAllTagValues(index, customTagName, language, null);
    }
    
    /**
     * This method returns all distinct values of specific tag inside an index
     * @deprecated
     * @param index
     * @param customTagName
     * @param language
     * @param pattern
     * @return
     * @throws Exception
     */
    @Deprecated
    public static Collection<IOptionList.IOption> getAllTagValues(Index index, String customTagName, String language, String pattern) throws Exception {
    	return getAllTagValues(index, null, customTagName, language, null, null, pattern);
    }
    

	/**
	 * Gets the all tag values.
	 * 
	 * @param index
	 *            the index
	 * @param customTagName
	 *            the customTagName
	 * @param language
	 *            the language
	 * @param additionnalFilter
	 *            the additionnal filter
	 * 
	 * @return the tag values as options
	 * @throws Exception
	 */
	public static Collection<IOptionList.IOption> getAllTagValues(Index index, Search search, String customTagName, String language, 
			Faceting faceting, Map<String, SearchElement> searchParameters, String additionnalFilter) throws Exception {
		Collection<IOptionList.IOption> cReturnValue = new ArrayList<IOptionList.IOption>();
		CustomTag customTag = index.getCustomTag(customTagName);
		if (customTag != null) {
			// An empty or null language falls back to the portal default language before the
			// locale is chosen.
			if (language == null || "".equals(language)) {
				language = TranslationServiceAccess.getDefaultLanguage();
			}

			//we need to find the locale this language belongs to, for the sort
			Locale locale = null;
			// contains is a substring test on the pipe-separated locale string, so "en" also
			// matches "fr|en-GB".
			if (index.getLocales() != null && index.getLocales().contains(language)) {
				locale = new Locale(language);
			} else if (index.getLocales() != null) {
				// This branch is skipped when getLocales() is null, and the locale then stays null.
				String[] tLocale = index.getLocales().split("\\|");
				if (tLocale.length > 0) {
					// With locales "fr|en" and an unmatched language, the first entry "fr" becomes
					// the locale.
					locale = new Locale(tLocale[0]);
				}
			}
			Index workingIndex = index;
			// A foreign tag reads its values from the other index named by the tag, not from the
			// given index.
			if (customTag.getForeign() != null) {
				workingIndex = XMLHelper.loadIndex(customTag.getForeign().getIndexName());
			}
			IIndexController indexController = workingIndex.getIndexController();
			if (indexController == null) {
				throw new IllegalStateException("Index controller is null.");
			}
			Object indexRepositoryReader = null;
			try {
				Map<String, Object> mControllerInitialize = new HashMap<String, Object>();
				mControllerInitialize.put("index", workingIndex);
				//we initialize controller
				indexController.initialize(mControllerInitialize, IIndexController.ACCESS_MODE_ONLYREAD);

				//we try to open the repository reader
				indexRepositoryReader = indexController.createIndexRepositoryReader(locale, workingIndex);
				if (indexRepositoryReader == null) {
					throw new Exception("Repository reader is null");
				}
				
				
				if(faceting != null && indexController instanceof IFacetedSearchSupport) {
	
					IFacetedSearchSupport iFacetedSearchSupport = (IFacetedSearchSupport) indexController;
					// The tag's own criterion is removed so its facet counts are not narrowed by
					// itself; this mutates the caller's map.
					searchParameters.remove(customTag.getName());
					
					// With no criterion left, a contents search on "**" is added so the faceted
					// query still has something to match.
					if (searchParameters.isEmpty()) {
						SearchElement contentSearchElement = new SearchElement();			
						contentSearchElement.setNormalized(true);
						contentSearchElement.setOperator("contents");
	
						List<Object> cValue = new ArrayList<Object>();
						cValue.add("**");
						contentSearchElement.setValue(cValue);
						searchParameters.put("contents", contentSearchElement);							
					}

					Collection<Facet> cValues = iFacetedSearchSupport.getFacetedTagValues(indexRepositoryReader, workingIndex, search, faceting, locale, customTag.getName(), searchParameters, additionnalFilter, customTag.isCollection(), true);
					IPortalModule portalModule = Modules.getPortalModule();
					try {					
						cReturnValue = Facet.toCountedOptionCollection(portalModule, cReturnValue, cValues, faceting); 
					} finally {
						// The portal module is released in finally even if the conversion throws.
						Modules.releaseModule(portalModule);
					}
				} else {
					//we request all values for this tag
					Collection<String> cValues = indexController.getAllTagValues(indexRepositoryReader, workingIndex, customTag.getName(), additionnalFilter, customTag.isCollection(), true);
					for (String cValue : cValues) {
						cReturnValue.add(new CountedOption(cValue, cValue));
					}
					
				}

			} catch (Exception ee) {
				// Errors after initialization are logged, not thrown, so the caller gets whatever
				// options were collected, often none.
				LOG.error("Error in TagsHelper getAllTagValues method : " + customTagName + " ", ee);
			} finally {
				//we close all repositories
				indexController.closeRepository(null, indexRepositoryReader, locale, workingIndex);
				indexController.uninitialize();
			}
		}

		return cReturnValue;

	}
}
