// Stand-in for the host platform UI framework: a widget found by its name (screen buttons); only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.widgets;

public interface INamedWidget {
	String getName();

	void setHidden(boolean hidden);
}
