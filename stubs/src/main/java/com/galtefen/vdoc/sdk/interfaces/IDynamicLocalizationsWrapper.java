// Stand-in for the host platform SDK: a value whose label depends on the language; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IDynamicLocalizationsWrapper {
	String getLabel(String language);
}
