// Stand-in for the host platform EasySite module: the provider of the sheet of an EasySite page.
package com.galtefen.easysite.templates.sys.layouts.providers;

import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdp.ui.core.providers.base.AbstractSheetProvider;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractSheet;
import com.galtefen.vdp.ui.framework.document.AbstractDocument;

public class EzsSheetProvider extends AbstractSheetProvider {
	public EzsSheetProvider(INavigateContext context, AbstractDocument document, CtlAbstractSheet sheet) {
		super(context, document, sheet);
	}
}
