// Stand-in for the host platform SDK: the controller of the resource shown by a screen (a sheet or a form): shows or
// hides its body blocks (entries by name) and gives its bottom buttons.
package com.galtefen.vdoc.sdk.impl;

import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.interfaces.IResourceController;
import com.galtefen.vdoc.sdk.modules.IModule;
import com.galtefen.vdoc.sdk.providers.BaseFormProvider;
import com.galtefen.vdp.ui.core.providers.base.AbstractSheetProvider;
import com.galtefen.vdp.ui.framework.composites.base.CtlAbstractNavigation;
import com.galtefen.vdp.ui.framework.widgets.CtlButton;
import com.galtefen.vdp.ui.framework.widgets.CtlSection;
import com.galtefen.vdp.ui.framework.widgets.CtlSubSection;

public class ScreenResourceController implements IResourceController {
	protected final IModule module;
	protected final GenericResource resource;

	public ScreenResourceController(IModule module, IResource resource) {
		this.module = module;
		this.resource = (GenericResource) resource;
	}

	@Override
	public void showBodyBlock(String marker, boolean show) {
		Object provider = resource.getDocument().getProvider();
		CtlSection.Entry entry = null;
		if (provider instanceof AbstractSheetProvider && ((AbstractSheetProvider) provider).getCurrentSection() != null) {
			entry = ((AbstractSheetProvider) provider).getCurrentSection().getEntryByName(marker);
		} else if (provider instanceof BaseFormProvider) {
			for (CtlSubSection subSection : ((BaseFormProvider) provider).getForm().getSubSections()) {
				if (entry == null) {
					entry = subSection.getEntryByName(marker);
				}
			}
		}
		if (entry != null) {
			entry.setHidden(!show);
		}
	}

	public CtlButton getBottomButton(String name) {
		Object provider = resource.getDocument().getProvider();
		CtlAbstractNavigation screen = null;
		if (provider instanceof AbstractSheetProvider) {
			screen = ((AbstractSheetProvider) provider).getSheet();
		} else if (provider instanceof BaseFormProvider) {
			screen = ((BaseFormProvider) provider).getForm();
		}
		return screen == null ? null : screen.getButtonsContainer().get(name);
	}
}
