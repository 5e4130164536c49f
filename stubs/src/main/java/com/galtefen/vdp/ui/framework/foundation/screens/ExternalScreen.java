// Stand-in for the host platform UI framework: a screen that is an outside URL.
package com.galtefen.vdp.ui.framework.foundation.screens;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Widget;

public class ExternalScreen extends Widget {
	private final String url;

	public ExternalScreen(String url) {
		this.url = url;
	}

	@Override
	public IWritable render() {
		return out -> out.write(url);
	}

	@Override
	public String toString() {
		return "ExternalScreen " + url;
	}
}
