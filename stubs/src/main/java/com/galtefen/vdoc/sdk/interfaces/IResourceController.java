// Stand-in for the host platform SDK: the controller of a resource shown on screen; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IResourceController {
	void showBodyBlock(String marker, boolean show);
}
