// Stand-in for the host platform SDK: the context a module call runs in; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IContext {
	IUser getUser();
}
