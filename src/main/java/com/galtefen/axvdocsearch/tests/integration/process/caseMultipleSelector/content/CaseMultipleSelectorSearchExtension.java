package com.galtefen.axvdocsearch.tests.integration.process.caseMultipleSelector.content;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension.BaseSearchExtension;
import com.galtefen.vdoc.sdk.interfaces.IResource;

import java.util.Collection;

/**
 * Test basic case Multiple selector and selection
 *
 */
public class CaseMultipleSelectorSearchExtension extends BaseSearchExtension{

	@Override
	public boolean isSelectionDisplayed() {
		return true;
	}

	/**
	 * Dans cette méthode on test que les documents sont bien les bons, en vérifiant les valeurs diplsées dans VDOC
	 */
	@Override
	public void afterSelectDocuments(Collection<Document> refernces, IResource resource) {
		if(refernces != null) {
			String concatValues = "";
			for (Document document : refernces) {
				// Values without a "Champtexte" entry are skipped; each kept value is followed by
				// ", ", so two values give "a, b, ".
				String value = (String) document.getMCustomValues().get("Champtexte");
				if(value != null){
					concatValues+= value+", ";
				}
			}
			resource.setValue("Champvalorise", concatValues);	
		}
		// Saves even when the collection is null, in which case the field keeps whatever value it
		// had.
		resource.save("Champvalorise");
	}
}
