// Stand-in for the host platform UI framework: the top navigator of a request; building one makes it the current
// navigator of the thread. Only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.foundation;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IUser;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;
import com.galtefen.vdp.ui.framework.Constants;
import com.galtefen.vdp.ui.framework.runtime.InternalExecutionContext;

public class RootNavigator extends Navigator {
	private final int containerType;

	public RootNavigator(InternalExecutionContext executionContext, int containerType) {
		super(executionContext);
		this.containerType = containerType;
	}

	public int getContainerType() {
		return containerType;
	}

	public Constants.ContainerFamily getContainerFamily() {
		return containerType == 2 || containerType == 3 ? Constants.ContainerFamily.EASYSITE : Constants.ContainerFamily.PORTAL;
	}

	public IUser getLoggedOnUser() {
		IWorkflowModule module = Modules.getWorkflowModule();
		try {
			return module.getLoggedOnUser();
		} finally {
			Modules.releaseModule(module);
		}
	}
}
