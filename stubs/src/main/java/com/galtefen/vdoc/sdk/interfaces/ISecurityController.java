// Stand-in for the host platform SDK: the access check of one element; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface ISecurityController {
	boolean checkPermission(IUser user, int level);

	boolean checkPermission(IUser user, Object scope, String permission);
}
