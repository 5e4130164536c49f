// Stand-in for the host platform UI framework: a link (label, URL, target); written as its label.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.exceptions.RenderException;
import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Widget;

public class CtlHyperLink extends Widget {
	private final String name;
	private final CtlText label;
	private String url;
	private String target;

	public CtlHyperLink(String name, CtlText label) {
		this.name = name;
		this.label = label;
	}

	public CtlText getLabel() {
		return label;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public IWritable render() throws RenderException {
		return label.render();
	}

	@Override
	public String toString() {
		return name + ": " + label.getText() + " -> " + url + (target == null ? "" : " (" + target + ")");
	}
}
