// Stand-in for the host platform SDK: a category of library files; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface ICategory {
	Object getNativeObject();
}
