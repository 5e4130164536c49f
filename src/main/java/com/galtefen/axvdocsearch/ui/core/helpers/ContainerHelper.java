/*
 * Answers questions about the container hosting the current navigation and finds the
 * SearchGroupProvider behind it. isIncludedInEasySite combines the root navigator's container type
 * with the caller-context check of isIncludedInEasySitePlugin. getCurrentSearchGroupProvider takes
 * the provider straight from the current navigation, or for an EzsSheetProvider follows the first
 * field of the current section to a root widget in the context's ezsRootWidgets map. Each lookup
 * goes through the static Navigator.getNavigator().
 */
package com.galtefen.axvdocsearch.ui.core.helpers;

import com.galtefen.axvdocsearch.ui.core.providers.groups.SearchGroupProvider;
import com.galtefen.easysite.templates.sys.layouts.providers.EzsSheetProvider;
import com.galtefen.easysite.ui.core.document.fields.EzsElementField;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractGroup;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractNavigation;
import com.galtefen.vdp.ui.framework.composites.xml.XMLSheet;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.foundation.RootNavigator;
import com.galtefen.vdp.ui.framework.widgets.CtlContainer;

import java.util.Map;

/**
 * Class that provides container helper methods.
 * 
 *
 */
public class ContainerHelper {

	/**
	 * Logger
	 */
	protected static final Logger log = Logger.getLogger(ContainerHelper.class);

	/**
	 * Indicates if the plugin is launched in EasySite container
	 */
	public static boolean isIncludedInEasySite(RootNavigator rootNavigator) {
		boolean includedInEasySite = false;
		// Only container types 2 and 3 can give true; any other type returns false without
		// checking the caller context.
		if (rootNavigator.getContainerType() == 2 || rootNavigator.getContainerType() == 3) {
			includedInEasySite = !isIncludedInEasySitePlugin(rootNavigator);
		}
		return includedInEasySite;
	}

	/**
	 * Indicates if the plugin is included in EasySite module.
	 * 
	 * @return <b>true</b> if module is included in EasySite, <b>false</b> otherwise.
	 */
	public static boolean isIncludedInEasySitePlugin(RootNavigator rootNavigator) {
		// A non-null caller context on the current navigation counts as inclusion.
		return Navigator.getNavigator().getCurrentNavigation().getContext().getCallerContext() != null;
	}

	/**
	 * Get the current searchGroupProvider provider
	 * 
	 * @param navigator
	 * @return
	 */
	public static SearchGroupProvider getCurrentSearchGroupProvider(Navigator navigator) {
		// The current navigation is cast to CtlAbstractNavigation, so any other navigation type
		// throws ClassCastException.
		CtlAbstractNavigation currentNavigation = (CtlAbstractNavigation) Navigator.getNavigator().getCurrentNavigation();
		Object obj = currentNavigation.getProvider();
		if (obj != null) {
			if (obj instanceof SearchGroupProvider) {
				return (SearchGroupProvider) obj;
			}
			// Here the navigation must be an XMLSheet whose current section content is a
			// CtlContainer, and that container's first child must be an EzsElementField; that
			// field's element id is the lookup key.
			if (obj instanceof EzsSheetProvider) {
				XMLSheet sheet = (XMLSheet) (Object) currentNavigation;
				CtlContainer container = (CtlContainer) (Object) sheet.getCurrentSection().getContent();
				if (container != null && !container.children.isEmpty()) {
					EzsElementField rootField = (EzsElementField) container.children.iterator().next();
					String idEzsRootElement = rootField.getEzsElement().getId().toString();

					@SuppressWarnings("unchecked")
					Map<String, Object> ezsRootWidgets = (Map<String, Object>) sheet.getContext().getParameterObject("ezsRootWidgets");
					if (ezsRootWidgets != null) {
						for (Object key : ezsRootWidgets.keySet()) {
							// Takes the first key whose string contains the id as a substring;
							// with id 12, both a12 and a123 match, and the map's iteration order
							// decides which one wins.
							if (key.toString().indexOf(idEzsRootElement) > -1) {
								CtlAbstractGroup root = (CtlAbstractGroup) ezsRootWidgets.get(key);
								return (SearchGroupProvider) (Object) root.getProvider();
							}
						}
					}

				}
			}
		}
		// Null when there is no provider, the provider is of neither handled type, the container
		// is null or empty, the map is absent or no key matches.
		return null;
	}
}
