// Stand-in for the host platform SDK: a host module; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.modules;

public interface IModule {
	String getStaticString(String key);
}
