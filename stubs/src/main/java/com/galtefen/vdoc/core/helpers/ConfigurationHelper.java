// Stand-in for the host platform: reads a host setting, here from the portal module's configuration.
package com.galtefen.vdoc.core.helpers;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.IPortalModule;

public class ConfigurationHelper {
	public static String getString(String name) {
		IPortalModule portalModule = Modules.getPortalModule();
		try {
			return portalModule.getConfiguration().getStringProperty(name);
		} finally {
			Modules.releaseModule(portalModule);
		}
	}
}
