// Stand-in for the host platform SDK: a row of a resource table field; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface ILinkedResource extends IResource {
}
