// Stand-in for the host platform SDK: the project module; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.modules;

import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IOrganization;
import com.galtefen.vdoc.sdk.interfaces.IProject;

public interface IProjectModule extends IModule {
	IProject getProject(IContext context, String name, IOrganization organization);
}
