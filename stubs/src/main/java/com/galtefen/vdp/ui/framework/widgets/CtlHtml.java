// Stand-in for the host platform UI framework: a piece of HTML written as is.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Widget;

public class CtlHtml extends Widget {
	private final String text;

	public CtlHtml(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public IWritable render() {
		return out -> out.write(text == null ? "" : text);
	}
}
