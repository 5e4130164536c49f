/*
 * Shows or hides a search sheet widget chosen by marker. When that widget is a section, the same
 * visibility is also pushed to the widget of each custom tag declared in the search section with
 * that marker name. The constructor binds the controller to the document's SearchSheetProvider,
 * whose widget map and search definition are read on every call.
 */
package com.galtefen.axvdocsearch.ui.core.screen.controllers;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.ui.core.beans.HideableSearchWidget;
import com.galtefen.axvdocsearch.ui.core.providers.sheets.SearchSheetProvider;
import com.galtefen.vdoc.core.exceptions.UnsupportedMethodException;
import com.galtefen.vdoc.sdk.impl.ScreenResourceController;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.modules.IModule;
import com.galtefen.vdp.ui.framework.widgets.CtlSection;

/**
 * Specific implementation of the {@see ScreenResourceController} class for the
 * {@see SearchSheetProvider}.
 * 
 */
public class SearchSheetResourceController extends ScreenResourceController {

	/**
	 * Set once in the constructor and never null afterwards, because any other provider type
	 * aborts construction.
	 */
	protected SearchSheetProvider provider = null;

	/**
	 * Constructor
	 * 
	 * @param module
	 * @param resource
	 */
	public SearchSheetResourceController(IModule module, IResource resource) {
		// Must run first so that this.resource is available to read the document's provider.
		super(module, resource);

		if (this.resource.getDocument().getProvider() instanceof SearchSheetProvider) {
			provider = (SearchSheetProvider) this.resource.getDocument().getProvider();
		} else {
			throw new UnsupportedMethodException("Only support the SearchSheetProvider!");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.galtefen.vdoc.sdk.impl.ScreenResourceController#showBodyBlock(java
	 * .lang.String, boolean)
	 */
	@Override
	public void showBodyBlock(String marker, boolean show) {
		HideableSearchWidget hideableSearchWidget = provider.getHideableSearchWidgets().get(marker);

		// A marker with no registered widget is ignored without error.
		if (hideableSearchWidget != null) {
			hideableSearchWidget.setHidden(!show);

			if (hideableSearchWidget.getHideable() instanceof CtlSection) {
				// Sections missing from the search definition, or declaring no custom tags,
				// cascade nothing; only the section widget itself changes.
				if ((provider.getSearch().getSection(marker) != null) && (provider.getSearch().getSection(marker).getcCustomTag() != null)) {
					HideableSearchWidget field = null;
					for (CustomTag tag : provider.getSearch().getSection(marker).getcCustomTag()) {
						field = provider.getHideableSearchWidgets().get(tag.getName());

						// Tags without a matching widget in the provider's map are skipped.
						if (field != null) {
							field.setHidden(!show);
						}
					}
				}
			}
		}
	}
}
