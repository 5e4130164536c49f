// Stand-in for the host platform SDK: the portal module (host settings and labels); only the members this plug-in calls.
package com.galtefen.vdoc.sdk.modules;

import com.galtefen.vdoc.sdk.interfaces.IConfiguration;

public interface IPortalModule extends IModule {
	IConfiguration getConfiguration();
}
