// Stand-in for the host platform SDK: base of the providers of an EasySite section.
package com.galtefen.vdoc.sdk.providers;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.modules.ISiteModule;
import com.galtefen.vdp.ui.framework.document.AbstractDocument;
import com.galtefen.vdp.ui.framework.document.AbstractField;
import com.galtefen.vdp.ui.framework.widgets.CtlSection;

import org.w3c.dom.Element;

public abstract class BaseSectionProvider {
	protected INavigateContext context;
	protected AbstractDocument document;
	protected CtlSection section;
	private ISiteModule siteModule;

	public BaseSectionProvider(INavigateContext context, AbstractDocument document, CtlSection section) {
		this.context = context;
		this.document = document;
		this.section = section;
		document.setProvider(this);
	}

	// Called for each field of the section as it loads; true when the provider loaded the field itself.
	public boolean load(AbstractField field, Element element) {
		return false;
	}

	public ISiteModule getSiteModule() {
		if (siteModule == null) {
			siteModule = Modules.getSiteModule();
		}
		return siteModule;
	}
}
