// Stand-in for the host platform UI framework: writes the widgets one after the other.
package com.galtefen.vdp.ui.framework.foundation.layouts;

import com.galtefen.vdoc.sdk.interfaces.ui.IWidget;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.runtime.Container;
import com.galtefen.vdp.ui.framework.template.SingleEntryWriter;

public class FreeLayout extends AbstractLayout {
	@Override
	public IWritable render(Container container) {
		SingleEntryWriter writer = new SingleEntryWriter();
		for (IWidget widget : container.getWidgets()) {
			writer.add((IWritable) widget);
		}
		return writer;
	}
}
