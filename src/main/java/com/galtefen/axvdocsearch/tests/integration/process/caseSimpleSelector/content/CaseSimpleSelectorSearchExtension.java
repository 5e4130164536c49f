package com.galtefen.axvdocsearch.tests.integration.process.caseSimpleSelector.content;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;
import com.galtefen.vdoc.sdk.interfaces.IResource;

/**
 * TEst basic case one selector and selection
 *
 */
public class CaseSimpleSelectorSearchExtension extends BaseSearchExtension{

	@Override
	public boolean isSelectionDisplayed() {
		return true;
	}

	/**
	 * Dans cette méthode on test que les documents sont bien les bons, en vérifiant les valeurs diplsées dans VDOC
	 */
	@Override
	public void afterSelect(Document refernce, IResource resource) {
		// A document without "Champtexte" leaves the field unchanged and nothing is saved.
		String value = (String) refernce.getMCustomValues().get("Champtexte");
		if(value != null){
			resource.setValue("Champvalorise", value);
			resource.save("Champvalorise");
		}
		
	}
	

}
