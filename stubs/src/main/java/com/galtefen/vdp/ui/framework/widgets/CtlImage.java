// Stand-in for the host platform UI framework: an image; written as its URL.
package com.galtefen.vdp.ui.framework.widgets;

import com.galtefen.vdoc.sdk.interfaces.ui.IWritable;
import com.galtefen.vdp.ui.framework.foundation.Widget;

public class CtlImage extends Widget {
	private String url;

	public CtlImage(String url) {
		this.url = url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public IWritable render() {
		return out -> out.write(url == null ? "" : url);
	}
}
