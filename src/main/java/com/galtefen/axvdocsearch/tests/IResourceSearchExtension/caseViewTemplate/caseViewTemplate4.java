/*
 * Sets the CSS class "customized" on every view item passed to customizeViewModelItem, keeps a
 * null custom template like caseViewTemplate1, and shows the same French text widget when the view
 * is empty; its other hooks do nothing.
 */
package com.galtefen.axvdocsearch.tests.IResourceSearchExtension.caseViewTemplate;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;
import com.galtefen.axvdocsearch.extensions.interfaces.IResourceSearchExtension3;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceController;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdp.ui.framework.composites.base.models.views.ViewModelItem;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlText;

import java.util.Map;

public class caseViewTemplate4 extends BaseSearchExtension implements IResourceSearchExtension3 {
	

	@Override
	public void customizeViewModelItem(ViewModelItem itemViewModel, Document document) {
		// The document is not read, so every item passed in gets the same class regardless of its
		// content.
		itemViewModel.setCssClass("customized");
	}

	@Override
	public void initialize(Map<String, Object> parameters, IUser user, Search search, IResource resource, IResourceController resourceController) {
		
	}

	@Override
	public void onAfterLoad() {
		
	}

	@Override
	public Widget getEmptyViewWidget() {
		return new CtlText("Rien à afficher pour cette recherche");
	}

	@Override
	public String getCustomTemplate() {
		// Null template, so only the CSS class sets this case apart from caseViewTemplate1.
		return null;
	}
}
