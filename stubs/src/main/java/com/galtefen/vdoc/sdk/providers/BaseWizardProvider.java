// Stand-in for the host platform SDK: base of the providers of wizards; activate is called for each page shown.
package com.galtefen.vdoc.sdk.providers;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractWizard;
import com.galtefen.vdp.ui.framework.composites.base.ISection;
import com.galtefen.vdp.ui.framework.document.AbstractDocument;
import com.galtefen.vdp.ui.framework.widgets.CtlLocalizedText;

public abstract class BaseWizardProvider {
	protected INavigateContext context;
	protected AbstractDocument document;
	protected CtlAbstractWizard wizard;
	private IWorkflowModule workflowModule;

	public BaseWizardProvider(INavigateContext context, AbstractDocument document, CtlAbstractWizard wizard) {
		this.context = context;
		this.document = document;
		this.wizard = wizard;
		document.setProvider(this);
		wizard.setProvider(this);
	}

	public AbstractDocument getDocument() {
		return document;
	}

	public IWorkflowModule getWorkflowModule() {
		if (workflowModule == null) {
			workflowModule = Modules.getWorkflowModule();
		}
		return workflowModule;
	}

	public String getStaticString(String key) {
		return new CtlLocalizedText(key).getText();
	}

	// The label of the key with {0}, {1}... replaced by the arguments.
	public String getStaticString(String key, String... arguments) {
		String label = getStaticString(key);
		for (int i = 0; i < arguments.length; i++) {
			label = label.replace("{" + i + "}", String.valueOf(arguments[i]));
		}
		return label;
	}

	// Called when a page of the wizard is shown.
	public void activate(ISection section) {
	}
}
