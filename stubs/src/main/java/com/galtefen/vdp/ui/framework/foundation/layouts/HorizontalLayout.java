// Stand-in for the host platform UI framework: writes the widgets on one line, separated by a space.
package com.galtefen.vdp.ui.framework.foundation.layouts;

import com.galtefen.vdoc.sdk.interfaces.ui.IWidget;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.runtime.Container;
import com.galtefen.vdp.ui.framework.template.SingleEntryWriter;

import java.util.List;

public class HorizontalLayout extends AbstractLayout {
	@Override
	public IWritable render(Container container) {
		SingleEntryWriter writer = new SingleEntryWriter();
		List<IWidget> widgets = container.getWidgets();
		for (int i = 0; i < widgets.size(); i++) {
			if (i > 0) {
				writer.add(out -> out.write(' '));
			}
			writer.add((IWritable) widgets.get(i));
		}
		return writer;
	}
}
