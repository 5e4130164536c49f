// Stand-in for the host platform UI framework: a text given by its localization key, translated by the portal module.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.IPortalModule;

public class CtlLocalizedText extends CtlText {
	public CtlLocalizedText(String key) {
		super(key);
	}

	@Override
	public String getText() {
		String key = super.getText();
		IPortalModule module = Modules.getPortalModule();
		try {
			return module.getStaticString(key);
		} finally {
			Modules.releaseModule(module);
		}
	}
}
