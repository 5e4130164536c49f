// Stand-in for the host platform SDK: base of the extensions of an EasySite editor; the editor hands it its document
// (setDocument), then calls init and onAfterLoad.
package com.galtefen.vdoc.sdk.document.extensions;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.ISiteModule;
import com.galtefen.vdp.ui.framework.document.AbstractDocument;

public abstract class BaseEditorExtension {
	private AbstractDocument document;
	private ISiteModule siteModule;

	public AbstractDocument getDocument() {
		return document;
	}

	public void setDocument(AbstractDocument document) {
		this.document = document;
	}

	public ISiteModule getSiteModule() {
		if (siteModule == null) {
			siteModule = Modules.getSiteModule();
		}
		return siteModule;
	}

	public void init() {
	}

	public boolean onAfterLoad() {
		return true;
	}
}
