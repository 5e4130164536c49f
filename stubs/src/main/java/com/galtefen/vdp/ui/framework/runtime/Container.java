// Stand-in for the host platform UI framework: a widget holding other widgets, written by its layout; only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.runtime;

import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWidget;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Widget;
import com.galtefen.vdp.ui.framework.foundation.layouts.AbstractLayout;

import java.util.ArrayList;
import java.util.List;

public class Container extends Widget {
	private final AbstractLayout layout;
	private final List<IWidget> widgets = new ArrayList<>();

	public Container(AbstractLayout layout) {
		this.layout = layout;
	}

	public void add(IWidget widget) {
		widgets.add(widget);
	}

	public List<IWidget> getWidgets() {
		return widgets;
	}

	@Override
	public IWritable render() throws RenderException {
		return layout.render(this);
	}
}
