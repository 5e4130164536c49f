// Stand-in for the host platform SDK: an element of a host module; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

public interface IElement {
	Object getId();
}
