// Stand-in for the host platform SDK: base of the providers of forms; it attaches itself to its form and document and
// controls the resource of its document.
package com.galtefen.vdoc.sdk.providers;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.impl.GenericResource;
import com.galtefen.vdoc.sdk.impl.ScreenResourceController;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdp.ui.core.document.GenericDocument;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractForm;
import com.galtefen.vdp.ui.framework.document.AbstractDocument;

public abstract class BaseFormProvider {
	protected INavigateContext context;
	protected AbstractDocument document;
	private final CtlAbstractForm form;
	private ScreenResourceController resourceController;

	public BaseFormProvider(INavigateContext context, AbstractDocument document, CtlAbstractForm form) {
		this.context = context;
		this.document = document;
		this.form = form;
		document.setProvider(this);
		form.setProvider(this);
	}

	public CtlAbstractForm getForm() {
		return form;
	}

	public ScreenResourceController getResourceController() {
		if (resourceController == null) {
			IWorkflowModule module = Modules.getWorkflowModule();
			resourceController = new ScreenResourceController(module, new GenericResource(module, (GenericDocument) document));
		}
		return resourceController;
	}

	// Called when the form is ready to be shown.
	public void readyState() {
	}
}
