// Stand-in for the host platform SDK: the base of scheduled agents; only the members this plug-in calls, plus start for the runner.
package com.galtefen.vdoc.sdk.agent.base;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.IWorkflowModule;

public abstract class BaseAgent {
	private IAgent agent;

	protected abstract void execute();

	public void start(IAgent agent) {
		this.agent = agent;
		execute();
	}

	protected IAgent getAgent() {
		return agent;
	}

	protected IWorkflowModule getWorkflowModule() {
		return Modules.getWorkflowModule();
	}

	protected void printInfo(String message) {
		System.out.println(message);
	}

	protected void printError(String message) {
		System.err.println(message);
	}

	public interface IAgent {
		String getName();
	}
}
