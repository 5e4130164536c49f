/*
 * Prepares a form whose first subsection holds a view of favorites. When the form becomes ready it
 * makes that view's provider load its columns and items, hides the "saveandclose" and "save"
 * bottom buttons, and only then calls the base readyState.
 */
package com.galtefen.axvdocsearch.ui.core.favorite.provider;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.providers.BaseFormProvider;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractForm;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractView;
import com.galtefen.vdp.ui.framework.document.AbstractDocument;
import com.galtefen.vdp.ui.framework.widgets.CtlSubSection;

public class RemoveFavoriteFormProvider extends BaseFormProvider {

    private static Logger log = Logger.getLogger(RemoveFavoriteFormProvider.class );
    protected Search search = null;
    
    /** Creates a new instance of RemoveFavoriteFormProvider */
    public RemoveFavoriteFormProvider(INavigateContext context, AbstractDocument document, CtlAbstractForm form) {
        super(context, document, form);
    }
    
    @Override
    public void readyState() {
        // Takes only the first subsection; a form with none throws NoSuchElementException here.
        CtlSubSection subSection = (CtlSubSection)getForm().getSubSections().iterator().next();
        CtlAbstractView view = (CtlAbstractView) (Object) subSection.getContent();
        
        // Both return values are discarded; the calls are made for their effect on the view's
        // provider, before super.readyState runs.
        view.getProvider().getColumns();
        view.getProvider().getItems();
        
        // Only the hidden state changes, so the buttons still exist and can be shown again.
        getResourceController().getBottomButton("saveandclose").setHidden(true);
        getResourceController().getBottomButton("save").setHidden(true);
        
        super.readyState();
    }
}
