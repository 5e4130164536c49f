// Stand-in for the host platform SDK: a workflow, the resource definition of process documents; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IWorkflow extends IResourceDefinition {
}
