// Stand-in for the host platform UI framework: a named value of a document; only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.document.fields;

public interface IAbstractField {
	String getName();

	Object getValue();

	void setValue(Object value);
}
