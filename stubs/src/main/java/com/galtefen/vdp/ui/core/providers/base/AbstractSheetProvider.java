// Stand-in for the host platform UI framework: base of the providers of sheets; it attaches itself to its sheet and
// to its document (as the document's provider).
package com.galtefen.vdp.ui.core.providers.base;

import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractSheet;
import com.galtefen.vdp.ui.framework.composites.base.ISection;
import com.galtefen.vdp.ui.framework.document.AbstractDocument;
import com.galtefen.vdp.ui.framework.foundation.Navigator;
import com.galtefen.vdp.ui.framework.foundation.RootNavigator;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;
import com.galtefen.vdp.ui.framework.widgets.CtlSection;

public abstract class AbstractSheetProvider {
	protected INavigateContext context;
	protected AbstractDocument document;
	protected CtlAbstractSheet abstractSheet;

	protected AbstractSheetProvider(INavigateContext context, AbstractDocument document, CtlAbstractSheet abstractSheet) {
		this.context = context;
		this.document = document;
		this.abstractSheet = abstractSheet;
		document.setProvider(this);
		abstractSheet.setProvider(this);
	}

	public AbstractDocument getDocument() {
		return document;
	}

	public CtlAbstractSheet getSheet() {
		return abstractSheet;
	}

	public CtlSection getCurrentSection() {
		return abstractSheet.getCurrentSection();
	}

	public Navigator getNavigator() {
		return Navigator.getNavigator();
	}

	public RootNavigator getRootNavigator() {
		return getNavigator().getRootNavigator();
	}

	public String getStaticString(String key) {
		return new CtlLocalizedText(key).getText();
	}

	// Called when a section (page) of the sheet is shown.
	public void activate(ISection section) {
	}

	// Called when the sheet is ready to be shown.
	public void readyState() {
	}
}
