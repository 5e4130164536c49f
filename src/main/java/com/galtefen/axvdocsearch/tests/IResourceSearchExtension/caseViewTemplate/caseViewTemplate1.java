/*
 * Search extension whose item, initialization and post-load hooks do nothing, whose empty-view
 * widget is a plain text saying there is nothing to show for this search, and whose custom
 * template name is null.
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

public class caseViewTemplate1 extends BaseSearchExtension implements IResourceSearchExtension3 {

	@Override
	public void customizeViewModelItem(ViewModelItem itemViewModel, Document document) {
	
	}

	/**
	 * Ignores all arguments and, unlike caseOnAfterLoadResource, does not call the three-argument
	 * initialize.
	 */
	@Override
	public void initialize(Map<String, Object> parameters, IUser user, Search search, IResource resource, IResourceController resourceController) {
		
	}

	@Override
	public void onAfterLoad() {
		
	}

	@Override
	public Widget getEmptyViewWidget() {
		// A new CtlText is built on each call.
		return new CtlText("Rien à afficher pour cette recherche");
	}

	@Override
	public String getCustomTemplate() {
		// Null here, where caseViewTemplate2 and 3 return a name.
		return null;
	}

	
	
}
