// Stand-in for the host platform UI framework: a section of a screen holding named entries; only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.composites.base;

import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.widgets.CtlSection;
import com.galtefen.vdp.ui.framework.widgets.CtlText;

public interface ISection {
	String getName();

	CtlSection.Entry addEntry(String name, CtlText label, Widget widget);

	CtlSection.Entry getEntryByName(String name);

	void removeEntry(CtlSection.Entry entry);

	void setLoaded(boolean loaded);
}
