/*
 * Search extension for picking a result. It switches selection display on and, after a document is
 * selected, copies one of the document's custom values into a field of the caller's resource. Both
 * field names are read from the parameters stored by initialize.
 */
package com.galtefen.axvdocsearch.extensions.base.implementation.ISearchExtension;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.utils.Logger;

public class BaseSelectableSearchExtention extends BaseSearchExtension {

    protected static Logger LOG = Logger.getLogger(BaseSelectableSearchExtention.class);

    public static final String SEARCH_FIELD_NAME = "SEARCH_FIELD_NAME";

    public static final String CALLER_SEARCH_FIELD_NAME = "CALLER_SEARCH_FIELD_NAME";

    /*
     * (non-Javadoc)
     * @see com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension5#isSelectionDisplayed()
     */
    @Override
    public boolean isSelectionDisplayed() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galtefen.axvdocsearch.extensions.interfaces.ISearchExtension5#afterSelect(com.galtefen
     * .axvdocsearch.core.beans.Document, com.galtefen.vdoc.sdk.interfaces.IResource)
     */
    @Override
    public void afterSelect(Document document, IResource resource) {
        super.afterSelect(document, resource);
        // Both parameters must be present. CALLER_SEARCH_FIELD_NAME holds a String array whose
        // first entry names the target field, while the SEARCH_FIELD_NAME value is used, as
        // stored, as the key into the document's custom values.
        resource.setValue(((String[]) parameters.get(CALLER_SEARCH_FIELD_NAME))[0],
                document.getMCustomValues().get(parameters.get(SEARCH_FIELD_NAME)));
    }

}
