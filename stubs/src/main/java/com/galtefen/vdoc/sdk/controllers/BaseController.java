// Stand-in for the host platform SDK: base of the HTTP controllers; the host calls parseRequest then doProcess.
package com.galtefen.vdoc.sdk.controllers;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;

import java.io.IOException;

public abstract class BaseController {
	private IWorkflowModule workflowModule;

	public IWorkflowModule getWorkflowModule() {
		if (workflowModule == null) {
			workflowModule = Modules.getWorkflowModule();
		}
		return workflowModule;
	}

	public abstract void parseRequest(IExecutionContext.IRequest request) throws IOException;

	public abstract IExecutionContext doProcess(IExecutionContext context) throws IOException;
}
