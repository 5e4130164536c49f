// Stand-in for the host platform SDK: an instance of a workflow (process document); only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IWorkflowInstance extends IResource {
	IResourceHistory getHistory();
}
