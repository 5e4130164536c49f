// Stand-in for the host platform UI framework: a plain text; only the members this plug-in calls.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Widget;

public class CtlText extends Widget {
	private final String text;

	public CtlText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public IWritable render() throws RenderException {
		String value = getText();
		return out -> out.write(value == null ? "" : value);
	}

	@Override
	public String toString() {
		return getText();
	}
}
