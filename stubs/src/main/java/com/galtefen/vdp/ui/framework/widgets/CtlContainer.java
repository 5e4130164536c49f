// Stand-in for the host platform UI framework: a widget holding writables and texts in order.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Widget;

import java.util.ArrayList;
import java.util.List;

public class CtlContainer extends Widget {
	public final List<Object> children = new ArrayList<>();

	public void add(IWritable child) {
		children.add(child);
	}

	public void add(String child) {
		children.add(child);
	}

	@Override
	public IWritable render() {
		return out -> {
			for (Object child : children) {
				if (child instanceof IWritable) {
					((IWritable) child).write(out);
				} else if (child != null) {
					out.write(child.toString());
				}
			}
		};
	}
}
